/*
 * Helpers for the ad dialog: resource lookups by name, a blocking fetch of the ad config, screen
 * size, and per-image last-shown times kept in their own preferences file.
 */
package com.evrania.sdk.r2api.ad;

import android.content.Context;

import com.evrania.sdk.common.utils.DeviceUtil;
import com.evrania.sdk.common.utils.R2Logger;
import com.evrania.sdk.common.utils.ResourceIdUtil;
import com.evrania.sdk.config.R2Constants;
import com.evrania.sdk.invite.util.NetworkResponse;
import com.evrania.sdk.invite.util.NetworkUtil;

public class R2AdUtils {

    private static final String AD_PREF_NAME = "r2_sdk_ad";

    public static int getStyleId(Context context, String name) {
        return ResourceIdUtil.getStyleId(context, name);
    }

    public static int getLayoutId(Context context, String name) {
        return ResourceIdUtil.getLayoutId(context, name);
    }

    public static int getId(Context context, String name) {
        return ResourceIdUtil.getId(context, name);
    }

    public static int getDrawableId(Context context, String name) {
        return ResourceIdUtil.getDrawableId(context, name);
    }

    /**
     * Blocking; call it off the UI thread. Returns the JSON body, or null on any failure.
     */
    public static String retrieveAdImageInfo(String gameId) {
        // Posts the game id as the single form field to the ad config endpoint on the SDK domain.
        NetworkResponse response = NetworkUtil.doPostRequest(
                R2Constants.SDK_DOMAIN + "/api/adConfig", "gameid=" + gameId);
        R2Logger.d("ad config response : " + response.getResponse());
        return response.getResponse();
    }

    /**
     * in seconds, the unit of R2AdImage.AD_IMAGE_BETWEEN_TIMESTAMP
     */
    public static long getNowTimestamp() {
        // Dividing milliseconds by 1000 truncates: 12999 ms gives 12 s.
        return System.currentTimeMillis() / 1000;
    }

    public static long getLatestTimestampForShowingAdImage(Context context, String imageName) {
        // Each image name is its own key, so images are timed independently. An image never shown
        // reads 0, which makes the gap to now as large as possible.
        return context.getSharedPreferences(AD_PREF_NAME, Context.MODE_PRIVATE).getLong(imageName, 0L);
    }

    public static void saveLatestTimestampForShowingAdImage(Context context, String imageName, long timestamp) {
        // commit writes to disk before returning, unlike apply, so the time is stored before this
        // call ends.
        context.getSharedPreferences(AD_PREF_NAME, Context.MODE_PRIVATE).edit().putLong(imageName, timestamp).commit();
    }

    public static int getScreenWidth(Context context) {
        return DeviceUtil.getScreenWidthInPixel(context);
    }

    public static int getScreenHeight(Context context) {
        return DeviceUtil.getScreenHeightInPixel(context);
    }
}
