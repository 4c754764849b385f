/*
 * Turns school_list into ScheduleInfo objects when code equals 1001, keeping school_id,
 * school_name, server_url and is_default for each school. A missing key throws JSONException out
 * of the constructor, and any other code leaves schools null.
 */
package com.js.teacher.platform.response;

import android.content.Context;

import com.js.teacher.platform.a.data.BaseResponse;
import com.js.teacher.platform.model.ScheduleInfo;
import com.js.teacher.platform.util.FormatUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SchoolListResult extends BaseResponse {
	
	private List<ScheduleInfo> schools;
	
	public SchoolListResult(String response, Context context) throws JSONException {
		super(response, context);
		if (code == 1001) {
			JSONObject jsonObject = parseJson(response);
			JSONObject resultData = jsonObject.getJSONObject("result_data");
			JSONArray array = resultData.getJSONArray("school_list");
			schools = new ArrayList<ScheduleInfo>();
			for (int idx = 0; idx < array.length(); idx ++) {
				ScheduleInfo s = new ScheduleInfo();
				JSONObject object = array.getJSONObject(idx);
				String id = object.getString("school_id");
				String name = object.getString("school_name");
				String serverUrl = object.getString("server_url");
				String defaultSchool = object.getString("is_default");
				
				// The four values go into ScheduleInfo slots: id as code, name as time, server URL
				// as remark and is_default as count.
				s.setCode(id);
				s.setTime(name);
				s.setRemark(serverUrl);
				// is_default is read as a string and converted with FormatUtil.parseIntSafe rather
				// than getInt, so that helper handles its format.
				s.setCount(FormatUtil.parseIntSafe(defaultSchool));
				
				schools.add(s);
			}
		}
	}

	public List<ScheduleInfo> getSchools() {
		return schools;
	}
}
