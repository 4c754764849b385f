/*
 * Streams recorded voice to an HTTP endpoint from its own "http" handler thread. open stores the
 * session and queues MSG_OPEN, which opens the URL, attaches a new VoiceBuffer as the voice source
 * and sends what is already buffered. sendVoice queues packets, which are written into that buffer
 * and drained in 1024-byte chunks. flush finishes the buffer, drains it, finishes the upload and
 * copies the reply into results, the concurrent map that other threads read.
 */
package com.lansalix.sdk.client.oral.eval.worker;

import android.os.HandlerThread;
import android.os.Message;

import com.e.a.oral.eval.EvalError;
import com.lansalix.sdk.core.oral.eval.util.Logger;
import com.lansalix.sdk.client.oral.eval.util.VoiceBuffer;
import com.lansalix.sdk.core.oral.eval.util.http.HttpSession;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class HttpWorker extends WorkerHandler {
	 VoiceBuffer audioBuffer;
	 private HandlerThread thread2;
	 private HttpSession httpSession;
	 private final String url;
 
	 /**
	  * The keys used are isconnected, exception, url, code, error and result, and a later failure
	  * overwrites an earlier exception entry. The null checks before each put matter because
	  * ConcurrentHashMap rejects null values.
	  */
	 ConcurrentHashMap<String,Object> results = new ConcurrentHashMap<String, Object>(3);


	 public HttpWorker(String url) {
		super(new WorkerThread("http"));
		this.url = url;
		thread2 = getThread();
	}

	/**
	 * Swallows every exception, including the one from a null session when open was never called.
	 */
	private void closeSession(){
		  try {
			  httpSession.close();
	        } catch (Exception e){}
	}

	public boolean isConnected(){	
		// An absent key counts as not connected.
		return Boolean.TRUE.equals(results.get("isconnected"));
	}	
	
	public Map<String,Object> getResults(){
		return results;
	}


	  public static final int MSG_OPEN = 1;
	  public static final int MSG_FLUSH = 2;
	  public static final int MSG_SEND_VOICE= 3;
	  public static final int MSG_DESTROY= 4;
	  public void flush(){
		  this.sendEmptyMessage(MSG_FLUSH);
	  }

	  public void open(HttpSession session){
		  this.httpSession = session;
		  this.sendEmptyMessage(MSG_OPEN);
	  }
	
	public void sendVoice(List<byte[]> packets){
		this.obtainMessage(MSG_SEND_VOICE, packets).sendToTarget();
	}

	/**
	 * Runs on the caller's thread, not through the queue, and quitting the looper discards
	 * messages still pending, so a queued flush that has not run is lost.
	 */
	public void stop(){
	   thread2.quit();
       closeSession();
    }
	
	
	@Override
	public void handleMessage(Message msg) {
		Logger.INSTANCE.debug( "HTTP-Thread","to handle "+msg.what);
		switch(msg.what) {
		  case MSG_OPEN:
		    try {

			  this.httpSession.open(url);

			 // Set before the voice source is attached, so the catch below can turn it back to
			 // false if any later step fails.
			 results.put("isconnected", true);		
		
			  audioBuffer = new VoiceBuffer();
			  httpSession.setVoiceSource(audioBuffer);
			
             // Every byte already readable from the voice stream must go out in one call; a short
             // write counts as an open failure with code -7.
             int  bufferedBytes = httpSession.getVoiceStream().available();
			 int wroteBytes = httpSession.sendBuffered(bufferedBytes);

			 if(wroteBytes != bufferedBytes){
				 throw new RuntimeException("http pre-voice short write:" + wroteBytes);
			 }

			} catch (Exception e){
				results.put("exception", new EvalError(EvalError.ErrorType.Network, -7, e));
				results.put("isconnected", false);				
				closeSession();
		    }  		
	        break;
		case MSG_FLUSH:
			if (audioBuffer == null)
				break;
			audioBuffer.finish();
			byte[] b = new byte[1024];
			int count = 0;
			try{			
				// Sends 1024-byte chunks until sendChunk reports 0 or less, adding only positive
				// returns to count.
				while(true) {
				int  bytesRead = httpSession.sendChunk(b);
				if (bytesRead > 0){
					count = count + bytesRead;
				}
				
				if(bytesRead <= 0)
				     break;
				}
				Logger.INSTANCE.debug("HTTP-Thread","flush "+count+" bytes to http server");
				httpSession.finish();
			} catch(Exception e){
				results.put("exception", new EvalError(EvalError.ErrorType.Network, -9, e));
			}
			
		   // Runs even when the drain above threw, so a response failure (-8) replaces the earlier
		   // -9 exception.
		   try {
			   HashMap<String, Object> map = httpSession.getResponse();
				if (map.get(HttpSession.KEY_URL) != null){
					Logger.INSTANCE.debug("HTTP-Thread","url:"+ map.get(HttpSession.KEY_URL));
					results.put("url", map.get(HttpSession.KEY_URL));
				}
				if (map.get(HttpSession.KEY_CODE) != null){
					Logger.INSTANCE.debug("HTTP-Thread","http status code:"+ map.get(HttpSession.KEY_CODE));
					results.put("code", map.get(HttpSession.KEY_CODE));
				}			
				if (map.get(HttpSession.KEY_ERROR) != null){
					Logger.INSTANCE.debug("HTTP-Thread","error msg:"+ map.get(HttpSession.KEY_ERROR));
					results.put("error", map.get(HttpSession.KEY_ERROR));
				}				 
				if (map.get(HttpSession.KEY_RESULT) != null){
					Logger.INSTANCE.debug("HTTP-Thread","result:" + map.get(HttpSession.KEY_RESULT));
					results.put("result",  map.get(HttpSession.KEY_RESULT));
				}				
			} catch (Exception e){
				results.put("exception", new EvalError(EvalError.ErrorType.Network, -8, e));

			}			 
			
			break;
		case MSG_SEND_VOICE:
		    // audioBuffer is null until MSG_OPEN has opened the session; voice sent before that, or
		    // after a failed open, is dropped.
		    if (audioBuffer == null)
		        break;
		    List<byte[]> packets = (List<byte[]>) msg.obj;	
		    // Once flush has finished the buffer, new packets are ignored, but the drain below
		    // still runs.
		    if(!audioBuffer.isFinished()){
		    int len=0;
       	   for (byte[]packet: packets) {
       		 audioBuffer.write(packet, 0, packet.length);
       		 len+=packet.length;
       	   }
       	   Logger.INSTANCE.debug( "HTTP-Thread","send "+len+" bytes voices to buffer");
		    }

       	   
       	   byte[] bytes = new byte[1024];
       	   try {
                 // The loop stops when nothing is pending or a chunk comes back short; if
                 // sendChunk writes 1024, 1024 and then 452, the third call ends it.
                 while (true) {
					 if (!audioBuffer.hasPending())
					     break;
                   int  wroteCount = httpSession.sendChunk(bytes);
                   if (wroteCount > 0)
					   Logger.INSTANCE.debug ("HTTP-Thread","wrote "+wroteCount+" bytes of voice to http server");
                   if (wroteCount < bytes.length)
               		break;
               }
    	   } catch (Exception e) {
				results.put("exception",new EvalError(EvalError.ErrorType.Network, -9, e));

    	   }
			break;	
       case MSG_DESTROY:
    	   closeSession();
    	   thread2.quit();
    	   break;
       default:
    	   Logger.INSTANCE.warn("HTTP-Thread", "unhandled message:"+msg.what); 
       }   
   }
}
