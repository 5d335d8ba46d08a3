/*
 * Billing-side logging under its own logcat tag. It is switched by a static flag on R2GoogleIabApi
 * rather than by the SDK-wide logger, and a null message prints as "null".
 */
package com.evrania.sdk.google.iab.utils;

import android.util.Log;

import com.evrania.sdk.google.iab.R2GoogleIabApi;

public class GoogleIabLogger {

    /**
     * Tag for filtering billing logs apart from the rest of the SDK.
     */
    private static final String R2_SDK_GOOGLE_IAB = "r2_sdk_google_iab";

    /**
     * Writes to logcat only while R2GoogleIabApi.IS_GOOGLE_IAB_DEBUG_ON is true.
     */
    public static void d(String msg) {
        if (R2GoogleIabApi.IS_GOOGLE_IAB_DEBUG_ON) {
            Log.d(R2_SDK_GOOGLE_IAB, String.valueOf(msg));
        }
    }

    public static void i(String msg) {
        if (R2GoogleIabApi.IS_GOOGLE_IAB_DEBUG_ON) {
            Log.i(R2_SDK_GOOGLE_IAB, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        if (R2GoogleIabApi.IS_GOOGLE_IAB_DEBUG_ON) {
            Log.e(R2_SDK_GOOGLE_IAB, String.valueOf(msg));
        }
    }
}
