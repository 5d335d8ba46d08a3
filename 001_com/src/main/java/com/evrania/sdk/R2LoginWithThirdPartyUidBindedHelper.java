package com.evrania.sdk;

import android.app.Activity;
import android.text.TextUtils;

import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.common.utils.R2Logger;
import com.evrania.sdk.common.utils.R2LoginTokenUtil;
import com.evrania.sdk.common.utils.R2NewTempLoginUtil;
import com.evrania.sdk.common.utils.UUIDFactory;
import com.evrania.sdk.entity.response.ResponseLoginData;

/**
 * Like R2NewLoginWithThirdPartyUidBindedHelper, but an empty uid with no saved login token falls
 * back to a temp login (type "5") with the saved temp login id.
 */
public abstract class R2LoginWithThirdPartyUidBindedHelper extends R2NewLoginWithThirdPartyUidBindedHelper {

	private static final String TEMP_LOGIN_TYPE = "5";

	public R2LoginWithThirdPartyUidBindedHelper(Activity activity, String thirdPartyType, R2Callback<ResponseLoginData> callback) {
		super(activity, thirdPartyType, callback);
	}

	@Override
	public void onThirdPartyLoginFinished(String thirdPartyUid) {
		if (TextUtils.isEmpty(thirdPartyUid)
				&& TextUtils.isEmpty(R2LoginTokenUtil.getLoginToken(mainActivity.getApplicationContext()))) {
			R2Logger.i("no uid and no saved login token, so login with the temp login id");
			requestThirdPartyUidType = TEMP_LOGIN_TYPE;
			thirdPartyUid = getTempLoginId();
		}
		super.onThirdPartyLoginFinished(thirdPartyUid);
	}

	/**
	 * the saved temp login id, or a new one that is saved
	 */
	protected String getTempLoginId() {
		String tempLoginId = R2NewTempLoginUtil.getTempLoginId(mainActivity.getApplicationContext());
		if (TextUtils.isEmpty(tempLoginId)) {
			tempLoginId = UUIDFactory.generateUUID();
			R2NewTempLoginUtil.saveTempLoginId(mainActivity.getApplicationContext(), tempLoginId);
		}
		return tempLoginId;
	}
}
