/*
 * Response type whose parseData is empty, so the body yields no fields of its own.
 */
package com.evrania.sdk.entity.response;

import org.json.JSONObject;

public class ResponseDeviceActivationData extends ResponseData {

	public ResponseDeviceActivationData(String originalJsonResponseStr) {
		super(originalJsonResponseStr);
	}

	@Override
	public void parseData(JSONObject jobj) {
	}

}
