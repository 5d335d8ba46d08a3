/*
 * Signs the user in with a Google account and uses the returned uid either to bind it to an r2Uid
 * or to switch accounts through the shared base class. The branches use else-if, so only one path
 * runs even if both callbacks were set, and bind is tested first. Cancellation and provider errors
 * both reach the caller as GET_GG_UID_ERROR, so the Google error code and message are not passed
 * on.
 */
package com.evrania.sdk.r2api.helper;

import android.app.Activity;

import com.evrania.sdk.common.utils.R2Logger;
import com.evrania.sdk.entity.response.ResponseBindThirdPartyUidData;
import com.evrania.sdk.entity.response.ResponseLoginData;
import com.evrania.sdk.google.games.R2GoogleGamesApi;
import com.evrania.sdk.google.games.callback.GoogleGamesCallback;
import com.evrania.sdk.google.games.entity.GoogleAccountInfo;
import com.evrania.sdk.google.games.entity.GoogleGamesError;
import com.evrania.sdk.r2api.callback.R2APICallback;
import com.evrania.sdk.r2api.config.ResponseCode;

/**
 * google创建的账号绑定或切换
 */

public class GoogleAccountBindOrSwitchHelper extends R2BindOrSwitchHelper {

    /**
     * Bind mode: the r2Uid plus a bind-result callback, with the switch callback left null.
     */
    public GoogleAccountBindOrSwitchHelper(String r2Uid, Activity act, R2APICallback<ResponseBindThirdPartyUidData> callback) {
        super(act, r2Uid, callback, null);
    }

    /**
     * Switch mode: no r2Uid, and only the callback for the new login data.
     */
    public GoogleAccountBindOrSwitchHelper(Activity act, R2APICallback<ResponseLoginData> callback) {
        super(act, null, null, callback);
    }

    @Override
    public void execute() {
        R2GoogleGamesApi.loginWithGoogleAccount(mAct, new GoogleGamesCallback<GoogleAccountInfo>() {
            @Override
            public void onSuccess(GoogleAccountInfo accountInfo) {
                String googleAccountUid = accountInfo.getUid();
                if (mBindCallback != null) {
                    bindThirdPartyUid(googleAccountUid, "8");
                } else if (mSwitchCallback != null) {
                    switchWithThirdPartyUid(googleAccountUid, "8");
                }
            }

            // A cancelled Google sign-in is reported with the uid-failure code, unlike the
            // Facebook helper, which reports OPERATION_CANCEL_CODE.
            @Override
            public void onCancel() {
                if (mBindCallback != null) {
                    quitOnBindCompleted(ResponseCode.GET_GG_UID_ERROR, ResponseCode.GET_GG_UID_ERROR_MSG, null);
                } else if (mSwitchCallback != null) {
                    quitOnSwitchCompleted(ResponseCode.GET_GG_UID_ERROR, ResponseCode.GET_GG_UID_ERROR_MSG, null);
                }
            }

            @Override
            public void onError(GoogleGamesError error) {
                if (mBindCallback != null) {
                    quitOnBindCompleted(ResponseCode.GET_GG_UID_ERROR, ResponseCode.GET_GG_UID_ERROR_MSG, null);
                } else if (mSwitchCallback != null) {
                    quitOnSwitchCompleted(ResponseCode.GET_GG_UID_ERROR, ResponseCode.GET_GG_UID_ERROR_MSG, null);
                }
            }
        });
    }

    /**
     * Signs the Google account out through the activity held by the base class.
     */
    @Override
    public void logoutThirdParty() {
        R2Logger.i("logoutThirdParty() called");
        R2GoogleGamesApi.logoutGoogleAccount(mAct);
    }
}
