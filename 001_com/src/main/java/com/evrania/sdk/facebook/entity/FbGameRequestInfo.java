/*
 * Parses one received game request JSON object into flat fields at construction, then exposes them
 * read-only. The constructor reads the plain string fields, derives the request id from the unique
 * id, and builds sender and recipient from nested objects. Absent string fields become empty
 * strings. requestId, sender and recipient stay null when their source is missing.
 */
package com.evrania.sdk.facebook.entity;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * 存储游戏Req相关信息
 */

public class FbGameRequestInfo {

    // ==========================================
    // FACEBOOK原始信息项
    // ==========================================
    private String createdTime; // 创建时间

    // -------------------------------------------
    // 邀请发送者信息
    // -------------------------------------------
    private FbUserInfo sender; // 实际发送者名称与ID信息
    private String message; // 发送者向接收者发送的自定义消息

    // -------------------------------------------
    // 邀请接收者信息
    // -------------------------------------------
    private FbUserInfo recipient; // 接收者名称与ID信息
    private String data; // 发送者指定给接收者的自定义数据，SDK并没有解析

    // -------------------------------------------
    // 发送给接收者的邀请信息
    // -------------------------------------------
    private String requestId; // 请求Req的id
    private String uniqueRequestId; // 实际请求的唯一标识，格式为：requestId_recipientId

    public FbGameRequestInfo(JSONObject infoJSON) {
        parseGameRequestInfoJSON(infoJSON);
    }

    private void parseGameRequestInfoJSON(JSONObject infoJSON) {
        createdTime = infoJSON.optString("created_time", "");
        data = infoJSON.optString("data", "");
        message = infoJSON.optString("message", "");
        uniqueRequestId = infoJSON.optString("id", "");

        resolveRequestId(uniqueRequestId);
        resolveSender(infoJSON);
        resolveRecipient(infoJSON);
    }

    /**
     * Keeps the text before the first underscore: 123_456 gives 123, and an id without an
     * underscore is used whole. An empty id leaves requestId null. An id made only of underscores
     * splits into an empty array, so requestId stays null in that case too.
     */
    private void resolveRequestId(String uniqueRequestId) {
        if (!TextUtils.isEmpty(uniqueRequestId)) {
            // 取"_"之前的部分作为requestId
            String[] tempArray = uniqueRequestId.split("_");
            if (tempArray != null && tempArray.length > 0) {
                requestId = tempArray[0];
            }
        }
    }

    /**
     * A missing or non-object from field leaves sender null. A missing id or name inside it
     * becomes an empty string.
     */
    private void resolveSender(JSONObject infoJSON) {
        JSONObject senderJSON = infoJSON.optJSONObject("from");
        if (senderJSON != null) {
            String id = senderJSON.optString("id", "");
            String name = senderJSON.optString("name", "");
            sender =  new FbUserInfo(id, name);
        }
    }

    /**
     * Same rule as for the sender: with no to object, recipient stays null.
     */
    private void resolveRecipient(JSONObject infoJSON) {
        JSONObject recipientJSON = infoJSON.optJSONObject("to");
        if (recipientJSON != null) {
            String id = recipientJSON.optString("id", "");
            String name = recipientJSON.optString("name", "");
            recipient = new FbUserInfo(id, name);
        }
    }

    public String getCreatedTime() {
        return createdTime;
    }

    /**
     * May be null, unlike the string fields filled through optString.
     */
    public String getRequestId() {
        return requestId;
    }

    public String getUniqueRequestId() {
        return uniqueRequestId;
    }

    public String getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Null when the JSON had no from object.
     */
    public FbUserInfo getSender() {
        return sender;
    }

    public FbUserInfo getRecipient() {
        return recipient;
    }

    @Override
    public String toString() {
        return "FbGameRequestInfo{" +
                "createdTime='" + createdTime + '\'' +
                ", requestId='" + requestId + '\'' +
                ", uniqueRequestId='" + uniqueRequestId + '\'' +
                ", data='" + data + '\'' +
                ", message='" + message + '\'' +
                ", sender=" + sender +
                ", recipient=" + recipient +
                '}';
    }
}
