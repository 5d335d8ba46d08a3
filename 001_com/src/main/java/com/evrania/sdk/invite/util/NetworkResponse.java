/*
 * Holds the outcome of an invite network call: either the response body or an R2Error with one of
 * three fixed codes. Both constructors are private, so instances come only from the static
 * factories. Success is judged only by a non-empty body, so a response built from an empty string
 * reports failure and has a null error.
 */
package com.evrania.sdk.invite.util;

import android.text.TextUtils;

import com.evrania.sdk.entity.R2Error;

/**
 * 网络响应结果
 */
public class NetworkResponse {

	private String response;
	private R2Error error;
	
	private static final String NETWORK_HTTP_RESPONSE_CODE_ERROR = "-2100";
	private static final String NETWORK_EXCEPTION = "-2101";
	private static final String NETWORK_RESPONSE_NULL = "-2102";
	
	public static NetworkResponse initSuccessResponse(String response) {
		return new NetworkResponse(response);
	}
	
	public static NetworkResponse initHttpResponseCodeError(int responseCode) {
		return new NetworkResponse(
				new R2Error(NETWORK_HTTP_RESPONSE_CODE_ERROR, 
						"http response code : " + responseCode));
	}
	
	public static NetworkResponse initException(String msg) {
		return new NetworkResponse(
				new R2Error(NETWORK_EXCEPTION, msg));
	}
	
	public static NetworkResponse initNullResponse() {
		return new NetworkResponse(
				new R2Error(NETWORK_RESPONSE_NULL, "network null response"));
	}
	
	private NetworkResponse(String response) {
		this.response = response;
	}
	
	private NetworkResponse(R2Error error) {
		this.error = error;
	}
	
	/**
	 * Error instances leave response null, so this returns false for every one of them.
	 */
	public boolean isSuccess() {
		return !TextUtils.isEmpty(response);
	}
	
	public String getResponse() {
		return response;
	}
	
	public R2Error getError() {
		return error;
	}
	
}
