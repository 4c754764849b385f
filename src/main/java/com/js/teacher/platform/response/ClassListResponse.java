/*
 * Builds a list of classes, each with its school, its groups and an optional release status. All
 * parsing happens in the constructor, and only for code 1001. getClasses returns the list, or null
 * when the code differs or when class_list cannot be reached.
 */
package com.js.teacher.platform.response;

import android.content.Context;

import com.js.teacher.platform.a.data.BaseResponse;
import com.js.teacher.platform.model.ClassListInfo;
import com.js.teacher.platform.model.GroupListInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassListResponse extends BaseResponse {

    private ArrayList<ClassListInfo> classes;

    public ClassListResponse(String jsonString, Context paramContext) throws JSONException{
        super(jsonString, paramContext);
        // JSONExceptions are printed and swallowed. A failure mid-list leaves classes holding the
        // entries parsed before it, instead of throwing.
        if(code == 1001){
            try {
                JSONObject object = parseJson(jsonString).getJSONObject("result_data");
                JSONArray jsonArray = object.getJSONArray("class_list");
                loadClasses(jsonArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void loadClasses(JSONArray array) throws JSONException {
        classes = new ArrayList<>();
        for(int i = 0; i < array.length(); i++){
            JSONObject jsonObject = array.getJSONObject(i);
            ClassListInfo info = new ClassListInfo();
            info.setSchoolName(jsonObject.getString("school_name"));
            info.setSchoolId(jsonObject.getString("school_id"));
            info.setClassName(jsonObject.getString("class_name"));
            info.setClassId(jsonObject.getString("class_id"));
            // setGroupListInfos always receives a non-null list here. That list is empty when
            // group_list is absent or has no entries.
            ArrayList<GroupListInfo> groupList = new ArrayList<GroupListInfo>();
            if(jsonObject.has("group_list")){
                JSONArray groupArray = jsonObject.getJSONArray("group_list");
                for(int j = 0; j < groupArray.length(); j++){
                    GroupListInfo groupInfo = new GroupListInfo();
                    JSONObject groupJsonObject = groupArray.getJSONObject(j);
                    groupInfo.setGroupName(groupJsonObject.getString("group_name"));
                    groupInfo.setGroupId(groupJsonObject.getString("group_id"));
                    // A group without release_status defaults to "0". A class without it keeps
                    // whatever ClassListInfo already holds, because that setter is skipped.
                    if(groupJsonObject.has("release_status")){
                        groupInfo.setReleaseStatus(groupJsonObject.getString("release_status"));
                    }else{
                        groupInfo.setReleaseStatus("0");
                    }
                    groupList.add(groupInfo);
                }
            }
            info.setGroupListInfos(groupList);
            if(jsonObject.has("release_status")){
                info.setReleaseStatus(jsonObject.getString("release_status"));
            }
            classes.add(info);
        }

    }

    public ArrayList<ClassListInfo> getClasses() {
        return classes;
    }

}
