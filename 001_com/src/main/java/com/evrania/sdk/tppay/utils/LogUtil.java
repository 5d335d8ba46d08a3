/*
 * Writes debug lines under one tag; a null message logs as "null".
 */
package com.evrania.sdk.tppay.utils;

import android.util.Log;

public class LogUtil {

    private static final String TAG = "r2_sdk";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
