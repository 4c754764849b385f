/*
 * Runs one offline evaluation as a small state machine driven by delayed handler messages.
 * Entering running starts an OfflineWorker and schedules message 6, which every 200 ms checks the
 * worker for an error and forwards newly stored voice samples. An external eGetResult moves the
 * machine to waittingResult, which sends the last samples, stops the worker and polls for the
 * result with message 5. Entering stopped sets the stopped flag, so later messages and events are
 * ignored, and reports the error or the result to Arbitrator.instance.
 */
package com.lansalix.sdk.core.oral.eval.engine;

import au.com.ds.ef.EasyFlow;
import au.com.ds.ef.EventEnum;
import au.com.ds.ef.FlowBuilder;
import au.com.ds.ef.StateEnum;
import au.com.ds.ef.StatefulContext;
import au.com.ds.ef.Transition;
import au.com.ds.ef.call.ContextHandler;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.e.a.oral.eval.EvalError;
import com.e.a.oral.eval.OralEvaluator.ErrorCode;
import com.lansalix.sdk.client.oral.eval.session.SessionListener;
import com.lansalix.sdk.client.oral.eval.session.SpeechSession;
import com.lansalix.sdk.core.oral.eval.util.ByteUtils;
import com.lansalix.sdk.core.oral.eval.util.Logger;
import com.lansalix.sdk.core.oral.eval.util.voice.VoiceConsumer;
import com.lansalix.sdk.core.oral.eval.util.voice.store.VoiceStore;
import com.lansalix.sdk.client.oral.eval.worker.OfflineWorker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class OfflineEngine {

	public OfflineEngine(final SpeechSession speechSession) {
		Log.i("OfflineEngine", "new " + this.getClass().getSimpleName() + "@ t" + Thread.currentThread().getId());
		// Publishes the newest engine through a static field; each later construction replaces it.
		instance = this;

		handler = speechSession.createHandler(this.getClass().getSimpleName(), new SessionListener() {
			@Override
			public void handle(Message msg) {
				// Messages still queued when stop() or the stopped state set the flag are dropped
				// here.
				if (stopped) {
					Logger.log.warn("OfflineEngine", "received message " + msg.what + " after handler stopped");
					return;
				}

				switch (msg.what) {
				// 6: keep feeding voice while running
				case 6:
					// An error reported by the worker ends the run before more voice is sent;
					// otherwise the loop reschedules itself until waittingResult removes it.
					if (session.consumeResponse()) {
						session.safeTrigger(OfflineEvent.error);
						break;
					}
					session.collectResults();
					handler.sendEmptyMessageDelayed(6, 200);
					break;
				// 5: poll for the final result
				case 5:
					// An error outranks a result; consumeResponse only stores a result, which is
					// read back through getResult below.
					if (session.consumeResponse()) {
						session.safeTrigger(OfflineEvent.error);
						break;
					}
					if (!TextUtils.isEmpty(session.getResult())) {
						session.safeTrigger(OfflineEvent.gotResult);
						break;
					}
					// Polls every 50 ms while retries lasts; starting from 20000, that is at most
					// about 20000 × 50 ms = 1000 s of waiting before TIMEOUT.
					if (session.retries > 0) {
						session.retries--;
						handler.sendEmptyMessageDelayed(5, 50);
						break;
					}
					session.setError(ErrorCode.TIMEOUT);
					session.safeTrigger(OfflineEvent.error);
					break;
				default:
					Logger.log.error("OfflineEngine", "unknown msg " + msg.what);
				}
			}
		});

		session = new OfflineSession();
		// running goes to stopped on error or to waittingResult on getResult; waittingResult goes
		// to stopped on error or gotResult.
		stateMachine = FlowBuilder.from(OfflineState.running)
				.transit(new Transition[] { FlowBuilder.on(OfflineEvent.error).finish(OfflineState.stopped),
						FlowBuilder.on(OfflineEvent.getResult).to(OfflineState.waittingResult)
								.transit(FlowBuilder.on(OfflineEvent.error).finish(OfflineState.stopped),
										FlowBuilder.on(OfflineEvent.gotResult).finish(OfflineState.stopped)) });

		stateMachine.whenEnter(OfflineState.running, new ContextHandler<OfflineEngine.OfflineSession>() {
			@Override
			public void call(OfflineSession payload) {
				Logger.log.debug("OfflineEngine", "SM>>" + OfflineState.running.toString());
				payload.startRequest(speechSession);
				handler.sendEmptyMessageDelayed(6, 200);
			}
		});
		stateMachine.whenEnter(OfflineState.waittingResult, new ContextHandler<OfflineEngine.OfflineSession>() {
			@Override
			public void call(OfflineSession payload) {
				Logger.log.debug("OfflineEngine", "SM>>" + OfflineState.waittingResult.toString());
				// Removing the pending feed message keeps it from sending voice after
				// finishRequest; the final collectResults sends what arrived since the last tick.
				handler.removeMessages(6);
				payload.collectResults();
				payload.finishRequest();
				handler.sendEmptyMessageDelayed(5, 50);
			}
		});
		stateMachine.whenEnter(OfflineState.stopped, new ContextHandler<OfflineEngine.OfflineSession>() {
			@Override
			public void call(OfflineSession payload) {
				Logger.log.debug("OfflineEngine", "SM>>" + OfflineState.stopped.toString());

				stopped = true;
				// A stored error takes precedence over any result.
				if (payload.getError() != null) {
					Logger.log.error("OfflineEngine", "error:" + payload.getError());
					Arbitrator.instance.handleExternalEvent(Arbitrator.ExternalEvent.exOfflineError,
							ByteUtils.toMap(payload.getError(), "error"));
				}
				else {
					if (payload.getResult() == null) {
						Logger.log.error("OfflineEngine", "nor error neither result");
						Arbitrator.instance.handleExternalEvent(Arbitrator.ExternalEvent.exOfflineError,
								ByteUtils.toMap(new EvalError(EvalError.ErrorType.Network, -1,
										new RuntimeException("nor error neither result")), "error"));
					}
					Logger.log.info("OfflineEngine", "result:" + payload.getResult());
					Arbitrator.instance.handleExternalEvent(Arbitrator.ExternalEvent.exOfflineResult,
							ByteUtils.toMap(payload.getResult(), "result"));
				}
			}
		});

		stateMachine.start(session);
	}

	public void stop() {
		// Setting the flag first makes the handler and handleEvent ignore anything still pending
		// while the worker is released.
		stopped = true;
		session.release();
	}

	public void handleEvent(OfflineExternalEvent event, HashMap<String, Object> extra) {
		if (stopped)
			return;

		Logger.log.info("OfflineEngine", "to handle external event:" + event);
		// Only eGetResult is acted on, and it has an effect only in running, the one state with a
		// getResult transition.
		if (OfflineExternalEvent.eGetResult.equals(event))
			session.safeTrigger(OfflineEvent.getResult);
		else
			Logger.log.warn("OfflineEngine", "unhandled event:" + event);
	}

	public enum OfflineExternalEvent {
		eGetResult
	};

	public enum OfflineState implements StateEnum {
		running, waittingResult, stopped
	};

	public enum OfflineEvent implements EventEnum {
		error, getResult, gotResult
	};

	/**
	 * Context handed to every state handler; it owns the worker, the read position in VoiceStore
	 * and the outcome.
	 */
	static class OfflineSession extends StatefulContext {
		public void setError(ErrorCode errCode) {
			error = errCode;
		}

		void startRequest(SpeechSession session) {
			request = new OfflineWorker();
			request.start(session.getSink().getParams(), session.getSink().getText());
		}

		void setResult(String r) {
			result = r;
		}

		void collectResults() {
			try {
				// Copies every sample between offset and the current store size and advances
				// offset, so each sample is sent once; e.g. offset 3 and size 7 send samples 3 to
				// 6 and leave offset at 7.
				ArrayList samples = new ArrayList<>(VoiceStore.size() - offset);
				while (offset < VoiceStore.size()) {
					samples.add(VoiceStore.get(offset, VoiceConsumer.offline));
					offset++;
				}
				request.sendVoice(samples);
			} catch (Exception e) {
				// On failure the worker is still called, with null, and samples already counted by
				// offset are not read again.
				request.sendVoice(null);
				Logger.log.exception("OfflineEngine", "some unknown problem:", e);
			}
		}

		void finishRequest() {
			request.stop();
		}

		void release() {
			// Tolerates being called before startRequest or more than once, because request is
			// checked and then cleared.
			if (request != null)
				request.quit();
			request = null;
		}

		public ErrorCode getError() {
			return error;
		}

		boolean consumeResponse() {
			// The "error" key wins and returns true; a "result" is only stored and false is
			// returned.
			Map<String, Object> results = request.getResults();
			if (results.containsKey("error")) {
				setError((ErrorCode) results.get("error"));
				return true;
			}
			if (results.containsKey("result")) {
				setResult((String) results.get("result"));
			}
			return false;
		}

		String getResult() {
			return result;
		}

		/**
		 * Number of 50 ms polls allowed for the final result.
		 */
		int retries = 20000;

		private int offset;

		OfflineWorker request;

		ErrorCode error;
		String result;
	}

	public static OfflineEngine instance;
	EasyFlow<OfflineEngine.OfflineSession> stateMachine;
	OfflineEngine.OfflineSession session;
	Handler handler;
	boolean stopped = false;
}
