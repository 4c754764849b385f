/*
 * Captures 16 kHz mono 16-bit PCM from the device microphone or from a supplied input stream, and
 * forwards it in 200 ms chunks to the Arbitrator as voice-data or opus-data events. A session
 * handler drives an EasyFlow state machine. Message 2 starts it, and entering endpoint opens the
 * source. Message 1 ticks then alternate between initialized, which schedules the next tick, and
 * reading, which fills and publishes one chunk. Stream end, a VAD result, a read failure or an
 * external stop moves the flow to stopped, which releases the input and reports an error or an end
 * reason. The shared quit flag turns later messages and events into no-ops.
 */
package com.lansalix.sdk.core.oral.eval.engine;

import au.com.ds.ef.EasyFlow;
import au.com.ds.ef.EventEnum;
import au.com.ds.ef.FlowBuilder;
import au.com.ds.ef.StateEnum;
import au.com.ds.ef.StatefulContext;
import au.com.ds.ef.Transition;
import au.com.ds.ef.call.ContextHandler;
import au.com.ds.ef.err.LogicViolationError;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.yunzhisheng.oraleval.sdk.OpusEncoder;

import com.e.a.oral.eval.EvalError;
import com.e.a.oral.eval.OralEvaluator.StopReason;
import com.lansalix.sdk.client.oral.eval.session.SessionListener;
import com.lansalix.sdk.client.oral.eval.session.SpeechSession;
import com.lansalix.sdk.core.oral.eval.util.ByteUtils;
import com.lansalix.sdk.core.oral.eval.util.Logger;
import com.lansalix.engine.oral.eval.sdk.util.SourceException;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.HashMap;

public class VoiceSource {
	/**
	 * Points at the most recently constructed VoiceSource; the reading handler reads sendOpus
	 * through it rather than through its own enclosing instance.
	 */
	public static VoiceSource instance;
	Handler handler;
	AudioSource source;
	/**
	 * Set by quit() or on entering stopped; once true, handler messages and onEvent calls are
	 * ignored.
	 */
	boolean quit = false;
	private static final int sample_rate = 16000; // Hz
	private static final int channel_num = 1;
	private static final int sample_bits = 16;
	private static final int bits_per_byte = 8;
	/**
	 * 16000 samples/s × 1 channel × 16 bits / 8 = 32000 bytes per second.
	 */
	private static final int byte_rate = sample_rate * channel_num * sample_bits
			/ bits_per_byte;
	public static int maxDelayMs = 200;
	/**
	 * 200 ms × 32000 bytes/s / 1000 = 6400 bytes, the size of every chunk read and published.
	 */
	public static int bufferSize = maxDelayMs * byte_rate / 1000;
	boolean sendOpus;
	/**
	 * Flow context that owns the input, either a caller-supplied stream or an AudioRecord, plus
	 * the error and stop reason reported when the flow reaches stopped.
	 */
	static class AudioSource extends StatefulContext {
		AudioRecord recorder;
		InputStream inputStream;
		long lastReadTime;
		EvalError error;
		private StopReason stopReason = StopReason.UserAction;
		int audioSessionId = -1;
		AudioSource() {
			super("cVoiceSource");
		}

		/**
		 * Returns null on success, otherwise a Device error with code -1001; a non-null stream is
		 * used as is and no recorder is created.
		 */
		EvalError open(InputStream inputStream) {
			EvalError ret = null;
			if (inputStream != null) {
				this.inputStream = inputStream;
			    }else{
					try {
						// The recorder's internal buffer is byte_rate bytes, one second of audio,
						// five times the chunk read per tick.
						recorder = new AudioRecord(MediaRecorder.AudioSource.DEFAULT,
								sample_rate, AudioFormat.CHANNEL_IN_MONO,
								AudioFormat.ENCODING_PCM_16BIT, byte_rate);
						int tryCount = 2;
						// Waits at most two 50 ms sleeps for initialization; startRecording on a
						// recorder that is still uninitialized throws IllegalStateException, which
						// becomes the -1001 error.
						while (recorder.getState() != AudioRecord.STATE_INITIALIZED
								&& tryCount > 0) {
							Thread.sleep(50);
							tryCount--;
						}
						recorder.startRecording();
						// 获取AudioSessionId，供上层使用
						audioSessionId = -1;

						try {
							if (recorder != null && Build.VERSION.SDK_INT >= 16) {
								// Looked up by reflection and only on API 16 or later; any failure
								// is logged and leaves the id at -1, which is still attached to
								// every chunk.
								Method method = recorder.getClass().getDeclaredMethod("getAudioSessionId");
								audioSessionId =  (Integer)method.invoke(recorder);
							}
						} catch (Exception e) {
							Logger.log.error("VoiceSource", "getting audio session id", e);
						}
					} catch (IllegalStateException e) {
						ret = new EvalError(EvalError.ErrorType.Device, -1001,
								e);
					} catch (Exception e) {
						ret = new EvalError(EvalError.ErrorType.Device, -1001,
								e);
					}
				}
			return ret;
		}

		public void setStopReason(StopReason sr) {
			stopReason = sr;
		}
		/**
		 * Shared all-zero chunk used to pad or replace data when input ends or a recorder read
		 * fails.
		 */
		static final byte[] silenceBuffer = new byte[bufferSize];
		/**
		 * Up to five leading all-zero microphone reads are tolerated; -1 means a non-zero read was
		 * seen and the check is off for good.
		 */
		int zeroChecksLeft = 5;
		/**
		 * Counts failed recorder reads; retriesLeft goes 3, 2, 1, 0, so the third non-positive
		 * read throws.
		 */
		int retriesLeft = 3;

		/**
		 * Fills the whole buffer, looping over short reads; returns true only when the input
		 * stream has ended, and otherwise returns false once the buffer is full, stamping
		 * lastReadTime.
		 */
		boolean read(byte[] buffer) throws SourceException {
			int leftsize = buffer.length;
			while (leftsize > 0) {
				int readsize = 0;
				if (inputStream != null) {
					try {
						readsize = inputStream.read(buffer, buffer.length-leftsize,
								leftsize);
					} catch (IOException e1) {
						throw new SourceException(new EvalError(EvalError.ErrorType.Device,
								-1002, e1));
					}
					// Example: the stream returns 1000 bytes and then -1, so bytes 1000 to 6399
					// are zeroed and the chunk is flagged as the last one.
					if (readsize <= 0) {
						Logger.log.info("VoiceSource",
								"input voice stream ended with read return "
										+ readsize);
						System.arraycopy(silenceBuffer, 0, buffer,
								buffer.length - leftsize, leftsize);
						return true;
					}
				} else {
					try {
						readsize = recorder.read(buffer, buffer.length
								- leftsize, leftsize);
						if (readsize <= 0) {
							if (retriesLeft > 0)
								retriesLeft--;
							if (retriesLeft <= 0)
								throw new SourceException(
										new EvalError(EvalError.ErrorType.Device,-1001,
														new RuntimeException(
																"read returns "
																		+ readsize)));
							Logger.log.debug("VoiceSource","read returns "
											+ readsize + " time -"
											+ retriesLeft);
							if(readsize == AudioRecord.ERROR_INVALID_OPERATION){
								int audioRecordStatus = recorder.getState();
								Logger.log.debug("VoiceSource","audio record status:"+audioRecordStatus);
								int recordingState = recorder.getRecordingState();
								Logger.log.debug("VoiceSource","is audio recording?"+(recordingState == AudioRecord.RECORDSTATE_RECORDING));
							}
							// A failed read replaces the entire chunk with silence, not only its
							// unfilled part.
							System.arraycopy(silenceBuffer, 0, buffer, 0, buffer.length); 
						}
						// the first reads must not be all zero, else the microphone is treated as broken
						if (zeroChecksLeft > 0) {
							boolean allzero = true;
							// Checks only the bytes this read delivered, starting at the current
							// offset.
							for (int i = buffer.length - leftsize; i < buffer.length- leftsize + readsize; i++) {
								if (buffer[i] != 0) {
									allzero = false;
									break;
								}
						    }
							if (!allzero) {
								zeroChecksLeft = -1;
							} else {
								// The fifth all-zero read before any non-zero one raises a device
								// error.
								if (--zeroChecksLeft == 0)
									throw new SourceException(new EvalError(EvalError.ErrorType.Device,-1001,
													new RuntimeException("all zero data from microphone")));
							}
						}
					} catch (SourceException e) {
						// Rethrown as is so the handler below does not wrap it again; any other
						// exception, such as one from a released recorder, becomes a -1001 error.
						throw e;
					} catch (Exception e) {
						throw new SourceException(new EvalError(EvalError.ErrorType.Device, -1001,e));
					}
				}
				leftsize -= readsize;
			}
			lastReadTime = System.currentTimeMillis();
			return false;
		}

		/**
		 * Delay until the next read, aiming for reads about 200 ms apart with a 10 ms margin: 50
		 * ms after the last read gives 200 - 50 - 10 = 140, and more than 200 ms gives 0.
		 */
		int nextDelay() {
			long mss = System.currentTimeMillis() - lastReadTime;
			if (mss > maxDelayMs) {
				return 0;
			}
			return (int) (maxDelayMs - mss - 10);
		}

		/**
		 * Closes whichever input is open, ignoring errors, and nulls it so that a later call does
		 * nothing; both quit() and entering stopped call it.
		 */
		void release() {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (Exception e) {
				}
				inputStream = null;
			} else if (recorder != null) {
				try {
					recorder.stop();
				} catch (Exception e) {
				}
				try {
					recorder.release();
				} catch (Exception e) {
				}
				recorder = null;
			}

		}
	}

	/**
	 * stop comes from onEvent, from stream end in reading and from the VAD result; initFail and
	 * readFail come from open and read errors.
	 */
	static public enum VoiceSourceEvent implements EventEnum {
		initOk, initFail, readTick, readFail, stop
	}

	static public enum VoiceSourceState implements StateEnum {
		endpoint, initialized, reading, stopped
	}

	EasyFlow<AudioSource> stateMachine;
    /**
     * Created only when the sink has VAD enabled; its process result can end capture.
     */
    OpusEncoder.Encoder opusEncoder;
	/**
	 * Stops capture directly rather than through the flow, so quit() itself reports nothing to the
	 * Arbitrator.
	 */
	public void quit() {
		Logger.log.info("VoiceSource", "quit VoiceSource");
		quit = true;
		source.release();
		if (opusEncoder != null) {
			opusEncoder.release();
			opusEncoder = null;
		}
	}

	/**
	 * Only stop is acted on, and it goes through safeTrigger rather than trigger.
	 */
	public void onEvent(VoiceSourceEvent eventType,
			HashMap<String, Object> params) {
        if (!quit)
          if (eventType.equals(VoiceSourceEvent.stop)) {
			Logger.log.info("MK", "VoiceSource stop");
			source.safeTrigger(VoiceSourceEvent.stop);
          }
	}

	/**
	 * Registers itself as the static instance, creates the session handler, builds the flow and
	 * its enter handlers, then posts message 2 so the flow starts on the handler's thread.
	 */
	public VoiceSource(final SpeechSession session, final InputStream inputStream, boolean sendOpus) {
		Log.i("VoiceSource", "new "+getClass().getSimpleName()+"@ t"+Thread.currentThread().getId());
		instance = this;
		this.sendOpus = sendOpus;
		handler = session.createHandler(getClass().getSimpleName(),new SessionListener() {
			@Override
			public void handle(Message msg) {
				if (quit) {
					Logger.log.debug("VoiceSource",
							"received message "
									+ msg.what
									+ " after handler stopped");
					return;
				}
				try {
					switch (msg.what) {
					// Message 1 is the read tick: it moves the flow from initialized to reading or
					// from reading back to initialized.
					case 1: {
						source.trigger(VoiceSourceEvent.readTick);
						return;
					}
					// Message 2 is posted once by the constructor; starting the flow enters
					// endpoint and opens the source.
					case 2: {
						stateMachine.start(true,source);
						return;
					}
					}
					Logger.log.warn("VoiceSource", "unknown msg " + msg.what);
				} catch (Exception e) {
					Logger.log.error("VoiceSource",
							"process message " + msg.what, e);
				}
			};
		});
		;
		source = new AudioSource();

		// endpoint -> initialized <-> reading; init failure, read failure or stop -> stopped
		stateMachine = FlowBuilder.from(VoiceSourceState.endpoint)
				.transit(new Transition[] {
						FlowBuilder.on(VoiceSourceEvent.initOk)
								.to(VoiceSourceState.initialized)
								.transit(FlowBuilder.on(VoiceSourceEvent.readTick)
										.to(VoiceSourceState.reading)
										.transit(FlowBuilder.on(VoiceSourceEvent.readTick)
												.to(VoiceSourceState.initialized),
												FlowBuilder.on(VoiceSourceEvent.stop)
														.finish(VoiceSourceState.stopped),
												FlowBuilder.on(VoiceSourceEvent.readFail)
														.finish(VoiceSourceState.stopped)),
										FlowBuilder.on(VoiceSourceEvent.stop)
												.finish(VoiceSourceState.stopped)),
						FlowBuilder.on(VoiceSourceEvent.initFail)
								.finish(VoiceSourceState.stopped),
						FlowBuilder.on(VoiceSourceEvent.stop)
								.finish(VoiceSourceState.stopped) });

        stateMachine.whenEnter(VoiceSourceState.endpoint,
				new ContextHandler<AudioSource>() {
					@Override
					public void call(AudioSource source)
							throws LogicViolationError, OpusEncoder.EncoderException {
						Logger.log.trace("VoiceSource", "SM>>"
								+ VoiceSourceState.endpoint.toString());
						// On success the flow moves to initialized; on failure the error is stored
						// and the flow goes straight to stopped.
						EvalError ee = source.open(inputStream);
						if (ee != null) {
							source.error = ee;
							source.trigger(VoiceSourceEvent.initFail);
						} else {
							source.trigger(VoiceSourceEvent.initOk);
						}
						// The VAD encoder is created after the transition is triggered, and only
						// when the sink enables VAD.
						if (session.getSink().isVadEnabled()) {
						  opusEncoder = new OpusEncoder.Encoder(session.getSink().getVadFrontTimeout(), session.getSink().getVadBackTimeout());
						}
					}
				});

        stateMachine.whenEnter(VoiceSourceState.initialized,
				new ContextHandler<AudioSource>() {
					@Override
					public void call(AudioSource source) {
						Logger.log.trace("VoiceSource", "SM>>"
								+ VoiceSourceState.initialized.toString());
						// Schedules the next tick so that reads run at about one chunk per 200 ms.
						handler.sendEmptyMessageDelayed(1,
								source.nextDelay());
					}
				});

        stateMachine.whenEnter(VoiceSourceState.stopped,
				new ContextHandler<AudioSource>() {
					@Override
					public void call(AudioSource source) {
						Logger.log.trace("VoiceSource", "SM>>"
								+ VoiceSourceState.stopped.toString());
						// Sets quit so later ticks are dropped, then releases the input; a stored
						// error is reported in place of the stop reason.
						quit = true;
						source.release();
						if (source.error!=null) {
							Arbitrator.instance.handleExternalEvent(
									Arbitrator.ExternalEvent.exVoiceSourceError,
									ByteUtils.toMap(source.error,
											"error"));
						}	
						else
							Arbitrator.instance.handleExternalEvent(Arbitrator.ExternalEvent.exVoiceSourceEnd,
									ByteUtils.toMap(
											source.stopReason, "reason"));
					}
				});
		stateMachine.whenEnter(VoiceSourceState.reading,
				new ContextHandler<AudioSource>() {
					@Override
					public void call(AudioSource source)
							throws LogicViolationError {
						Logger.log.trace("VoiceSource", "SM>>"
								+ VoiceSourceState.reading.toString());
						try {
							// A fresh 6400-byte chunk for each read, since the buffer is handed to
							// the Arbitrator.
							byte[] buffer = new byte[bufferSize];
							boolean ended = source.read(buffer);
							// Posted before publishing; this immediate tick returns the flow to
							// initialized, which then schedules the delayed read.
							handler.sendEmptyMessage(1);
							// Both branches attach audioSessionId and differ only in the event
							// type sent.
							if(VoiceSource.instance.sendOpus)
							{
								HashMap<String, Object> data = ByteUtils.toMap(buffer,"voiceData");
								data.put("audioSessionId",VoiceSource.this.source.audioSessionId);
								Arbitrator.instance.handleExternalEvent(Arbitrator.ExternalEvent.exOpusData, data);
							    // On stream end the stop reason is InputStreamEnd, and the flow
							    // stops before VAD sees this last chunk.
							    if(ended){
							    	VoiceSource.this.source
											.setStopReason(StopReason.InputStreamEnd);
							    	source.trigger(VoiceSourceEvent.stop);
							    	return;
							    }
							}else{
								HashMap<String, Object> data = ByteUtils.toMap(buffer,
										"voiceData");
								data.put("audioSessionId",VoiceSource.this.source.audioSessionId);
								Arbitrator.instance.handleExternalEvent(Arbitrator.ExternalEvent.exVoiceData, data);
								if (ended) {
									VoiceSource.this.source
											.setStopReason(StopReason.InputStreamEnd);
									source.trigger(VoiceSourceEvent.stop);
									return;
								}
							}
							if(opusEncoder != null){
								// A VAD result of 1 stops with VoiceEnd and 2 stops with NoVoice;
								// any other value lets reading go on.
								switch (opusEncoder.process(buffer,buffer.length)) {
									case 1: {
										VoiceSource.this.source.setStopReason(StopReason.VoiceEnd);
										source.trigger(VoiceSourceEvent.stop);
										break;
									}
									case 2: {
										VoiceSource.this.source
												.setStopReason(StopReason.NoVoice);
										source.trigger(VoiceSourceEvent.stop);
										break;
									}
								}
							}

						} catch (SourceException e) {
							// Storing the error before readFail makes the stopped handler report
							// exVoiceSourceError instead of an end reason.
							source.error = e.getError();
							source.trigger(VoiceSourceEvent.readFail);
							Logger.log.error(
									"VoiceSource",
									"reading",
									e.getError().cause);
						}
					}
				});
		// The flow starts later on the handler's thread, not inside the constructor.
		handler.sendEmptyMessage(2);
	}
}
