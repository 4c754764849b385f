/*
 * Decodes a server response in two steps. parseHeader reads a version and a body length, and
 * rejects a length of zero or of 10 MiB and up. parseBody then reads the entry count, the 8-byte
 * descriptors, the 0x40-masked texts and an optional 0x01-masked trailing string, which it stores
 * in fileInfo. getText and the URL builders read the first entry of a given type, and parsed
 * becomes true only when parseBody finishes without throwing.
 */
package com.lansalix.sdk.client.oral.eval.protocol;

import com.lansalix.sdk.core.oral.eval.util.ByteUtils;
import com.lansalix.sdk.core.oral.eval.util.Logger;

import java.io.IOException;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class ResponsePacket {
	public static class UnexpectedLengthException extends IOException{
		private long length;

		public UnexpectedLengthException(long length){
			this.length = length;
		}

		@Override
		public String toString() {
			return super.toString() + "-unexpected length" + length;
		}
	}

    List<ResultEntry> entries;
    public String fileInfo;

    /**
     * Splits on ':' and places the first three fields in reverse order after a fixed base URL, so
     * "a:b:c" gives .../c/b/a. A null input or fewer than three fields throws inside the try, and
     * the method returns null.
     */
    public static String buildAudioUrl(String audio){
    	String wavUrl = null;
		try {
			String fields[] = audio.split(":");	
		   wavUrl = "http://eval.example:9088/WebAudio-1.0-SNAPSHOT/audio/play/"+fields[2]+"/"+fields[1]+"/"+fields[0];
   
		} catch(Exception e){
			
		}
    	return  wavUrl;
    }
    
    public String getAudioUrl() {
    	// only the first entry of type 28 is used
    	String text = getText(28);
		return text == null ? null : buildAudioUrl(text);
    }

    /**
     * Same splitting and reversal as buildAudioUrl, under the result path.
     */
    public static String buildResultUrl(String result){
    	String resultUrl =  null;
		try {
			String fields[] = result.split(":");	
			resultUrl = "http://eval.example:9088/WebAudio-1.0-SNAPSHOT/result/"+fields[2]+"/"+fields[1]+"/"+fields[0];
	
		} catch(Exception e){
			
		}
    	return  resultUrl;
    }
    
    public String getResultUrl() {
   	// only the first entry of type 28 is used
   	String text = getText(28);
		return text == null ? null : buildResultUrl(text);
   }

    /**
     * Text of the first entry of the given type, or null.
     */
    public String getText(int type) {
        // Null until parseBody has built the list.
        if (entries == null)
        	return null;
        for (ResultEntry entry : entries)
            if (entry.type == type)
                return entry.text;
        return null;
    }
	public boolean parsed = false;
    public ResponsePacket() {

    }

    public int protocolVersion;
	public int bodyLength;

    public void parseHeader(byte[] bytes) throws UnexpectedLengthException {
	    this.protocolVersion = ByteUtils.readInt(bytes, 0);
		this.bodyLength = ByteUtils.readInt(bytes, 4);

		// The bound is 10 * 1024 * 1024 = 10485760 bytes. On rejection the whole header array is
		// folded into one little-endian number for the exception; for example, a first byte of
		// 0x10 followed by zeros gives 16.
		if (bodyLength == 0 || bodyLength >= 10 * 1024 * 1024) {
			long len = 0;
			for (int i = 0; i< bytes.length; i++) {
				len += (bytes[i] & 0xFFL) << (8 * i);
			}
			throw new UnexpectedLengthException(len);
		}
	}
    

    public void parseBody(byte[] bytes) {
    	int payloadLen = this.bodyLength;


        ByteBuffer bb = ByteBuffer.wrap(bytes);
        Logger.INSTANCE.debug("Server Response", "to read "+payloadLen+" bytes for result");

        int entriesCount = ByteUtils.getInt(bb);
        // Each descriptor takes 8 bytes, so a negative count or one above remaining / 8 cannot fit
        // and is rejected before anything is allocated.
        if (entriesCount < 0 || entriesCount > bb.remaining() / 8) {
            throw new BufferUnderflowException();
        }
        // available tracks body bytes not yet consumed: bodyLength minus the 4-byte count, minus 8
        // per descriptor, minus each text's length. Whatever is left is read as the trailing
        // string.
        int available = payloadLen - 4;
	    this.entries = new ArrayList<>(entriesCount);

        for (int i = 0; i< entriesCount; i++) {
        	// bb.get() returns a signed byte, so a type ranges from -128 to 127; the next three
        	// bytes are padding.
        	int type = bb.get();
        	bb.get();
        	bb.get();
        	bb.get();
        	int strLen = ByteUtils.getInt(bb);
            ResultEntry entry = new ResultEntry(strLen);
            entry.type = type;
            this.entries.add(entry);
           
           available = available - 8;
        }

        // entry texts are masked with 0x40
        for (ResultEntry entry: entries) {
         	// Here getLength still returns the declared length, because text is assigned only
         	// after this check and the read.
         	if (entry.getLength() < 0 || entry.getLength() > bb.remaining()) {
         		throw new BufferUnderflowException();
         	}
         	byte[] strBytes = new byte[entry.getLength()];
         	bb.get(strBytes, 0, entry.getLength());
         	available = available - entry.getLength();         
             for(int i = 0; i< entry.getLength(); i++) {
            	 strBytes[i] = (byte) (strBytes[i] ^ 0x40);
             }

         	entry.text = new String(strBytes);
        }     
        
        
        // the remaining bytes are masked with 0x01 and end at a 0 or 1 byte
        if (available > 0) {
	       byte[] strBytes = new byte[available];
     	   bb.get(strBytes, 0, available);    	   
    	   int len = 0;
    	   for (int i = 0; i < available; i++) {
			  byte elem = strBytes[i];
			   if (elem == 0 || elem == 1) {
			   break;
			   }

    		   strBytes[i] = (byte) (strBytes[i] ^ 1);
    		  len+=1;
    	   }

    	   fileInfo = new String(strBytes, 0, len); 
        }    

         parsed = true;
    }
}
