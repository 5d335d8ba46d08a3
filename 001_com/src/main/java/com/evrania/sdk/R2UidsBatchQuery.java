/*
 * Builds one API request that looks up R2 uids for a set of third-party user ids of one type. The
 * constructor fills the request body. The overrides then give R2ApiRequest that body, the query
 * endpoint and a parser for the response text.
 */
package com.evrania.sdk;

import android.content.Context;

import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.config.R2RequestURL;
import com.evrania.sdk.entity.request.RequestQueryR2UidsByTPUidsData;
import com.evrania.sdk.entity.response.ResponseQueryR2UidsByTPUidsData;

import java.util.HashSet;

public class R2UidsBatchQuery extends
		R2ApiRequest<RequestQueryR2UidsByTPUidsData, ResponseQueryR2UidsByTPUidsData> {

	private RequestQueryR2UidsByTPUidsData requestData = null;
	private ResponseQueryR2UidsByTPUidsData responseData = null;

	public R2UidsBatchQuery(Context mContext, HashSet<String> thirdPartyUids,
			String thirdPartyType,
			R2Callback<ResponseQueryR2UidsByTPUidsData> callback) {
		super(mContext, callback);

		requestData = new RequestQueryR2UidsByTPUidsData(getContext());
		// The ids arrive as a HashSet, so a repeated third-party id is sent only once.
		requestData.setThirdPartyUserIds(thirdPartyUids);
		requestData.setThirdPartyType(thirdPartyType);
	}

	@Override
	public ResponseQueryR2UidsByTPUidsData handleResponse(String response) {
		// A null or empty body is not parsed, so the method returns null on the first call or the
		// last parsed result on later calls.
		if (response != null && !"".equals(response)) {
			responseData = new ResponseQueryR2UidsByTPUidsData(response);
		}
		return responseData;
	}

	@Override
	public RequestQueryR2UidsByTPUidsData requestData() {
		return requestData;
	}

	@Override
	public String requestUrl() {
		return R2RequestURL.QUERY_R2_UIDS_BY_THIRD_PARTY_UIDS.getUrl(appContext);
	}

	@Override
	public int requestTime() {
		return 1;
	}

}
