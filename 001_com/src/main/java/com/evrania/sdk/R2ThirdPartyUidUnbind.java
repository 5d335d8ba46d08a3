/*
 * Builds one API request that unbinds a third-party account type from an R2 uid. The constructor
 * fills the request body with the uid and the type. The overrides then give R2ApiRequest that
 * body, the endpoint from R2RequestURL and a parser that wraps the raw response text.
 */
package com.evrania.sdk;

import android.content.Context;

import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.common.utils.R2Checker;
import com.evrania.sdk.config.R2RequestURL;
import com.evrania.sdk.entity.request.RequestUnBindThirdPartyUidData;
import com.evrania.sdk.entity.response.ResponseUnbindThirdPartyUidData;

public class R2ThirdPartyUidUnbind extends R2ApiRequest<RequestUnBindThirdPartyUidData, ResponseUnbindThirdPartyUidData>{
	 RequestUnBindThirdPartyUidData requestData= null;
	 ResponseUnbindThirdPartyUidData responseData = null;

	public R2ThirdPartyUidUnbind(Context mContext, String r2Uid,
			String thirdPartyType,
			R2Callback<ResponseUnbindThirdPartyUidData> callback) {
		super(mContext, callback);
		
		 // getContext() is only read after super() has received mContext, so the request object is
		 // built from the context the base request holds.
		 requestData = new RequestUnBindThirdPartyUidData(getContext());
		 requestData.setR2Uid(r2Uid);
		 requestData.setThirdPartyType(thirdPartyType);
	}

	@Override
	public ResponseUnbindThirdPartyUidData handleResponse(String response) {
		// When the response is rejected, nothing is parsed and responseData keeps its previous
		// value, which is null on the first call.
		if (R2Checker.isStringNotNullAndEmpty(response)) {
			responseData =  new ResponseUnbindThirdPartyUidData(response);
		}
		return responseData;
	}

	@Override
	public RequestUnBindThirdPartyUidData requestData() {
		return requestData;
	}
	

	@Override
	public String requestUrl() {
		return R2RequestURL.UNBIND_THIRD_PARTY_UID_TO_R2_UID.getUrl(appContext);
	}

	@Override
	public int requestTime() {
		return 1;
	}

}
