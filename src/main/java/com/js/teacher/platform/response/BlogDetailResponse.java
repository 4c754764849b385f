/*
 * Builds one GroupInfo from a blog-detail JSON reply, using GroupInfo's generic setters as slots
 * for blog fields and collecting the attached files as CodeNamePair entries. The base constructor
 * runs first and sets the inherited code. Only when that code equals 1001 is
 * result_data.blog_detail read. Every key except blog_video is required, so a missing one throws
 * JSONException out of the constructor and the caller gets no object.
 */
package com.js.teacher.platform.response;

import android.content.Context;

import com.js.teacher.platform.a.data.BaseResponse;
import com.js.teacher.platform.model.CodeNamePair;
import com.js.teacher.platform.model.GroupInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 博客详情
 */

public class BlogDetailResponse extends BaseResponse {
    private GroupInfo blog;

    public BlogDetailResponse(String response, Context context) throws JSONException {
        super(response, context);
        // For any other code blog stays null, so callers of getBlog must handle null.
        if (code == 1001) {
            JSONObject json = parseJson(response);
            JSONObject resultData = json.getJSONObject("result_data");

            blog = new GroupInfo();
            JSONObject object = resultData.getJSONObject("blog_detail");

            //博客时间
            String blogTime = object.getString("blog_time");
            // The time string goes into the id slot, the title into name, the author into title,
            // the avatar into description and the class into imageUrl; readers of this GroupInfo
            // must use the same mapping.
            blog.setId(blogTime);

            //博客标题
            String blogTitle = object.getString("blog_title");
            blog.setName(blogTitle);

            //博客作者
            String blogAuthor = object.getString("blog_author");
            blog.setTitle(blogAuthor);

            //作者头像
            String authorAvatar = object.getString("author_avatar");
            blog.setDescription(authorAvatar);

            //作者班级
            String authorClass = object.getString("author_class");
            blog.setImageUrl(authorClass);

            //博客视频
            if (object.has("blog_video")) {
                // Runs only when blog_video is present; otherwise setType is never called here.
                String blogPic = object.getString("blog_video");
                blog.setType(blogPic);
            }

            //博客内容
            String blogContent = object.getString("blog_content");
            blog.setStatus(blogContent);

            //博客文件
            JSONArray fileList = object.getJSONArray("file_list");
            ArrayList<CodeNamePair> files = new ArrayList<>();
            for (int i = 0; i < fileList.length(); i++) {
                JSONObject fileJson = fileList.getJSONObject(i);
                CodeNamePair fileInfo = new CodeNamePair();

                String fileName = fileJson.getString("file_name");
                // The file name goes into code and the path into name; an empty file_list gives an
                // empty list, not null.
                fileInfo.setCode(fileName);
                String filePath = fileJson.getString("file_path");
                fileInfo.setName(filePath);
                files.add(fileInfo);
            }
            blog.setItems(files);
        }
    }

    public GroupInfo getBlog() {
        return blog;
    }
}
