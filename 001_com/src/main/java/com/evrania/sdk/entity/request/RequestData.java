/*
 * Base of every request payload. The constructor collects common game, device, time zone and
 * attribution values into one JSONObject, and each subclass adds its own keys in
 * setMyDataIntoJson. Both toString and toBase64EncodedEncryptedData call setMyDataIntoJson before
 * serialising, so subclass fields are read at that moment. The common fields, including the
 * timestamp, are fixed when the object is built. The Base64 path passes the JSON text to
 * NetworkDataProtection for encryption.
 */
package com.evrania.sdk.entity.request;

import android.content.Context;
import android.text.TextUtils;

import com.evrania.sdk.af.R2AF;
import com.evrania.sdk.aj.R2AJ;
import com.evrania.sdk.common.utils.DeviceUtil;
import com.evrania.sdk.common.utils.MetadataHelper;
import com.evrania.sdk.common.utils.PreferencesHelper;
import com.evrania.sdk.common.utils.R2Checker;
import com.evrania.sdk.common.utils.SharedPreferenceUtil;
import com.evrania.sdk.entity.DeviceInfo;
import com.evrania.sdk.sec.NetworkDataProtection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求数据的抽象，可放置网络请求中较多公用的数据
 */

public abstract class RequestData {
    /**
     * Each key constant is paired with the field below it. A field can hold a value even when its
     * key was left out of myJson.
     */
    private static final String _TIMESTAMP_ = "timestamp";// 时间戳

    private String timestamp = "";

    private static final String _GAME_ID_ = "gameid";// 游戏ID

    private String gameId = "";

    private static final String _CHANNEL_ID_ = "channel";// 渠道ID

    private String channelId = "";

    private static final String _OS_ = "os";// 操作系统

    private String OS = "";

    private static final String _DEVICE_INFO_ = "device";// 设备信息

    private DeviceInfo deviceInfo = null;

    private static final String _OP_PLATFORM_ = "platform";// 运营平台

    /**
     * setOpPlatform overwrites this initial value in the constructor with the metadata value, so
     * it is not what gets sent. If the metadata value is empty, the "platform" key is omitted.
     */
    private String opPlatform = "googleplay";

    private static final String _SDK_VERSION_ = "sdk_version";// 游戏Android 的游戏内 SDK 版本

    private String sdkVersion = "";

    private static final String _ADREF = "adref";// GL referrer

    private String adref = "";

    private static final String _AF_UNIQUE_DEVICE_ID_ = "af_uid";

    private String af_unique_device_id = "";

    private static final String _AF_AD_SOURCE_INFO_ = "af_ad_source";

    private String appsflyer_source_info = "";

    // adjust 添加广告链接跟踪
    private static final String _AJ_UNIQUE_DEVICE_ID = "aj_uid";
    
    private String aj_unique_device_id = "";

    /** Context */
    private Context mContext = null;

    /** My JSON */
    public JSONObject myJson = null;

    /**
     * The setters run in this order and each one puts its key straight away. setTimestamp runs
     * last, after the metadata, device and attribution lookups. JSON errors are caught inside each
     * setter. Only the AppsFlyer and Adjust lookups are wrapped in a catch of any Exception; the
     * metadata and device calls sit outside those catches.
     */
    public RequestData(Context context) {
        this.mContext = context;
        this.myJson = new JSONObject();

        setOS();
        setGameId();
        setChannelId();
        setOpPlatform();
        setDeviceInfo();
        setTimeZoneDisplayName();
        setTimeZoneID();
        setSdkVersion();
        setAdRef();
        setAfUniqueDeviceId();
        setAjUniqueDeviceId();
        setTimestamp();
    }

    private void setOS() {
        this.OS = "android";
        try {
            myJson.put(_OS_, OS);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setGameId() {
        this.gameId = MetadataHelper.getGameId(mContext);
        try {
            if (R2Checker.isStringNotNullAndEmpty(gameId))
                myJson.put(_GAME_ID_, gameId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setChannelId() {
        this.channelId = MetadataHelper.getChannelId(mContext);
        try {
            if (R2Checker.isStringNotNullAndEmpty(channelId))
                myJson.put(_CHANNEL_ID_, channelId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setOpPlatform() {
        this.opPlatform = MetadataHelper.getOpPlatform(mContext);
        try {
            if (R2Checker.isStringNotNullAndEmpty(opPlatform))
                myJson.put(_OP_PLATFORM_, opPlatform);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setDeviceInfo() {
        // When DeviceUtil returns null, the "device" key is left out. Otherwise whatever buildJson
        // returns is stored under it.
        this.deviceInfo = DeviceUtil.getDeviceInfo(mContext);
        try {
            if (deviceInfo != null)
                myJson.put(_DEVICE_INFO_, deviceInfo.buildJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static final String _TIME_ZONE_DISPLAY_NAME_ = "tz";

    private void setTimeZoneDisplayName() {
        // Uses TextUtils.isEmpty instead of R2Checker, so null or "" skips the "tz" key. The same
        // applies to "tzid" below.
        final String tz = DeviceUtil.getTimeZoneDisplayName();
        try {
            if (!TextUtils.isEmpty(tz))
                this.myJson.put(_TIME_ZONE_DISPLAY_NAME_, tz);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static final String _TIME_ZONE_ID_ = "tzid";

    private void setTimeZoneID() {
        final String tzid = DeviceUtil.getTimeZoneID();
        try {
            if (!TextUtils.isEmpty(tzid))
                this.myJson.put(_TIME_ZONE_ID_, tzid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setSdkVersion() {
        this.sdkVersion = "v8.0.4";
        try {
            myJson.put(_SDK_VERSION_, sdkVersion);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setAdRef() {
        this.adref = SharedPreferenceUtil.getAdRef(mContext);
        try {
            if (R2Checker.isStringNotNullAndEmpty(adref))
                myJson.put(_ADREF, adref);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setAfUniqueDeviceId() {

        // The AppsFlyer id and the ad source share one try block. If getAppsFlyerUID throws, the
        // ad source lookup is skipped as well and neither key is written.
        try {
            af_unique_device_id = R2AF.getInstance().getAppsFlyerUID(mContext);
            if (af_unique_device_id != null
                    && !"".equalsIgnoreCase(af_unique_device_id)) {
                myJson.put(_AF_UNIQUE_DEVICE_ID_, af_unique_device_id);
            }
            appsflyer_source_info = PreferencesHelper.getAppsFlyerAdSourceInfo(mContext);
            if (appsflyer_source_info != null
                    && !"".equalsIgnoreCase(appsflyer_source_info)) {
                myJson.put(_AF_AD_SOURCE_INFO_, appsflyer_source_info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    
    private void setAjUniqueDeviceId() {
        
        try {
            // A failure in the Adjust lookup is caught here and only drops "aj_uid".
            aj_unique_device_id = R2AJ.getInstance().getAdid();
            
            // 设置adjust ajUniqueDeviceId
            if (aj_unique_device_id != null
                    && !"".equalsIgnoreCase(aj_unique_device_id)) {
                myJson.put(_AJ_UNIQUE_DEVICE_ID, aj_unique_device_id);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
    }

    private void setTimestamp() {

        // Stores whole seconds as a string. For example, 12999 ms gives 12999 / 1000 = 12, which
        // is sent as "12".
        this.timestamp = System.currentTimeMillis() / 1000l + "";
        try {
            myJson.put(_TIMESTAMP_, timestamp);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Subclass keys are written first, and then the whole JSON text is encrypted and encoded.
     * Repeated calls put the subclass keys again, so the current field values overwrite earlier
     * ones. A key already in myJson is not removed when its field later becomes empty.
     */
    public String toBase64EncodedEncryptedData() {
        setMyDataIntoJson();
        return NetworkDataProtection.getInstance().encrypt_base64(
                myJson.toString());
    }

    public abstract void setMyDataIntoJson();

    @Override
    public String toString() {
        // Has the same side effect as the encrypted path: it writes the subclass fields into
        // myJson. The returned text is the unencrypted JSON.
        setMyDataIntoJson();
        return myJson.toString();
    }
    
}
