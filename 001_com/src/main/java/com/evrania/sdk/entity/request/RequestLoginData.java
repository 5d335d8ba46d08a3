/*
 * Builds the payload for the different login modes. Each init method first clears all seven fields
 * and then sets the ones its mode uses, taking loginType from the matching LoginType value.
 * setMyDataIntoJson writes each non-empty field under its key, so the keys a request carries
 * follow from the last init method called. The common fields come from the RequestData
 * constructor.
 */
package com.evrania.sdk.entity.request;

import android.content.Context;

import com.evrania.sdk.common.utils.R2Checker;
import com.evrania.sdk.config.LoginType;

import org.json.JSONException;

/**
 * 游戏登陆需要上报的数据
 */

public class RequestLoginData extends RequestData {
    
    /**
     * Sent as "type". Every init method sets it except initOldTempLoginData.
     */
    private static final String _TYPE_ = "type";
    
    private String loginType = "";
    
    public String getLoginType() {
        return loginType;
    }
    
    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }
    
    private static final String _THIRD_PARTY_USER_ID_ = "openid";
    
    private String thirdPartyUserId = "";
    
    public String getThirdPartyUserId() {
        return thirdPartyUserId;
    }
    
    public void setThirdPartyUserId(String thirdPartyUserId) {
        this.thirdPartyUserId = thirdPartyUserId;
    }
    
    private static final String _THIRD_PARTY_TYPE_ = "openType";
    
    private String thirdPartyType = "";
    
    public String getThirdPartyType() {
        return thirdPartyType;
    }
    
    public void setThirdPartyType(String thirdPartyType) {
        this.thirdPartyType = thirdPartyType;
    }
    
    private static final String _TOKEN_ = "token";
    
    private String token = "";
    
    public String getToken() {
        return token;
    }
    
    public void setToken(String token) {
        this.token = token;
    }
    
    private static final String _OLD_ACCOUNT_ = "oldid";
    
    private String oldAccount = "";
    
    public String getOldAccount() {
        return oldAccount;
    }
    
    public void setOldAccount(String oldAccount) {
        this.oldAccount = oldAccount;
    }
    
    private static final String _MAIL_ = "mail";
    
    private String mail = "";
    
    public String getMail() {
        return mail;
    }
    
    public void setMail(String mail) {
        this.mail = mail;
    }
    
    private static final String _PWD_ = "pwd";
    
    private String pwd = "";
    
    public String getPwd() {
        return pwd;
    }
    
    public void setPwd(String pwd) {
        this.pwd = pwd;
    }
    
    public RequestLoginData(Context context) {
        super(context);
    }
    
    /**
     * Resets every mode-specific field so that values from an earlier init call do not carry over
     * into the next mode's fields.
     */
    private void clearData() {
        loginType = "";
        thirdPartyUserId = "";
        thirdPartyType = "";
        token = "";
        oldAccount = "";
        mail = "";
        pwd = "";
    }
    
    /**
     * Token login sends type and token, plus openid and, when openid is present, openType.
     */
    public void initTokenLoginData(String token, String thirdPartyUserId, String thirdPartyType) {
        clearData();
        setLoginType(LoginType.TOKEN.val());
        setToken(token);
        setThirdPartyUserId(thirdPartyUserId);
        setThirdPartyType(thirdPartyType);
    }
    
    /**
     * Sends type and openid. openType goes out only when openid is non-empty.
     */
    public void initThirdPartyUidLoginData(String thirdPartyUserId, String thirdPartyType) {
        clearData();
        setLoginType(LoginType.THIRD_PARTY.val());
        setThirdPartyUserId(thirdPartyUserId);
        setThirdPartyType(thirdPartyType);
    }
    
    /**
     * This method sets no login type. After clearData, loginType is empty and the "type" key is
     * skipped. The request carries oldid, openid and openType, each when non-empty.
     */
    public void initOldTempLoginData(String oldAccount, String thirdPartyUserId, String thirdPartyType) {
        clearData();
        setOldAccount(oldAccount);
        setThirdPartyUserId(thirdPartyUserId);
        setThirdPartyType(thirdPartyType);
    }
    
    /**
     * Only "type" is added, because clearData leaves every other field empty.
     */
    public void initNewTempLoginData() {
        clearData();
        setLoginType(LoginType.FIRST_TEMP.val());
    }
    
    /**
     * Sends type, mail and pwd, and no third-party keys.
     */
    public void initR2AccountLoginData(String mail, String pwd) {
        clearData();
        setLoginType(LoginType.R2.val());
        setMail(mail);
        setPwd(pwd);
    }
    
    @Override
    public void setMyDataIntoJson() {
        if (myJson != null) {
            
            // _TYPE _THIRD_PARTY_USER_ID _THIRD_PARTY_TYPE
            if (R2Checker.isStringNotNullAndEmpty(loginType)) {
                try {
                    myJson.put(_TYPE_, loginType);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            
            // openType depends on openid, so a type given with an empty user id is dropped. For
            // example, initThirdPartyUidLoginData("", "gp") yields only "type".
            if (R2Checker.isStringNotNullAndEmpty(thirdPartyUserId)) {
                try {
                    myJson.put(_THIRD_PARTY_USER_ID_, thirdPartyUserId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                
                if (R2Checker.isStringNotNullAndEmpty(thirdPartyType)) {
                    try {
                        myJson.put(_THIRD_PARTY_TYPE_, thirdPartyType);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            
            // _TOKEN_
            if (R2Checker.isStringNotNullAndEmpty(token)) {
                try {
                    myJson.put(_TOKEN_, token);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            
            // _OLD_ACCOUNT_
            if (R2Checker.isStringNotNullAndEmpty(oldAccount)) {
                try {
                    myJson.put(_OLD_ACCOUNT_, oldAccount);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            
            // _MAIL_ AND _PWD_
            if (R2Checker.isStringNotNullAndEmpty(mail)) {
                try {
                    myJson.put(_MAIL_, mail);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            
            // The password goes into the JSON as given. toBase64EncodedEncryptedData encrypts the
            // whole JSON, while toString returns it as plain text.
            if (R2Checker.isStringNotNullAndEmpty(pwd)) {
                try {
                    myJson.put(_PWD_, pwd);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            
        }
    }
    
}
