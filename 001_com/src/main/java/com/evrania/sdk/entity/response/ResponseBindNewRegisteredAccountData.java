/*
 * Response type whose parseData is empty, so the body yields no fields of its own.
 */
package com.evrania.sdk.entity.response;

import org.json.JSONObject;

public class ResponseBindNewRegisteredAccountData extends ResponseData {

	public ResponseBindNewRegisteredAccountData(String originalJsonResponseStr) {
		super(originalJsonResponseStr);
	}

	@Override
	public void parseData(JSONObject jobj) {
	}

}
