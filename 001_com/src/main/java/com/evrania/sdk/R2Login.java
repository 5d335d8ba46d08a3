/*
 * Wraps a login request whose payload is filled by one of the init methods, each of which hands
 * its arguments straight to RequestLoginData. The caller supplies the URL through setRequestUrl,
 * and it is empty until then. The request is sent once. R2ConnectFacebook, for example, calls
 * initThirdPartyUidLoginData and sets the login URL before executeSync.
 */
package com.evrania.sdk;

import android.content.Context;

import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.entity.request.RequestLoginData;
import com.evrania.sdk.entity.response.ResponseLoginData;

public class R2Login extends R2ApiRequest<RequestLoginData, ResponseLoginData> {
	RequestLoginData requestData = null;
	ResponseLoginData responseData = null;
	
	public R2Login(Context mContext, R2Callback<ResponseLoginData> callback) {
		super(mContext, callback);
		
		requestData = new RequestLoginData(getContext());
	}
	
	public void initThirdPartyUidLoginData(String thirdPartyUserId, String thirdPartyType) {
		requestData.initThirdPartyUidLoginData(thirdPartyUserId, thirdPartyType);
	}
	
	public void initTokenLoginData(String token, String thirdPartyUserId, String thirdPartyType) {
		requestData.initTokenLoginData(token, thirdPartyUserId, thirdPartyType);
	}
	
	public void initOldTempLoginData(String oldAccount, String thirdPartyUserId, String thirdPartyType) {
		requestData.initOldTempLoginData(oldAccount, thirdPartyUserId, thirdPartyType);
	}
	
	public void initNewTempLoginData() {
		requestData.initNewTempLoginData();
	}
	
	public void initR2AccountLoginData(String mail, String pwd) {
		requestData.initR2AccountLoginData(mail, pwd);
	}

    private String requestUrl = "";

	public String getRequestUrl() {
		return requestUrl;
	}

	public void setRequestUrl(String requestUrl) {
		this.requestUrl = requestUrl;
	}

	@Override
	public int requestTime() {
		return 1;
	}

	@Override
	public ResponseLoginData handleResponse(String response) {
		// A null or empty reply returns what was parsed before, or null. R2ConnectFacebook reports
		// that null as error -404.
		if (response != null && !"".equals(response)) {
			responseData = new ResponseLoginData(response);
		}
		return responseData;
	}

	@Override
	public RequestLoginData requestData() {
		return requestData;
	}

	@Override
	public String requestUrl() {
		return getRequestUrl();
	}
}
