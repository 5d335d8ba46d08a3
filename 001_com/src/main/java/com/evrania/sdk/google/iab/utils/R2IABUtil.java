/*
 * Static getters that each delegate to the device, metadata or preference helpers, plus fixed
 * values. The OS is always "android" and the SDK version comes from R2Constants, so pay requests
 * carry the same device fields as other requests.
 */
package com.evrania.sdk.google.iab.utils;

import android.content.Context;

import com.evrania.sdk.common.utils.DeviceUtil;
import com.evrania.sdk.common.utils.MetadataHelper;
import com.evrania.sdk.common.utils.SharedPreferenceUtil;
import com.evrania.sdk.config.R2Constants;

import java.util.Locale;

/**
 * Common request values for the Google pay requests, taken from the same sources as the other SDK
 * requests.
 */
public class R2IABUtil {

    public static String getDeviceid(Context ctx) {
        return DeviceUtil.getDeviceid(ctx);
    }

    public static String getGameid(Context ctx) {
        return MetadataHelper.getGameId(ctx);
    }

    public static String getPlatform(Context ctx) {
        return MetadataHelper.getOpPlatform(ctx);
    }

    public static String getAdref(Context ctx) {
        return SharedPreferenceUtil.getAdRef(ctx);
    }

    public static String getOs() {
        return "android";
    }

    public static String getOsversion() {
        return DeviceUtil.getOSVersion();
    }

    public static String getSdkversion() {
        return R2Constants.VERSION.NAME;
    }

    public static String getAppversion(Context ctx) {
        return DeviceUtil.getAppVersionName(ctx);
    }

    /**
     * Brand is filled with the phone model, not a separate manufacturer value.
     */
    public static String getBrand() {
        return DeviceUtil.getPhoneModel();
    }

    /**
     * Same shape as DeviceUtil.getLocaleLanguage, e.g. "EN_US".
     */
    public static String getLang() {
        Locale locale = Locale.getDefault();
        // Language and country joined by an underscore: "en" and "GB" give "EN_GB". An empty
        // country gives "EN_". Locale.US keeps the upper-casing stable under locales with special
        // case rules, such as Turkish dotted i.
        return (locale.getLanguage() + "_" + locale.getCountry()).toUpperCase(Locale.US);
    }
}
