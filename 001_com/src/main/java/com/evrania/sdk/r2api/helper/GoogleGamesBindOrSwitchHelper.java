/*
 * Gets a user id from R2GoogleGamesApi.login and hands it, with third-party type "3", to the bind
 * or switch flow inherited from R2BindOrSwitchHelper. The constructor decides which flow runs. One
 * constructor stores the R2 uid to bind to and the bind callback, and the other stores only the
 * switch callback. If the login is cancelled or fails, ResponseCode.GET_GG_UID_ERROR is reported
 * through whichever callback was set. logoutThirdParty lets the base class sign the player out
 * when a later step fails or is cancelled.
 */
package com.evrania.sdk.r2api.helper;

import android.app.Activity;

import com.evrania.sdk.common.utils.R2Logger;
import com.evrania.sdk.entity.response.ResponseBindThirdPartyUidData;
import com.evrania.sdk.entity.response.ResponseLoginData;
import com.evrania.sdk.google.games.R2GoogleGamesApi;
import com.evrania.sdk.google.games.callback.GoogleGamesCallback;
import com.evrania.sdk.google.games.entity.GoogleGamesError;
import com.evrania.sdk.google.games.entity.GoogleGamesUserInfo;
import com.evrania.sdk.r2api.callback.R2APICallback;
import com.evrania.sdk.r2api.config.ResponseCode;

public class GoogleGamesBindOrSwitchHelper extends R2BindOrSwitchHelper {

    /**
     * Bind mode: r2Uid is the account that the obtained uid will be attached to. The switch
     * callback stays null, so only the bind branches below fire.
     */
    public GoogleGamesBindOrSwitchHelper(String r2Uid, final Activity act, R2APICallback<ResponseBindThirdPartyUidData> bindCallback) {
        super(act, r2Uid, bindCallback, null);

    }

    /**
     * Switch mode needs no R2 uid, because the account is found by looking up the third-party uid.
     */
    public GoogleGamesBindOrSwitchHelper(final Activity act, R2APICallback<ResponseLoginData> switchCallback) {
        super(act, null, null, switchCallback);

    }

    @Override
    public void execute() {
        R2GoogleGamesApi.login(mAct, new GoogleGamesCallback<GoogleGamesUserInfo>() {

            @Override
            public void onSuccess(GoogleGamesUserInfo googleGamesUserInfo) {
                String googleUid = googleGamesUserInfo.getUserId();
                // These checks are independent, but each constructor sets only one callback, so
                // with a non-null callback just one of the two calls runs.
                if (mBindCallback != null) {
                    bindThirdPartyUid(googleUid, "3");
                }
                if (mSwitchCallback != null) {
                    switchWithThirdPartyUid(googleUid, "3");
                }


            }

            @Override
            public void onCancel() {
                if (mBindCallback != null) {
                    // The same error code and message are used for both cancel and error, so
                    // callers cannot tell the two apart.
                    quitOnBindCompleted(ResponseCode.GET_GG_UID_ERROR, "get google games uid error", null);
                }
                if (mSwitchCallback != null) {
                    quitOnSwitchCompleted(ResponseCode.GET_GG_UID_ERROR, "get google games uid error", null);
                }
            }

            @Override
            public void onError(GoogleGamesError error) {
                if (mBindCallback != null) {
                    quitOnBindCompleted(ResponseCode.GET_GG_UID_ERROR, "get google games uid error", null);
                }
                if (mSwitchCallback != null) {
                    quitOnSwitchCompleted(ResponseCode.GET_GG_UID_ERROR, "get google games uid error", null);
                }
            }
        });
    }

    @Override
    public void logoutThirdParty() {
        R2Logger.i("logoutThirdParty() called");
        // The base class calls this before it reports most bind, lookup, login and dialog failures
        // or cancellations.
        R2GoogleGamesApi.logout(mAct);
    }

}
