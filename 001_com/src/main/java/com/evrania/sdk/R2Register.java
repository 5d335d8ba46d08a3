/*
 * Sends a registration request with an account and password. The overrides give the R2ApiRequest
 * base the request object, the REGISTER URL, a request time and a parser; the reply is parsed as
 * ResponseLoginData, the same type a login returns.
 */
package com.evrania.sdk;

import android.content.Context;

import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.config.R2RequestURL;
import com.evrania.sdk.entity.request.RequestRegisterData;
import com.evrania.sdk.entity.response.ResponseLoginData;

/**
 * R2 register请求类
 */
public class R2Register extends R2ApiRequest<RequestRegisterData, ResponseLoginData>{
	
	public R2Register(Context mContext, String r2RegisterAccount, String r2RegisterPwd,R2Callback<ResponseLoginData> callback
			) {
		super(mContext, callback);
		requestData = new RequestRegisterData(super.getContext());
		requestData.setR2RegisterAccount(r2RegisterAccount);
		requestData.setR2RegisterPwd(r2RegisterPwd);
	}
	
	private RequestRegisterData requestData = null;
	private ResponseLoginData responseData = null;
	@Override
	public ResponseLoginData handleResponse(String response) {
		
		
		// A null or empty response is not parsed, and the previous responseData is returned, null
		// on the first call.
		if (response != null && !"".equals(response)) {
			responseData = new ResponseLoginData(response);
		}
		return responseData;
	}

	@Override
	public RequestRegisterData requestData() {
		
		return requestData;
	}

	@Override
	public String requestUrl() {
		
		return R2RequestURL.REGISTER.getUrl(appContext);
	}

	@Override
	public int requestTime() {
		return 1;
	}
	
}
