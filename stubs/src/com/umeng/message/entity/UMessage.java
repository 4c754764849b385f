// Stand-in for the Umeng push SDK's UMessage: the message JSON's id, its "body" open action
// (after_open, activity) and its "extra" object as a map.
package com.umeng.message.entity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class UMessage {

	public String msg_id;
	/** 点击后的动作：go_app 打开应用，go_activity 打开 activity 指定的页面 */
	public String after_open;
	public String activity;
	public Map<String, String> extra = new HashMap<String, String>();

	public UMessage(JSONObject json) throws JSONException {
		msg_id = json.optString("msg_id", null);
		JSONObject body = json.optJSONObject("body");
		if (body != null) {
			after_open = body.optString("after_open", null);
			activity = body.optString("activity", null);
		}
		JSONObject ex = json.optJSONObject("extra");
		if (ex != null) {
			for (Iterator<String> keys = ex.keys(); keys.hasNext(); ) {
				String key = keys.next();
				extra.put(key, ex.getString(key));
			}
		}
	}
}
