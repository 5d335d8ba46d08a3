/*
 * Skips any third-party sign-in. It passes an empty type and at once reports an empty uid, so the
 * parent login flow goes on with what it already holds.
 */
package com.evrania.sdk;

import android.app.Activity;

import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.entity.response.ResponseLoginData;

/**
 * Login with the saved login token.
 */
public class R2LoginWithOnlyToken extends R2NewLoginWithThirdPartyUidBindedHelper {

	public R2LoginWithOnlyToken(Activity activity, R2Callback<ResponseLoginData> callback) {
		super(activity, "", callback);
	}

	@Override
	public void doThirdPartyLogin() {
		onThirdPartyLoginFinished("");
	}
}
