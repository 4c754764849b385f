/*
 * Turns a prepared-resource list reply into MyResourceInfo objects. The constructor hands the raw
 * text to BaseResponse. Only when the inherited code equals 1001 does it read
 * result_data.myresource_list and pass that array to parseResources. parseResources fills the
 * resources list that getResources returns; for any other code that list stays null.
 */
package com.js.teacher.platform.response;

import android.content.Context;

import com.js.teacher.platform.a.data.BaseResponse;
import com.js.teacher.platform.model.MyResourceInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: MyResourceListResponse
 * @Description: 我的备课返回数据类
 */
public class MyResourceListResponse extends BaseResponse {

	/** 我的备课数组 */
	private ArrayList<MyResourceInfo> resources;

	/** 
	 * Creates a new instance of MyResourceListResponse.
	 * 
	 * @param response 响应内容
	 * 
	 * @throws JSONException json格式异常
	 */	
	public MyResourceListResponse(String response, Context context) throws JSONException {
		super(response,context);

		if (code == 1001) {
			JSONObject json = parseJson(response);

			JSONObject dataJson = json.getJSONObject("result_data");

			JSONArray myreSource_listArray = dataJson.getJSONArray("myresource_list");

			parseResources(myreSource_listArray);

		}

	}

	/**
	 * 解析myreSource_listArray对象
	 * @param myreSource_listArray myreSource_listArray对象
	 * @throws JSONException
	 */
	private void parseResources(JSONArray myreSource_listArray) throws JSONException {

		// A fresh list is made on each call, so an empty myresource_list yields an empty list
		// rather than null.
		resources = new ArrayList<>();

		for (int index = 0; index < myreSource_listArray.length(); index++) {

			MyResourceInfo myResourceInfotemp = new MyResourceInfo();

			JSONObject myresource_listJson = myreSource_listArray.getJSONObject(index);

			// 资源id
			String resource_id = myresource_listJson.getString("resource_id");
			myResourceInfotemp.setResourceId(resource_id);
			// 资源名称
			String resource_name = myresource_listJson.getString("resource_name");
			myResourceInfotemp.setResourceName(resource_name);
			// Items keep the array order. A missing resource_id or resource_name throws
			// JSONException out of the constructor, since nothing here catches it.
			resources.add(myResourceInfotemp);
		}
	}

	/**
	 * 获取我的备课数组
	 * @return 我的备课数组
	 */
	public ArrayList<MyResourceInfo> getResources() {
		return resources;
	}

}
