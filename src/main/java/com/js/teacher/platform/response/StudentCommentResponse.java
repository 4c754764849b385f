/*
 * Groups comment logs by student group. For code 1001, each group_list entry becomes a list of
 * CommentLogInfo, holding content and time, stored under its student_group string.
 * getCommentsByGroup returns that map, or null for other codes. Any missing key throws
 * JSONException out of the constructor.
 */
package com.js.teacher.platform.response;

import android.content.Context;

import com.js.teacher.platform.a.data.BaseResponse;
import com.js.teacher.platform.model.CommentLogInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StudentCommentResponse extends BaseResponse {

    private Map<String, ArrayList<CommentLogInfo>> commentsByGroup;

    public StudentCommentResponse(String jsonString, Context paramContext) throws JSONException{
        super(jsonString, paramContext);
        if(code == 1001){
            JSONObject dataObject  = parseJson(jsonString).getJSONObject("result_data");
            JSONArray groupArray = dataObject.getJSONArray("group_list");
            commentsByGroup = new HashMap<>();
            for(int i = 0; i < groupArray.length(); i++){
                JSONObject jsonObject = groupArray.getJSONObject(i);
                String studentGroup  = jsonObject.getString("student_group");
                ArrayList<CommentLogInfo> comments = new ArrayList<>();
                JSONArray commentArray = jsonObject.getJSONArray("comment_list");
                for(int j = 0; j < commentArray.length(); j++){
                    JSONObject commentObject = commentArray.getJSONObject(j);
                    CommentLogInfo comment = new CommentLogInfo();
                    comment.setCommentContent(commentObject.getString("comment_content"));
                    comment.setCommentTime(commentObject.getString("comment_time"));
                    comments.add(comment);
                }
                // A repeated student_group replaces the earlier group's comments, because
                // HashMap.put keeps the last value. Iterating the map does not follow server
                // order.
                commentsByGroup.put(studentGroup, comments);
            }
        }
    }

    public Map<String, ArrayList<CommentLogInfo>> getCommentsByGroup() {
        return commentsByGroup;
    }

}
