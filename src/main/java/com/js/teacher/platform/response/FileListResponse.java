/*
 * Builds a list of file entries from the file_list array inside result_data of a JSON reply. The
 * constructor reads it only when code is 1001. It passes the array to parseFileList, which creates
 * one WorkHelpFileInfo per element.
 */
package com.js.teacher.platform.response;

import android.content.Context;

import com.js.teacher.platform.a.data.BaseResponse;
import com.js.teacher.platform.model.WorkHelpFileInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FileListResponse extends BaseResponse {
	
	private ArrayList<WorkHelpFileInfo> fileList;
	
	public FileListResponse(String jsonString, Context context) throws JSONException {
		super(jsonString, context);
		if (code == 1001) {
			try {
				JSONObject temp = this.parseJson(jsonString);
				JSONObject subjectObj = temp.getJSONObject("result_data");
				JSONArray classArray = subjectObj.getJSONArray("file_list");
				parseFileList(classArray);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private void parseFileList(JSONArray fileArray) throws JSONException {
		fileList = new ArrayList<WorkHelpFileInfo>();
		for (int i = 0; i < fileArray.length(); i++) {
			WorkHelpFileInfo obj = new WorkHelpFileInfo();
			JSONObject cls = fileArray.getJSONObject(i);
			obj.setFileName(cls.getString("file_name"));
			// file_type is the only field converted to an int; the name, path, size and id stay
			// strings.
			obj.setFileType(parseInt(cls.getString("file_type")));
			obj.setFilePath(cls.getString("file_path"));
			obj.setFileSize(cls.getString("file_size"));
			obj.setFileId(cls.getString("file_id"));;
			fileList.add(obj);
		}
	}

	public ArrayList<WorkHelpFileInfo> getFileList() {
		return fileList;
	}
	
}
