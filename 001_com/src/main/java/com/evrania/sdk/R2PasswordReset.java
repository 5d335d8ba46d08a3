/*
 * Sends a password-reset request for the given activated email. The request object is filled in
 * the constructor; the overrides give the R2ApiRequest base that object, the RESET_PASSWORD URL, a
 * request time and the parser for the reply.
 */
package com.evrania.sdk;

import android.content.Context;

import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.config.R2RequestURL;
import com.evrania.sdk.entity.request.RequestResetPasswordData;
import com.evrania.sdk.entity.response.ResponseResetPasswordData;

/**
 * 发送密码重置请求到指定邮箱
 */
public class R2PasswordReset extends R2ApiRequest<RequestResetPasswordData, ResponseResetPasswordData>{

	public R2PasswordReset(Context mContext, String activatedEmail,R2Callback<ResponseResetPasswordData> callback) {
		super(mContext, callback);
		
		requestData = new RequestResetPasswordData(super.getContext());
		
		requestData.setActivatedEmail(activatedEmail);
	}

	private RequestResetPasswordData requestData = null;//请求对象
	
	private ResponseResetPasswordData responseData = null;//反馈对象
	
	@Override
	public ResponseResetPasswordData handleResponse(String response) {
		
		
		// A null or empty response returns the previous responseData, which is null if nothing has
		// been parsed yet.
		if (response != null && !"".equals(response)) {
			responseData = new ResponseResetPasswordData(response);
		}
		return responseData;
	}

	@Override
	public RequestResetPasswordData requestData() {
		
		
		return requestData;
	}

	@Override
	public String requestUrl() {
		
		return R2RequestURL.RESET_PASSWORD.getUrl(appContext);
	}

	@Override
	public int requestTime() {
		return 1;
	}
	
	
}
