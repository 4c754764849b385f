/*
 * Serializes an outgoing request, made of a channel number, a set of typed text entries and a raw
 * payload, into one byte array framed by 'M','@' at the start and '!','@' at the end. toBytes
 * first adds up the body length. It then writes the header, that length, the entry count, one
 * 8-byte descriptor per entry, the 0x40-masked texts, the payload and the trailer, in that order.
 * The static helpers write the same frame pieces into a ByteBuffer instead, and writeLength
 * patches the length field afterwards.
 */
package com.lansalix.sdk.client.oral.eval.protocol;

import com.lansalix.sdk.core.oral.eval.util.ByteUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class RequestPacket {
	 Set<ResultEntry>entries;
	 byte[] payload;
	public  int channel;



	public  RequestPacket(int channel, Set<ResultEntry> entries)  {
		this(channel, entries, new byte[0], 0, 0);
	}

	/**
	 * Copies length bytes starting at offset, and copies the entry set, so later changes to the
	 * caller's array or set do not reach this packet.
	 */
	public RequestPacket(int channel, Set<ResultEntry> entries, byte[] payload, int offset, int length) {
		super();
		this.channel = channel;
		this.payload = new byte[length];
		System.arraycopy(payload, offset, this.payload, 0, length);
		this.entries = new HashSet<>(entries);
	}

	public static void writeHeader(ByteBuffer bb) {
		bb.put((byte) 'M');
		bb.put((byte) '@');
		bb.put((byte) 2);
		bb.put((byte) 1);
		bb.put((byte) 17);
		bb.put((byte) 1);
	    bb.put((byte) 0);
	    bb.put((byte) 0);
	    bb.putInt(0); //body length
	    bb.putInt(0); //entry count
	}

	public static void writeTrailer(ByteBuffer bb) {
	    bb.put((byte) '!');
		bb.put((byte) '@');    
	}
	
	/**
	 * Call this after the body is written. It reads the current position, writes len - 18 + 4 + 2
	 * at offset 8, then restores the position; at position 40 it writes 28.
	 */
	public static void writeLength(ByteBuffer bb) {
		int len = bb.position();
	    ((Buffer) bb).position(8);
	    int bodyLen = len - 18 + /*entries count*/4 + /*trailer*/2; 
	    ByteUtils.putInt(bodyLen, bb);
	    ((Buffer) bb).position(len);
	}
	
	public byte[] toBytes(){
		byte[]result = null;
		try {
		   ByteArrayOutputStream os = new ByteArrayOutputStream(1500);
		   os.write('M');
		   os.write('@');
		   os.write(2);
		   os.write(1);
		   os.write(channel);
		   os.write(1);
		   os.write(0);
		   os.write(0);


			int outputLen = 0;
			int dataLen = payload.length;
			List<byte[]> encodedTexts = new ArrayList<>(entries.size());
			 byte[] types = new byte[entries.size()];
			int i = 0;
			

			outputLen = outputLen + dataLen + /*entries count*/4;
			// Texts and types are captured in the set's iteration order, so descriptor i and text
			// i stay paired in the two write loops below.
			for (ResultEntry entry: entries){
			     byte[]bytes = entry.encodeText();
                encodedTexts.add(bytes);
				types[i] = (byte) entry.type;
				// Example: a 10-byte payload and one 3-byte text give 10 + 4 + 3 + 8 + 2 = 27,
				// which covers every byte after the length field; an IOException makes the method
				// return null.
				outputLen += bytes.length + /*type + padding*/4 + /*length*/4; 
				i++;
			}												
			
			outputLen += /*trailer*/2; 
			
			ByteUtils.writeInt(outputLen, os);
			ByteUtils.writeInt(entries.size(), os);
			
			for (i= 0; i< encodedTexts.size(); i++) {
				byte[] bytes = encodedTexts.get(i);
				byte type = types[i];

				os.write(type);
				//pad
				os.write(0);
				os.write(0);
				os.write(0);
				//length
				ByteUtils.writeInt(bytes.length, os);
			}
			
			
			for (byte[] bytes: encodedTexts) {
				os.write(bytes, 0, bytes.length);
			}
			
			os.write(payload, 0, payload.length);
			os.write('!');
			os.write('@');
			os.flush();
			result = os.toByteArray();
			

		} catch (IOException e) {
		
		}
		return result;
     
		
	}
	
}
