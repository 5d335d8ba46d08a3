/*
 * Packs a user id and a cno into a JSON payload string and reads them back out.
 */
package com.evrania.sdk.google.iab.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class GooglePayLoad {

    private static final String USERID = "userid";
    private static final String CNO = "cno";

    private String userid;
    private String cno;

    /**
     * Missing keys become empty strings. If str is not valid JSON, the exception is only printed
     * and both getters return null.
     */
    public GooglePayLoad(String str) {
        try {
            JSONObject jsonObject = new JSONObject(str);
            userid = jsonObject.optString(USERID, "");
            cno = jsonObject.optString(CNO, "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getUserid() {
        return userid;
    }

    public String getCno() {
        return cno;
    }

    /**
     * Returns an empty string if building the JSON fails.
     */
    public static String toJSONStr(String userid, String cno) {

        String result = "";

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(USERID, userid);
            jsonObject.put(CNO, cno);
            result = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

}
