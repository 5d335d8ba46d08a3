/*
 * Looks up the binding between an R2 user and a third-party user by one side only. When an R2 uid
 * is set, it is sent alone as "muid". Otherwise the third-party id and type are sent as "openid"
 * and "openType". These keys are added on top of the common fields from RequestData when the
 * object is serialised.
 */
package com.evrania.sdk.entity.request;

import android.content.Context;

import com.evrania.sdk.common.utils.R2Checker;

import org.json.JSONException;

/**
 * 用于查询R2用户和第三方用户之间的绑定关系
 */

public class RequestQueryIdsRelationshipData extends RequestData {
    
    /**
     * thirdPartyAccountId is stored as thirdPartyUserId. The super call fills the common fields
     * before these assignments run.
     */
    public RequestQueryIdsRelationshipData(Context context, String r2Uid, String thirdPartyAccountId, String thirdPartyType) {
        super(context);
        this.r2Uid = r2Uid;
        this.thirdPartyUserId = thirdPartyAccountId;
        this.thirdPartyType = thirdPartyType;
    }
    
    public RequestQueryIdsRelationshipData(Context context) {
        super(context);
    }
    
    private static final String _R2_UID_ = "muid";
    
    private String r2Uid = "";
    
    public String getR2Uid() {
        return r2Uid;
    }
    
    public void setR2Uid(String r2Uid) {
        this.r2Uid = r2Uid;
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
    
    @Override
    public void setMyDataIntoJson() {
        if (myJson != null) {
            
            // The uid branch takes priority. With r2Uid "u1" and thirdPartyUserId "o9" both set,
            // only "muid": "u1" is added and the third-party values are ignored.
            if (R2Checker.isStringNotNullAndEmpty(r2Uid)) {
                try {
                    myJson.put(_R2_UID_, r2Uid);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            else if (R2Checker.isStringNotNullAndEmpty(thirdPartyUserId)) {
                // Reached only when r2Uid is empty. openType is added only together with openid,
                // so a lone type adds neither lookup key.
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
            
        }
    }
}
