/*
 * Gets a Facebook user id through R2FacebookApi.login and hands it to onThirdPartyLoginFinished of
 * the helper base class, which was set up with the type code "2". An empty result, an error or a
 * user cancel does not stop the login: it still finishes, with an empty uid.
 */
package com.evrania.sdk;

import android.app.Activity;
import android.text.TextUtils;

import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.common.utils.R2Logger;
import com.evrania.sdk.entity.response.ResponseLoginData;
import com.evrania.sdk.facebook.R2FacebookApi;
import com.evrania.sdk.facebook.callbacks.FbICallback;
import com.evrania.sdk.facebook.entity.FbError;
import com.evrania.sdk.facebook.entity.FbUserInfo;

public class R2LoginWithFacebook extends R2LoginWithThirdPartyUidBindedHelper{
	
	public R2LoginWithFacebook(Activity act, R2Callback<ResponseLoginData> callback) {
		// The type code "2" matches the one R2ConnectFacebook uses for the Facebook uid.
		super(act, "2", callback);
	}

	@Override
	public void doThirdPartyLogin() {
		// The application context of mainActivity, a field of the base class, is passed to the
		// Facebook login.
		R2FacebookApi.login(mainActivity.getApplicationContext(), new FbICallback<FbUserInfo>() {

            @Override
            public void onSuccess(FbUserInfo loginResult) {
                R2Logger.i("LoginWithFacebook Succeeded");

                String fb_UID = "";
                if (loginResult != null) {

                    fb_UID = loginResult.getUserId();

                }

                if (TextUtils.isEmpty(fb_UID)) {
                    doTokenOrTempLogin();
                } else {
                    onThirdPartyLoginFinished(fb_UID);
                }
            }

            @Override
            public void onError(FbError error) {
                R2Logger.i("LoginWithFacebook Error : " + error);
                doTokenOrTempLogin();
            }

            @Override
            public void onCancel() {
                R2Logger.i("LoginWithFacebook Canceled");
                doTokenOrTempLogin();
            }

        });
	}

    /**
     * One fallback shared by the empty-id, error and cancel paths, so all three end the same way.
     */
    private void doTokenOrTempLogin() {

        R2Logger.e("doTokenOrTempLogin() called");

        // continue the login without a Facebook uid
        onThirdPartyLoginFinished("");
    }

}
