/*
 * The constructor opens an HttpWorker with the session's text and key, then schedules poll on the
 * session's handler every 200 ms. Each poll reads the worker's latest results and either reports
 * one outcome or sends newly stored voice blocks and reschedules. handleEvent with eGetResult
 * switches to result mode. The next connected poll flushes the stream, after which polls only
 * wait. report sets stopped, so later handler messages and events are ignored; stop also halts the
 * worker.
 */
package com.lansalix.sdk.core.oral.eval.engine;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.e.a.oral.eval.EvalError;
import com.lansalix.sdk.client.oral.eval.protocol.ResponsePacket;
import com.lansalix.sdk.client.oral.eval.session.SessionListener;
import com.lansalix.sdk.client.oral.eval.session.SpeechSession;
import com.lansalix.sdk.client.oral.eval.worker.HttpWorker;
import com.lansalix.sdk.core.oral.eval.util.http.HttpSession;
import com.lansalix.sdk.core.oral.eval.util.voice.VoiceConsumer;
import com.lansalix.sdk.core.oral.eval.util.voice.store.VoiceStore;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Client of the private protocol: streams the session's voice to host:port in the packets of
 * HttpSession and publishes one outcome on the Arbitrator, exOnlinePrivResult or
 * exOnlinePrivError_dns / _conn / _other. "port" is TRUE unless it runs on the port 80 fallback,
 * "dns" names its host.
 */
public class HttpClient {
	/**
	 * The constructor sets this, so it refers to the last client built, even after that client
	 * stops.
	 */
	public static HttpClient instance;
	private final String host;
	private final int port;
	private final HttpWorker worker;
	private final Handler handler;
	private final int timeoutMs;
	private boolean stopped, gettingResult, flushed;
	private int offset, waited;

	public HttpClient(SpeechSession session, String host, int port) {
		instance = this;
		this.host = host;
		this.port = port;
		String text = session.getSink().getText();
		String key = session.getSink().getPreferredKey();
		// as the HTTP engine: one second per started block of ten characters, at least two
		timeoutMs = Math.max(2000, (text.length() + 9) / 10 * 1000);
		worker = new HttpWorker("http://" + host + ":" + port + "/eval");
		// With a 25-character text, timeoutMs is (25 + 9) / 10 * 1000 = 3000, giving a 4000 ms
		// read timeout and a 10 s connect timeout. The preferred key replaces the session token
		// when it is non-empty, and each request gets a fresh random id.
		worker.open(HttpSession.create(10000, timeoutMs + 1000, TextUtils.isEmpty(key) ? session.getToken() : key,
				session.getUserId(), text, session.getSink().getParams(), UUID.randomUUID().toString()));
		handler = session.createHandler(getClass().getSimpleName(), new SessionListener() {
			@Override
			public void handle(Message msg) {
				// Messages arriving after report or stop are dropped, which ends the 200 ms loop.
				if (!stopped)
					poll();
			}
		});
		handler.sendEmptyMessageDelayed(0, 200);
	}

	/**
	 * Every 200 ms: once connected, sends the voice stored since the last time, and after
	 * eGetResult flushes; then waits for the reply, up to timeoutMs.
	 */
	void poll() {
		// Checks run in a fixed order: worker exception, then HTTP status, then result text, then
		// the wait timeout. An error therefore wins over a result present in the same snapshot.
		Map<String, Object> results = worker.getResults();
		EvalError e = (EvalError) results.get("exception");
		Integer code = (Integer) results.get("code");
		String result = (String) results.get("result");
		if (e != null) {
			// A DNS failure is recognized by its cause and a connection failure by code -7;
			// anything else is reported as other.
			fail(e.cause instanceof UnknownHostException ? Arbitrator.ExternalEvent.exOnlinePrivError_dns
					: e.code == -7 ? Arbitrator.ExternalEvent.exOnlinePrivError_conn : Arbitrator.ExternalEvent.exOnlinePrivError_other, e);
		} else if (code != null && code != 200) {
			// Any status other than 200 fails. 501 maps to Unknown_word and every other status to
			// Server, with the server's error text in the message.
			fail(Arbitrator.ExternalEvent.exOnlinePrivError_other, new EvalError(code == 501 ? EvalError.ErrorType.Unknown_word
					: EvalError.ErrorType.Server, code, new RuntimeException("http code:" + code + " message:" + results.get("error"))));
		} else if (!TextUtils.isEmpty(result)) {
			// The audio info returned with the result is turned into both the audio URL and the
			// online-result URL by ResponsePacket.
			String audio = (String) results.get("url");
			HashMap<String, Object> args = new HashMap<>();
			args.put("result", result);
			args.put("url", ResponsePacket.buildAudioUrl(audio));
			args.put("online_result_url", ResponsePacket.buildResultUrl(audio));
			report(Arbitrator.ExternalEvent.exOnlinePrivResult, args);
		} else if (flushed && (waited += 200) > timeoutMs) {
			fail(Arbitrator.ExternalEvent.exOnlinePrivError_other,
					new EvalError(EvalError.ErrorType.Network, -8, new RuntimeException("stop timeout in " + waited)));
		} else {
			// Nothing is sent before the worker connects; blocks stored meanwhile stay in the
			// VoiceStore and go out together on the first connected poll.
			if (!flushed && worker.isConnected()) {
				ArrayList<byte[]> samples = new ArrayList<>();
				// offset remembers how many blocks were already sent, so each block goes out once
				// and in order.
				while (offset < VoiceStore.size())
					samples.add(VoiceStore.get(offset++, VoiceConsumer.onlineHttp));
				worker.sendVoice(samples);
				// The flush comes after this poll's blocks are sent, so voice stored up to now
				// reaches the server before the stream ends. flushed then blocks any further
				// sending.
				if (gettingResult) {
					worker.flush();
					flushed = true;
				}
			}
			// Rescheduling happens only on this branch, so a reported outcome ends polling.
			handler.sendEmptyMessageDelayed(0, 200);
		}
	}

	private void fail(Arbitrator.ExternalEvent event, EvalError error) {
		HashMap<String, Object> args = new HashMap<>();
		args.put("error", error);
		report(event, args);
	}

	/**
	 * Every outcome passes through here, so stopped is set before the Arbitrator hears of it and
	 * no second outcome can follow.
	 */
	private void report(Arbitrator.ExternalEvent event, HashMap<String, Object> args) {
		stopped = true;
		args.put("port", port != 80);
		args.put("dns", host);
		Arbitrator.instance.handleExternalEvent(event, args);
	}

	public void handleEvent(HttpEvent event, HashMap<String, Object> extra) {
		// A repeated eGetResult, or one arriving after an outcome, is ignored.
		if (stopped || gettingResult)
			return;
		gettingResult = true;
		// The pending tick is removed and poll runs at once, so the flush need not wait for the
		// next 200 ms tick. If the worker is not yet connected, a later poll sends and flushes.
		handler.removeMessages(0);
		poll();
	}

	/**
	 * Ends the client without reporting any outcome; the handler's pending message then does
	 * nothing.
	 */
	public void stop() {
		stopped = true;
		worker.stop();
	}

	public enum HttpEvent {
		eGetResult
	}
}
