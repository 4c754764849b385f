// Stand-in for the speech SDK's offline scoring engine (cn.yunzhisheng.oralEdu, native): it keeps
// the PCM fed to it and scores the text it was started with by how much of the audio is voice.
// score() also serves the scoring server's stand-in (stubs/server).
package cn.yunzhisheng;

import cn.yunzhisheng.oraleval.sdk.OpusEncoder;

import com.e.a.oral.eval.OralEvaluator;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class oralEdu {
	/** The codes of OralEvaluator.ErrorCode, in the order of its constants */
	private static final int[] CODES = {0, 2, -1, -2, -3, -4, -5, -6, -7, -8, -9, 1, -100};
	private static String text, result;
	private static ByteArrayOutputStream pcm;

	public static int start(String mode, String refText, String version) {
		if (refText == null || refText.trim().isEmpty())
			return -8;
		text = refText;
		result = null;
		pcm = new ByteArrayOutputStream();
		return 0;
	}

	public static int recognize(byte[] data, int len) {
		if (pcm == null)
			return -2;
		pcm.write(data, 0, len);
		return 0;
	}

	public static int stop() {
		if (pcm == null)
			return -2;
		result = score(text, pcm.toByteArray(), pcm.size());
		pcm = null;
		return 0;
	}

	public static String getResult() {
		return result;
	}

	public static OralEvaluator.ErrorCode toErrorCode(int err) {
		for (int i = 0; i < CODES.length; i++)
			if (CODES[i] == err)
				return OralEvaluator.ErrorCode.values()[i];
		return OralEvaluator.ErrorCode.UNKNOWN;
	}

	/**
	 * The result JSON for text read in 16 kHz 16-bit mono PCM: each word and the sentence score
	 * 100 * voiced time / (300 ms per word), at most 100; the words share the audio's time evenly.
	 */
	public static String score(String text, byte[] pcm, int len) {
		int voicedMs = 0, frames = 0;
		for (int i = 0; i + OpusEncoder.FRAME <= len; i += OpusEncoder.FRAME, frames++)
			if (OpusEncoder.voiced(pcm, i))
				voicedMs += 20;
		List<String> words = new ArrayList<>();
		for (String w : text.split("[^A-Za-z0-9']+"))
			if (!w.isEmpty())
				words.add(w);
		int score = Math.min(100, Math.round(100f * voicedMs / (300 * Math.max(words.size(), 1))));
		int volume = frames == 0 ? 0 : voicedMs / 20 * 100 / frames;
		double end = len / 32000.0, step = end / Math.max(words.size(), 1);
		String q = "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
		StringBuilder sb = new StringBuilder("{\"lines\":[{\"begin\":0,\"end\":" + end + ",\"fluency\":" + score
				+ ",\"integrity\":" + score + ",\"pronunciation\":" + score + ",\"sample\":" + q + ",\"score\":" + score
				+ ",\"usertext\":" + q + ",\"words\":[");
		for (int i = 0; i < words.size(); i++)
			sb.append(i == 0 ? "" : ",").append("{\"begin\":").append(i * step).append(",\"end\":").append((i + 1) * step)
					.append(",\"score\":").append(score).append(",\"text\":\"").append(words.get(i))
					.append("\",\"type\":0,\"volume\":").append(volume).append('}');
		return sb.append("]}]}").toString();
	}
}
