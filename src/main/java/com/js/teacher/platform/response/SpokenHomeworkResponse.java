/*
 * Parses a spoken-homework reply into a count string, a score rate string, a list of spoken types
 * and a list of units, each unit holding its spoken items. Parsing runs only when the inherited
 * code is 1001 and reads the two strings, then the types, then the units. Nothing is caught, so a
 * missing required key anywhere throws JSONException out of the constructor and the caller gets no
 * object.
 */
package com.js.teacher.platform.response;

import android.content.Context;

import com.js.teacher.platform.a.data.BaseResponse;
import com.js.teacher.platform.model.GroupInfo2;
import com.js.teacher.platform.model.GroupItemInfo;
import com.js.teacher.platform.model.MenuInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 口语作业
 */

public class SpokenHomeworkResponse extends BaseResponse {
    /**
     * Both are the raw strings from result_data; for other codes every field stays null.
     */
    private String spokenCount, spokenScore;
    private ArrayList<GroupInfo2> units;
    private ArrayList<MenuInfo> spokenTypes;

    public SpokenHomeworkResponse(String response, Context context) throws JSONException {
        super(response, context);
        if (code == 1001) {
            JSONObject json = parseJson(response);
            JSONObject resultData = json.getJSONObject("result_data");

            //口语作业次数
            spokenCount = resultData.getString("spoken_count");

            //口语作业得分率
            spokenScore = resultData.getString("spoken_score");

            //口语作业题型列表
            parseSpokenTypes(resultData);

            //口语作业单元列表
            parseUnits(resultData);
        }
    }

    /*口语作业单元列表*/
    private void parseUnits(JSONObject json) throws JSONException {
        // Each unit_list entry becomes a GroupInfo2 with its title in groupId, its score in
        // groupName, and its spoken_list converted to GroupItemInfo items. Each item gets the
        // title in itemId, the score in itemName and audio_path in itemValue. For example, a unit
        // with three spoken entries yields one GroupInfo2 with three items.
        JSONArray list = json.getJSONArray("unit_list");
        units = new ArrayList<>();

        for (int i = 0; i < list.length(); i++) {
            GroupInfo2 unit = new GroupInfo2();
            JSONObject one = list.getJSONObject(i);
            String unitTitle = one.getString("unit_title");
            unit.setGroupId(unitTitle);

            String unitScore = one.getString("unit_score");
            unit.setGroupName(unitScore);

            //口语作业列表
            JSONArray spoken = one.getJSONArray("spoken_list");
            ArrayList<GroupItemInfo> items = new ArrayList<>();
            for (int j = 0; j < spoken.length(); j++) {
                JSONObject oneSpoken = spoken.getJSONObject(j);

                GroupItemInfo item = new GroupItemInfo();
                String spokenTitle = oneSpoken.getString("spoken_title");
                item.setItemId(spokenTitle);

                // This local spokenScore shadows the field of the same name, so the per-item score
                // never overwrites the overall score read in the constructor.
                String spokenScore = oneSpoken.getString("spoken_score");
                item.setItemName(spokenScore);

                //音频路径
                String audioPath = oneSpoken.getString("audio_path");
                item.setItemValue(audioPath);
                items.add(item);
            }
            unit.setItemList(items);
            units.add(unit);
        }
    }

    /*口语作业题型列表*/
    private void parseSpokenTypes(JSONObject json) throws JSONException {
        JSONArray list = json.getJSONArray("spoken_type_list");
        spokenTypes = new ArrayList<>();
        for (int i = 0; i < list.length(); i++) {
            JSONObject one = list.getJSONObject(i);
            MenuInfo type = new MenuInfo();
            String typeTitle = one.getString("type_title");
            type.setName(typeTitle);

            String prepareId = one.getString("spoken_id");
            type.setId(prepareId);

            spokenTypes.add(type);
        }
    }

    public String getSpokenCount() {
        return spokenCount;
    }

    public String getSpokenScore() {
        return spokenScore;
    }

    public ArrayList<MenuInfo> getSpokenTypes() {
        return spokenTypes;
    }

    public ArrayList<GroupInfo2> getUnits() {
        return units;
    }
}
