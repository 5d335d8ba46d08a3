/*
 * Response type whose parseData is empty, so the body yields no fields of its own.
 */
package com.evrania.sdk.entity.response;

import org.json.JSONObject;

public class ResponseBindR2AccountData extends ResponseData {

	public ResponseBindR2AccountData(String originalJsonResponseStr) {
		super(originalJsonResponseStr);
	}

	@Override
	public void parseData(JSONObject jobj) {
	}

}
