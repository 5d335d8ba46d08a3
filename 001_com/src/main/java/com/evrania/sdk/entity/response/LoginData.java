/*
 * Holds the six account identifiers of one login JSON object as strings, each starting as empty.
 * The JSONObject constructor and parseData fill them from fixed keys. ResponseLoginData builds one
 * of these from a nested object in its response data.
 */
package com.evrania.sdk.entity.response;

import org.json.JSONObject;

public class LoginData {

	private static final String _R2_UID_ = "muid";
	private String R2Uid = "";

	private static final String _TOKEN_ = "token";
	private String token = "";

	private static final String _FB_UID_ = "fbid";
	private String FBUid = "";

	private static final String _GP_UID_ = "gpid";
	private String GPUid = "";

	private static final String _R2_EMAIL_ACCOUNT_ = "r2";
	private String r2EmailAccount = "";

	private static final String _R2_USER_NAME_ = "username";
	private String r2UserName = "";

	public String getR2Uid() {
		return R2Uid;
	}

	/**
	 * Each setter stores its argument as given, so a getter can return null only after a setter
	 * was called with null.
	 */
	public void setR2Uid(String r2Uid) {
		R2Uid = r2Uid;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getFBUid() {
		return FBUid;
	}

	public void setFBUid(String fBUid) {
		FBUid = fBUid;
	}

	public String getGPUid() {
		return GPUid;
	}

	public void setGPUid(String gPUid) {
		GPUid = gPUid;
	}

	public String getR2EmailAccount() {
		return r2EmailAccount;
	}

	public void setR2EmailAccount(String r2EmailAccount) {
		this.r2EmailAccount = r2EmailAccount;
	}

	public String getR2UserName() {
		return r2UserName;
	}

	public void setR2UserName(String r2UserName) {
		this.r2UserName = r2UserName;
	}

	public LoginData() {
	}

	public LoginData(JSONObject jobj) {
		parseData(jobj);
	}

	/**
	 * A null object leaves every field as it was. Otherwise all six are overwritten, and a missing
	 * key resets its field to empty, so a second call replaces the values rather than merging
	 * them.
	 */
	public void parseData(JSONObject jobj) {
		if (jobj != null) {
			R2Uid = jobj.optString(_R2_UID_, "");
			token = jobj.optString(_TOKEN_, "");
			FBUid = jobj.optString(_FB_UID_, "");
			GPUid = jobj.optString(_GP_UID_, "");
			r2EmailAccount = jobj.optString(_R2_EMAIL_ACCOUNT_, "");
			r2UserName = jobj.optString(_R2_USER_NAME_, "");
		}
	}
}
