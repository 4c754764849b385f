/*
 * Reads the school list returned for a user. After BaseResponse handles the raw text, a code of
 * 1001 leads to result_data being read for uuid and, if present, school_list, with each entry
 * becoming a ScheduleInfo. Any JSONException inside that block is printed and swallowed, so
 * callers must expect uuid or schools to stay null.
 */
package com.js.teacher.platform.response;

import android.content.Context;

import com.js.teacher.platform.a.data.BaseResponse;
import com.js.teacher.platform.model.ScheduleInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 学校列表response
 */
public class SchoolListResponse extends BaseResponse {
    /** 用户uuid */
    private String uuid;

    /** 学校列表 */
    private ArrayList<ScheduleInfo> schools;

    public SchoolListResponse(String response, Context context) throws JSONException {
        super(response, context);

        if (code == 1001) {
            try {
                JSONObject dataJson = parseJson(response).getJSONObject("result_data");

                uuid = dataJson.getString("uuid");
                // Without school_list the schools field stays null, not empty, so callers of
                // getSchools must check for null.
                if (dataJson.has("school_list")) {
                    JSONArray dynamicListArray = dataJson.getJSONArray("school_list");
                    schools = new ArrayList<ScheduleInfo>();

                    // If one entry lacks a key, the exception ends the loop and schools keeps only
                    // the entries added before it.
                    for (int index = 0; index < dynamicListArray.length(); index++) {
                        JSONObject itemJson = dynamicListArray.getJSONObject(index);

                        ScheduleInfo item = new ScheduleInfo();
                        // ScheduleInfo's generic slots are reused here: id holds server_token,
                        // name server_key, code school_id, time school_name, remark server_url and
                        // count the is_default flag.
                        item.setId(itemJson.getString("server_token")); // 服务器token
                        item.setName(itemJson.getString("server_key")); // 服务器key
                        item.setCode(itemJson.getString("school_id")); // 学校码
                        item.setTime(itemJson.getString("school_name")); // 学校名称
                        item.setRemark(itemJson.getString("server_url")); // 服务器通信地址
                        // is_default arrives as a string and is converted by the inherited
                        // parseInt before being stored as the count.
                        item.setCount(parseInt(itemJson.getString("is_default"))); // 是否为默认学校

                        schools.add(item);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * @return uuid
     */
    public String getUuid() {
        return uuid;
    }

    /**
     * @return schools
     */
    public ArrayList<ScheduleInfo> getSchools() {
        return schools;
    }

}
