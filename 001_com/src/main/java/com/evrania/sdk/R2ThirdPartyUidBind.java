/*
 * Sends the request that binds a third-party user id of a given type to an r2 uid. The constructor
 * fills the request object, and the overrides give the R2ApiRequest base that object, the
 * BIND_THIRD_PARTY_UID_TO_R2_UID URL, a request time and a parser that builds
 * ResponseBindThirdPartyUidData from the response text.
 */
package com.evrania.sdk;

import android.content.Context;

import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.common.utils.R2Checker;
import com.evrania.sdk.config.R2RequestURL;
import com.evrania.sdk.entity.request.RequestBindThirdPartyUidData;
import com.evrania.sdk.entity.response.ResponseBindThirdPartyUidData;

/**
 * 第三方帐号绑定Request类
 */
public class R2ThirdPartyUidBind extends R2ApiRequest<RequestBindThirdPartyUidData, ResponseBindThirdPartyUidData>{

	
	public R2ThirdPartyUidBind(Context mContext, String r2Uid,
			String thirdPartyUserId, String thirdPartyType,
			R2Callback<ResponseBindThirdPartyUidData> callback) {
		super(mContext, callback);
		
		// This runs after the field initializers below, which execute right after super(), so the
		// null initializer does not overwrite this assignment.
		requestData = new RequestBindThirdPartyUidData(super.getContext());
		requestData.setR2Uid(r2Uid);
		requestData.setThirdPartyUserId(thirdPartyUserId);
		requestData.setThirdPartyType(thirdPartyType);
	}

	
	
	
	/**
	 * Package-private, unlike the private request fields of the sibling request classes.
	 */
	RequestBindThirdPartyUidData requestData = null;
	
	ResponseBindThirdPartyUidData responseData = null;
	
	@Override
	public ResponseBindThirdPartyUidData handleResponse(String response) {
		
		// When R2Checker rejects the text, nothing is parsed and the previous responseData is
		// returned, null if none was parsed before.
		if (!R2Checker.isStringNotNullAndEmpty(response)) {
			return responseData;
		}
		responseData = new ResponseBindThirdPartyUidData(response);
		
		return responseData;
	}

	@Override
	public RequestBindThirdPartyUidData requestData() {
		
		return requestData;
	}

	@Override
	public String requestUrl() {
		
		return R2RequestURL.BIND_THIRD_PARTY_UID_TO_R2_UID.getUrl(appContext);
	}

	@Override
	public int requestTime() {
		return 1;
	}
}
