/*
 * Callback contract for receiving Android Message objects posted through a session handler.
 */
package com.lansalix.sdk.client.oral.eval.session;

import android.os.Message;

 public interface SessionListener{
	 void handle(Message msg);
}
