// Stand-in for the speech SDK's native Opus library (cn.yunzhisheng.oraleval.sdk.OpusEncoder):
// only its voice activity detector, Encoder, is called; here it goes by the loudness of 20 ms
// frames of 16 kHz 16-bit mono PCM.
package cn.yunzhisheng.oraleval.sdk;

public class OpusEncoder {
	/** Bytes in a 20 ms frame */
	public static final int FRAME = 640;

	/** Whether the frame at off is voice: mean amplitude 500 or more. */
	public static boolean voiced(byte[] pcm, int off) {
		long sum = 0;
		for (int i = off; i < off + FRAME; i += 2)
			sum += Math.abs((short) ((pcm[i] & 0xFF) | (pcm[i + 1] << 8)));
		return sum / (FRAME / 2) >= 500;
	}

	public static class EncoderException extends Exception {
	}

	public static class Encoder {
		private final int frontMs, backMs;
		private int ms, silentMs;
		private boolean voice;

		public Encoder(int frontMs, int backMs) {
			this.frontMs = frontMs;
			this.backMs = backMs;
		}

		/** 1 once backMs of silence follow the voice, 2 when no voice came in frontMs, else 0. */
		public int process(byte[] pcm, int len) {
			for (int i = 0; i + FRAME <= len; i += FRAME) {
				if (voiced(pcm, i)) {
					voice = true;
					silentMs = 0;
				} else
					silentMs += 20;
				ms += 20;
			}
			if (voice)
				return silentMs >= backMs ? 1 : 0;
			return ms >= frontMs ? 2 : 0;
		}

		public void release() {
		}
	}
}
