/*
 * Base for the invite requests. It builds the form body with the game id first, then the
 * subclass's own parameters, URL-encoded, and the method defaults to POST.
 */
package com.evrania.sdk.invite;

import android.content.Context;

import com.evrania.sdk.common.utils.MetadataHelper;
import com.evrania.sdk.entity.RequestParamsMap;

/**
 * 邀请相关请求的基类, sent by invite.util.NetworkUtil as a form-urlencoded POST
 */
public abstract class RequestData {

	/**
	 * Used to read the game id from metadata each time the parameters are built.
	 */
	protected Context context;

	public RequestData(Context context) {
		this.context = context;
	}

	public abstract String getRequestUrl();

	public String getRequestMethod() {
		return "POST";
	}

	public String getRequestParams() {
		RequestParamsMap requestParamsMap = new RequestParamsMap();
		requestParamsMap.put("gameid", MetadataHelper.getGameId(context));
		putRequestParams(requestParamsMap);
		return requestParamsMap.getURLEncodeRepresentation();
	}

	protected abstract void putRequestParams(RequestParamsMap requestParamsMap);
}
