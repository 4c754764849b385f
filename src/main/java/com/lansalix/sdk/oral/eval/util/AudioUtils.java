package com.lansalix.sdk.oral.eval.util;

import com.lansalix.sdk.client.oral.eval.session.SpeechSession;
import com.lansalix.sdk.core.oral.eval.engine.VoiceSource;
import com.lansalix.sdk.core.oral.eval.util.voice.store.VoiceStore;

import java.util.List;

/**
 * The audio pipeline of one session, made by new AudioUtils(): the noise filter and the encoder,
 * which stores each block of 16 kHz 16-bit mono PCM in the VoiceStore as it is (no Opus
 * encoding here).
 */
public class AudioUtils {
	public static AudioUtils pipeline;
	public final Encoder encoder = new Encoder();
	public final NoiseFilter noiseFilter = new NoiseFilter();

	public AudioUtils() {
		// Clears the last session's blocks, so a client started later replays only this session.
		VoiceStore.blocks.clear();
		pipeline = this;
	}

	public void release() {
		VoiceStore.blocks.clear();
	}

	public static class Encoder {
		/**
		 * The same list as VoiceStore.blocks, not a copy, so adding here adds to the store.
		 */
		public final List<byte[]> opusFrames = VoiceStore.blocks;

		/** Stores the block and hands it to the client as recorded audio. */
		public void feed(byte[] pcm, SpeechSession session) {
			// The array is stored by reference. Changing it later also changes what the clients
			// read.
			opusFrames.add(pcm);
			session.getStatus().onRecordedAudio(session, pcm, 0, pcm.length);
		}

		/** How long replaying the stored voice takes: one read period per block. */
		public int getDelayMs() {
			// Fifty stored blocks make 50 × VoiceSource.maxDelayMs.
			return opusFrames.size() * VoiceSource.maxDelayMs;
		}
	}

	/** Takes the block's DC offset out, in place. */
	public static class NoiseFilter {
		public void process(byte[] pcm) {
			int n = pcm.length / 2;
			long sum = 0;
			// Each sample is two little-endian bytes. The high byte's sign carries through, so
			// 0x00 0x80 reads as -32768.
			for (int i = 0; i < n; i++)
				sum += (short) ((pcm[2 * i] & 0xFF) | (pcm[2 * i + 1] << 8));
			// max(n, 1) avoids dividing by zero for an empty or one-byte block. An odd last byte
			// is left untouched.
			int mean = (int) (sum / Math.max(n, 1));
			for (int i = 0; i < n; i++) {
				int s = (short) ((pcm[2 * i] & 0xFF) | (pcm[2 * i + 1] << 8)) - mean;
				// Clamping keeps the shifted sample in 16 bits. 32767 with a mean of -100 stays
				// 32767.
				s = Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, s));
				pcm[2 * i] = (byte) s;
				pcm[2 * i + 1] = (byte) (s >> 8);
			}
		}
	}
}
