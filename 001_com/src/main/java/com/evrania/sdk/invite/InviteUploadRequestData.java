/*
 * Represents one invite-code upload. It captures the current user id at creation and sends five
 * form fields. It can be written to and rebuilt from JSON, so an upload that failed can be cached
 * and retried later.
 */
package com.evrania.sdk.invite;

import android.content.Context;

import com.evrania.sdk.common.utils.SharedPreferenceUtil;
import com.evrania.sdk.config.R2Constants;
import com.evrania.sdk.entity.RequestParamsMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 邀请码上传数据. toJson is the cache key, so it always writes the same fields in the same order.
 */
public class InviteUploadRequestData extends RequestData {

	/**
	 * The same names serve as form parameters and JSON keys, which keeps the cached form and the
	 * sent form in step.
	 */
	private static final String _R2_UID = "r2uid";
	private static final String _SERVER_ID = "serverid";
	private static final String _ROLE_ID = "roleid";
	private static final String _ROLE_NAME = "rolename";
	private static final String _INVITE_CODE = "invitecode";

	private String r2uid;
	private String serverid;
	private String roleid;
	private String rolename;
	private String inviteCode;

	public InviteUploadRequestData(Context context, String serverid, String roleid,
			String rolename, String inviteCode) {
		super(context);
		// The user id is read now, so a cached upload keeps the account it was made under even if
		// another account logs in before the retry.
		this.r2uid = SharedPreferenceUtil.getUserId(context);
		this.serverid = serverid;
		this.roleid = roleid;
		this.rolename = rolename;
		this.inviteCode = inviteCode;
	}

	/**
	 * Rebuilds a cached entry. getString throws JSONException when any of the five keys is
	 * missing, so an entry without one is not restored.
	 */
	public InviteUploadRequestData(Context context, JSONObject json) throws JSONException {
		super(context);
		this.r2uid = json.getString(_R2_UID);
		this.serverid = json.getString(_SERVER_ID);
		this.roleid = json.getString(_ROLE_ID);
		this.rolename = json.getString(_ROLE_NAME);
		this.inviteCode = json.getString(_INVITE_CODE);
	}

	@Override
	public String getRequestUrl() {
		return R2Constants.SDK_DOMAIN + "/api/inviteUpload";
	}

	@Override
	protected void putRequestParams(RequestParamsMap requestParamsMap) {
		requestParamsMap.put(_R2_UID, r2uid);
		requestParamsMap.put(_SERVER_ID, serverid);
		requestParamsMap.put(_ROLE_ID, roleid);
		requestParamsMap.put(_ROLE_NAME, rolename);
		requestParamsMap.put(_INVITE_CODE, inviteCode);
	}

	public String toJson() {
		JSONObject json = new JSONObject();
		try {
			// Nulls become empty strings, so every key exists when the JSON constructor reads the
			// entry back.
			json.put(_R2_UID, r2uid == null ? "" : r2uid);
			json.put(_SERVER_ID, serverid == null ? "" : serverid);
			json.put(_ROLE_ID, roleid == null ? "" : roleid);
			json.put(_ROLE_NAME, rolename == null ? "" : rolename);
			json.put(_INVITE_CODE, inviteCode == null ? "" : inviteCode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
}
