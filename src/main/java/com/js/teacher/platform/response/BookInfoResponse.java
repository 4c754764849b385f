/*
 * Reads the book details of a 1001 reply: name, image, learn speed, optional title image, catalog
 * flag and learn type, then one UnitListInfo per entry of unit_list. A missing required key throws
 * JSONException out of the constructor. On any other code every field keeps its default and units
 * stays null.
 */
package com.js.teacher.platform.response;

import android.content.Context;

import com.js.teacher.platform.a.data.BaseResponse;
import com.js.teacher.platform.model.UnitListInfo;
import com.js.teacher.platform.util.FormatUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookInfoResponse extends BaseResponse {
	private String bookImg;
	private float learnSpeed;
	ArrayList<UnitListInfo> units;
	private String titleImg;
	private String unitId;
	private String unitImg;
	private String unitName;
	private String bookName;
	private int learnType;
	private int hasCatalog;

	public BookInfoResponse(String response, Context context)
			throws JSONException {
		super(response, context);
		if (code == 1001) {
			JSONObject jsonObj = parseJson(response);
			JSONObject dataObj = jsonObj.getJSONObject("result_data");

			// parse bookname
			this.bookName = dataObj.getString("book_name");
			// parse book pic
			this.bookImg = dataObj.getString("book_img");
			// parse process
			this.learnSpeed = (float) dataObj.getDouble("learn_speed");
			// title img
			if(dataObj.has("title_img")){
				this.titleImg = dataObj.getString("title_img");
			}else{
				this.titleImg = "";
			}
			// has_catalog must be present; a blank value gives -1, otherwise
			// FormatUtil.parseIntSafe decides the number.
			String hasCat = dataObj.getString("has_catalog");
			if(FormatUtil.isBlankText(hasCat)){
				hasCatalog = -1;
			}else{
				hasCatalog = FormatUtil.parseIntSafe(hasCat);
			}
			// Without learn_type, learnType stays 0.
			if(dataObj.has("learn_type")){
				learnType = FormatUtil.parseIntSafe(dataObj.getString("learn_type"));
			}
			// parse learning unit list
			JSONArray unitArr = dataObj.getJSONArray("unit_list");
			parseUnits(unitArr);
		}
	}

	/**
	 * unit_id and unit_name are required per entry; unit_img defaults to "". The unitId, unitName
	 * and unitImg fields are overwritten on each pass, so afterwards they hold the last unit's
	 * values, with unitImg coming from the last unit that had one.
	 */
	private void parseUnits(JSONArray arr) throws JSONException {
		units = new ArrayList<UnitListInfo>();
		for (int i = 0; i < arr.length(); i++) {
			UnitListInfo info = new UnitListInfo();
			JSONObject unitObj = arr.getJSONObject(i);
			this.unitId = unitObj.getString("unit_id");
			info.setUnitId(this.unitId);
			this.unitName = unitObj.getString("unit_name");
			info.setUnitName(this.unitName);
			if(unitObj.has("unit_img")){
				this.unitImg = unitObj.getString("unit_img");
				info.setUnitImg(this.unitImg);
			}else{
				info.setUnitImg("");
			}
			units.add(info);
		}
	}

	public String getBookImg() {
		return bookImg;
	}

	public float getLearnSpeed() {
		return learnSpeed;
	}

	public ArrayList<UnitListInfo> getUnits() {
		return units;
	}

	public String getTitleImg() {
		return titleImg;
	}
	
	public int getLearnType(){
		return learnType;
	}
	
	public int getHasCatalog(){
		return hasCatalog;
	}

}
