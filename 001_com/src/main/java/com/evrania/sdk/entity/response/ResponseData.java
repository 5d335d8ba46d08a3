/*
 * Parses a server reply string into a code, a message and an optional data object, then passes
 * that object to the subclass through parseData. The constructor does all the work: it parses the
 * text, and parseJson fills the three fields. Subclasses then read getData afterwards.
 */
package com.evrania.sdk.entity.response;

import com.evrania.sdk.json.IJsonParsable;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ResponseData implements IJsonParsable {

	private static final String _CODE_ = "code";
	private String code = "";

	private static final String _MSG_ = "message";
	private String msg = "";

	private static final String _DATA_ = "data";
	private JSONObject data = null;

	public JSONObject getData() {
		return data;
	}

	public void setData(JSONObject data) {
		this.data = data;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	/**
	 * Null, empty or malformed text leaves code and msg empty and data null. A JSONException is
	 * printed and swallowed, so callers cannot tell it apart from an empty reply.
	 */
	public ResponseData(String originalJsonResponseStr) {
		if (originalJsonResponseStr != null && !"".equals(originalJsonResponseStr)) {
			try {
				JSONObject json = new JSONObject(originalJsonResponseStr);
				if (json != null) {
					parseJson(json);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public String getMyJsonName() {
		return null;
	}

	@Override
	public JSONObject buildJson() {
		return null;
	}

	@Override
	public void parseJson(JSONObject json) {
		if (json != null) {
			code = json.optString(_CODE_, "");
			msg = json.optString(_MSG_, "");
			// optJSONObject yields null when "data" is missing or is not an object, and parseData
			// is then skipped.
			data = json.optJSONObject(_DATA_);
			if (data != null) {
				// This runs inside the base constructor, before subclass field initializers run,
				// so values a subclass stores here would be overwritten by those initializers.
				parseData(data);
			}
		}
	}

	public abstract void parseData(JSONObject jobj);

	@Override
	public String toString() {
		return "ResponseData [code=" + code + ", msg=" + msg + ", data=" + data + "]";
	}

}
