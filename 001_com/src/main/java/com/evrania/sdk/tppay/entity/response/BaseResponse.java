/*
 * Parses a raw JSON reply shaped as code, msg and data, and hands the data object to a subclass
 * hook while still inside the constructor, so subclass values are ready as soon as construction
 * returns.
 */
package com.evrania.sdk.tppay.entity.response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基本响应类
 */
public abstract class BaseResponse {

    private static final String _CODE = "code";
    private static final String _MSG = "msg";
    private static final String _DATA = "data";

    /**
     * These defaults stay in place when the raw text is not valid JSON; in that case data stays
     * null and parseData is never called.
     */
    private int code = -1;
    private String msg = "Unknown Error";
    private JSONObject dataJSON;

    public BaseResponse(String rawResponse) {
        try {
            JSONObject responseJSON = new JSONObject(rawResponse);
            code = responseJSON.optInt(_CODE, -1);
            msg = responseJSON.optString(_MSG, "Unknown Error");
            dataJSON = responseJSON.optJSONObject(_DATA);
            if (dataJSON != null) {
                parseData(dataJSON);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public JSONObject getData() {
        return dataJSON;
    }

    // 解析data业务数据
    protected abstract void parseData(JSONObject dataJSON);

}
