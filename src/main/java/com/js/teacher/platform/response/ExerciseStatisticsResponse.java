/*
 * Parses homework statistics: four summary counts, a recommend list, per-student results nested as
 * student, then module, then type, and the exercise modules with their types. For code 1001 the
 * constructor reads them in that order inside one try block. A JSONException stops parsing where
 * it occurs: earlier lists are complete, the failing list is partial, later lists stay null, and
 * the exception is only printed. Each level reuses general model classes whose setters do not
 * match the JSON names. The mapping noted below is the key to where each value lives.
 */
package com.js.teacher.platform.response;

import android.content.Context;

import com.js.teacher.platform.a.data.BaseResponse;
import com.js.teacher.platform.model.CatalogInfo;
import com.js.teacher.platform.model.ChildListInfo;
import com.js.teacher.platform.model.DetailItem;
import com.js.teacher.platform.model.GroupWithItems;
import com.js.teacher.platform.model.ItemDetail;
import com.js.teacher.platform.model.LinkInfo;
import com.js.teacher.platform.util.FormatUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExerciseStatisticsResponse extends BaseResponse {

    /**
     * 完成人数
     */
    private int commitCount;
    /**
     * 总人数
     */
    private int allCount;
    /**
     * 总分
     */
    private int totalScore;
    /**
     * 平均分
     */
    private int average;
    /**
     * 推荐列表
     */
    private ArrayList<DetailItem> recommendList;
    /**
     * 学生列表
     */
    private ArrayList<CatalogInfo> studentList;
    /**
     * 作业模式列表
     */
    private ArrayList<GroupWithItems> exerciseModuleList;

    public ExerciseStatisticsResponse(String jsonString, Context paramContext) throws JSONException {
        super(jsonString, paramContext);
        // For any code other than 1001, the four counts stay 0 and the three lists stay null.
        if (code == 1001) {
            try {
                JSONObject dataObject = parseJson(jsonString).getJSONObject("result_data");
                // The summary values come as JSON strings and are converted with
                // FormatUtil.parseIntSafe, not getInt.
                commitCount = FormatUtil.parseIntSafe(dataObject.getString("commit_count"));
                allCount = FormatUtil.parseIntSafe(dataObject.getString("all_count"));
                totalScore = FormatUtil.parseIntSafe(dataObject.getString("total_score"));
                average = FormatUtil.parseIntSafe(dataObject.getString("average"));
                JSONArray recommendArray = dataObject.getJSONArray("recommend_list");
                recommendList = new ArrayList<>();
                // Every recommend entry needs all five keys. A missing one throws here, leaving
                // recommendList partial and the student and module lists null.
                for (int i = 0; i < recommendArray.length(); i++) {
                    JSONObject recommendObject = recommendArray.getJSONObject(i);
                    DetailItem item = new DetailItem();
                    String studentId = recommendObject.getString("student_id");
                    String name = recommendObject.getString("name");
                    String content = recommendObject.getString("content");
                    String audioPath = recommendObject.getString("audio_path");
                    String score = recommendObject.getString("score");
                    // Recommend entries map student_id to id, name to title, content to subtitle,
                    // audio_path to icon and score to url, with the score kept as text.
                    item.setId(studentId);
                    item.setTitle(name);
                    item.setSubtitle(content);
                    item.setIcon(audioPath);
                    item.setUrl(score);
                    recommendList.add(item);
                }
                JSONArray studentArray = dataObject.getJSONArray("student_list");
                studentList = new ArrayList<>();
                for (int i = 0; i < studentArray.length(); i++) {
                    JSONObject studentObject = studentArray.getJSONObject(i);
                    CatalogInfo student = new CatalogInfo();
                    String studentId = studentObject.getString("student_id");
                    String studentName = studentObject.getString("student_name");
                    String studentAverage = studentObject.getString("student_average");
                    String finishTime = studentObject.getString("finish_time");
                    String totalTime = studentObject.getString("total_time");
                    // module_list is required for every student. A student without it ends
                    // parsing, so studentList keeps only the students before it and
                    // exerciseModuleList stays null.
                    JSONArray moduleArray = studentObject.getJSONArray("module_list");
                    ArrayList<ChildListInfo> modules = new ArrayList<>();
                    for (int j = 0; j < moduleArray.length(); j++) {
                        JSONObject moduleObject = moduleArray.getJSONObject(j);
                        ChildListInfo module = new ChildListInfo();
                        String moduleId = moduleObject.getString("module_id");
                        String moduleName = moduleObject.getString("module_name");
                        JSONArray typeArray = moduleObject.getJSONArray("type_list");
                        ArrayList<LinkInfo> types = new ArrayList<>();
                        // Each nested list keeps server order. An empty type_list gives that
                        // module an empty, non-null children list.
                        for (int k = 0; k < typeArray.length(); k++) {
                            JSONObject typeObject = typeArray.getJSONObject(k);
                            LinkInfo type = new LinkInfo();
                            String typeName = typeObject.getString("type_name");
                            String typeId = typeObject.getString("type_id");
                            String typeScore = typeObject.getString("type_score");
                            // type_id is stored as the title and type_name as the id, while
                            // type_score goes to url.
                            type.setTitle(typeId);
                            type.setId(typeName);
                            type.setUrl(typeScore);
                            types.add(type);
                        }
                        module.setId(moduleId);
                        module.setName(moduleName);
                        module.setChildren(types);
                        modules.add(module);
                    }
                    // A student's average, finish time and total time stay strings, held in code,
                    // cover and desc, with the module list as children.
                    student.setId(studentId);
                    student.setName(studentName);
                    student.setCode(studentAverage);
                    student.setCover(finishTime);
                    student.setDesc(totalTime);
                    student.setChildren(modules);
                    studentList.add(student);
                }
                // exercise_module_list is read last, so it is the first list lost when anything
                // before it fails.
                JSONArray exerciseModuleArray = dataObject.getJSONArray("exercise_module_list");
                exerciseModuleList = new ArrayList<>();
                for (int i = 0; i < exerciseModuleArray.length(); i++) {
                    JSONObject moduleObject = exerciseModuleArray.getJSONObject(i);
                    GroupWithItems module = new GroupWithItems();
                    String exerciseModuleId = moduleObject.getString("exercise_module_id");
                    String exerciseModuleName = moduleObject.getString("exercise_module_name");
                    JSONArray typeArray = moduleObject.getJSONArray("exercise_type_list");
                    ArrayList<ItemDetail> types = new ArrayList<>();
                    for (int j = 0; j < typeArray.length(); j++) {
                        JSONObject typeObject = typeArray.getJSONObject(j);
                        ItemDetail type = new ItemDetail();
                        String exerciseTypeName = typeObject.getString("exercise_type_name");
                        String exerciseTypeIcon = typeObject.getString("exercise_type_icon");
                        String exerciseType = typeObject.getString("exercise_type");
                        String exerciseTypeId = typeObject.getString("exercise_type_id");
                        String exerciseTypeScore = typeObject.getString("exercise_type_score");
                        // Exercise types map exercise_type_name to id, the icon to name,
                        // exercise_type to code, exercise_type_id to value and the score to extra.
                        type.setId(exerciseTypeName);
                        type.setName(exerciseTypeIcon);
                        type.setCode(exerciseType);
                        type.setValue(exerciseTypeId);
                        type.setExtra(exerciseTypeScore);
                        types.add(type);
                    }
                    // The module id is stored as the title and its name as the subtitle of the
                    // GroupWithItems.
                    module.setTitle(exerciseModuleId);
                    module.setSubtitle(exerciseModuleName);
                    module.setItems(types);
                    exerciseModuleList.add(module);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public int getCommitCount() {
        return commitCount;
    }

    public int getAllCount() {
        return allCount;
    }

    public int getTotalScore() {
        return totalScore;
    }

    public int getAverage() {
        return average;
    }

    public ArrayList<DetailItem> getRecommendList() {
        return recommendList;
    }

    public ArrayList<CatalogInfo> getStudentList() {
        return studentList;
    }

    public ArrayList<GroupWithItems> getExerciseModuleList() {
        return exerciseModuleList;
    }
}
