/*
 * Carries only the base code, message and data; parseData stores nothing extra.
 */
package com.evrania.sdk.entity.response;

import org.json.JSONObject;

public class ResponseGameLoginData extends ResponseData {

	public ResponseGameLoginData(String originalJsonResponseStr) {
		super(originalJsonResponseStr);
	}

	@Override
	public void parseData(JSONObject jobj) {
	}

}
