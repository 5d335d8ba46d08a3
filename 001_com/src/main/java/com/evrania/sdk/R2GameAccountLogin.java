/*
 * Carries a game role login through the shared R2ApiRequest path with a send count of 1. The
 * payload holds the role id, name, level and server id plus the r2Uid. No URL is fixed here: it
 * stays empty until the caller sets it with setRequestUrl before executeSync or executeAsync.
 */
package com.evrania.sdk;

import android.content.Context;

import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.entity.request.RequestGameLoginData;
import com.evrania.sdk.entity.response.ResponseGameLoginData;

public class R2GameAccountLogin extends R2ApiRequest<RequestGameLoginData, ResponseGameLoginData> {

    RequestGameLoginData requestData = null;
    ResponseGameLoginData responseData = null;

    public R2GameAccountLogin(Context mContext, R2Callback<ResponseGameLoginData> callback) {
        super(mContext, callback);

        requestData = new RequestGameLoginData(getContext());
    }

    /**
     * The payload already exists after the constructor, so setR2Uid and initGameLoginData can be
     * called in any order before execution.
     */
    public void setR2Uid(String r2uid) {
        requestData.setR2Uid(r2uid);
    }

    public void initGameLoginData(String gameRoleId, String gameRoleName, String gameRoleLevel, String gameServerId) {
        requestData.initGameLoginData(gameRoleId, gameRoleName, gameRoleLevel, gameServerId);
    }

    private String requestUrl = "";

    public String getRequestUrl() {
        return requestUrl;
    }

    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }

    @Override
    public int requestTime() {
        return 1;
    }

    @Override
    public ResponseGameLoginData handleResponse(String response) {
        // A null or empty reply keeps the previous responseData. Before any parse that is null,
        // which executeAsync reports as onCancel.
        if (response != null && !"".equals(response)) {
            responseData = new ResponseGameLoginData(response);
        }
        return responseData;
    }

    @Override
    public RequestGameLoginData requestData() {
        return requestData;
    }

    @Override
    public String requestUrl() {
        return getRequestUrl();
    }
}
