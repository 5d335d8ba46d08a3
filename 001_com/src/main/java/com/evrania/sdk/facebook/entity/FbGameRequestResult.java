/*
 * Value holder for the outcome of sending a game request: the request id and the list of recipient
 * strings passed in.
 */
package com.evrania.sdk.facebook.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 用来存储游戏Request发送后的结果信息
 */

public class FbGameRequestResult {

    // 游戏Request请求ID
    private String requestId;
    // 发送的好友列表
    private List<String> recipients;

    public String getRequestId() {
        return requestId;
    }

    /**
     * Never returns null. A null list is replaced by a new empty list that is stored, so later
     * additions made through it persist.
     */
    public List<String> getRecipients() {
        if (recipients == null) {
            recipients = new ArrayList<>();
        }
        return recipients;
    }

    public FbGameRequestResult(String requestId, List<String> recipients) {
        this.requestId = requestId;
        this.recipients = recipients;
    }

    @Override
    public String toString() {
        return "FbGameRequestResult{" +
                "requestId='" + requestId + '\'' +
                ", recipients=" + recipients +
                '}';
    }
}
