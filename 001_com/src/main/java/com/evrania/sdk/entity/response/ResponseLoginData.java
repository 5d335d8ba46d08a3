/*
 * Exposes fields of a login reply's data object through getters that re-read getData on every
 * call. The string getters return empty when data or the key is missing. The boolean helpers
 * derive binding and guest state from those strings, and two getters wrap nested objects in
 * LoginData. Nothing is cached, so results follow any later setData call.
 */
package com.evrania.sdk.entity.response;

import android.text.TextUtils;

import org.json.JSONObject;

public class ResponseLoginData extends ResponseData {

	private static final String _R2_UID_ = "muid";
	private static final String _TOKEN_ = "token";
	private static final String _FB_UID_ = "fbid";
	private static final String _GP_UID_ = "gpid";
	private static final String _GP_ACCOUNT_UID_ = "gaid";
	private static final String _TWITTER_UID_ = "twitteruid";
	private static final String _R2_EMAIL_ACCOUNT_ = "r2";
	private static final String _R2_USER_NAME_ = "username";
	private static final String _R2_ISNEW = "is_new";
	/**
	 * This shares the "token" key with _TOKEN_. When "token" is a plain string,
	 * getTokenRelatedLoginData returns null; when it is an object, getToken returns that object's
	 * JSON text.
	 */
	private static final String _TOKEN_RELATED_LOGIN_DATA_ = "token";
	private static final String _RESPONSE_TIME_STAMP_ = "time";
	private static final String _RESPONSE_DATA_SIGN_ = "sign";
	/**
	 * This key is read as a nested object by getThirdPartyRelatedLoginData.
	 */
	private static final String _THIRD_PARTY_RELATED_LOGIN_DATA_ = "openid";
	private static final String _BOUND_R2_ACCOUNT_ = "boundR2Account";
	private static final String _AF_AD_SOURCE_INFO_ = "af_ad_source";

	public ResponseLoginData(String originalJsonResponseStr) {
		super(originalJsonResponseStr);
	}

	public String getR2Uid() {
		String r2Uid = "";
		JSONObject json_data = getData();
		if (json_data != null) {
			r2Uid = json_data.optString(_R2_UID_, "");
		}
		return r2Uid;
	}

	public String getToken() {
		String tk = "";
		JSONObject json_data = getData();
		if (json_data != null) {
			tk = json_data.optString(_TOKEN_, "");
		}
		return tk;
	}

	public String getFBUid() {
		String fbUid = "";
		JSONObject json_data = getData();
		if (json_data != null) {
			fbUid = json_data.optString(_FB_UID_, "");
		}
		return fbUid;
	}

	public String getGPUid() {
		String gpUid = "";
		JSONObject json_data = getData();
		if (json_data != null) {
			gpUid = json_data.optString(_GP_UID_, "");
		}
		return gpUid;
	}
	
	public String getGPAccountUid() {
		String gpAccountUid = "";
		JSONObject json_data = getData();
		if (json_data != null) {
			gpAccountUid = json_data.optString(_GP_ACCOUNT_UID_, "");
		}
		return gpAccountUid;
	}
	
	public String getTwitterUid() {
		String twitterUid = "";
		JSONObject json_data = getData();
		if (json_data != null) {
			twitterUid = json_data.optString(_TWITTER_UID_, "");
		}
		return twitterUid;
	}

	public String getR2EmailAccount() {
		String r2EmailAccount = "";
		JSONObject json_data = getData();
		if (json_data != null) {
			r2EmailAccount = json_data.optString(_R2_EMAIL_ACCOUNT_, "");
		}
		return r2EmailAccount;
	}

	public String getR2UserName() {
		String r2UserName = "";
		JSONObject json_data = getData();
		if (json_data != null) {
			r2UserName = json_data.optString(_R2_USER_NAME_, "");
		}
		return r2UserName;
	}

	/**
	 * 获取R2uid 操作为是查看其是否为新注册用户。 <br>
	 * 如果为true表明，传入的R2UID为新注册账号 <br>
	 * 否则为false表明，传入的R2UID早已注册。
	 */
	public boolean isNewUser() {
		boolean result = false;
		JSONObject json_data = getData();
		if (json_data != null) {
			// Only an is_new of exactly 1 counts as new; 0, 2 or a missing key all give false.
			int isNew = json_data.optInt(_R2_ISNEW, 0);
			result = isNew == 1;
		}
		return result;
	}

	/**
	 * 判断当前token对应的会话账号被绑定FB帐号
	 * 
	 * @return false为未绑定FB帐号；true则表示为已经绑定FB帐号.
	 */
	public boolean isBoundToFbAccount() {
		// Binding is judged only by a non-empty fbid, so an absent key and an empty string both
		// mean not bound.
		return !TextUtils.isEmpty(getFBUid());
	}

	/**
	 * 判断当前token对应的会话账号被绑定GooglePlayGames帐号
	 * 
	 * @return false为未绑定该帐号；true则表示为已经绑定该帐号.
	 */
	public boolean isBoundToGoogleGamesAccount() {
		return !TextUtils.isEmpty(getGPUid());
	}

	/**
	 * 判断当前token对应的会话账号被绑定Twitter帐号
	 * 
	 * @return false为未绑定该帐号；true则表示为已经绑定该帐号.
	 */
	public boolean isBoundToTwitterAccount() {
		return !TextUtils.isEmpty(getTwitterUid());
	}
	
	/**
	 * 判断当前token对应的会话账号被绑定Google帐号
	 * 
	 * @return false为未绑定该帐号；true则表示为已经绑定该帐号.
	 */
	public boolean isBoundToGoogleAccount() {
		return !TextUtils.isEmpty(getGPAccountUid());
	}
	
	/**
	 * 判断当前token对应的会话账号是否为纯粹的游客帐号 (没有绑定任何第三方帐号)
	 * 
	 * @return true：纯粹的游客帐号.false：其它第三方帐号.
	 */
	public boolean isPureGuestAccount() {
		// Only the four third-party ids are checked; boundR2Account is not consulted. Example:
		// fbid, gpid, twitteruid and gaid all empty gives true even if boundR2Account is set; any
		// one of them non-empty gives false.
		if (TextUtils.isEmpty(getFBUid()) && TextUtils.isEmpty(getGPUid()) && 
				TextUtils.isEmpty(getTwitterUid()) && TextUtils.isEmpty(getGPAccountUid()) ) {
			return true;
		}
		return false;
	}

	/**
	 * 获取和token相关联的用户相关信息
	 * 
	 * @return 返回LoginData类型
	 */
	public LoginData getTokenRelatedLoginData() {
		// Returns null rather than an empty LoginData when data or the object under "token" is
		// missing, so callers must null-check.
		LoginData tokenRelatedLoginData = null;
		JSONObject tokenRelatedJobj = null;

		JSONObject json_data = getData();
		if (json_data != null) {
			tokenRelatedJobj = json_data.optJSONObject(_TOKEN_RELATED_LOGIN_DATA_);
			if (tokenRelatedJobj != null) {
				tokenRelatedLoginData = new LoginData();
				tokenRelatedLoginData.parseData(tokenRelatedJobj);
			}
		}
		return tokenRelatedLoginData;
	}

	/**
	 * 获取响应中的timestamp
	 */
	public String getTimestamp() {
		String timestamp = "";
		JSONObject json_data = getData();
		if (json_data != null) {
			// The value is returned as text; a numeric time is converted to its decimal string by
			// optString.
			timestamp = json_data.optString(_RESPONSE_TIME_STAMP_, "");
		}
		return timestamp;
	}

	/**
	 * 获取响应中的sign
	 */
	public String getSign() {
		String sign = "";
		JSONObject json_data = getData();
		if (json_data != null) {
			sign = json_data.optString(_RESPONSE_DATA_SIGN_, "");
		}
		return sign;
	}

	/**
	 * 获取和第三方账号相关联的用户相关信息。
	 * 
	 * @return 返回LoginData类型
	 */
	public LoginData getThirdPartyRelatedLoginData() {
		// Works like getTokenRelatedLoginData but for the object under "openid", and returns null
		// when that object is absent.
		LoginData thirdPartyRelatedLoginData = null;
		JSONObject thirdPartyRelatedJobj = null;

		JSONObject json_data = getData();
		if (json_data != null) {
			thirdPartyRelatedJobj = json_data.optJSONObject(_THIRD_PARTY_RELATED_LOGIN_DATA_);
			if (thirdPartyRelatedJobj != null) {
				thirdPartyRelatedLoginData = new LoginData();
				thirdPartyRelatedLoginData.parseData(thirdPartyRelatedJobj);
			}
		}
		return thirdPartyRelatedLoginData;
	}
	
	/**
	 * 获取已绑定的R2帐号
	 * 
	 * @return 返回 boundR2Account 字段
	 */
	public String getBoundR2Account() {
		String boundR2Account = "";
		JSONObject json_data = getData();
		if (json_data != null) {
			boundR2Account = json_data.optString(_BOUND_R2_ACCOUNT_, "");
		}
		return boundR2Account;
	}
	
	/**
	 * 判断响应中是否带有已绑定的R2帐号
	 * 
	 * @return true：boundR2Account 字段不为空；否则为false
	 */
	public boolean isBoundToR2Account() {
		// This is a non-empty test on getBoundR2Account and does not depend on the four
		// third-party ids.
		return !TextUtils.isEmpty(getBoundR2Account());
	}
	
	/**
	 * 接收渠道来源专用
	 * 
	 * @return af_ad_source 字段中的渠道来源信息
	 */
	public String getAppsFlyerSourceInfo() {
		String source_info = "";
		JSONObject json_data = getData();
		if (json_data != null) {
			source_info = json_data.optString(_AF_AD_SOURCE_INFO_, "");
		}
		return source_info;
	}

	/**
	 * Stores nothing; every getter reads getData lazily.
	 */
	@Override
	public void parseData(JSONObject jobj) {
	}

}
