/*
 * Holds the R2 user id, account and password of a newly registered account and adds them to the
 * shared request JSON as "muid", "mail" and "pwd". The RequestData constructor puts the common
 * device and game fields into myJson. These three keys are added only when toString or
 * toBase64EncodedEncryptedData calls setMyDataIntoJson.
 */
package com.evrania.sdk.entity.request;

import android.content.Context;

import com.evrania.sdk.common.utils.R2Checker;

import org.json.JSONException;

/**
 * 绑定新注册的R2账号
 */

public class RequestBindNewRegisteredAccountData extends RequestData {
    
    public RequestBindNewRegisteredAccountData(Context context) {
        super(context);
    }
    
    /**
     * super(context) runs first and fills the common fields. The field initializers below then set
     * all three fields to "", and only after that do the assignments here take effect.
     */
    public RequestBindNewRegisteredAccountData(Context context, String r2Uid, String r2Account, String r2Pwd) {
        super(context);
        this.r2Uid = r2Uid;
        this.r2Account = r2Account;
        this.r2Pwd = r2Pwd;
    }
    
    private static final String _R2_UID_ = "muid";
    private String r2Uid = "";
    
    public String getR2Uid() {
        return r2Uid;
    }
    
    public void setR2Uid(String r2Uid) {
        this.r2Uid = r2Uid;
    }
    
    private static final String _R2_ACCOUNT_ = "mail";
    private String r2Account = "";
    
    public String getR2RegisterAccount() {
        return r2Account;
    }
    
    public void setR2RegisterAccount(String r2Account) {
        this.r2Account = r2Account;
    }
    
    private static final String _R2_PWD_ = "pwd";
    private String r2Pwd = "";
    
    public String getR2RegisterPwd() {
        return r2Pwd;
    }
    
    public void setR2RegisterPwd(String r2Pwd) {
        this.r2Pwd = r2Pwd;
    }
    
    /**
     * Each value is written only when R2Checker accepts it, so an empty password leaves "pwd" out
     * instead of sending an empty string. A JSONException on one key is printed, and the remaining
     * keys are still tried.
     */
    @Override
    public void setMyDataIntoJson() {
        if (myJson != null) {
            
            if (R2Checker.isStringNotNullAndEmpty(r2Uid)) {
                try {
                    myJson.put(_R2_UID_, r2Uid);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            
            if (R2Checker.isStringNotNullAndEmpty(r2Account)) {
                try {
                    myJson.put(_R2_ACCOUNT_, r2Account);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            
            if (R2Checker.isStringNotNullAndEmpty(r2Pwd)) {
                try {
                    myJson.put(_R2_PWD_, r2Pwd);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            
        }
    }
}
