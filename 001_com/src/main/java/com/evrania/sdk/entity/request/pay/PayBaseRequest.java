/*
 * Base for payment requests. The constructor fills a RequestParamsMap with game, platform, SDK
 * version, device, time zone, locale and ad-attribution values, and subclasses add their own
 * fields through buildRequestParams. getParams finishes the request by calling sign, which runs
 * buildRequestParams, stamps a timestamp in seconds, concatenates every value in key-set order,
 * hashes the result with a fixed key using MD5, and stores the lowercase hex under "sign". It then
 * returns the URL-encoded map. getRepresentation returns the map as text without signing.
 */
package com.evrania.sdk.entity.request.pay;

import android.content.Context;

import com.evrania.sdk.af.R2AF;
import com.evrania.sdk.aj.R2AJ;
import com.evrania.sdk.common.utils.DeviceUtil;
import com.evrania.sdk.common.utils.MessageDigestHelper;
import com.evrania.sdk.common.utils.MetadataHelper;
import com.evrania.sdk.common.utils.PreferencesHelper;
import com.evrania.sdk.common.utils.SharedPreferenceUtil;
import com.evrania.sdk.entity.RequestParamsMap;
import com.evrania.sdk.network.NetworkRequestData;

import java.util.Iterator;
import java.util.Set;

public abstract class PayBaseRequest extends NetworkRequestData {

	private static final String _GAMEID 					=   "gameid";
	private static final String _PLATFORM					=   "platform";
	private static final String _SDKVERSION					=   "sdkversion";
	private static final String _OS							=	"os";
	private static final String _DEVICEID					=	"deviceid";
	private static final String _BRAND						=   "brand";
	private static final String _OSVERSION					=   "osversion";
	private static final String _APPVERSION					=   "appversion";
	private static final String _LANG						=   "lang";
	private static final String _ADREF 					    =   "adref";
	private static final String _AF_UNIQUE_DEVICE_ID		=   "af_uid";
	private static final String _AF_AD_SOURCE_INFO_ = "af_ad_source";
	private static final String _AJ_UNIQUE_DEVICE_ID		=   "aj_uid";
	private static final String _TIMESTAMP					=	"timestamp";
	/**
	 * Subclasses write into this map from buildRequestParams; being public, other code can also
	 * read or change it before getParams.
	 */
	public RequestParamsMap requestParamsMap;
	/**
	 * Kept so subclasses can pass it to their URL lookups in getUrl.
	 */
	public Context mContext;
	
	public PayBaseRequest(final Context context){
		mContext = context;
		requestParamsMap = new RequestParamsMap();
		requestParamsMap.put(_GAMEID, MetadataHelper.getGameId(mContext));
		requestParamsMap.put(_PLATFORM, MetadataHelper.getOpPlatform(mContext));
		// A fixed version string; like every value here, it is part of the signed input.
		requestParamsMap.put(_SDKVERSION, "v8.0.4");
		requestParamsMap.put(_OS, "android");
		requestParamsMap.put(_DEVICEID, DeviceUtil.getDeviceid(mContext));
		requestParamsMap.put("tz", DeviceUtil.getTimeZoneDisplayName());
		requestParamsMap.put("tzid", DeviceUtil.getTimeZoneID());
		requestParamsMap.put(_BRAND, DeviceUtil.getPhoneModel());		
		requestParamsMap.put(_OSVERSION, DeviceUtil.getOSVersion());
		requestParamsMap.put(_APPVERSION, DeviceUtil.getAppVersionName(mContext));
		requestParamsMap.put(_LANG, DeviceUtil.getLocaleLanguage(mContext));		
		requestParamsMap.put(_ADREF,
				SharedPreferenceUtil.getAdRef(mContext));
		// The three attribution ids are optional: each key is added only when its value is
		// non-null and not empty, so a device without an AppsFlyer id simply has no "af_uid"
		// entry.
		String af_unique_device_id = R2AF.getInstance().getAppsFlyerUID(mContext);
		if(af_unique_device_id!=null && !"".equalsIgnoreCase(af_unique_device_id)){
			requestParamsMap.put(_AF_UNIQUE_DEVICE_ID, af_unique_device_id);
		}
		String appsflyer_source_info = PreferencesHelper.getAppsFlyerAdSourceInfo(mContext);
		if(appsflyer_source_info!=null && !"".equalsIgnoreCase(appsflyer_source_info)){
			requestParamsMap.put(_AF_AD_SOURCE_INFO_, appsflyer_source_info);
		}
		String aj_unique_device_id = R2AJ.getInstance().getAdid();
		if(aj_unique_device_id!=null && !"".equalsIgnoreCase(aj_unique_device_id)){
			requestParamsMap.put(_AJ_UNIQUE_DEVICE_ID, aj_unique_device_id);
		}
	}

	/**
	 * Subclasses put their own fields here; it runs inside sign before the timestamp is set and
	 * the values are concatenated, so every field it adds is covered by the digest.
	 */
	protected abstract void buildRequestParams();
	
	private void sign(){
		buildRequestParams();
		// Milliseconds are divided down to whole seconds, for example 1234567 ms becomes "1234".
		requestParamsMap.put(_TIMESTAMP,
				System.currentTimeMillis()/1000L+"");
		
		StringBuilder result = new StringBuilder();
	    Set<String> keys_set = requestParamsMap.keySet();
	    Iterator<String> keys_it = keys_set.iterator();
	    // Only values are appended, with no keys and no separator, so the digest depends on the
	    // order the key set yields; for example, values "7" then "gp" give "7gp".
	    while(keys_it.hasNext()) {
	    	String key = keys_it.next();
	        String value = requestParamsMap.get(key);
	        result.append(value);
	    }
	    // A fixed key string is appended before hashing, and the hex digest is lowercased; "sign"
	    // is stored after the concatenation, so its own value is not in this input.
	    String signValue = MessageDigestHelper.MD5_DIGEST_HEX(result.toString()+"YOUR_SIGN_KEY").toLowerCase();
		requestParamsMap.put("sign", signValue);			
	}

	@Override
	public String getParams() {
		// Signing happens here, so each call re-runs buildRequestParams and replaces the timestamp
		// and sign before encoding.
		sign();
		return requestParamsMap.getURLEncodeRepresentation();
	}
	
	@Override
	public String getRepresentation(){
		// Since sign is not called, before getParams has run this shows the map without the
		// timestamp, sign or subclass fields.
		return requestParamsMap.toString();
	}
}
