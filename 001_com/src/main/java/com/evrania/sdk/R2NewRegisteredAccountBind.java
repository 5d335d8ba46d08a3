/*
 * Sends the request that binds a newly registered account and password to an existing r2 uid. The
 * constructor fills the request object, and the overrides give the R2ApiRequest base that object,
 * the endpoint URL, a request time and a parser that turns the response text into
 * ResponseBindNewRegisteredAccountData.
 */
package com.evrania.sdk;

import android.content.Context;

import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.config.R2RequestURL;
import com.evrania.sdk.entity.request.RequestBindNewRegisteredAccountData;
import com.evrania.sdk.entity.response.ResponseBindNewRegisteredAccountData;

/**
 * R2平台帐号注册和绑定
 */
public class R2NewRegisteredAccountBind extends R2ApiRequest<RequestBindNewRegisteredAccountData, ResponseBindNewRegisteredAccountData>{

	public R2NewRegisteredAccountBind(Context context, String r2Uid, String registerAccount, String registerPwd,R2Callback<ResponseBindNewRegisteredAccountData> callback) {
		super(context, callback);
		
		// Field initializers run right after super(), before this line, so the null initializer
		// below does not undo this assignment.
		requestData = new RequestBindNewRegisteredAccountData(super.getContext());
		
		requestData.setR2Uid(r2Uid);
		requestData.setR2RegisterAccount(registerAccount);
		requestData.setR2RegisterPwd(registerPwd);
	}

	private RequestBindNewRegisteredAccountData requestData = null;//请求对象
	
	private ResponseBindNewRegisteredAccountData responseData = null;//反馈对象
	
	
	@Override
	public ResponseBindNewRegisteredAccountData handleResponse(String response) {
		
		
		// A null or empty response leaves responseData as it was: null on the first call,
		// otherwise the last parsed result.
		if (response != null && !"".equals(response)) {
			responseData = new ResponseBindNewRegisteredAccountData(response);
		}
		return responseData;
	}

	@Override
	public RequestBindNewRegisteredAccountData requestData() {
		
		
		return requestData;
	}

	@Override
	public String requestUrl() {
		
		return R2RequestURL.BIND_NEW_REGISTERED_ACCOUNT_TO_R2_UID.getUrl(appContext);
	}

	@Override
	public int requestTime() {
		
		return 1;
	}
}
