/*
 * Collects device, app and screen facts from Android APIs, mostly returning "", 0 or -1 instead of
 * throwing when a lookup fails. It holds two pieces of static state. One is a timestamp for the
 * two-second throttle in canDoing. The other is a lazily built DeviceInfo shared by all callers.
 * generateActivationFlag combines getAndroidId with MessageDigestHelper to produce a hashed device
 * identifier.
 */
package com.evrania.sdk.common.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.evrania.sdk.entity.DeviceInfo;

import java.util.Locale;
import java.util.TimeZone;

public class DeviceUtil {

    /**
     * 判断当前Android版本，是否为Android 6及以上 (API 23)
     */
    public static boolean isAndroidSixPointZeroOrHigher() {
        // Starts at 0, so a failure to read SDK_INT makes the check below return false.
        int androidSdkVersion = 0;
        try {
            androidSdkVersion = Build.VERSION.SDK_INT;
        }
        catch (Exception e) {
            androidSdkVersion = 0;
            e.printStackTrace();
        }

        Log.i("r2_sdk", "current android sdk is " + androidSdkVersion);

        // Build.VERSION_CODES.M is API 23: an SDK_INT of 22 returns false and 23 returns true.
        if ( androidSdkVersion >= Build.VERSION_CODES.M ) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * 判断当前应用的target SDK version 是否已经大于等于M
     * 从API23开始支持运行中权限检查
     */
    public static boolean isTargetSDKVersionExceedM(Context context) {
        int targetSDKVersion = 0;
        // context must be non-null, because getPackageManager is called outside the try.
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            targetSDKVersion = packageInfo.applicationInfo.targetSdkVersion;
        }
        catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            targetSDKVersion = 0;
        }

        Log.i("r2_sdk", "current targetSDKVersion is " + targetSDKVersion);
        // A targetSdkVersion of exactly 23 already returns true. A failed lookup leaves 0 and
        // returns false.
        if ( targetSDKVersion >= Build.VERSION_CODES.M ) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * 获取终端型号
     */
    static public String getPhoneModel() {
        String mod = "";

        try {
            mod = Build.MODEL;
        } catch (Exception e) {
            mod = "";
            e.printStackTrace();
        }

        return mod;
    }

    /**
     * 获取当前设备系统版本号
     */
    static public String getOSVersion() {
        String ver = "";

        try {
            ver = Build.VERSION.RELEASE;

        } catch (Exception e) {
            ver = "";
            e.printStackTrace();
        }

        return ver;
    }

    /**
     * 获取设备的语言: xx_XX
     */
    static public String getLocaleLanguage(Context context) {
        String devLang = "";

        try {
            // Uppercased with Locale.US so the device locale's casing rules do not change the
            // result; a locale of en_US becomes "EN_US".
            devLang = context.getResources().getConfiguration().locale.toString().toUpperCase(Locale.US);
            if (devLang == null || "".equals(devLang)) {
                // The fallback builds language_country from the JVM default locale and uppercases
                // it the same way.
                devLang = (Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry()).toUpperCase(Locale.US);
            }
            if (devLang == null || "".equals(devLang)) {
                devLang = "";
            }
        } catch (Exception e) {
            devLang = "";
            e.printStackTrace();
        }

        return devLang;
    }

    /**
     * 获取设备所对应的timezoneDisplayName
     */
    static public String getTimeZoneDisplayName() {
        TimeZone tz = TimeZone.getDefault();
        // false requests the standard-time name rather than the daylight-saving one, and SHORT
        // requests the abbreviated form.
        String tzDisplayName = tz.getDisplayName(false, TimeZone.SHORT);
        Log.i("sdk", "tzDisplayName = " + tzDisplayName);

        return tzDisplayName;
    }

    /**
     * 获取设备所对应的timezoneID
     */
    static public String getTimeZoneID() {
        TimeZone tz = TimeZone.getDefault();
        // Returns the default zone's ID, such as "Asia/Shanghai".
        String tzID = tz.getID();
        Log.i("sdk", "tzID = " + tzID);

        return tzID;
    }

    /**
     * 返回android id
     */
    static public String getDeviceid(Context context) {
        return getAndroidId(context);
    }

    /**
     * 获取android id
     * @return
     */
    static public String getAndroidId(Context ctx) {
        String androidId = "";
        try {
            // Any exception yields "", while a null returned by Settings.Secure.getString is
            // passed through unchanged.
            androidId = Settings.Secure.getString(ctx.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            androidId = "";
            e.printStackTrace();
        }

        return androidId;
    }

    /**
     * 获取屏幕宽度（Pixel）
     */
    static public int getScreenWidthInPixel(Context ctx) {
        int wp = 0;
        try {
            // "window" is the value of Context.WINDOW_SERVICE. Any failure, including a null
            // context, returns 0.
            WindowManager wm = (WindowManager) ctx.getSystemService("window");
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            wp = dm.widthPixels;
        } catch (Exception e) {
            wp = 0;
            e.printStackTrace();
        }

        return wp;
    }

    /**
     * 获取屏幕高度（Pixel）
     */
    static public int getScreenHeightInPixel(Context ctx) {
        int hp = 0;
        try {
            WindowManager wm = (WindowManager) ctx.getSystemService("window");
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            hp = dm.heightPixels;
        } catch (Exception e) {
            hp = 0;
            e.printStackTrace();
        }

        return hp;
    }

    /**
     * 获取屏幕dpi
     */
    static public int getScreenDensityDpi(Context ctx) {
        // Unlike the width and height methods there is no try here, so a null context or a failed
        // lookup throws to the caller.
        WindowManager wm = (WindowManager) ctx.getSystemService("window");
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.densityDpi;
    }
    
    /**
     * 获取应用的package name
     */
    static public String getPackageName(Context ctx) {
        String pname = "";
        try {
            // A null context returns "" instead of throwing.
            if ( ctx != null ) {
                pname = ctx.getPackageName();
            }
        } catch (Exception e) {
            pname = "";
            e.printStackTrace();
        }

        return pname;
    }

    /*
     * 获取传入app name
     */
    public static String getAppName(Context ctx) {
        // ctx must be non-null, because the PackageManager is fetched outside the try; any failure
        // after that returns "".
        PackageManager pm = ctx.getPackageManager();
        String appName = "";

        try {
            appName = pm.getApplicationLabel(pm.getApplicationInfo(ctx.getPackageName(), 0)).toString();
        } catch (Exception e) {
            e.printStackTrace();
            appName = "";
        }

        return appName;
    }

    /*
     * 获取传入app的版本号
     */
    public static String getAppVersionName(Context ctx) {
        PackageManager pm = ctx.getPackageManager();
        String appVerName = "";

        try {
            PackageInfo info = pm.getPackageInfo(ctx.getPackageName(), 0);

            appVerName = info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            appVerName = "";
        }

        return appVerName;
    }
    
    /*
     * 获取传入app的versionCode
     */
    public static int getAppVersionCode(Context ctx) {
        PackageManager pm = ctx.getPackageManager();
        // -1 is returned when the package lookup fails.
        int appVerCode = -1;

        try {
            PackageInfo info = pm.getPackageInfo(ctx.getPackageName(), 0);

            appVerCode = info.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
            appVerCode = -1;
        }

        return appVerCode;
    }
    
    
    /**
     * 获取当前激活状态的网络信息,如wifi_20等；
     * 如果没有网络，则返回unknown
     */
    static public String getActiveNetworkInfo(Context ctx) {
        // A null or empty type name gives "unknown". Otherwise a Wi-Fi connection adds a "wifi_"
        // prefix, so a type name T becomes "wifi_T".
        String networkInfo = NetworkUtil.getNetworkTypeName(ctx);
        if (networkInfo == null || "".equals(networkInfo)) {
            networkInfo = "unknown";
        } else {
            // check if wifi is connected
            if (NetworkUtil.isWifiNetWork(ctx)) {
                networkInfo = "wifi" + "_" + networkInfo;
            }
        }
        return networkInfo;
    }

    /**
     * 根据时间限制操作,防止用户快速点击操作
     */
    private static long ts = 0;

    /**
     * Allows an action only if more than 2000 ms have passed since the last allowed one, which is
     * kept in the static ts. With ts=10000, a call at 11500 returns false and leaves ts unchanged,
     * while a call at 12001 returns true and sets ts=12001. A gap of exactly 2000 ms returns
     * false. ts is read and written without synchronization.
     */
    static public boolean canDoing() {
        boolean canDo = true;
        long cts = System.currentTimeMillis();
        if (cts - ts > 2000) {
            ts = cts;
            canDo = true;
        } else {
            canDo = false;
        }

        return canDo;
    }

    public static String generateActivationFlag(Context context) {
        String deviceId = DeviceUtil.getAndroidId(context);
        // Without an Android ID a random UUID is hashed instead, so in that case the flag differs
        // on every call.
        if ( deviceId == null || "".equals(deviceId) ) {
            deviceId = UUIDFactory.generateUUID();
        }
        else {
            // Spaces are removed before hashing, so IDs that differ only in spaces give the same
            // flag.
            deviceId = deviceId.replace(" ", "");
        }
        // The result is whatever MessageDigestHelper.MD5_DIGEST_HEX returns for the chosen ID.
        deviceId = MessageDigestHelper.MD5_DIGEST_HEX(deviceId);

        return deviceId;
    }


    /**
     * Built on the first getDeviceInfo call and returned on every later call, whatever context
     * that call passes.
     */
    private static volatile DeviceInfo deviceInfo = null;

    public static DeviceInfo getDeviceInfo(Context context) {
        //double-checked locking, to avoid multiple-thread access issue
        if ( deviceInfo == null ) {
            // The second null check inside the lock, together with volatile, ensures that racing
            // threads build only one DeviceInfo.
            synchronized (DeviceUtil.class) {
                if ( deviceInfo == null ) {
                    deviceInfo = new DeviceInfo(context);
                }
            }
        }
        return deviceInfo;
    }
}
