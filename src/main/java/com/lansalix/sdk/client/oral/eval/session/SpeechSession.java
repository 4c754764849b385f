/*
 * Extends OralEvaluator with session plumbing: connect and disconnect, user id, token, server URL,
 * timeout, status callback, config sink and creation of listener-bound handlers.
 */
package com.lansalix.sdk.client.oral.eval.session;

import android.os.Handler;

import com.e.a.oral.eval.OralEvalFactory;
import com.e.a.oral.eval.OralEvaluator;

public interface SpeechSession extends OralEvaluator {
	String getSessionKey();
    void connect();
	String getUserId();
	String getToken();
	Handler createHandler(String key, SessionListener listener);
	OralEvaluator.EvalCallback getStatus();
	void disconnect();
	int getTimeout();
	String getServerUrl();
	OralEvalFactory.OralEvalConfig getSink();
}
