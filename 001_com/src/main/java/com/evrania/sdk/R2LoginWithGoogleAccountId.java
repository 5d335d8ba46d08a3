/*
 * Signs in with a Google account through R2GoogleGamesApi.loginWithGoogleAccount and passes the
 * account uid to the inherited onThirdPartyLoginFinished under third-party type "8". It passes the
 * Activity itself rather than the application context to the Google API. Cancel and error are
 * reported directly to loginCallback when it is present and never reach the helper.
 */
package com.evrania.sdk;

import android.app.Activity;

import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.common.utils.R2Logger;
import com.evrania.sdk.entity.R2Error;
import com.evrania.sdk.entity.response.ResponseLoginData;
import com.evrania.sdk.google.games.R2GoogleGamesApi;
import com.evrania.sdk.google.games.callback.GoogleGamesCallback;
import com.evrania.sdk.google.games.entity.GoogleAccountInfo;
import com.evrania.sdk.google.games.entity.GoogleGamesError;

public class R2LoginWithGoogleAccountId extends R2NewLoginWithThirdPartyUidBindedHelper {

    public R2LoginWithGoogleAccountId(Activity activity, R2Callback<ResponseLoginData> loginCallback) {
        super(activity, "8", loginCallback);
    }


    @Override
    public void doThirdPartyLogin() {
        R2GoogleGamesApi.loginWithGoogleAccount(mainActivity, new GoogleGamesCallback<GoogleAccountInfo>() {
            @Override
            public void onSuccess(GoogleAccountInfo userInfo) {
                R2Logger.i("R2LoginWithGoogleAccountId Succeeded");
                onThirdPartyLoginFinished(userInfo.getUid());
            }

            @Override
            public void onCancel() {
                R2Logger.e("R2LoginWithGoogleAccountId Canceled");
                if (loginCallback != null) {
                    loginCallback.onCancel();
                }
            }

            @Override
            public void onError(GoogleGamesError error) {
                R2Logger.e("R2LoginWithGoogleAccountId Error : " + error);
                if (loginCallback != null) {
                    // The Google error code is turned into a string to fit R2Error, the same way
                    // the Facebook and Google Games Id classes report errors.
                    loginCallback.onError(new R2Error(error.getCode()+"",error.getMsg()));
                }
            }
        });
    }
}
