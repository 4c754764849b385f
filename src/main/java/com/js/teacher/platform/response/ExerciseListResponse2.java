/*
 * Parses an exercise list grouped by a date heading. Each ItemListInfo2 uses title_time as its id
 * and holds a list of ResourceItem exercises. The constructor does everything for code 1001, and
 * any missing key throws JSONException to the caller, so a built object for that code carries
 * every group. total_count goes through FormatUtil.parseIntSafe rather than being read with
 * getInt.
 */
package com.js.teacher.platform.response;

import android.content.Context;

import com.js.teacher.platform.a.data.BaseResponse;
import com.js.teacher.platform.model.ItemListInfo2;
import com.js.teacher.platform.model.ResourceItem;
import com.js.teacher.platform.util.FormatUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的作业列表
 */
public class ExerciseListResponse2 extends BaseResponse {

    private int totalCount;
    private ArrayList<ItemListInfo2> exercises;

    public ExerciseListResponse2(String jsonString, Context paramContext) throws JSONException {
        super(jsonString, paramContext);
        // For any other code, totalCount stays 0 and getExercises returns null.
        if (code == 1001){
            JSONObject object = parseJson(jsonString).getJSONObject("result_data");
            totalCount = FormatUtil.parseIntSafe(object.getString("total_count"));
            JSONArray dateArray = object.getJSONArray("exercise_list");
            exercises = new ArrayList<ItemListInfo2>();
            for(int i = 0; i < dateArray.length(); i++){
                ItemListInfo2 data = new ItemListInfo2();
                JSONObject jsonObject = dateArray.getJSONObject(i);
                String id = jsonObject.getString("title_time");
                JSONArray array = jsonObject.getJSONArray("data_list");
                ArrayList<ResourceItem> items = new ArrayList<>();
                for(int j = 0; j < array.length(); j++){
                    JSONObject exerciseObject = array.getJSONObject(j);
                    ResourceItem item = new ResourceItem();
                    String exerciseId = exerciseObject.getString("exercise_id");
                    String exerciseTime = exerciseObject.getString("exercise_time");
                    String unitName = exerciseObject.getString("unit_name");
                    // The four counts arrive as JSON strings and are converted with
                    // FormatUtil.parseIntSafe before being stored as ints.
                    int finishState = FormatUtil.parseIntSafe(exerciseObject.getString("finish_state"));
                    int checkState = FormatUtil.parseIntSafe(exerciseObject.getString("check_state"));
                    int commitCount = FormatUtil.parseIntSafe(exerciseObject.getString("commit_count"));
                    int allCount = FormatUtil.parseIntSafe(exerciseObject.getString("all_count"));
                    String schoolId = exerciseObject.getString("school_id");
                    String schoolName = exerciseObject.getString("school_name");
                    String classId = exerciseObject.getString("class_id");
                    String className = exerciseObject.getString("class_name");
                    String gradeId = exerciseObject.getString("grade_id");
                    String gradeName = exerciseObject.getString("grade_name");
                    // The ResourceItem setters are reused by position. exercise_time becomes name,
                    // unit_name code, finish_state level, check_state score, commit_count count
                    // and all_count rank. School id and name go to audioUrl and imageUrl, class id
                    // and name to videoUrl and thumbUrl, and grade id and name to tag and remark.
                    // Any reader must follow this same mapping.
                    item.setId(exerciseId);
                    item.setName(exerciseTime);
                    item.setCode(unitName);
                    item.setLevel(finishState);
                    item.setScore(checkState);
                    item.setCount(commitCount);
                    item.setRank(allCount);
                    item.setAudioUrl(schoolId);
                    item.setImageUrl(schoolName);
                    item.setVideoUrl(classId);
                    item.setThumbUrl(className);
                    item.setTag(gradeId);
                    item.setRemark(gradeName);
                    items.add(item);
                }
                // Groups keep server order. An empty data_list still produces a group, with an
                // empty item list.
                data.setId(id);
                data.setItems(items);
                exercises.add(data);
            }
        }
    }

    public int getTotalCount() {
        return totalCount;
    }

    public ArrayList<ItemListInfo2> getExercises() {
        return exercises;
    }
}
