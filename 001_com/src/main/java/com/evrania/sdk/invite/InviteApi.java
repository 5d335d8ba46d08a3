package com.evrania.sdk.invite;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.evrania.sdk.common.utils.R2Logger;
import com.evrania.sdk.common.utils.SharedPreferenceUtil;
import com.evrania.sdk.config.R2Constants;
import com.evrania.sdk.entity.RequestParamsMap;
import com.evrania.sdk.invite.util.ClipboardUtil;
import com.evrania.sdk.invite.util.InviteInfoCache;
import com.evrania.sdk.invite.util.NetworkResponse;
import com.evrania.sdk.invite.util.NetworkUtil;
import com.evrania.sdk.r2api.callback.R2APICallback;
import com.evrania.sdk.r2api.config.ResponseCode;

import org.json.JSONObject;

import java.util.Set;

/**
 * 有奖邀请: uploads the invite code found on the clipboard, and the player's shares.
 */
public class InviteApi {

	private static final int REQUEST_TIMES = 3;

	/**
	 * Uploads the clipboard's invite code with the role on a background thread. An upload that
	 * does not reach the server is cached; once an upload gets through (or there is no code), the
	 * cached ones are sent again and each one that gets through is removed.
	 */
	public static void reportInvitation(Context context, final String serverid, final String roleid,
			final String rolename) {
		final Context appContext = context.getApplicationContext();
		final String inviteCode = ClipboardUtil.getClipContent(appContext);
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (!TextUtils.isEmpty(inviteCode)) {
					InviteUploadRequestData data = new InviteUploadRequestData(appContext,
							serverid, roleid, rolename, inviteCode);
					if (!upload(data)) {
						InviteInfoCache.addCache(appContext, data);
						return;
					}
				}
				resendCaches(appContext);
			}
		}).start();
	}

	private static boolean upload(RequestData data) {
		NetworkResponse response = NetworkUtil.doRequest(data, REQUEST_TIMES);
		return response != null && response.isSuccess();
	}

	private static void resendCaches(Context context) {
		Set<InviteUploadRequestData> caches = InviteInfoCache.getAllCaches(context);
		if (caches == null) {
			return;
		}
		for (InviteUploadRequestData cache : caches) {
			if (upload(cache)) {
				InviteInfoCache.deleteCache(context, cache);
			}
		}
	}

	/**
	 * Uploads a share on a background thread; the callback runs on the main thread with 200, -601
	 * when the server is not reached, or the server's code.
	 */
	public static void share(final Context context, final String serverid, final String roleid,
			final String rolename, final String icon, final R2APICallback<Void> callback) {
		final RequestData data = new RequestData(context.getApplicationContext()) {
			@Override
			public String getRequestUrl() {
				return R2Constants.SDK_DOMAIN + "/api/inviteShare";
			}

			@Override
			protected void putRequestParams(RequestParamsMap requestParamsMap) {
				requestParamsMap.put("r2uid", SharedPreferenceUtil.getUserId(context));
				requestParamsMap.put("serverid", serverid);
				requestParamsMap.put("roleid", roleid);
				requestParamsMap.put("rolename", rolename);
				requestParamsMap.put("icon", icon);
			}
		};
		new Thread(new Runnable() {
			@Override
			public void run() {
				NetworkResponse response = NetworkUtil.doRequest(data, REQUEST_TIMES);
				int code = ResponseCode.NETWORK_PROPLEM_CODE;
				String msg = ResponseCode.NETWORK_PROPLEM_MSG;
				if (response != null && response.isSuccess()) {
					try {
						JSONObject json = new JSONObject(response.getResponse());
						String serverCode = json.optString("code");
						msg = json.optString("msg");
						if (R2Constants.RESPONSE_OK.equals(serverCode)) {
							code = ResponseCode.SUCCESS_CODE;
							msg = ResponseCode.SUCCESS_MSG;
						} else {
							code = Integer.parseInt(serverCode);
						}
					} catch (Exception e) {
						code = ResponseCode.UNKNOWN_ERROR;
						msg = ResponseCode.UNKNOWN_ERROR_MSG;
						e.printStackTrace();
					}
				}
				R2Logger.d("share result : " + code + ", " + msg);
				final int resultCode = code;
				final String resultMsg = msg;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (callback != null) {
							callback.onCompleted(resultCode, resultMsg, null);
						}
					}
				});
			}
		}).start();
	}
}
