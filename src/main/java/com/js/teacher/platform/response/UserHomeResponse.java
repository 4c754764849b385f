/*
 * Parses a personal home page. With code 1001, result_data yields a CountInfo profile and a list
 * of ImageItemInfo dynamics, both filled through generic setters; for other codes both stay null.
 * Numeric fields arrive as strings and go through FormatUtil.parseIntSafe. The other required keys
 * are read with getString, so a missing one throws JSONException out of the constructor.
 */
package com.js.teacher.platform.response;

import android.content.Context;

import com.js.teacher.platform.a.data.BaseResponse;
import com.js.teacher.platform.model.CountInfo;
import com.js.teacher.platform.model.ImageItemInfo;
import com.js.teacher.platform.util.FormatUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人主页response
 */
public class UserHomeResponse extends BaseResponse {

    /** 个人基本信息 */
    private CountInfo profile;

    /** 动态列表 */
    private ArrayList<ImageItemInfo> dynamics;

    public UserHomeResponse(String response, Context context) throws JSONException {
        super(response, context);

        if (code == 1001) {
            JSONObject dataJson = parseJson(response).getJSONObject("result_data");

            profile = new CountInfo();
            // CountInfo slots are reused: id holds the avatar, count upload_res_count, total
            // use_res_count and rank work_count.
            profile.setName(dataJson.getString("name"));
            profile.setId(dataJson.getString("avatar"));
            profile.setCount(FormatUtil.parseIntSafe(dataJson.getString("upload_res_count")));
            profile.setTotal(FormatUtil.parseIntSafe(dataJson.getString("use_res_count")));
            profile.setRank(FormatUtil.parseIntSafe(dataJson.getString("work_count")));

            dynamics = new ArrayList<ImageItemInfo>();

            // dynamic_list is required even though the list was created just above; an empty array
            // yields an empty list.
            JSONArray dynamicListArray = dataJson.getJSONArray("dynamic_list");
            for (int index = 0; index < dynamicListArray.length(); index++) {
                JSONObject itemJson = dynamicListArray.getJSONObject(index);

                ImageItemInfo item = new ImageItemInfo();
                // ImageItemInfo slots stand for other things: name holds dynamic_time, path
                // dynamic_content, url dynamic_icon and mimeType dynamic_title.
                item.setName(itemJson.getString("dynamic_time"));
                item.setPath(itemJson.getString("dynamic_content"));
                item.setUrl(itemJson.getString("dynamic_icon"));
                item.setMimeType(itemJson.getString("dynamic_title"));
                // 动态图片
                if (itemJson.has("dynamic_image")) {
                    item.setDate(itemJson.getString("dynamic_image"));
                }

                // dynamic_count is kept in width, and dynamic_type below is kept in height, both
                // as ints.
                item.setWidth(FormatUtil.parseIntSafe(itemJson.getString("dynamic_count")));
                // 作业数量(作业统计)
                if (itemJson.has("work_total_count")) {
                    item.setDescription(itemJson.getString("work_total_count"));
                }
                // 提交数量(作业统计)
                if (itemJson.has("work_commit_count")) {
                    item.setRemark(itemJson.getString("work_commit_count"));
                }
                // 动态类型
                item.setHeight(FormatUtil.parseIntSafe(itemJson.getString("dynamic_type")));
                // 资源包名字
                if (itemJson.has("book_name")) {
                    item.setTag(itemJson.getString("book_name"));
                }

                dynamics.add(item);
            }
        }
    }

    /**
     * Gets the 个人基本信息
     * @return 个人基本信息
     */
    public CountInfo getProfile() {
        return profile;
    }

    /**
     * Gets the 动态列表
     * @return 动态列表
     */
    public ArrayList<ImageItemInfo> getDynamics() {
        return dynamics;
    }

}
