/*
 * Captures a snapshot of device, locale, network and screen attributes through DeviceUtil when
 * constructed, and turns it into a JSONObject through buildJson for the IJsonParsable contract.
 * Only the outgoing direction is implemented: parseJson does nothing and getMyJsonName returns
 * null. The JSON keys differ from the field names; for example, phoneModel is sent as "brand" and
 * androidId as "device_id". Renaming fields therefore leaves the output unchanged, but editing the
 * key constants changes it.
 */
package com.evrania.sdk.entity;

import android.content.Context;

import com.evrania.sdk.common.utils.DeviceUtil;
import com.evrania.sdk.common.utils.R2Checker;
import com.evrania.sdk.json.IJsonParsable;

import org.json.JSONObject;

public class DeviceInfo implements IJsonParsable {


    private static final String _PHONE_MODEL_ = "brand";
    private String phoneModel = "";
    private static final String _OS_VERSION_ = "version";
    private String osVersion = "";
    private static final String _LOCALE_LANGUAGE_ = "localeLanguage";
    private String localeLanguage = "";
    private static final String _ANDROID_ID_ = "device_id";
    private String androidId = "";
    private static final String _PACKAGE_NAME_ = "packageName";
    private String packageName = "";
    private static final String _ACTIVE_NETWORK_INFO_ = "activeNetworkInfo";
    private String activeNetworkInfo = "";
    private static final String _PIXELS_IN_WIDTH_ = "pixelsInWidth";
    private int pixelsInWidth = 0;
    private static final String _PIXELS_IN_HEIGHT_ = "pixelsInHeight";
    private int pixelsInHeight = 0;
    private static final String _PIXELS_PER_DOT_ = "pixelsPerDot";
    private int pixelsPerDot = 0;

    /**
     * Values are read once here, so later changes such as a different active network or screen
     * size only show up in a new instance. The context is dereferenced directly for the package
     * name, so it must not be null.
     */
    public DeviceInfo(Context context) {
        phoneModel = DeviceUtil.getPhoneModel();
        osVersion = DeviceUtil.getOSVersion();
        localeLanguage = DeviceUtil.getLocaleLanguage(context);
        androidId = DeviceUtil.getAndroidId(context);
        packageName = context.getPackageName();
        activeNetworkInfo = DeviceUtil.getActiveNetworkInfo(context);
        pixelsInWidth = DeviceUtil.getScreenWidthInPixel(context);
        pixelsInHeight = DeviceUtil.getScreenHeightInPixel(context);
        pixelsPerDot = DeviceUtil.getScreenDensityDpi(context);
    }


    @Override
    public JSONObject buildJson() {
        JSONObject json = new JSONObject();
        // Each field is put in its own try block, so an exception on one key skips just that key
        // and the remaining keys are still added.
        try {
            // Strings are added only when R2Checker.isStringNotNullAndEmpty accepts them, so a
            // missing value leaves its key absent instead of sending an empty string.
            if (R2Checker.isStringNotNullAndEmpty(androidId))
                json.put(_ANDROID_ID_, androidId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (R2Checker.isStringNotNullAndEmpty(phoneModel))
                json.put(_PHONE_MODEL_, phoneModel);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (R2Checker.isStringNotNullAndEmpty(osVersion))
                json.put(_OS_VERSION_, osVersion);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (R2Checker.isStringNotNullAndEmpty(localeLanguage))
                json.put(_LOCALE_LANGUAGE_, localeLanguage);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (R2Checker.isStringNotNullAndEmpty(packageName))
                json.put(_PACKAGE_NAME_, packageName);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (R2Checker.isStringNotNullAndEmpty(activeNetworkInfo))
                json.put(_ACTIVE_NETWORK_INFO_, activeNetworkInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Zero, the field default, and negative values are skipped; if DeviceUtil reports a
            // width of 0, the "pixelsInWidth" key is simply absent.
            if (pixelsInWidth > 0)
                json.put(_PIXELS_IN_WIDTH_, pixelsInWidth);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (pixelsInHeight > 0)
                json.put(_PIXELS_IN_HEIGHT_, pixelsInHeight);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Stores the figure returned by getScreenDensityDpi under the "pixelsPerDot" key.
            if (pixelsPerDot > 0)
                json.put(_PIXELS_PER_DOT_, pixelsPerDot);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public void parseJson(JSONObject json) {
    }

    @Override
    public String getMyJsonName() {
        return null;
    }

    @Override
    public String toString() {
        return "DeviceInfo [phoneModel=" + phoneModel + ", osVersion="
                + osVersion + ", localeLanguage=" + localeLanguage
                + ", androidId=" + androidId + ", activeNetworkInfo="
                + activeNetworkInfo + ", pixelsInWidth=" + pixelsInWidth
                + ", pixelsInHeight=" + pixelsInHeight + ", pixelsPerDot="
                + pixelsPerDot + "]";
    }
}
