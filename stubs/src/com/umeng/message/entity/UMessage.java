// Stand-in for the Umeng push SDK's UMessage: the message JSON's "extra" object as a map.
package com.umeng.message.entity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class UMessage {

	public Map<String, String> extra = new HashMap<String, String>();

	public UMessage(JSONObject json) throws JSONException {
		JSONObject ex = json.optJSONObject("extra");
		if (ex != null) {
			for (Iterator<String> keys = ex.keys(); keys.hasNext(); ) {
				String key = keys.next();
				extra.put(key, ex.getString(key));
			}
		}
	}
}
