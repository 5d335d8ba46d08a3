/*
 * Carries an R2 user id together with a third-party user id and its type, and adds them to the
 * shared request JSON as "muid", "openid" and "openType" when setMyDataIntoJson runs. The common
 * device and game fields are already in myJson from the RequestData constructor. openType is tied
 * to openid and is written only inside the openid branch.
 */
package com.evrania.sdk.entity.request;

import android.content.Context;

import com.evrania.sdk.common.utils.R2Checker;
import com.evrania.sdk.common.utils.R2Logger;

import org.json.JSONException;

/**
 * 绑定渠道账号到用户的老的 R2 账号
 */

public class RequestBindThirdPartyUidData extends RequestData {
    
    public String getR2Uid() {
        return r2Uid;
    }
    
    public void setR2Uid(String r2Uid) {
        this.r2Uid = r2Uid;
    }
    
    public String getThirdPartyUserId() {
        return thirdPartyUserId;
    }
    
    public void setThirdPartyUserId(String thirdPartyUserId) {
        this.thirdPartyUserId = thirdPartyUserId;
    }
    
    public String getThirdPartyType() {
        return thirdPartyType;
    }
    
    public void setThirdPartyType(String thirdPartyType) {
        this.thirdPartyType = thirdPartyType;
    }
    
    private static final String _R2_UID_ = "muid";
    private String r2Uid = "";
    
    private static final String _THIRD_PARTY_USER_ID_ = "openid";
    private String thirdPartyUserId = "";
    
    private static final String _THIRD_PARTY_TYPE_ = "openType";
    
    private String thirdPartyType = "";
    
    /**
     * The thirdPartyAccountId argument is stored as thirdPartyUserId, which is sent under
     * "openid".
     */
    public RequestBindThirdPartyUidData(Context context, String r2Uid, String thirdPartyAccountId,
            String thirdPartyType) {
        super(context);
        this.r2Uid = r2Uid;
        this.thirdPartyUserId = thirdPartyAccountId;
        this.thirdPartyType = thirdPartyType;
    }
    
    public RequestBindThirdPartyUidData(Context context) {
        super(context);
    }
    
    /**
     * Example: r2Uid "u1", thirdPartyUserId "" and thirdPartyType "gp" add only "muid". The type
     * is dropped because no openid was written.
     */
    @Override
    public void setMyDataIntoJson() {
        if (myJson != null) {
            
            // _R2_UID_
            if (R2Checker.isStringNotNullAndEmpty(r2Uid)) {
                try {
                    // The uid is passed to R2Logger before it is added. The type is logged the
                    // same way further down, while the third-party user id is not logged.
                    R2Logger.d("r2Uid = " + r2Uid);
                    myJson.put(_R2_UID_, r2Uid);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            
            // _THIRD_PARTY_USER_ID_
            if (R2Checker.isStringNotNullAndEmpty(thirdPartyUserId)) {
                try {
                    myJson.put(_THIRD_PARTY_USER_ID_, thirdPartyUserId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                
                // Nested inside the openid check, so a type is never sent without a user id.
                if (R2Checker.isStringNotNullAndEmpty(thirdPartyType)) {
                    try {
                        R2Logger.d("thirdPartyType = " + thirdPartyType);
                        myJson.put(_THIRD_PARTY_TYPE_, thirdPartyType);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            
        }
    }
}
