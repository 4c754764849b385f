/*
 * Drives the oralEdu recognition engine from its own "offline" handler thread. start queues
 * MSG_START with the mode and text, sendVoice feeds each packet to recognize, and stop queues
 * MSG_STOP, which stops the engine and stores its result. idle tells whether a recognition is
 * running. An engine error is stored under "error" and no shown code removes it, so after one
 * error every later stop skips the engine and start leaves idle true.
 */
package com.lansalix.sdk.client.oral.eval.worker;

import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import cn.yunzhisheng.oralEdu;

import com.e.a.oral.eval.OralEvalFactory;
import com.e.a.oral.eval.OralEvaluator;
import com.lansalix.sdk.core.oral.eval.util.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class OfflineWorker extends WorkerHandler {
	private HandlerThread thread3;
	private boolean idle = true;
	ConcurrentHashMap<String,Object> results = new ConcurrentHashMap<String, Object>(3);

	public Map<String,Object> getResults(){
		return results;
	}


	public OfflineWorker(){
		super(new WorkerThread("offline"));
		thread3 = super.getThread();
	}

	/**
	 * Maps the engine's int code to an ErrorCode; any code other than NOERROR is recorded and
	 * marks the worker idle.
	 */
	private void checkError(int err) {
	    OralEvaluator.ErrorCode errorCode = oralEdu.toErrorCode(err);
		if (errorCode != OralEvaluator.ErrorCode.NOERROR){
			Logger.INSTANCE.error("Offline-Thread", "offline error :"+errorCode);
			results.put("error", errorCode);
			idle = true;
		}
	}

	private boolean hasError(){
		return results.containsKey("error");
	}

	/**
	 * Stops the engine only while a recognition is running, and discards its result.
	 */
	private void stopRecognition(){
		if(!idle)
            oralEdu.stop();
	}

	public void stop(){
		this.sendEmptyMessage(MSG_STOP);
	}

	public void start(String sn, String text){
		Map<String,String> info = new HashMap<>();
		info.put("mode", sn);
		info.put("text", text);
		this.obtainMessage(MSG_START, info).sendToTarget();
	}

	  
	public static final int MSG_START = 1;
	public static final int MSG_STOP = 2;
	public static final int MSG_SEND_VOICE= 3;
	public static final int MSG_DESTROY= 4;
	
	public void sendVoice(List<byte[]> packets){
		this.obtainMessage(MSG_SEND_VOICE, packets).sendToTarget();
	}


	/**
	 * Blocks the caller until the worker thread has exited, so it must not be called from that
	 * thread, where join would wait forever.
	 */
	public void quit(){
		 this.sendEmptyMessage(MSG_DESTROY);
		try{
			thread3.join();
		} catch(Exception e){}
		thread3 = null;
	}

	@Override
	public void handleMessage(Message msg) {
		Logger.INSTANCE.debug( "Offline-Thread","to handle "+msg.what);			
		switch(msg.what) {
		case MSG_START:
			if(idle){
				Map<String,String> info = (Map<String,String>) msg.obj;
			    int err =	oralEdu.start(info.get("mode"),info.get("text"),OralEvalFactory.sdkVersion);
				checkError(err);
				if(!hasError())
			      idle = false;
			}
			break;
 		case MSG_STOP:
			if (!hasError()) {
				int err = oralEdu.stop();
				checkError(err);
				if (!hasError()) {
					results.put("result", oralEdu.getResult());
					idle = true;
				}
			}
			break;					
		case MSG_SEND_VOICE:
		     List<byte[]> packets = (List<byte[]>) msg.obj;	
                try {
           		if (packets == null) {
	                   // A null packet list is recorded as engine code -4.
	                   checkError(-4);
			           break;
			    }
               	for (byte[]audioBytes: packets) {
               		// Packets are fed one at a time, and the rest are dropped after the first
               		// error. Thrown exceptions are only logged and are not stored in results.
               		int  err = oralEdu.recognize(audioBytes, audioBytes.length);
					Log.i("Offline-Thread","Store.THIS.pcm.packCount():r:"+err);
                   checkError(err);
               		if(hasError())
               			break;
                }
                }catch(Exception e) {
                	Logger.INSTANCE.exception("Offline-Thread", "MSG_SEND_VOICE:", e);
		        }              			     
				break;
		case MSG_DESTROY:
             stopRecognition();
			thread3.quit();  
			break;
		default:
			 Logger.INSTANCE.warn("Offline-Thread", "unhandled message:"+msg.what);  		
		}   
	}
}
