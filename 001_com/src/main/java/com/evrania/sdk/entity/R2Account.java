/*
 * Holds an account name and password pair and stores the most recent complete pair as a JSON
 * string through R2LoginAccountUtil. Saving goes through toJSONObject and then
 * saveOrUpdateLastLoginAccount; loading goes through getLastLoginAccount and then the JSON string
 * constructor. Both directions apply the same completeness rule, so an incomplete pair is neither
 * written nor returned.
 */
package com.evrania.sdk.entity;

import android.content.Context;

import com.evrania.sdk.common.utils.R2Checker;
import com.evrania.sdk.common.utils.R2LoginAccountUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class R2Account {

    /** 帳號 */
    private String account = "";
    /** 密碼 */
    private String password = "";

    public R2Account() {
        account = "";
        password = "";
    }

    public R2Account(String account, String password) {
        this.account = account;
        this.password = password;
    }

    /**
     * 需用{@link R2Account#toJSONObject()}
     * @param accountWithPasswordInJson
     */
    public R2Account(String accountWithPasswordInJson) {
        // Reads the keys written by toJSONObject; a missing key gives "", and malformed JSON
        // resets both fields to "", so the object ends up incomplete rather than half filled.
        try {
            JSONObject jsonObject = new JSONObject(accountWithPasswordInJson);
            account = jsonObject.optString("account", "");
            password = jsonObject.optString("password", "");

        } catch (JSONException e) {
            e.printStackTrace();
            account = "";
            password = "";
        }
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * 判斷此物件資料是否完整
     * @return 帳號，密碼數值非空且非空字串 = true ; 帳號，密碼數值為空 or 空字串 = false
     */
    public boolean isDataComplete() {
        // Both fields must pass, and toJSONObject uses the same test, so a true result here means
        // an object will be built unless a put fails.
        if (R2Checker.isStringNullOrEmpty(account)
                || R2Checker.isStringNullOrEmpty(password)) {
            return false;
        }
        return true;
    }

    /**
     * 回傳帳號密碼的JSON Object形態
     * @return JSON Object || null 帳號密碼資料不完整
     */
    public JSONObject toJSONObject() {
        if (R2Checker.isStringNullOrEmpty(account)
                || R2Checker.isStringNullOrEmpty(password)) {
            // 帳號密碼資料不完整
            return null;
        } else {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("account", account);
                jsonObject.put("password", password);

            } catch (JSONException e) {
                e.printStackTrace();
                // A failed put returns null, the same signal callers get for incomplete data.
                jsonObject = null;
            }
            return jsonObject;
        }
    }

    @Override
    public String toString() {
        return "R2Account [account=" + account + ", password=" + password
                + "]";
    }

    /**
     * 取得sp最後登入的使用者資訊
     * @param context
     * @return
     *  null (a)沙盒中無資料名稱 (b)資料不完整(缺帳號or密碼)
     */
    public static R2Account getLastLoginAccount(Context context) {

        String accountWithPasswordInJson = "";
        R2Account account = null;
        accountWithPasswordInJson = R2LoginAccountUtil.getLastLoginAccount(context);
        // For example, a stored value of {"account":"a"} parses with password "", fails
        // isDataComplete, and null is returned instead of the partial account.
        if (R2Checker.isStringNotNullAndEmpty(accountWithPasswordInJson)) {
            // 沙盒中有最後使用者資料
            account = new R2Account(accountWithPasswordInJson);
            if (account.isDataComplete()) {
                // 資料完整
                return account;
            } else {
                // 資料不完整
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * 存放最近登入使用者資訊
     *
     * @param context
     * @param username
     * @param password
     *
     */
    public static void saveLastLoginAccount(Context context, String username, String password) {

        // Empty or null inputs are dropped silently here, before any object is built, leaving the
        // previously stored pair untouched.
        if (!R2Checker.isStringNullOrEmpty(username)
            && !R2Checker.isStringNullOrEmpty(password)) {
            R2Account account = new R2Account(username, password);
            saveLastLoginAccount(context, account);
        }

    }

    /**
     * 存放最近登入使用者資訊
     * @param context
     * @param account
     */
    public static void saveLastLoginAccount(Context context, R2Account account) {
        // Without a context nothing can be written, so the call ends with no effect.
        if (context == null) {
            return;
        }

        if (account != null && account.isDataComplete()) {
                /*
				 * 只有資料完整，才能存到local端
				 */
            JSONObject jsonObject = account.toJSONObject();
            // Rechecked because toJSONObject can still return null when a put fails, even for
            // complete data.
            if (jsonObject != null) {
                R2LoginAccountUtil.saveOrUpdateLastLoginAccount(
                        context,
                        jsonObject.toString());
            }
        }

    }

}
