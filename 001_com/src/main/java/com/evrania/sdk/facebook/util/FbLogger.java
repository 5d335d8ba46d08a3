/*
 * Writes debug and error messages to the Android log under one fixed tag, and writes nothing when
 * DEBUG is false.
 */
package com.evrania.sdk.facebook.util;

import android.util.Log;

public class FbLogger {

    private static boolean DEBUG = true;
    private static final String R2_SDK_FB = "r2_sdk_fb";

    public static void d(String msg) {
        if (DEBUG) {
            Log.d(R2_SDK_FB, msg);
        }
    }

    public static void e(String msg) {
        if (DEBUG) {
            Log.e(R2_SDK_FB, msg);
        }
    }

}
