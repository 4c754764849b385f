/*
 * Parses a chapter-list reply into ResourceInfo2 chapters, an optional hierarchy string and an
 * optional school list held as ScheduleInfo objects. Parsing runs only for code 1001. Each getter
 * returns null for anything that was never read.
 */
package com.js.teacher.platform.response;

import android.content.Context;

import com.js.teacher.platform.a.data.BaseResponse;
import com.js.teacher.platform.model.ResourceInfo2;
import com.js.teacher.platform.model.ScheduleInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 章节列表
 */
public class ChapterListResponse extends BaseResponse {

    /**
     * 层级
     */
    private String hierarchy;
    /**
     * 章节列表
     */
    private ArrayList<ResourceInfo2> chapters;
    /**
     * 学校列表
     */
    private ArrayList<ScheduleInfo> schools;

    public ChapterListResponse(String jsonString, Context paramContext) throws JSONException {
        super(jsonString, paramContext);
        // Reading result_data sits outside the try, so its absence throws out of the constructor.
        // Errors after that are printed and swallowed, leaving hierarchy, chapters and schools as
        // far as parsing got. For example, a bad third chapter leaves chapters with two entries
        // and schools null.
        if(code == 1001){
            JSONObject object = parseJson(jsonString).getJSONObject("result_data");
            try{
                if(object.has("hierarchy")){
                    hierarchy = object.getString("hierarchy");
                }
                JSONArray jsonArray = object.getJSONArray("chapter_list");
                loadChapters(jsonArray);
                if(object.has("school_list")){
                    JSONArray schoolArray = object.getJSONArray("school_list");
                    loadSchools(schoolArray);
                }
            }catch(JSONException e){
                e.printStackTrace();
            }
        }
    }

    private void loadChapters(JSONArray array) throws JSONException {
        chapters = new ArrayList<>();
        for(int i = 0; i < array.length(); i++){
            ResourceInfo2 data = new ResourceInfo2();
            JSONObject jsonObject = array.getJSONObject(i);
            // Values land in setters by position, not by name: father_id goes to title, chapter_id
            // to id, chapter_name to type, is_word to status and topic_count to remark. Readers of
            // these objects must use the same mapping.
            data.setTitle(jsonObject.getString("father_id"));
            data.setId(jsonObject.getString("chapter_id"));
            data.setType(jsonObject.getString("chapter_name"));
            data.setStatus(jsonObject.getString("is_word"));
            data.setRemark(jsonObject.getString("topic_count"));
            chapters.add(data);
        }
    }

    private void loadSchools(JSONArray array) throws JSONException {
        schools = new ArrayList<>();
        for(int i = 0; i < array.length(); i++){
            ScheduleInfo data = new ScheduleInfo();
            JSONObject jsonObject = array.getJSONObject(i);
            // school_id is stored as the code and school_name as the time of each ScheduleInfo.
            data.setCode(jsonObject.getString("school_id"));
            data.setTime(jsonObject.getString("school_name"));
            schools.add(data);
        }
    }

    public String getHierarchy(){
        return hierarchy;
    }

    public ArrayList<ResourceInfo2> getChapters(){
        return chapters;
    }

    public ArrayList<ScheduleInfo> getSchools(){
        return schools;
    }

}
