/*
 * Signs in with Facebook and then logs in to the SDK by calling loginWithThirdPartyUid on the
 * R2SDK singleton with the Facebook user id and type "2". It does not use the third-party helper
 * base class that the sibling login classes extend, so it keeps its own activity and callback. The
 * caller builds the object and then calls doLogin, and loginCallback is passed on to
 * loginWithThirdPartyUid on success.
 */
package com.evrania.sdk;

import android.app.Activity;
import android.text.TextUtils;

import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.common.utils.R2Logger;
import com.evrania.sdk.entity.R2Error;
import com.evrania.sdk.entity.response.ResponseLoginData;
import com.evrania.sdk.facebook.R2FacebookApi;
import com.evrania.sdk.facebook.callbacks.FbICallback;
import com.evrania.sdk.facebook.entity.FbError;
import com.evrania.sdk.facebook.entity.FbUserInfo;

public class R2LoginWithFacebookNoSaveToken {
    private Activity mainActivity;
    private R2Callback<ResponseLoginData> loginCallback;
    public R2LoginWithFacebookNoSaveToken(Activity mainActivity,
                                  R2Callback<ResponseLoginData> loginCallback) {
        this.mainActivity = mainActivity;
        this.loginCallback = loginCallback;
    }

    public void doLogin(){
        R2FacebookApi.login(mainActivity.getApplicationContext(), new FbICallback<FbUserInfo>() {

            @Override
            public void onSuccess(FbUserInfo loginResult) {
                R2Logger.i("Login Facebook Succeeded");
                // The id starts as an empty string, so a null loginResult takes the same branch as
                // a missing user id.
                String fb_UID = "";
                if(loginResult != null)
                    fb_UID = loginResult.getUserId();
                if(!TextUtils.isEmpty(fb_UID)) {
                    // The application context is used both for the Facebook call and to fetch the
                    // R2SDK instance.
                    R2SDK.getInstance(mainActivity.getApplicationContext()).loginWithThirdPartyUid(fb_UID, "2", loginCallback);
                }else{
                    // A success without a usable uid is reported to the caller as a cancel, not as
                    // an error.
                    R2Logger.e("fbuid is null, so callback error");
                    if (loginCallback != null) {
                        loginCallback.onCancel();
                    }
                }

            }

            @Override
            public void onError(FbError error) {
                R2Logger.i("Login Facebook Error : " + error);
                if (loginCallback != null) {
                    // The Facebook error is rebuilt as an R2Error with its code turned into a
                    // string.
                    loginCallback.onError(new R2Error(error.getCode() + "", error.getMsg()));
                }
            }

            @Override
            public void onCancel() {
                R2Logger.i("Login Facebook Canceled");
                if (loginCallback != null) {
                    loginCallback.onCancel();
                }
            }
        });
    }
}
