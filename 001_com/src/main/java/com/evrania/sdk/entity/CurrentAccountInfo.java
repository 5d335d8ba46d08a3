/*
 * Keeps the current user's uids taken from a login response, derives a type code from which of
 * them are present, and persists the set as JSON in shared preferences under
 * CURRENT_ACCOUNT_INFO_KEY. saveCurrentAccountInfo writes the output of toJsonObject, and
 * getCurrentAccountInfo reads the string back through the String constructor. That constructor
 * recomputes type, because type itself is never written to the JSON. The setters change fields
 * without recomputing type, so type can fall out of step with the uids until the object is
 * rebuilt.
 */
package com.evrania.sdk.entity;

import android.content.Context;
import android.text.TextUtils;

import com.evrania.sdk.common.utils.R2Logger;
import com.evrania.sdk.common.utils.SharedPreferenceUtil;
import com.evrania.sdk.entity.response.ResponseLoginData;

import org.json.JSONObject;

/**
 * 當前用戶帳戶資訊存放
 * 注意: 此entity存放於沙盒別名: CURRENT_ACCOUNT_INFO_KEY
 */
public class CurrentAccountInfo {

    /**
     * 此type值由已有的uid推算 (見analyzeType)
     */
    public String type = "";
    public String r2Uid = "";
    public String fbUid = "";
    public String googleAccountUid = "";
    public String googleGamesUid = "";
    private static final String CURRENT_ACCOUNT_INFO_KEY = "r2sdk_current_account";

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getR2Uid() {
        return r2Uid;
    }

    public void setR2Uid(String r2Uid) {
        this.r2Uid = r2Uid;
    }

    public String getFbUid() {
        return fbUid;
    }

    public void setFbUid(String fbUid) {
        this.fbUid = fbUid;
    }

    public String getGoogleAccountUid() {
        return googleAccountUid;
    }

    public void setGoogleAccountUid(String googleAccountUid) {
        this.googleAccountUid = googleAccountUid;
    }

    public String getGoogleGamesUid() {
        return googleGamesUid;
    }

    public void setGoogleGamesUid(String googleGamesUid) {
        this.googleGamesUid = googleGamesUid;
    }

    public CurrentAccountInfo() {
    }

    /**
     * A null response leaves every uid and type as empty strings; otherwise type is derived right
     * after the four uids are copied.
     */
    public CurrentAccountInfo(ResponseLoginData loginResponse) {
        if (loginResponse != null) {
            r2Uid = loginResponse.getR2Uid();
            fbUid = loginResponse.getFBUid();
            googleAccountUid = loginResponse.getGPAccountUid();
            googleGamesUid = loginResponse.getGPUid();
            analyzeType();
        }
    }

    /**
     * suppose jsonString is in the form:
     * {
     * "r2Uid": "",
     * "fbUid": "",
     * "googleAccountUid": "",
     * "googleGamesUid": ""
     * }
     *
     * @param jsonString
     */
    public CurrentAccountInfo(String jsonString) {
        // Null, empty or unparseable input leaves every field, type included, as an empty string,
        // since analyzeType only runs after a successful parse; so a missing saved value yields
        // type "", not "5".
        if (!TextUtils.isEmpty(jsonString)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                if (jsonObject != null) {
                    // Absent keys fall back to "", which matches toJsonObject leaving empty uids
                    // out, so a save followed by a reload gives back the same values.
                    r2Uid = jsonObject.optString("r2Uid", "");
                    fbUid = jsonObject.optString("fbUid", "");
                    googleAccountUid = jsonObject.optString("googleAccountUid", "");
                    googleGamesUid = jsonObject.optString("googleGamesUid", "");
                    analyzeType();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Checks uids in a fixed precedence: fbUid first, then googleAccountUid, then googleGamesUid,
     * and r2Uid is not consulted. For example, fbUid "a" with googleGamesUid "b" gives "2", while
     * only googleGamesUid "b" gives "3". TextUtils.isEmpty treats null as empty.
     */
    private void analyzeType() {
        if (!TextUtils.isEmpty(fbUid)) {
            type = "2";
        } else if (!TextUtils.isEmpty(googleAccountUid)) {
            type = "8";
        } else if (!TextUtils.isEmpty(googleGamesUid)) {
            type = "3";
        } else {
            // 沒有上述三種任一種uid
            type = "5";
        }
    }

    public JSONObject toJsonObject() {
        JSONObject jsonObject = new JSONObject();
        try {

            // Empty or null uids are left out of the object rather than written as empty strings.
            if (!TextUtils.isEmpty(r2Uid)) {
                jsonObject.put("r2Uid", r2Uid);
            }
            if (!TextUtils.isEmpty(fbUid)) {
                jsonObject.put("fbUid", fbUid);
            }
            if (!TextUtils.isEmpty(googleAccountUid)) {
                jsonObject.put("googleAccountUid", googleAccountUid);
            }
            if (!TextUtils.isEmpty(googleGamesUid)) {
                jsonObject.put("googleGamesUid", googleGamesUid);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public static void saveCurrentAccountInfo(Context context,
                                              CurrentAccountInfo currentAccountInfo) {
        if (currentAccountInfo != null) {
            // A null object is ignored and nothing is stored; otherwise any previous value under
            // the key is overwritten.
            String jsonString = currentAccountInfo.toJsonObject().toString();
            R2Logger.i("saving current account info => " + jsonString);
            SharedPreferenceUtil.putString(context, CURRENT_ACCOUNT_INFO_KEY, jsonString);
        }
    }

    public static CurrentAccountInfo getCurrentAccountInfo(Context context) {
        String jsonString = SharedPreferenceUtil.getString(context, CURRENT_ACCOUNT_INFO_KEY);
        R2Logger.i("getting current account info => " + jsonString);
        return new CurrentAccountInfo(jsonString);
    }
}
