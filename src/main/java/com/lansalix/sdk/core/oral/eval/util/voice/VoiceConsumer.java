package com.lansalix.sdk.core.oral.eval.util.voice;

/**
 * Who reads a block of the VoiceStore: the offline engine takes PCM, the online clients the
 * encoded form.
 */
public enum VoiceConsumer {
	/**
	 * VoiceStore.get does not look at the consumer, so both kinds get the same block.
	 */
	offline, onlineHttp
}
