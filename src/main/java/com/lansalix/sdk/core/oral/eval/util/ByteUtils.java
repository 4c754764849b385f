/*
 * Encodes and decodes 4-byte little-endian ints for streams, byte arrays and ByteBuffers, and
 * builds one-entry maps used as event arguments.
 */
package com.lansalix.sdk.core.oral.eval.util;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.HashMap;

/**
 * Ints of the packets are 4 bytes, little-endian; toMap wraps one value as an event's arguments.
 */
public class ByteUtils {
	public static HashMap<String, Object> toMap(Object value, String key) {
		HashMap<String, Object> map = new HashMap<>();
		map.put(key, value);
		return map;
	}

	public static void writeInt(int v, OutputStream os) throws IOException {
		// OutputStream.write keeps only the low 8 bits, so shifts of 0, 8, 16 and 24 emit the
		// bytes lowest first: 0x01020304 is written as 04 03 02 01.
		for (int i = 0; i < 4; i++)
			os.write(v >> (8 * i));
	}

	public static void putInt(int v, ByteBuffer bb) {
		for (int i = 0; i < 4; i++)
			bb.put((byte) (v >> (8 * i)));
	}

	public static int readInt(byte[] bytes, int offset) {
		int v = 0;
		for (int i = 0; i < 4; i++)
			v |= (bytes[offset + i] & 0xFF) << (8 * i);
		return v;
	}

	public static int getInt(ByteBuffer bb) {
		byte[] b = new byte[4];
		// Advances the buffer by four bytes and throws BufferUnderflowException when fewer than
		// four remain.
		bb.get(b);
		return readInt(b, 0);
	}
}
