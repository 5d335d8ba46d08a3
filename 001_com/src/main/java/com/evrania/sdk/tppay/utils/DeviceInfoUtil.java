/*
 * Collects device, app and locale values as strings from Android settings, build constants, the
 * package manager, manifest meta-data and a private preferences file. Several getters catch
 * failures and fall back to an empty string, "-1" or null rather than throwing.
 */
package com.evrania.sdk.tppay.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import java.util.Locale;

public class DeviceInfoUtil {

    /** R2 SDK版本号 */
    public static final String R2TPPAY_SDK_VERSION = "tppay_v1.0.0";

    /** 存储SP名称 */
    private static final String NAME = "r2_sdk_sp";
    /** 存储adref的Key */
    private static final String REFERRER_KEY = "adref";

    /** R2_GAME_ID */
    private static final String R2_GAME_ID_KEY = "R2_GAME_ID";
    /** R2_CHANNEL_ID */
    private static final String R2_CHANNEL_KEY = "R2_CHANNEL_ID";

    /**
     * 获取设备id
     */
    public static String getDeviceid(Context context) {

        // Falls back to an empty string if reading the secure setting throws.
        String androidId = "";
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            androidId = "";
            e.printStackTrace();
        }

        return androidId;
    }

    /**
     * 获取游戏id
     */
    public static String getGameid(Context ctx) {
        return getMetadataAsStringByName(ctx, R2_GAME_ID_KEY);
    }

    /**
     * 获取platform
     */
    public static String getPlatform(Context ctx) {
        // A missing or empty channel meta-data entry falls back to a fixed non-empty name, so this
        // never returns null or empty.
        String platform = getMetadataAsStringByName(ctx, R2_CHANNEL_KEY);
        if (TextUtils.isEmpty(platform)) {
            platform = "Google Play";
        }
        return platform;
    }

    /**
     * 获取广告来源
     */
    public static final String getAdref(Context context) {
        // Reads the value stored under the referrer key in the private preferences file, or
        // returns an empty string when none is stored.
        return getString(context, REFERRER_KEY);
    }

    /**
     * 获取OS=Android
     */
    public static String getOs() {
        return "Android";
    }

    /**
     * 获取Android系统版本号
     */
    public static String getOsversion() {

        String ver = "";
        try {
            ver = android.os.Build.VERSION.RELEASE;
        } catch (Exception e) {
            ver = "";
            e.printStackTrace();
        }

        return ver;
    }

    /**
     * 获取R2 SDK版本号
     */
    public static String getSdkversion() {
        return R2TPPAY_SDK_VERSION;
    }

    /**
     * 获取App版本号
     */
    public static String getAppversion(Context context) {

        PackageInfo pki = null;
        // Stays -1 when the package lookup fails, so callers then receive the string "-1".
        int appVersionCode = -1;
        PackageManager pkm = context.getPackageManager();
        try {
            pki = pkm.getPackageInfo(context.getPackageName(), 0);
            appVersionCode = pki.versionCode;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return appVersionCode + "";
    }

    /**
     * 获取手机型号
     */
    public static String getBrand() {

        String mod = "";
        try {
            mod = android.os.Build.MODEL;
        } catch (Exception e) {
            mod = "";
            e.printStackTrace();
        }

        return mod;
    }

    /**
     * 获取国家
     */
    public static String getCountry() {

        // Country and language come from the current default locale, e.g. "US" and "en" for
        // English in the United States, so a runtime locale change alters later results.
        return Locale.getDefault().getCountry();
    }

    /**
     * 获取语言
     */
    public static String getLang() {

        return Locale.getDefault().getLanguage();
    }

    private static String getString(Context context, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getString(key, "");
    }

    /**
     * Looks up a manifest meta-data value by name. Returns null for a null context, a null or
     * empty name, missing meta-data or an empty result.
     */
    private static String getMetadataAsStringByName(Context ctx, String metaDataName) {
        if (ctx == null || metaDataName == null || "".equals(metaDataName)) {
            return null;
        }

        String data = null;
        PackageManager pm = null;
        ApplicationInfo appInfo = null;
        Bundle metaData = null;

        try {
            pm = ctx.getPackageManager();
            if (pm == null) {
                return null;
            }
            appInfo = pm.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo == null) {
                return null;
            }
            metaData = appInfo.metaData;
            if (metaData == null) {
                return null;
            }
            // Bundle.getString yields null when the entry was stored as a number, which sends the
            // lookup to the integer fallback below.
            data = metaData.getString(metaDataName);
        } catch (Exception e) {
            data = null;
        }

        if (data == null || "".equals(data)) {
            try {
                // 若找不到符合的字串，则继续视为数字的方式寻找一次
                int tempIntData = 0;
                // Only positive integers are accepted. A missing key, for which getInt returns 0,
                // or a zero or negative value ends as null, while a value of 10234 becomes
                // "10234". If metaData was never assigned, this call throws and the catch turns
                // the result into null.
                tempIntData = metaData.getInt(metaDataName);
                if (tempIntData > 0) {
                    Log.d("r2_sdk", metaDataName + " is considered as an integer");
                    data = "" + tempIntData;
                }
            } catch (Exception e) {
                data = null;
            }
        }

        if (data == null || "".equals(data)) {
            return null;
        }

        return data;
    }
}
