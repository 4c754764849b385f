/*
 * Parses a homework statistics reply into the same seven count and score strings as the report, a
 * file type, path and size, a list of prepare types, and optional subjective and objective
 * question groups. Parsing runs only when the inherited code is 1001. Unlike the report parser,
 * the helper methods here let JSONException escape, and the constructor's single catch handles all
 * of them. The first failure anywhere stops everything after it in this order: scalars, file
 * fields, prepare types, subjective, objective, then the raw-text copy.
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

/**
 * 作业统计
 */

public class HomeworkStatisticsResponse extends BaseResponse {
    private String workCount, workScore, rightCount, failCount, halfRightCount, unapprovedCount, unfinishCount;
    /**
     * Holds the result of the inherited parseInt applied to file_type; it stays 0 if parsing never
     * reaches that step.
     */
    private int fileType;
    /**
     * Both are kept as the raw strings from the reply.
     */
    private String filePath,fileSize;
    private ArrayList<MenuInfo> prepareTypes;
    private ItemGroupInfo subjectiveInfo;
    private ItemGroupInfo objectiveInfo;
    private String json2;

    public HomeworkStatisticsResponse(String response, Context context) throws JSONException {
        super(response, context);
        // For any other code all references stay null and fileType stays 0.
        if (code == 1001) {
            try {
                JSONObject json = parseJson(response);
                JSONObject resultData = json.getJSONObject("result_data");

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

                //文件类型
                fileType = parseInt(resultData.getString("file_type"));
                //文件路径
                filePath = resultData.getString("file_path");

                // A missing file_size also skips the prepare types, both question groups and the
                // raw-text copy.
                fileSize = resultData.getString("file_size");

                //准备预测类型列表
                parsePrepareTypes(resultData);

                //主观题目信息
                parseSubjectiveInfo(resultData);

                //客观题目信息
                parseObjectiveInfo(resultData);

                // Assigned only after every section has parsed, so json2 is non-null exactly when
                // the whole parsing block succeeded.
                json2 = response;
            } catch (JSONException e){
                e.printStackTrace();
            }
        }
    }


    /*客观题目信息*/
    private void parseObjectiveInfo(JSONObject json) throws JSONException {
        // Reads objective_info only when present. The group object is assigned before its keys are
        // read, so a missing objective_count leaves objectiveInfo non-null but without items, and
        // the exception then reaches the constructor's catch. Each work_status goes through
        // parseInt into the item's count.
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
    }

    /*主观题目信息*/
    private void parseSubjectiveInfo(JSONObject json) throws JSONException {
        // Mirrors the objective parser but reads subjective_info; because it throws rather than
        // catches, a failure here also keeps the objective section from being read.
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
    }

    /*准备预测类型列表*/
    private void parsePrepareTypes(JSONObject json) throws JSONException {
        // prepare_type_list is required. Each entry maps type_title to name and prepare_id to id.
        // A bad entry at index i leaves prepareTypes with entries 0 to i-1 and skips both question
        // groups.
        JSONArray list = json.getJSONArray("prepare_type_list");
        prepareTypes = new ArrayList<>();
        for (int i = 0; i < list.length(); i++) {
            JSONObject one = list.getJSONObject(i);
            MenuInfo type = new MenuInfo();
            String typeTitle = one.getString("type_title");
            type.setName(typeTitle);

            String prepareId = one.getString("prepare_id");
            type.setId(prepareId);

            prepareTypes.add(type);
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

    public int getFileType() {
        return fileType;
    }

    public String getFilePath() {
        return filePath;
    }


    public ArrayList<MenuInfo> getPrepareTypes() {
        return prepareTypes;
    }

    public ItemGroupInfo getSubjectiveInfo() {
        return subjectiveInfo;
    }

    public ItemGroupInfo getObjectiveInfo() {
        return objectiveInfo;
    }



    public String getFileSize() {
        return fileSize;
    }
}
