package com.lansalix.sdk.client.oral.eval.util;

/**
 * Voice waiting to be sent: written in blocks, read in chunks, until finish marks its end.
 */
public class VoiceBuffer {
	private byte[] buf = new byte[8192];
	private int start, end;
	private boolean finished;

	/**
	 * All methods are synchronized, so one thread may write while another reads.
	 */
	public synchronized void write(byte[] b, int off, int len) {
		if (end + len > buf.length) {
			// Grows to at least twice the live data plus the new block, and moves the live bytes
			// to the front. With start 6000, end 8000 and len 1000, the size stays max(8192, 6000)
			// = 8192 and end becomes 2000.
			byte[] n = new byte[Math.max(buf.length, (end - start + len) * 2)];
			System.arraycopy(buf, start, n, 0, end - start);
			buf = n;
			end -= start;
			start = 0;
		}
		System.arraycopy(b, off, buf, end, len);
		end += len;
	}

	/** Bytes read; 0 when nothing waits yet, -1 when finished and nothing waits. */
	public synchronized int read(byte[] b, int off, int len) {
		if (start == end)
			return finished ? -1 : 0;
		// A read returns whatever is waiting, up to len, and may return fewer bytes than asked.
		int n = Math.min(len, end - start);
		System.arraycopy(buf, start, b, off, n);
		start += n;
		return n;
	}

	public synchronized boolean hasPending() {
		return start < end;
	}

	public synchronized void finish() {
		finished = true;
	}

	public synchronized boolean isFinished() {
		return finished;
	}
}
