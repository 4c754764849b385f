/*
 * Parses a message list reply into a total count and a list of PushMsgInfo entries, each of which
 * may carry ReplyInfo replies with image URLs. Parsing runs only when the inherited code is 1001.
 * Nothing is caught, so any missing required key throws JSONException out of the constructor and
 * no object reaches the caller. The JSON key names are kept in final fields declared below the
 * constructor.
 */
package com.js.teacher.platform.response;

import android.content.Context;

import com.js.teacher.platform.a.data.BaseResponse;
import com.js.teacher.platform.model.PushMsgInfo;
import com.js.teacher.platform.model.ReplyInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息列表
 */

public class MessageListResponse extends BaseResponse {
    private int total;
    private ArrayList<PushMsgInfo> messages;


    public MessageListResponse(String response, Context context) throws JSONException {
        super(response, context);
        // Otherwise messages stays null and total stays 0.
        if (code == 1001) {
            JSONObject json = parseJson(response);
            JSONObject resultData = json.getJSONObject("result_data");

            // total_count is optional; when it is absent, total keeps its default of 0.
            if(resultData.has(totalCountKey)){
                total = resultData.getInt(totalCountKey);
            }

            JSONArray messagesArray = resultData.getJSONArray(messageListKey);
            messages = new ArrayList<PushMsgInfo>();

            // Title, content, time, work id, read flag and message id are required on every
            // message; the remaining keys are checked with has before they are read.
            for (int i = 0; i < messagesArray.length(); i++) {
                JSONObject messageObject = messagesArray.getJSONObject(i);

                PushMsgInfo message = new PushMsgInfo();
                //消息标题
                String messageTitle = messageObject.getString(messageTitleKey);
                message.setMessageTitle(messageTitle);

                //消息内容
                String messageContent = messageObject.getString(messageContentKey);
                message.setMessageContent(messageContent);

                //消息时间
                String messageTime = messageObject.getString(messageTimeKey);
                message.setMessageTime(messageTime);

                //相关编号
                String workId = messageObject.getString(workIdKey);
                message.setWorkId(workId);

                //是否已读
                String isRead = messageObject.getString(isReadKey);
                message.setIsRead(isRead);

                //消息编号
                String messageId = messageObject.getString(messageIdKey);
                message.setMessageId(messageId);

                /**消息类型*/
                if(messageObject.has(messageTypeKey)){
                    String messageType = messageObject.getString(messageTypeKey);
                    message.setMessageType(messageType);
                }

                //推送类型
                if(messageObject.has(pushTypeKey)){
                    String pushType = messageObject.getString(pushTypeKey);
                    message.setPushType(pushType);
                } else{
                    // When push_type is missing, an empty string is stored, whereas a missing
                    // message_type or student_id is simply left unset.
                    message.setPushType("");
                }

                //学生编号
                if(messageObject.has(studentIdKey)){
                    String studentId = messageObject.getString(studentIdKey);
                    message.setStudentId(studentId);
                }

                // reply_list is optional, and when it is absent setReplyList is not called. Inside
                // each reply, reply_name, reply_content, reply_time and image_list are all
                // required. For example, two replies with three and zero images give two ReplyInfo
                // entries with image lists of sizes 3 and 0.
                if(messageObject.has(replyListKey)){
                    JSONArray replyArray = messageObject.getJSONArray(replyListKey);
                    ArrayList<ReplyInfo> replies = new ArrayList<ReplyInfo>();
                    for (int j = 0; j < replyArray.length(); j++) {
                        JSONObject replyObject = replyArray.getJSONObject(j);

                        ReplyInfo replyInfo = new ReplyInfo();
                        String replyName = replyObject.getString(replyNameKey);
                        //回复人
                        replyInfo.setReplyName(replyName);
                        //回复内容
                        String replyContent = replyObject.getString(replyContentKey);
                        replyInfo.setReplyContent(replyContent);
                        //回复时间
                        String replyTime = replyObject.getString(replyTimeKey);
                        replyInfo.setReplyTime(replyTime);

                        //回复图片
                        JSONArray imageArray = replyObject.getJSONArray(imageListKey);
                        ArrayList<String> images = new ArrayList<>();
                        for (int k = 0; k < imageArray.length(); k++) {
                            String imageUrl = imageArray.getString(k);
                            images.add(imageUrl);
                        }
                        replyInfo.setImageList(images);
                        replies.add(replyInfo);
                    }
                    message.setReplyList(replies);
                }

                // Each message is added only after all its fields are set, so the list follows
                // message_list order.
                messages.add(message);
            }

        }
    }

    /**
     * Instance initializers run as soon as super(...) returns, before the rest of the constructor
     * body, so these keys are already set when the parsing above reads them, even though they are
     * declared after it.
     */
    private final String totalCountKey = "total_count";

    private final String messageListKey = "message_list";
    private final String messageTitleKey = "message_title";
    private final String messageContentKey = "message_content";
    private final String messageTimeKey = "message_time";
    private final String messageTypeKey = "message_type";
    private final String pushTypeKey = "push_type";
    private final String workIdKey = "work_id";
    private final String studentIdKey = "student_id";
    private final String isReadKey = "is_read";
    private final String messageIdKey = "message_id";

    //回复相关
    private final String replyListKey = "reply_list";
    private final String replyContentKey = "reply_content";
    private final String replyTimeKey = "reply_time";
    private final String imageListKey = "image_list";
    private final String replyNameKey = "reply_name";



    public int getTotal() {
        return total;
    }

    public ArrayList<PushMsgInfo> getMessages() {
        return messages;
    }
}
