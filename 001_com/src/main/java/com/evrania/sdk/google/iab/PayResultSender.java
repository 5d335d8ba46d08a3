/*
 * Sends a pay result to the SDK server through NetworkService and reads the integer code field of
 * the JSON reply. notifySdkServer gives the resend loop a boolean: any reply carrying an integer
 * code counts as delivered, and codes 0 or 1 also report an in-app purchase to Adjust using
 * tracking data stored per product. notifySdkServerFirstTime maps the same reply to one of three
 * NotifyResult values. notifyAdjust calls into Adjust only when its classes are found at runtime.
 */
package com.evrania.sdk.google.iab;

import android.content.Context;
import android.text.TextUtils;

import com.evrania.sdk.aj.R2AJ;
import com.evrania.sdk.google.iab.entity.NotifyResult;
import com.evrania.sdk.google.iab.entity.R2AdjustData;
import com.evrania.sdk.google.iab.entity.R2PayResult;
import com.evrania.sdk.google.iab.utils.GoogleIabLogger;
import com.evrania.sdk.network.NetworkService;

import java.util.HashMap;

import org.json.JSONObject;

public class PayResultSender {

	public static boolean notifySdkServer(R2PayResult rst, Context ctx) {
		if (rst == null){
			return false;
		}
		GoogleIabLogger.i("PayResultSender.notifySdkServer() called");
		boolean isSuccess = false;
		String resp = "";
		try {
			resp = NetworkService.sendRequest(rst);
			if (null != resp && !"".equals(resp)) {
				GoogleIabLogger.i("notifySdkServer() succeeded,resp=" + resp);
				JSONObject json = new JSONObject(resp);
				// optInt returns Integer.MIN_VALUE when code is absent or not numeric; for example
				// {"code":3} counts as delivered but does not reach Adjust.
				int code = json.optInt("code", Integer.MIN_VALUE);
				if (code != Integer.MIN_VALUE) {
					isSuccess = true;
				}
				// Adjust errors are caught here so they cannot turn a delivered result back into a
				// failure.
				if (code == 0 || code == 1){
					try {
						GoogleIabLogger.i("valid order for sure,now let the adjust know");
						PayResultSender.notifyAdjust(rst.getProductId(), rst.getUserId(), ctx);
					} catch (Exception e) {
						GoogleIabLogger.i("failed to notify adjust");
					}
				}
			} else {
				GoogleIabLogger.e("notifySdkServer() failed with resp=null");
				isSuccess = false;
			}
		} catch (Exception e) {
			// A network or JSON parse exception reports failure, so the caller keeps the row for
			// another try.
			isSuccess = false;
		}

		return isSuccess;
	}
	
	public static NotifyResult notifySdkServerFirstTime(R2PayResult rst,
			Context ctx) {
		GoogleIabLogger.i("PayResultSender.notifySdkServerFirstTime() called");
		// The result stays FAILED for a null result, an empty reply, a reply without an integer
		// code, or any exception.
		NotifyResult result = NotifyResult.FAILED;

		if (rst == null) {
			return result;
		}
		String resp = "";
		try {
			resp = NetworkService.sendRequest(rst);
			if (!TextUtils.isEmpty(resp)) {
				GoogleIabLogger.i("notifySdkServerFirstTime() succeeded,resp = " + resp);
				JSONObject json = new JSONObject(resp);
				int code = json.optInt("code", Integer.MIN_VALUE);
				if (code != Integer.MIN_VALUE) {
					// Codes 0 and 1 are valid and any other integer is invalid; code 2 gives
					// SUCCESS_BUT_INVALID.
					if (code == 0 || code == 1) {
						result = NotifyResult.SUCCESS_AND_VALID;
					} else {
						result = NotifyResult.SUCCESS_BUT_INVALID;
					}
				}
			} else {
				GoogleIabLogger.e("notifySdkServerFirstTime() failed with resp=null");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}
	
	private static void notifyAdjust(String iabProductId, String r2UserId, Context ctx) {
		if (iabProductId == null || "".equals(iabProductId)) {
			return;
		}

		GoogleIabLogger.i("notifyAdjust() called with pid = " + iabProductId);
		AdjustDataDbHelper dbHelper = new AdjustDataDbHelper(ctx);
		R2AdjustData adjustData = dbHelper.getAdjustDataByProductId(iabProductId);
		// Without stored tracking data for this product, nothing is sent to Adjust.
		if (null != adjustData && !adjustData.isEmpty()) {
			GoogleIabLogger.i(adjustData + " is retrived from db");
			String trackToken = adjustData.getTrackToken();
			double trackAmount = adjustData.getTrackAmount();
			
			Class<?> adjustClazz = null;
			try {
				// Class.forName throws ClassNotFoundException when Adjust is absent, which the
				// outer catch logs.
				adjustClazz = Class.forName("com.adjust.sdk.Adjust");
				if (adjustClazz != null) {
					// track with new adjust sdk
					boolean isNewSdk = true;
					try {
						Class.forName("com.adjust.sdk.AdjustEvent");
					} catch (Exception e) {
						isNewSdk = false;
						GoogleIabLogger.i("com.adjust.sdk.AdjustEvent not found");
					}
					
					// When Adjust is present but AdjustEvent is not, no event is tracked.
					if (isNewSdk) {
						GoogleIabLogger.i("new adjust sdk is used");
						HashMap<String, String> callbackParams = new HashMap<String, String>();
						callbackParams.put("uid", r2UserId);
						// The stored amount is always reported in USD, with the user ID as the uid
						// callback parameter.
						R2AJ.getInstance().trackInAppPurchase(trackToken, trackAmount, "USD", "", callbackParams);
					}
					
				}
			} catch (Exception e) {
				GoogleIabLogger.e("com.adjust.sdk.Adjust not found");
			}
		}
	}
}
