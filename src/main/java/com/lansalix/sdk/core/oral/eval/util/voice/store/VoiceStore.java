package com.lansalix.sdk.core.oral.eval.util.voice.store;

import com.lansalix.sdk.core.oral.eval.util.voice.VoiceConsumer;

import java.util.ArrayList;
import java.util.List;

/**
 * The blocks of voice of the running session, in order; every engine reads them from its own
 * offset, so a client started later replays them all. The encoder passes PCM through, so each
 * consumer gets the same bytes.
 */
public class VoiceStore {
	/**
	 * A single static list for all sessions, with no locking of its own. New AudioUtils and
	 * release clear it.
	 */
	public static final List<byte[]> blocks = new ArrayList<>();

	public static int size() {
		return blocks.size();
	}

	public static byte[] get(int index, VoiceConsumer consumer) {
		// Throws IndexOutOfBoundsException past the end, so callers check size first, as
		// HttpClient does.
		return blocks.get(index);
	}
}
