/*
 * Logs in with the temp login type "5". As soon as third-party login is asked for, it hands the
 * bound-uid flow the saved temp login id, or a new one.
 */
package com.evrania.sdk;

import android.app.Activity;

import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.entity.response.ResponseLoginData;

public class R2LoginWithOnlyTemp extends R2LoginWithThirdPartyUidBindedHelper {

	public R2LoginWithOnlyTemp(Activity activity, R2Callback<ResponseLoginData> callback) {
		super(activity, "5", callback);
	}

	@Override
	public void doThirdPartyLogin() {
		onThirdPartyLoginFinished(getTempLoginId());
	}
}
