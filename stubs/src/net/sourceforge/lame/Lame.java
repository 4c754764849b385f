// Stand-in for the LAME MP3 encoder (net.sourceforge.lame, native): the PCM passes through
// unencoded.
package net.sourceforge.lame;

public class Lame {
	public static int initializeEncoder(int sampleRate, int channels) {
		return 0;
	}

	/** Copies the left channel's samples (16-bit, so 2 bytes each) to out; the count copied. */
	public static int encode(byte[] left, byte[] right, int samples, byte[] out, int outSize) {
		// Right channel ignored, unlike LAME.
		int n = Math.min(samples * 2, outSize);
		System.arraycopy(left, 0, out, 0, n);
		return n;
	}

	public static int flushEncoder(byte[] out, int outSize) {
		return 0;
	}

	public static void closeEncoder() {
	}
}
