/*
 * Runs one online evaluation over HTTP as a state machine stepped by delayed handler messages.
 * Entering connecting opens an HttpWorker, and message 3 polls every 100 ms until it connects or
 * the sink's connect timeout passes. In sendingVoice, message 6 runs every 350 ms: it checks for a
 * worker exception, forwards newly stored voice and moves to gettingResult once the finished flag
 * is set. gettingResult sends the last samples, flushes the request and polls the response with
 * message 5 every 200 ms until it arrives or a timeout derived from the text length passes.
 * Entering stopped reports the error, or the response with its audio url, to Arbitrator.instance.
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

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.e.a.oral.eval.EvalError;
import com.lansalix.sdk.client.oral.eval.protocol.ResponsePacket;
import com.lansalix.sdk.client.oral.eval.session.SessionListener;
import com.lansalix.sdk.client.oral.eval.session.SpeechSession;
import com.lansalix.sdk.core.oral.eval.util.ByteUtils;
import com.lansalix.sdk.core.oral.eval.util.Logger;
import com.lansalix.sdk.core.oral.eval.util.http.HttpSession;
import com.lansalix.sdk.core.oral.eval.util.voice.VoiceConsumer;
import com.lansalix.sdk.core.oral.eval.util.voice.store.VoiceStore;
import com.lansalix.sdk.client.oral.eval.worker.HttpWorker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;
import java.util.regex.Pattern;

public class OnlineHttpEngine {
	public OnlineHttpEngine(final SpeechSession speechSession, final String url) {
		Log.i("OnlineHttp", "new " + this.getClass().getSimpleName() + "@ t" + Thread.currentThread().getId());
		// The latest engine is published through the static field, replacing any earlier one.
		instance = this;

		handler = speechSession.createHandler(this.getClass().getSimpleName(), new SessionListener() {
			@Override
			public void handle(Message msg) {
				if (stopped) {
					Logger.log.warn("OnlineHttp", "received message " + msg.what + " after handler stopped");
					return;
				}
				// Exceptions from a transition the current state does not allow, or from the
				// worker, are logged here instead of escaping the handler.
				try {
					switch (msg.what) {
					// 3: wait for the connection
					case 3:
						boolean ready;
						try {
							// An exception from the connection check fails the connection with
							// code -7, the same code as a timeout.
							ready = session.isConnected();
						} catch (Exception e) {
							session.setError(new EvalError(EvalError.ErrorType.Network, -7, e));
							session.trigger(OnlineEvent.connectFailed);
							break;
						}

						if (ready)
							session.trigger(OnlineEvent.connectOK);
						else if (connectAttempts * 100 < speechSession.getSink().getConnectTimeout()) {
							connectAttempts++;
							handler.sendEmptyMessageDelayed(3, 100);
						} else {
							session.setError(
									new EvalError(EvalError.ErrorType.Network, -7, new RuntimeException("connect timeout " + connectAttempts * 100)));
							session.trigger(OnlineEvent.connectFailed);
						}
						break;
					// 6: keep sending voice until finished
					case 6:
						EvalError e;
						// A worker exception is checked first, then any error from sending this
						// tick's samples; only when both are clean does the finished flag lead on
						// to gettingResult.
						if ((e = session.pollException()) != null) {
							session.setError(e);
							session.trigger(OnlineEvent.sendVoiceFailed);
						} else if ((e = session.collectLogs()) != null) {
							session.setError(e);
							session.trigger(OnlineEvent.sendVoiceFailed);
						} else if (session.isFinished()) {
							session.trigger(OnlineEvent.getResult);
						} else {
							handler.sendEmptyMessageDelayed(6, 350);
						}
						break;
					// 5: poll for the response
					case 5:
						if (session.handleResponse()) {
							session.trigger(OnlineEvent.gotResult);
							break;
						}
						// stopAttempts × 200 approximates the time spent polling; with timeoutMs
						// 3000 the poll gives up when stopAttempts reaches 16, since 3200 > 3000.
						if (session.isTimedOut(stopAttempts * 200)) {
							session.setError(
									new EvalError(EvalError.ErrorType.Network, -8, new RuntimeException("stop timeout in " + stopAttempts * 200)));
							session.trigger(OnlineEvent.getResultFailed);
							break;
						}
						stopAttempts++;
						handler.sendEmptyMessageDelayed(5, 200);
						break;
					// Message 1 requests the result directly, like eGetResult, but without setting
					// the finished flag.
					case 1:
						session.trigger(OnlineEvent.getResult);
						break;
					default:
						Logger.log.error("OnlineHttp", "unknown msg " + msg.what);
					}
				} catch (Exception e) {
					Logger.log.exception("OnlineHttp", "process message " + msg.what, e);
				}
			}
		});

		// If the session cannot be created, a Device error -1003 is reported and the constructor
		// returns without building a state machine.
		try {
			session = new OnlineHttpSession();
		} catch (Exception e) {
			EvalError error = new EvalError(EvalError.ErrorType.Device, -1003, e);
			Arbitrator.instance.handleExternalEvent(Arbitrator.ExternalEvent.exOnlineHttpError, ByteUtils.toMap(error, "error"));
			return;
		}

		// connecting leads to sendingVoice on connectOK or to stopped on connectFailed;
		// sendingVoice leads to gettingResult on getResult or to stopped on sendVoiceFailed;
		// gettingResult ends in stopped on gotResult or getResultFailed.
		stateMachine = FlowBuilder.from(OnlineState.connecting)
				.transit(new Transition[] { FlowBuilder.on(OnlineEvent.connectOK).to(OnlineState.sendingVoice)
						.transit(FlowBuilder.on(OnlineEvent.getResult).to(OnlineState.gettingResult)
								.transit(FlowBuilder.on(OnlineEvent.gotResult).finish(OnlineState.stopped),
										FlowBuilder.on(OnlineEvent.getResultFailed).finish(OnlineState.stopped)),
								FlowBuilder.on(OnlineEvent.sendVoiceFailed).finish(OnlineState.stopped)),
						FlowBuilder.on(OnlineEvent.connectFailed).finish(OnlineState.stopped) });

		stateMachine.whenEnter(OnlineState.connecting, new ContextHandler<OnlineHttpEngine.OnlineHttpSession>() {
			@Override
			public void call(OnlineHttpSession payload) throws LogicViolationError {
				Logger.log.debug("OnlineHttp", "SM>>" + OnlineState.connecting.toString());
				// A fresh random id is generated for each connection; connect chooses between the
				// preferred key and the token.
				EvalError error = payload.connect(url, speechSession.getSessionKey(), speechSession.getToken(),
						speechSession.getSink().getPreferredKey(), UUID.randomUUID().toString(), speechSession.getUserId(),
						speechSession.getSink().getText(), speechSession.getSink().getParams());
				if (error != null) {
					payload.setError(error);
					payload.trigger(OnlineEvent.connectFailed);
				} else
					handler.sendEmptyMessageDelayed(3, 100);
			}
		});

		stateMachine.whenEnter(OnlineState.sendingVoice, new ContextHandler<OnlineHttpEngine.OnlineHttpSession>() {
			@Override
			public void call(OnlineHttpSession payload) {
				Logger.log.debug("OnlineHttp", "SM>>" + OnlineState.sendingVoice.toString());
				handler.sendEmptyMessageDelayed(6, 350);
			}
		});
		stateMachine.whenEnter(OnlineState.gettingResult, new ContextHandler<OnlineHttpEngine.OnlineHttpSession>() {
			@Override
			public void call(OnlineHttpSession payload) {
				Logger.log.debug("OnlineHttp", "SM>>" + OnlineState.gettingResult.toString());

				// Cancelling the pending send tick before the final collectLogs keeps voice from
				// being sent after the flush below.
				handler.removeMessages(6);
				EvalError error = payload.collectLogs();
				if (error != null) {
					payload.setError(error);
					// A rejected transition here is logged rather than thrown from the entry
					// handler.
					try {
						payload.trigger(OnlineEvent.getResultFailed);
					} catch (Exception e) {
						Logger.log.exception("OnlineHttp", "process state " + OnlineState.gettingResult, e);
					}
					return;
				}
				payload.sendRequest();
				handler.sendEmptyMessageDelayed(5, 200);
			}
		});

		stateMachine.whenEnter(OnlineState.stopped, new ContextHandler<OnlineHttpEngine.OnlineHttpSession>() {
			@Override
			public void call(OnlineHttpSession payload) {
				Logger.log.debug("OnlineHttp", "SM>>" + OnlineState.stopped.toString());
				stopped = true;
				// An error takes precedence over a response; its cause is logged with the
				// exception.
				if (payload.getError() != null) {
					Logger.log.exception("OnlineHttp", "error:" + payload.getError(), payload.getError().cause);
					Arbitrator.instance.handleExternalEvent(Arbitrator.ExternalEvent.exOnlineHttpError,
							ByteUtils.toMap(payload.getError(), "error"));
				} else {
					if (payload.getResponse() == null) {
						Logger.log.error("OnlineHttp", "nor error neither result");
						Arbitrator.instance.handleExternalEvent(Arbitrator.ExternalEvent.exOnlineHttpError,
								ByteUtils.toMap(new EvalError(EvalError.ErrorType.Network, -8,
										new RuntimeException("nor error neither result")), "error"));
					}
					Logger.log.info("OnlineHttp", "result:" + payload.getResponse());
					// The audio url set in handleResponse is added to the result map under "url".
					HashMap<String, Object> ctn = ByteUtils.toMap(payload.getResponse(), "result");
					ctn.put("url", payload.getUrl());
					Arbitrator.instance.handleExternalEvent(Arbitrator.ExternalEvent.exOnlineHttpResult, ctn);
				}
			}
		});

		stateMachine.start(session);
	}

	public void stop() {
		stopped = true;
		// The flag is set before cancelling, so queued messages and later events are ignored once
		// the client is gone.
		session.cancel();
	}

	public void handleEvent(OnlineExternalEvent event, HashMap<String, Object> extra) {
		if (stopped)
			return;

		Logger.log.info("OnlineHttp", "to handle external event:" + event);
		if (OnlineExternalEvent.eGetResult.equals(event)) {
			// The flag is set first because getResult is only a valid transition from
			// sendingVoice; if the engine is still connecting, the first send tick after the
			// connection sees the flag and triggers getResult itself.
			session.setFinished(true);
			session.safeTrigger(OnlineEvent.getResult);
		} else
			Logger.log.warn("OnlineHttp", "unhandled event:" + event);
	}

	public enum OnlineExternalEvent {
		eGetResult
	};

	public enum OnlineState implements StateEnum {
		connecting, sendingVoice, gettingResult, stopped
	};

	public enum OnlineEvent implements EventEnum {
		connectFailed, connectOK, sendVoiceFailed, getResult, gotResult, getResultFailed
	};

	static class OnlineHttpSession extends StatefulContext {

		OnlineHttpSession() {
			super("cOnlineHttp");
		}

		/**
		 * Derives the response timeout from the text, opens an HttpWorker on the address, and
		 * returns null on success or a Network error -7 wrapping the thrown exception.
		 */
		EvalError connect(String addr, String apiKey, String key, String pref_key, String id, String uid, String data,
				String extra) {
			// one second per started block of ten characters, at least two seconds
			timeoutMs = (data.length() + 9) / 10 * 1000;
			// For example, 25 characters give (25 + 9) / 10 = 3, so 3000 ms; 5 characters give
			// 1000 ms, which is raised to 2000 here.
			if (timeoutMs < 2000)
				timeoutMs = 2000;
			EvalError error = null;
			try {
				// The preferred key is used when it is non-empty, otherwise key; timeoutMs plus
				// one second goes to the HTTP session.
				HttpSession httpSession = HttpSession.create(10000, timeoutMs + 1000, TextUtils.isEmpty(pref_key) ? key : pref_key, uid,
						data, extra, id);
				client = new HttpWorker(addr);
				client.open(httpSession);
			} catch (Exception e) {
				error = new EvalError(EvalError.ErrorType.Network, -7, e);
			}
			return error;
		}

		public void setError(EvalError errCode) {
			error = errCode;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public void setFinished(boolean bb) {
			this.finished = bb;
		}

		boolean isTimedOut(int timeMs) {
			return timeMs > timeoutMs;
		}

		void setResponse(String r) {
			response = r;
		}

		public EvalError getError() {
			return error;
		}

		EvalError collectLogs() {
			EvalError error = null;
			try {
				// Forwards every sample between offset and the current store size once, advancing
				// offset; a thrown exception becomes a Network error -9 instead of propagating.
				ArrayList samples = new ArrayList<>(VoiceStore.size() - offset);
				while (offset < VoiceStore.size()) {
					samples.add(VoiceStore.get(offset, VoiceConsumer.onlineHttp));
					offset++;
				}
				client.sendVoice(samples);
			} catch (Exception e) {
				error = new EvalError(EvalError.ErrorType.Network, -9, e);
			}
			return error;
		}

		void sendRequest() {
			client.flush();
		}

		boolean isConnected() {
			return client.isConnected();
		}

		public boolean isFinished() {
			return finished;
		}

		public void cancel() {
			if (client != null) {
				client.stop();
				client = null;
			}
		}

		public boolean handleResponse() {
			// An exception outranks an HTTP status, which outranks content; false means nothing
			// has arrived yet.
			EvalError e = (EvalError) client.getResults().get("exception");
			String errMsg = (String) client.getResults().get("error");
			String content = (String) client.getResults().get("result");
			String url = (String) client.getResults().get("url");
			Object oCode = client.getResults().get("code");
			// A missing code is read as 0 and, like 200, is not treated as an error.
			int code = oCode == null ? 0 : (Integer) oCode;

			if (e != null) {
				setError(e);
				return true;
			}

			else if (200 != code && 0 != code) {
				// Status 501 becomes an Unknown_word error and every other failing status a
				// Network error, both with code -8 and the server's message.
				if (code == 501)
					setError(new EvalError(EvalError.ErrorType.Unknown_word, -8, new RuntimeException("http code:" + code + " message:" + errMsg)));
				else
					setError(new EvalError(EvalError.ErrorType.Network, -8, new RuntimeException("http code:" + code + " message:" + errMsg)));
				return true;
			}

			else if (!TextUtils.isEmpty(content)) {
				setResponse(content);
				// The audio url is built from the worker's "url" entry and later attached to the
				// result.
				setUrl(ResponsePacket.buildAudioUrl(url));
				return true;
			}

			return false;
		}

		public String getUrl() {
			return url;
		}

		String getResponse() {
			return response;
		}

		public EvalError pollException() {
			return (EvalError) client.getResults().get("exception");
		}

		static Pattern ipPattern = Pattern.compile("([0-9.]+){4}");

		HttpWorker client;

		EvalError error;
		private String response;
		private boolean finished;
		private String url;
		/**
		 * Response timeout in ms set by connect and compared in isTimedOut.
		 */
		int timeoutMs;
		int offset;
	}

	/**
	 * Counts 100 ms connection polls, compared against the sink's connect timeout.
	 */
	int connectAttempts = 0;
	/**
	 * Counts 200 ms response polls, compared against the session's timeoutMs.
	 */
	int stopAttempts = 0;

	EasyFlow<OnlineHttpEngine.OnlineHttpSession> stateMachine;
	OnlineHttpEngine.OnlineHttpSession session;
	public static OnlineHttpEngine instance;
	boolean stopped = false;

	Handler handler;
}
