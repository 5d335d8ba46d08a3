/*
 * Gets a Facebook user id and hands it to the base class, which either binds it to an existing
 * r2Uid or switches accounts with it. The constructor used decides which of the two happens. Each
 * constructor fills only one callback, and every outcome branch tests both callbacks for null, so
 * the non-null one selects the mode. Facebook errors pass their own code and message on, and
 * cancellation becomes OPERATION_CANCEL_CODE.
 */
package com.evrania.sdk.r2api.helper;

import android.app.Activity;

import com.evrania.sdk.common.utils.R2Logger;
import com.evrania.sdk.entity.response.ResponseBindThirdPartyUidData;
import com.evrania.sdk.entity.response.ResponseLoginData;
import com.evrania.sdk.facebook.R2FacebookApi;
import com.evrania.sdk.facebook.callbacks.FbICallback;
import com.evrania.sdk.facebook.entity.FbError;
import com.evrania.sdk.facebook.entity.FbUserInfo;
import com.evrania.sdk.r2api.callback.R2APICallback;
import com.evrania.sdk.r2api.config.ResponseCode;

/**
 * facebook账号绑定或切换
 *
 */
public class FacebookBindOrSwitchHelper extends R2BindOrSwitchHelper {

    /**
     * Bind mode: supplies the r2Uid to bind and a bind-result callback, with the last constructor
     * argument left null.
     */
    public FacebookBindOrSwitchHelper(String r2Uid, Activity act, R2APICallback<ResponseBindThirdPartyUidData> callback) {
        super(act, r2Uid, callback, null);
    }

    /**
     * Switch mode: no r2Uid, only a callback that receives the login data of the switched-to
     * account.
     */
    public FacebookBindOrSwitchHelper(Activity act, R2APICallback<ResponseLoginData> callback) {
        super(act, null, null, callback);
    }

    @Override
    public void execute() {
        // Logging out first means the login call below always starts from a logged-out Facebook
        // state.
        R2FacebookApi.logout();
        R2FacebookApi.login(mAct.getApplicationContext(), new FbICallback<FbUserInfo>() {

            @Override
            public void onSuccess(FbUserInfo result) {
                String userId = result.getUserId();
                if (mBindCallback != null) {
                    bindThirdPartyUid(userId, "2");
                }
                if (mSwitchCallback != null) {
                    switchWithThirdPartyUid(userId, "2");
                }
            }

            @Override
            public void onError(FbError error) {
                if (mBindCallback != null) {
                    quitOnBindCompleted(error.getCode(), error.getMsg(), null);
                }
                if (mSwitchCallback != null) {
                    quitOnSwitchCompleted(error.getCode(), error.getMsg(), null);
                }
            }

            @Override
            public void onCancel() {
                if (mBindCallback != null) {
                    quitOnBindCompleted(ResponseCode.OPERATION_CANCEL_CODE, ResponseCode.OPERATION_CANCEL_MSG, null);
                }
                if (mSwitchCallback != null) {
                    quitOnSwitchCompleted(ResponseCode.OPERATION_CANCEL_CODE, ResponseCode.OPERATION_CANCEL_MSG, null);
                }
            }
        });
    }

    @Override
    public void logoutThirdParty() {
        R2Logger.i("logoutThirdParty() called");
        R2FacebookApi.logout();
    }
}
