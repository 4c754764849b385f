/*
 * Groups version types by book type from a book-type-list reply. For code 1001 the constructor
 * passes result_data.book_type_list to loadBookTypes. That method builds one list per entry and
 * stores it in a map keyed by the book_type string. getBookTypes exposes that map, or null for
 * other codes. Each list starts with a synthetic "all" entry ahead of the server's own entries.
 */
package com.js.teacher.platform.response;

import android.content.Context;

import com.js.teacher.platform.a.data.BaseResponse;
import com.js.teacher.platform.model.VersionTypeInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课本类型列表
 */
public class BookTypeListResponse extends BaseResponse {

    private Map<String, ArrayList<VersionTypeInfo>> versionTypesByBookType;

    public BookTypeListResponse(String jsonString, Context paramContext) throws JSONException{
        super(jsonString, paramContext);
        if(code == 1001){
            JSONObject object = parseJson(jsonString).getJSONObject("result_data");
            JSONArray jsonArray = object.getJSONArray("book_type_list");
            loadBookTypes(jsonArray);
        }
    }

    /**
     * A repeated book_type replaces the earlier list, because HashMap.put keeps only the last
     * value for a key.
     */
    private void loadBookTypes(JSONArray jsonArray) throws JSONException {
        versionTypesByBookType = new HashMap<>();
        for(int i = 0; i < jsonArray.length(); i++){
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            String bookType = jsonObject.getString("book_type");
            JSONArray typeArray = jsonObject.getJSONArray("version_type_list");
            ArrayList<VersionTypeInfo> versionTypes = new ArrayList<>();
            StringBuffer buffer = new StringBuffer("全部");
            // bookType must be an integer string, or Integer.parseInt throws NumberFormatException
            // out of the constructor. The map is still keyed by the original string, not by
            // typeInt.
            int typeInt = Integer.parseInt(bookType);
            // Only 0 to 3 add a suffix. For example, bookType "2" yields the label "全部歌曲", while
            // "7" matches no case and leaves just "全部".
            switch (typeInt){
                case 0:
                    buffer.append("教材");
                    break;
                case 1:
                    buffer.append("绘本");
                    break;
                case 2:
                    buffer.append("歌曲");
                    break;
                case 3:
                    buffer.append("视频");
                    break;
            }
            // The "all" entry always sits at index 0, so the server's version types start at index
            // 1.
            VersionTypeInfo allVersionTypeInfo = new VersionTypeInfo("all", buffer.toString());
            versionTypes.add(allVersionTypeInfo);
            for(int j = 0; j < typeArray.length(); j++){
                VersionTypeInfo info = new VersionTypeInfo();
                JSONObject typeObject = typeArray.getJSONObject(j);
                info.setVersionTypeId(typeObject.getString("version_type_id"));
                info.setVersionTypeName(typeObject.getString("version_type_name"));
                versionTypes.add(info);
            }
            versionTypesByBookType.put(bookType, versionTypes);
        }
    }

    public Map<String, ArrayList<VersionTypeInfo>> getBookTypes(){
        return versionTypesByBookType;
    }

}
