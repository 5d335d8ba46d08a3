/*
 * Signs in through R2GoogleGamesApi.login and hands the Google Games user id to the inherited
 * onThirdPartyLoginFinished under type "3", the same type string R2LoginWithGoogleGames uses.
 * There is no cancel counter or fallback here: cancel and error go straight to loginCallback when
 * it is non-null, and the helper is reached only on success.
 */
package com.evrania.sdk;

import android.app.Activity;

import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.common.utils.R2Logger;
import com.evrania.sdk.entity.R2Error;
import com.evrania.sdk.entity.response.ResponseLoginData;
import com.evrania.sdk.google.games.R2GoogleGamesApi;
import com.evrania.sdk.google.games.callback.GoogleGamesCallback;
import com.evrania.sdk.google.games.entity.GoogleGamesError;
import com.evrania.sdk.google.games.entity.GoogleGamesUserInfo;

public class R2LoginWithGoogleGamesId extends R2NewLoginWithThirdPartyUidBindedHelper {


    public R2LoginWithGoogleGamesId(Activity activity, R2Callback<ResponseLoginData> loginCallback) {
        super(activity, "3", loginCallback);
    }

    @Override
    public void doThirdPartyLogin() {
        R2GoogleGamesApi.login(mainActivity, new GoogleGamesCallback<GoogleGamesUserInfo>() {

            @Override
            public void onSuccess(GoogleGamesUserInfo rst) {
                R2Logger.i("R2LoginWithGoogleGamesId Succeeded");
                onThirdPartyLoginFinished(rst.getUserId());
            }

            @Override
            public void onError(GoogleGamesError error) {
                R2Logger.i("R2LoginWithGoogleGamesId Error : " + error);
                if (loginCallback != null) {
                    // The Google Games code is turned into a string for R2Error, matching how the
                    // Facebook and Google account classes report provider errors.
                    loginCallback.onError(new R2Error(error.getCode() + "", error.getMsg()));
                }
            }

            @Override
            public void onCancel() {
                R2Logger.i("R2LoginWithGoogleGamesId Canceled");
                if (loginCallback != null) {
                    loginCallback.onCancel();
                }
            }
        });
    }
}
