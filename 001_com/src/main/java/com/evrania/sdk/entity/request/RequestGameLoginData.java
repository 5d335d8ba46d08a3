/*
 * Reports a game-side login: the user id plus role id, role name, level and server id, added to
 * the shared request JSON under "userid", "roleid", "rolename", "level" and "server_id". Callers
 * fill the role values through initGameLoginData or the setters, and set the user id separately.
 * The keys are written only when the object is serialised through toString or
 * toBase64EncodedEncryptedData, on top of the common fields from RequestData.
 */
package com.evrania.sdk.entity.request;

import android.content.Context;

import com.evrania.sdk.common.utils.R2Checker;

import org.json.JSONException;

/**
 * 上报游戏内登陆信息的数据
 */

public class RequestGameLoginData extends RequestData {
    
    public RequestGameLoginData(Context context) {
        super(context);
    }
    
    /**
     * Unlike the other requests in this package, this one sends the user id under "userid" instead
     * of "muid".
     */
    private static final String _R2_UID_ = "userid";
    
    private static final String _ROLE_ID_ = "roleid";
    
    private static final String _ROLE_NAME_ = "rolename";
    
    private static final String _LEVEL_ = "level";
    
    private static final String _SERVER_ID_ = "server_id";
    
    private String r2Uid = "";
    
    public String getR2Uid() {
        return r2Uid;
    }
    
    public void setR2Uid(String r2Uid) {
        this.r2Uid = r2Uid;
    }
    
    private String roleId = "";
    
    public String getRoleId() {
        return roleId;
    }
    
    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }
    
    private String roleName = "";
    
    public String getRoleName() {
        return roleName;
    }
    
    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }
    
    /**
     * Level is kept as a string and sent as a JSON string, not as a number.
     */
    private String level = "";
    
    public String getLevel() {
        return level;
    }
    
    public void setLevel(String level) {
        this.level = level;
    }
    
    private String serverId = "";
    
    public String getServerId() {
        return serverId;
    }
    
    public void setServerId(String serverId) {
        this.serverId = serverId;
    }
    
    /**
     * Does not set r2Uid. setR2Uid has to be called separately for "userid" to appear in the
     * payload.
     */
    public void initGameLoginData(String roleId, String roleName, String level, String serverId) {
        setRoleId(roleId);
        setRoleName(roleName);
        setLevel(level);
        setServerId(serverId);
    }
    
    /**
     * Every value is optional, and each of the five keys is added only when R2Checker accepts its
     * field. For example, with only roleId "7" set, the payload gains just "roleid": "7" next to
     * the common fields. A JSONException on one key is printed and the rest continue.
     */
    @Override
    public void setMyDataIntoJson() {
        if (myJson != null) {
            
            // _R2_UID_
            if (R2Checker.isStringNotNullAndEmpty(r2Uid)) {
                try {
                    myJson.put(_R2_UID_, r2Uid);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            
            // ROLE_ID_
            if (R2Checker.isStringNotNullAndEmpty(roleId)) {
                try {
                    myJson.put(_ROLE_ID_, roleId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            
            // ROLE_NAME_
            if (R2Checker.isStringNotNullAndEmpty(roleName)) {
                try {
                    myJson.put(_ROLE_NAME_, roleName);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            
            // LEVEL_
            if (R2Checker.isStringNotNullAndEmpty(level)) {
                try {
                    myJson.put(_LEVEL_, level);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            
            // SERVER_ID_
            if (R2Checker.isStringNotNullAndEmpty(serverId)) {
                try {
                    myJson.put(_SERVER_ID_, serverId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            
        }
    }
    
}
