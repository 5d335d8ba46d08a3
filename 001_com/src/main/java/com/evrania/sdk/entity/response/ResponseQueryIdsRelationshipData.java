/*
 * Reads a relationship query reply: the R2 uid, its linked Facebook and Google Play ids, the email
 * account and the user name. Each value is taken from the top level of the data object on every
 * call. Every getter returns empty when data or its key is absent, and parseData stores nothing.
 */
package com.evrania.sdk.entity.response;

import org.json.JSONObject;

public class ResponseQueryIdsRelationshipData extends ResponseData {

	private static final String _R2_UID_ = "muid";
	private static final String _FB_UID_ = "fbid";
	private static final String _GP_UID_ = "gpid";
	private static final String _R2_EMAIL_ACCOUNT_ = "r2";
	private static final String _R2_USER_NAME_ = "username";

	public ResponseQueryIdsRelationshipData(String originalJsonResponseStr) {
		super(originalJsonResponseStr);
	}

	/**
	 * 获取R2uid
	 */
	public String getR2Uid() {
		// Starts as empty, so a reply without data, such as one whose parse failed in the base
		// constructor, yields "" rather than null.
		String R2Uid = "";
		JSONObject jobj = getData();
		if (jobj != null) {
			// optString converts a numeric muid to text, so {"muid":42} gives "42".
			R2Uid = jobj.optString(_R2_UID_, "");
		}
		return R2Uid;
	}

	/**
	 * 获取FBUid
	 */
	public String getFBUid() {
		String FBUid = "";
		JSONObject jobj = getData();
		if (jobj != null) {
			FBUid = jobj.optString(_FB_UID_, "");
		}
		return FBUid;
	}

	/**
	 * 获取GPUid
	 */
	public String getGPUid() {
		String GPUid = "";
		JSONObject jobj = getData();
		if (jobj != null) {
			GPUid = jobj.optString(_GP_UID_, "");
		}
		return GPUid;
	}

	/**
	 * 获取EmailAccount
	 */
	public String getR2EmailAccount() {
		String r2EmailAccount = "";
		JSONObject jobj = getData();
		if (jobj != null) {
			r2EmailAccount = jobj.optString(_R2_EMAIL_ACCOUNT_, "");
		}
		return r2EmailAccount;
	}

	/**
	 * 获取UserName
	 */
	public String getR2UserName() {
		String r2UserName = "";
		JSONObject jobj = getData();
		if (jobj != null) {
			r2UserName = jobj.optString(_R2_USER_NAME_, "");
		}
		return r2UserName;
	}

	@Override
	public void parseData(JSONObject jobj) {
	}

}
