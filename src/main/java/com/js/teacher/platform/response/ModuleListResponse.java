/*
 * Reads result_data.module_list into KeyValueInfo pairs, in server order, with module_id as the
 * key and module_content as the value. The list is built only for code 1001; otherwise getModules
 * returns null. A missing key throws JSONException out of the constructor.
 */
package com.js.teacher.platform.response;

import android.content.Context;

import com.js.teacher.platform.a.data.BaseResponse;
import com.js.teacher.platform.model.KeyValueInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ModuleListResponse extends BaseResponse {

    private ArrayList<KeyValueInfo> modules;

    public ModuleListResponse(String jsonString, Context paramContext) throws JSONException{
        super(jsonString, paramContext);
        if(code == 1001){
            JSONObject dataObject  = parseJson(jsonString).getJSONObject("result_data");
            JSONArray array = dataObject.getJSONArray("module_list");
            // The list is created before the loop, so an empty module_list yields an empty list,
            // not null.
            modules = new ArrayList<KeyValueInfo>();
            for(int i = 0; i < array.length(); i++){
                JSONObject jsonObject = array.getJSONObject(i);
                KeyValueInfo module = new KeyValueInfo();
                String key = jsonObject.getString("module_id");
                String value = jsonObject.getString("module_content");
                module.setKey(key);
                module.setValue(value);
                modules.add(module);
            }
        }
    }

    public ArrayList<KeyValueInfo> getModules() {
        return modules;
    }

}
