/*
 * Reads the list of homework types. On code 1001, result_data.work_type_list goes to
 * parseWorkTypes, which builds a WorkTypeListInfo for each entry and calls parseAttachment for its
 * help file. JSONExceptions are printed and swallowed, leaving workTypes null or partly filled.
 * attachment has no getter and is reached only through each type.
 */
package com.js.teacher.platform.response;

import android.content.Context;

import com.js.teacher.platform.a.data.BaseResponse;
import com.js.teacher.platform.model.WorkHelpFileInfo;
import com.js.teacher.platform.model.WorkTypeListInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 作业类型列表response
 */
public class WorkTypeListResponse extends BaseResponse {

    private ArrayList<WorkTypeListInfo> workTypes; // 作业类型
    private WorkHelpFileInfo attachment; // 作业帮助文件

    public WorkTypeListResponse(String response, Context context) throws JSONException {
        super(response, context);

        if (code == 1001) {
            try {
                JSONObject json = parseJson(response);

                JSONObject dataJson = json.getJSONObject("result_data");

                JSONArray workTypeListArray = dataJson.getJSONArray("work_type_list");
                parseWorkTypes(workTypeListArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void parseWorkTypes(JSONArray workTypeListArray) throws JSONException {
        // Because the list is created before the loop, types added before a caught exception stay
        // in it.
        workTypes = new ArrayList<>();

        WorkTypeListInfo workTypeInfo;
        for (int index = 0; index < workTypeListArray.length(); index++) {
            JSONObject workTypeJson = workTypeListArray.getJSONObject(index);

            workTypeInfo = new WorkTypeListInfo();


            String typeTitle = workTypeJson.getString("type_title");
            workTypeInfo.setTypeTitle(typeTitle);

            String typeId = workTypeJson.getString("type_id");
            workTypeInfo.setTypeId(typeId);

            String hasQuestions = workTypeJson.getString("has_questions");
            workTypeInfo.setHasQuestions(hasQuestions);

            String isSpoken = workTypeJson.getString("is_spoken");
            workTypeInfo.setIsSpoken(isSpoken);

            // parseAttachment writes the shared attachment field rather than returning a value, so
            // the type receives whatever that field holds once the call returns.
            parseAttachment(workTypeJson);
            workTypeInfo.setWorkHelpFileInfo(attachment);

            workTypes.add(workTypeInfo);
        }
    }

    private void parseAttachment(JSONObject workTypeJson) throws JSONException {
        // The field is replaced only when file_type, file_path and file_size are all present.
        if (workTypeJson.has("file_type")
                && workTypeJson.has("file_path")
                && workTypeJson.has("file_size")) {

            attachment = new WorkHelpFileInfo();

            // file_type becomes an int through the inherited parseInt, while file_path and
            // file_size stay strings.
            int fileType = parseInt(workTypeJson.getString("file_type"));
            attachment.setFileType(fileType);
            String filePath = workTypeJson.getString("file_path");
            attachment.setFilePath(filePath);
            String fileSize = workTypeJson.getString("file_size");
            attachment.setFileSize(fileSize);
        }
    }

    public ArrayList<WorkTypeListInfo> getWorkTypes() {
        return workTypes;
    }
}
