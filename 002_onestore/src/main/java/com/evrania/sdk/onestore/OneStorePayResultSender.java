/*
 * Sends one stored pay result to the SDK server, tagged "onestore", and returns the integer "code"
 * field from the JSON reply. notifySdkServer returns Integer.MIN_VALUE when the reply is empty, is
 * not JSON, or has no integer code, and the resend handler treats any other value as delivered.
 * notifySdkServerImmediately counts only the codes 0 and 1 as success.
 */
package com.evrania.sdk.onestore;

import android.content.Context;
import android.text.TextUtils;

import com.evrania.sdk.common.utils.R2Logger;
import com.evrania.sdk.entity.request.pay.RequestPayResult;
import com.evrania.sdk.network.NetworkService;

import org.json.JSONObject;

public class OneStorePayResultSender {

	public static boolean notifySdkServerImmediately(Context context,
                                                     OneStoreIabResult rst) {
		int responseCode = notifySdkServer(context, rst);
		if (responseCode == 0 || responseCode == 1)
			return true;
		else
			return false;
	}

	public static int notifySdkServer(Context context, OneStoreIabResult rst) {

		int rstCode = Integer.MIN_VALUE;

		RequestPayResult payResult = new RequestPayResult(context, "onestore",
				rst.getCno(), rst.getOriginalJson(), rst.getSignature(),
				rst.getMissed());

		String response = NetworkService.sendRequest(payResult);
		if (!TextUtils.isEmpty(response)) {
			R2Logger.i("notifySdkServer response => " + response);
			try {
				JSONObject responseJSON = new JSONObject(response);
				if (responseJSON != null)
					rstCode = responseJSON.optInt("code", Integer.MIN_VALUE);
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			R2Logger.e("notifySdkServer response => null");
		}

		return rstCode;
	}

}
