/*
 * Parses a homework report reply into seven count and score strings, a list of star homework
 * types, and optional subjective and objective question groups. After the base constructor sets
 * code, parsing runs only for 1001 and reads result_data in a fixed order: the scalar strings,
 * then star types, then subjective, then objective. JSONException is caught at two levels, so a
 * parsing failure never aborts object creation. The constructor's catch stops at the first bad
 * scalar, and each helper's own catch confines a failure to its own section, leaving the other
 * sections parsed.
 */
package com.js.teacher.platform.response;

import android.content.Context;

import com.js.teacher.platform.a.data.BaseResponse;
import com.js.teacher.platform.model.ItemGroupInfo;
import com.js.teacher.platform.model.ItemInfo;
import com.js.teacher.platform.model.MenuInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeworkReportResponse extends BaseResponse {
    /**
     * All seven are kept as the raw strings from the reply, with no number conversion; any that
     * are not reached stay null.
     */
    private String workCount, workScore, rightCount, failCount, halfRightCount, unapprovedCount, unfinishCount;
    private ArrayList<MenuInfo> starTypes;
    private ItemGroupInfo subjectiveInfo;
    private ItemGroupInfo objectiveInfo;

    public HomeworkReportResponse(String response, Context context) throws JSONException {
        super(response, context);
        // Any other code leaves every field null.
        if (code == 1001) {
            try {
                JSONObject json = parseJson(response);
                JSONObject resultData = json.getJSONObject("result_data");

                // Once one of these getString calls throws, the later scalars and all three
                // sections are skipped, while the earlier fields keep their values.
                workCount = resultData.getString("work_count");

                //得分率
                workScore = resultData.getString("work_score");

                //答对题数
                rightCount = resultData.getString("right_count");

                //答错题数
                failCount = resultData.getString("fail_count");

                //半对题数
                halfRightCount = resultData.getString("half_right_count");

                //未批阅
                unapprovedCount = resultData.getString("unapproved_count");

                //未完成
                unfinishCount = resultData.getString("unfinish_count");

                //星级作业类型
                parseStarTypes(resultData);

                //主观题目信息
                parseSubjectiveInfo(resultData);

                //客观题目信息
                parseObjectiveInfo(resultData);
            } catch (JSONException e){
                e.printStackTrace();
            }
        }
    }


    /*客观题目信息*/
    private void parseObjectiveInfo(JSONObject json) {
        // Reads objective_info only when present, so objectiveInfo stays null when the reply omits
        // it. The group is created before its keys are read, so a missing objective_count or
        // work_list leaves a non-null group with no item list set. The count goes into id and the
        // score rate into name. Each work_list entry becomes an ItemInfo with its title as name,
        // work_status passed through the inherited parseInt as count, and topic_id as detail.
        try {
            if(json.has("objective_info")) {
                JSONObject object = json.getJSONObject("objective_info");
                objectiveInfo = new ItemGroupInfo();
                //客观题目总数
                String count = object.getString("objective_count");
                objectiveInfo.setId(count);

                //客观题目得分率
                String score = object.getString("objective_score");
                objectiveInfo.setName(score);

                JSONArray list = object.getJSONArray("work_list");
                ArrayList<ItemInfo> items = new ArrayList<>();
                for (int i = 0; i < list.length(); i++) {
                    JSONObject one = list.getJSONObject(i);

                    ItemInfo item = new ItemInfo();
                    String workTitle = one.getString("work_title");
                    item.setName(workTitle);

                    String workStatus = one.getString("work_status");
                    item.setCount(parseInt(workStatus));

                    String workId = one.getString("topic_id");
                    item.setDetail(workId);
                    items.add(item);
                }
                objectiveInfo.setItemList(items);

            }
        } catch (JSONException e){
            e.printStackTrace();
        }
    }

    /*主观题目信息*/
    private void parseSubjectiveInfo(JSONObject json) {
        // Has the same shape as the objective parser but reads subjective_info, subjective_count
        // and subjective_score; because it has its own catch, a failure here still lets the
        // objective section parse afterwards.
        try {
            if(json.has("subjective_info")) {
                JSONObject object = json.getJSONObject("subjective_info");
                subjectiveInfo = new ItemGroupInfo();
                //主观题目总数
                String count = object.getString("subjective_count");
                subjectiveInfo.setId(count);

                //主观题目得分率
                String score = object.getString("subjective_score");
                subjectiveInfo.setName(score);

                JSONArray list = object.getJSONArray("work_list");
                ArrayList<ItemInfo> items = new ArrayList<>();
                for (int i = 0; i < list.length(); i++) {
                    JSONObject one = list.getJSONObject(i);

                    ItemInfo item = new ItemInfo();
                    String workTitle = one.getString("work_title");
                    item.setName(workTitle);

                    String workStatus = one.getString("work_status");
                    item.setCount(parseInt(workStatus));

                    String workId = one.getString("topic_id");
                    item.setDetail(workId);
                    items.add(item);
                }
                subjectiveInfo.setItemList(items);

            }
        } catch (JSONException e){
            e.printStackTrace();
        }
    }

    /*星级作业类型*/
    private void parseStarTypes(JSONObject json) {
        // star_type_list is required, and if it is missing starTypes stays null. The list is
        // assigned before the loop, so a bad entry at index i leaves starTypes holding entries 0
        // to i-1, and parsing still goes on to the question sections. Each entry maps type_title
        // to name, star_work_id to id and star_id to starId.
        try {
            JSONArray list = json.getJSONArray("star_type_list");
            starTypes = new ArrayList<>();
            for (int i = 0; i < list.length(); i++) {
                JSONObject one = list.getJSONObject(i);
                MenuInfo type = new MenuInfo();
                String typeTitle = one.getString("type_title");
                type.setName(typeTitle);

                String starWorkId = one.getString("star_work_id");
                type.setId(starWorkId);


                String starId = one.getString("star_id");
                type.setStarId(starId);

                starTypes.add(type);
            }
        } catch (JSONException e){
           e.printStackTrace();
        }
    }

    public String getWorkCount() {
        return workCount;
    }

    public String getWorkScore() {
        return workScore;
    }

    public String getRightCount() {
        return rightCount;
    }

    public String getFailCount() {
        return failCount;
    }

    public String getHalfRightCount() {
        return halfRightCount;
    }

    public String getUnapprovedCount() {
        return unapprovedCount;
    }

    public String getUnfinishCount() {
        return unfinishCount;
    }

    public ArrayList<MenuInfo> getStarTypes() {
        return starTypes;
    }

    public ItemGroupInfo getSubjectiveInfo() {
        return subjectiveInfo;
    }

    public ItemGroupInfo getObjectiveInfo() {
        return objectiveInfo;
    }
}
