/*
 * The base for HTTP request descriptions. Subclasses supply the URL and method and extend
 * buildRequestParams by calling super and adding their own keys. getRequestParams turns the built
 * map into a string through RequestParamsMap.getRequestStr. Because the map is rebuilt on every
 * call, each call carries a fresh timestamp.
 */
package com.evrania.sdk.tppay.entity.request;

import android.content.Context;

import com.evrania.sdk.tppay.utils.DeviceInfoUtil;
import com.evrania.sdk.tppay.utils.RequestParamsMap;

public abstract class BaseRequest {
	private static final String _DEVICE_ID = "deviceid";
	private static final String _GAME_ID = "gameid";
	private static final String _PLATFORM = "platform";
	private static final String _AD_ID = "adid";
	private static final String _OS = "os";
	private static final String _OS_VERSION = "osversion";
	private static final String _SDK_VERSION = "sdkversion";
	private static final String _APP_VERSION = "appversion";
	private static final String _BRAND = "brand";
	private static final String _COUNTRY = "country";
	private static final String _LANG = "lang";
	private static final String _TIMESTAMP = "timestamp";
	
	/**
	 * Used only for the DeviceInfoUtil lookups that need app or device context.
	 */
	private Context context;
	
	public BaseRequest(Context context) {
		this.context = context;
	}

	public abstract String getRequestUrl();
	
	public abstract String getRequestMethod();

	public String getRequestParams() {
		RequestParamsMap requestParamsMap = buildRequestParams();
		return requestParamsMap.getRequestStr();
	}
	
	/**
	 * Fills in the device, app, locale and time keys shared by every request. Overrides start from
	 * this map so the shared keys are always sent.
	 */
	protected RequestParamsMap buildRequestParams() {
		RequestParamsMap requestParamsMap = new RequestParamsMap();
		requestParamsMap.put(_DEVICE_ID, DeviceInfoUtil.getDeviceid(context));
		requestParamsMap.put(_GAME_ID, DeviceInfoUtil.getGameid(context));
		requestParamsMap.put(_PLATFORM, DeviceInfoUtil.getPlatform(context));
		requestParamsMap.put(_AD_ID, DeviceInfoUtil.getAdref(context));
		requestParamsMap.put(_OS, DeviceInfoUtil.getOs());
		requestParamsMap.put(_OS_VERSION, DeviceInfoUtil.getOsversion());
		requestParamsMap.put(_SDK_VERSION, DeviceInfoUtil.getSdkversion());
		requestParamsMap.put(_APP_VERSION, DeviceInfoUtil.getAppversion(context));
		requestParamsMap.put(_BRAND, DeviceInfoUtil.getBrand());
		requestParamsMap.put(_COUNTRY, DeviceInfoUtil.getCountry());
		requestParamsMap.put(_LANG, DeviceInfoUtil.getLang());
		// Whole seconds since the epoch as a decimal string, with integer division dropping the
		// milliseconds; for example, 5,999 ms becomes "5".
		requestParamsMap.put(_TIMESTAMP, (System.currentTimeMillis() / 1000) + "");
		
		return requestParamsMap;
	}
}
