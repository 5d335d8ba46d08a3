/*
 * Packs a user id and an order id into a two-key JSON object under the short keys "i" and "o", and
 * parses that object back.
 */
package com.evrania.sdk.onestore;

import org.json.JSONObject;

public class OneStorePayload {

	private static final String UID = "i"; // User id
	private static final String CNO = "o"; // Order id

	public String uid; // User id
	public String cno; // Order id

	public OneStorePayload(String uid, String cno) {
		this.uid = uid;
		this.cno = cno;
	}

	/**
	 * With null or unparsable input, both fields stay null. Parsed JSON that lacks a key gives ""
	 * for that field instead of null.
	 */
	public OneStorePayload(String jsonString) {
		if (jsonString != null) {
			try {
				JSONObject jsonObject = new JSONObject(jsonString);
				uid = jsonObject.optString(UID, "");
				cno = jsonObject.optString(CNO, "");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public String toJsonString() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put(UID, uid);
			jsonObject.put(CNO, cno);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}

}
