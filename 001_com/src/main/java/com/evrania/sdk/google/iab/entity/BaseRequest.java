/*
 * Base class for signed POST requests to the payment server. Subclasses extend buildRequestParams
 * with their own fields on top of the shared device, app and attribution parameters. getParams
 * calls buildSign, which builds that map and joins every value in the map's key order. It then
 * appends the salt, hashes the result, and adds the lowercase MD5 hex as sign before URL-encoding
 * the map. The built map stays in requestParamsMap for getRepresentation, so getParams must run
 * before getRepresentation.
 */
package com.evrania.sdk.google.iab.entity;

import android.content.Context;

import com.evrania.sdk.af.R2AF;
import com.evrania.sdk.aj.R2AJ;
import com.evrania.sdk.common.utils.DeviceUtil;
import com.evrania.sdk.common.utils.PreferencesHelper;
import com.evrania.sdk.entity.RequestParamsMap;
import com.evrania.sdk.common.utils.MessageDigestHelper;
import com.evrania.sdk.google.iab.utils.R2IABUtil;
import com.evrania.sdk.network.NetworkRequestData;

import java.util.ArrayList;

public abstract class BaseRequest extends NetworkRequestData {

    /**
     * Appended to the joined values before hashing and never put into the map, so it only affects
     * the sign value.
     */
    private static final String salt = "YOUR_SIGN_SALT";
    
    private static final String _DEVICEID = "deviceid";
    private static final String _GAMEID = "gameid";
    private static final String _PLATFORM = "platform";
    private static final String _ADREF = "adref";
    private static final String _OS = "os";
    private static final String _OSVERSION = "osversion";
    private static final String _SDKVERSION = "sdkversion";
    private static final String _APPVERSION = "appversion";
    private static final String _BRAND = "brand";
    private static final String _LANG = "lang";
    private static final String _TIMESTAMP = "timestamp";
    private static final String _AF_UNIQUE_DEVICE_ID = "af_uid";
    private static final String _AF_AD_SOURCE_INFO_ = "af_ad_source";
    private static final String _AJ_UNIQUE_DEVICE_ID = "aj_uid";
    
    public Context ctx;
    /**
     * Null until buildSign runs, and each getParams call replaces it with a freshly built map.
     */
    private RequestParamsMap requestParamsMap;

    public BaseRequest(Context context) {
        this.ctx = context;
        requestParamsMap = null;
    }

    /**
     * Subclasses call super first and then add their own keys, so their values are hashed into the
     * signature as well.
     */
    protected RequestParamsMap buildRequestParams() {
        RequestParamsMap requestParamMap = new RequestParamsMap();
        requestParamMap.put(_DEVICEID, R2IABUtil.getDeviceid(ctx));
        requestParamMap.put("tz", DeviceUtil.getTimeZoneDisplayName());
        requestParamMap.put("tzid", DeviceUtil.getTimeZoneID());
        requestParamMap.put(_GAMEID, R2IABUtil.getGameid(ctx));
        requestParamMap.put(_PLATFORM, R2IABUtil.getPlatform(ctx));
        requestParamMap.put(_ADREF, R2IABUtil.getAdref(ctx));
        requestParamMap.put(_OS, R2IABUtil.getOs());
        requestParamMap.put(_OSVERSION, R2IABUtil.getOsversion());
        requestParamMap.put(_SDKVERSION, R2IABUtil.getSdkversion());
        requestParamMap.put(_APPVERSION, R2IABUtil.getAppversion(ctx));
        requestParamMap.put(_BRAND, R2IABUtil.getBrand());
        requestParamMap.put(_LANG, R2IABUtil.getLang());
        
        // The three attribution ids are added only when non-null and non-empty, so an empty id
        // leaves its key out of the map instead of sending it blank.
        String af_unique_device_id = R2AF.getInstance().getAppsFlyerUID(ctx);
        if (af_unique_device_id != null && !"".equalsIgnoreCase(af_unique_device_id)) {
        	requestParamMap.put(_AF_UNIQUE_DEVICE_ID, af_unique_device_id);
		}
        String appsflyer_source_info = PreferencesHelper.getAppsFlyerAdSourceInfo(ctx);
        if (appsflyer_source_info != null && !"".equalsIgnoreCase(appsflyer_source_info)) {
        	requestParamMap.put(_AF_AD_SOURCE_INFO_, appsflyer_source_info);
		}
        
        String aj_unique_device_id = R2AJ.getInstance().getAdid();
        if (aj_unique_device_id != null && !"".equalsIgnoreCase(aj_unique_device_id)) {
        	requestParamMap.put(_AJ_UNIQUE_DEVICE_ID, aj_unique_device_id);
		}
        
        // Seconds since the epoch as a string, for example 12345678 ms becomes "12345". The map is
        // rebuilt on every getParams call, so each send carries a fresh timestamp and a fresh
        // sign.
        requestParamMap.put(_TIMESTAMP, System.currentTimeMillis() / 1000 + "");
        return requestParamMap;
    }

    private void buildSign() {
        requestParamsMap = buildRequestParams();

        StringBuffer result = new StringBuffer();
        // Values are joined with no separator, in the map's key iteration order, and a verifier
        // must use the same order. For example, values "a" and "b" are hashed as "ab" followed by
        // the salt.
        ArrayList<String> keys = new ArrayList<>(requestParamsMap.keySet());

        for (String key : keys) {
            result.append(requestParamsMap.get(key));
        }

        String signValue = MessageDigestHelper.MD5_DIGEST_HEX(result.toString() + salt).toLowerCase();
        // Added after hashing, so sign itself is never part of its own digest.
        requestParamsMap.put("sign", signValue);
    }


    @Override
    public String getParams() {
        buildSign();

        return requestParamsMap.getURLEncodeRepresentation();
    }

    @Override
    public String getMethod() {
        return "POST";
    }

    @Override
    public int getRequestTimes() {
        // One attempt per send.
        return 1;
    }

    @Override
    public String getRepresentation() {
        return requestParamsMap.toString();
    }


}
