/*
 * Runs a Facebook sign-in through R2FacebookApi and, on success, hands the Facebook user id to the
 * inherited onThirdPartyLoginFinished, which uses the helper's mainActivity and loginCallback
 * fields. Errors and cancels never reach the helper and go straight to loginCallback when it is
 * non-null.
 */
package com.evrania.sdk;

import android.app.Activity;

import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.common.utils.R2Logger;
import com.evrania.sdk.entity.R2Error;
import com.evrania.sdk.entity.response.ResponseLoginData;
import com.evrania.sdk.facebook.R2FacebookApi;
import com.evrania.sdk.facebook.callbacks.FbICallback;
import com.evrania.sdk.facebook.entity.FbError;
import com.evrania.sdk.facebook.entity.FbUserInfo;

public class R2LoginWithFacebookId extends R2NewLoginWithThirdPartyUidBindedHelper {


    public R2LoginWithFacebookId(Activity activity, R2Callback<ResponseLoginData> loginCallback) {
        // "2" is the third-party type string given to the helper, the same string
        // R2LoginWithFacebookNoSaveToken sends with a Facebook uid.
        super(activity, "2", loginCallback);
    }

    @Override
    public void doThirdPartyLogin() {
        R2FacebookApi.login(mainActivity.getApplicationContext(), new FbICallback<FbUserInfo>() {

            @Override
            public void onSuccess(FbUserInfo loginResult) {
                R2Logger.i("LoginWithFacebook Succeeded");
                onThirdPartyLoginFinished(loginResult.getUserId());
            }

            @Override
            public void onError(FbError error) {
                R2Logger.i("LoginWithFacebook Error : " + error);
                if (loginCallback != null) {
                    // The numeric Facebook code is joined with an empty string because R2Error
                    // takes its code as text.
                    loginCallback.onError(new R2Error(error.getCode() + "", error.getMsg()));
                }
            }

            @Override
            public void onCancel() {
                R2Logger.i("LoginWithFacebook Canceled");
                if (loginCallback != null) {
                    loginCallback.onCancel();
                }
            }
        });

    }
}
