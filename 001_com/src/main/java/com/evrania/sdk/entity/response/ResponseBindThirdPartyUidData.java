/*
 * Reads the result of binding a third-party account to an R2 uid from the base class's data
 * object. That object holds two nested objects: one under "muid" about the entered R2 uid, and one
 * under "openid" about the entered third-party uid. Each getter re-reads getData on every call. It
 * returns empty when data, the nested object or the inner key is absent.
 */
package com.evrania.sdk.entity.response;

import org.json.JSONObject;

public class ResponseBindThirdPartyUidData extends ResponseData {

	private final static String _THIRD_PARTY_USER_ID_ = "openid";
	private final static String _THIRD_PARTY_TYPE_ = "openType";
	private final static String _R2_UID_ = "muid";

	/**
	 * Each nested-object key equals a field key used inside it, so getInputR2Uid reads
	 * data.muid.muid and getInputTPUid reads data.openid.openid.
	 */
	private final static String _R2_UID_INFO_ = "muid";
	private final static String _TP_UID_INFO_ = "openid";

	public ResponseBindThirdPartyUidData(String originalJsonResponseStr) {
		super(originalJsonResponseStr);
	}

	/**
	 * 获取用户输入的 R2 uid
	 * 
	 * @return 用户输入的 R2 uid
	 */
	public String getInputR2Uid() {
		JSONObject jobj = getData();

		if (jobj == null) {
			return "";
		}

		String result = "";

		// optJSONObject gives null when "muid" holds a plain string instead of an object, so a
		// flat {"muid":"42"} yields an empty result here.
		JSONObject R2UidInfo = jobj.optJSONObject(_R2_UID_INFO_);
		if (R2UidInfo != null) {
			result = R2UidInfo.optString(_R2_UID_, "");
		}
		return result;
	}
	
	/**
	 * 获取用户输入的 R2 uid 原有第三方账号
	 * 
	 * @return 用户输入的 R2 uid 原有第三方账号
	 */
	public String getTpUidOfInputR2Uid() {
		JSONObject jobj = getData();

		if (jobj == null) {
			return "";
		}

		String result = "";

		JSONObject R2UidInfo = jobj.optJSONObject(_R2_UID_INFO_);
		if (R2UidInfo != null) {
			result = R2UidInfo.optString(_THIRD_PARTY_USER_ID_, "");
		}
		return result;
	}

	/**
	 * 获取用户输入的第三方 uid
	 * 
	 * @return 用户输入的第三方 uid
	 */
	public String getInputTPUid() {
		JSONObject jobj = getData();

		if (jobj == null) {
			return "";
		}

		String result = "";

		// The same "openid" object feeds getInputTPUid, getInputTPType and getR2UidOfInputTPUid,
		// each reading a different key inside it.
		JSONObject info = jobj.optJSONObject(_TP_UID_INFO_);
		if (info != null) {
			result = info.optString(_THIRD_PARTY_USER_ID_, "");
		}
		return result;
	}
	
	/**
	 * 获取用户输入的第三方 uid 的类型
	 * 
	 * @return 用户输入的第三方 uid 的类型
	 */
	public String getInputTPType() {
		JSONObject jobj = getData();

		if (jobj == null) {
			return "";
		}

		String result = "";

		JSONObject info = jobj.optJSONObject(_TP_UID_INFO_);
		if (info != null) {
			result = info.optString(_THIRD_PARTY_TYPE_, "");
		}
		return result;
	}

	/**
	 * 获取输入第三方 uid 原有的 R2 uid
	 * 
	 * @return 输入第三方 uid 原有的 R2 uid
	 */
	public String getR2UidOfInputTPUid() {
		JSONObject jobj = getData();

		if (jobj == null) {
			return "";
		}

		String result = "";

		JSONObject TPUidInfo = jobj.optJSONObject(_TP_UID_INFO_);
		if (TPUidInfo != null) {
			result = TPUidInfo.optString(_R2_UID_, "");
		}
		return result;
	}

	/**
	 * Stores nothing; every getter reads getData lazily instead.
	 */
	@Override
	public void parseData(JSONObject jobj) {
	}

}
