/*
 * Parses one resource's detail into a DetailInfo with its topics. Each topic is a UnitInfo2
 * holding AnswerInfo questions. For code 1001 the constructor reads eight top-level strings, then
 * topic_list and each topic's question_list, and getResource exposes the result. JSONExceptions
 * inside are printed and swallowed, so what getResource returns depends on where parsing stopped,
 * and it is null for other codes.
 */
package com.js.teacher.platform.response;

import android.content.Context;

import com.js.teacher.platform.a.data.BaseResponse;
import com.js.teacher.platform.model.AnswerInfo;
import com.js.teacher.platform.model.DetailInfo;
import com.js.teacher.platform.model.UnitInfo2;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资源详情
 */
public class ResourceDetailResponse2 extends BaseResponse {

    private DetailInfo resource ;

    public ResourceDetailResponse2(String jsonString, Context paramContext) throws JSONException {
        super(jsonString, paramContext);
        if (code == 1001){
            try {
                // All eight top-level strings are read before DetailInfo is created. A missing one
                // therefore leaves resource null rather than half filled.
                JSONObject dataObject = parseJson(jsonString).getJSONObject("result_data");
                String resourceTitle = dataObject.getString("resource_title");
                String resourceId = dataObject.getString("resource_id");
                String resourceSize = dataObject.getString("resource_size");
                String useCount = dataObject.getString("use_count");
                String topicCount = dataObject.getString("topic_count");
                String filePath = dataObject.getString("file_path");
                String fileType = dataObject.getString("file_type");
                String isCollection = dataObject.getString("is_collection");
                resource = new DetailInfo();
                // The mapping is positional. resource_title goes to id and resource_id to title.
                // Size goes to content, use_count to time, topic_count to author, file_path to
                // cover, file_type to url and is_collection to remark.
                resource.setId(resourceTitle);
                resource.setTitle(resourceId);
                resource.setContent(resourceSize);
                resource.setTime(useCount);
                resource.setAuthor(topicCount);
                resource.setCover(filePath);
                resource.setUrl(fileType);
                resource.setRemark(isCollection);
                JSONArray topicArray = dataObject.getJSONArray("topic_list");
                ArrayList<UnitInfo2> topics = new ArrayList<UnitInfo2>();
                for (int i = 0; i < topicArray.length(); i++){
                    JSONObject topicObject = topicArray.getJSONObject(i);
                    UnitInfo2 topicData = new UnitInfo2();
                    String topicId = topicObject.getString("topic_id");
                    String topicTitle = topicObject.getString("topic_title");
                    String topicContent = topicObject.getString("topic_content");
                    // Topic id, title and content are stored as the unit id, unit name and unit
                    // cover.
                    topicData.setUnitId(topicId);
                    topicData.setUnitName(topicTitle);
                    topicData.setUnitCover(topicContent);
                    JSONArray questionArray = topicObject.getJSONArray("question_list");
                    ArrayList<AnswerInfo> questions = new ArrayList<AnswerInfo>();
                    for (int j = 0; j < questionArray.length(); j++){
                        JSONObject questionObject = questionArray.getJSONObject(j);
                        AnswerInfo questionData = new AnswerInfo();
                        String questionId = questionObject.getString("question_id");
                        String questionScore = questionObject.getString("question_score");
                        // question_id goes to name and question_score to content, both kept as
                        // strings.
                        questionData.setName(questionId);
                        questionData.setContent(questionScore);
                        questions.add(questionData);
                    }
                    topicData.setLessonList(questions);
                    topics.add(topicData);
                }
                // The topic list is attached only after every topic parses. If one fails, resource
                // exists but setAttachmentList is never called on it.
                resource.setAttachmentList(topics);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public DetailInfo getResource() {
        return resource;
    }

}
