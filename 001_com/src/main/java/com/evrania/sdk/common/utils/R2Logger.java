/*
 * Writes info, debug and error lines under the SDK tag, but only while the logger helper reports
 * debug on. String.valueOf turns a null message into "null" instead of failing.
 */
package com.evrania.sdk.common.utils;

import android.util.Log;

import com.evrania.sdk.config.R2Constants;

public class R2Logger {

	public static void i(String msg) {

		if (R2LoggerHelper.getInstance().isDebugOn()) {

			Log.i(R2Constants.DEBUGGER.SDK_TAG, String.valueOf(msg));
		}
	}

	public static void d(String msg) {

		if (R2LoggerHelper.getInstance().isDebugOn()) {

			Log.d(R2Constants.DEBUGGER.SDK_TAG, String.valueOf(msg));
		}
	}

	public static void e(String msg) {

		if (R2LoggerHelper.getInstance().isDebugOn()) {

			Log.e(R2Constants.DEBUGGER.SDK_TAG, String.valueOf(msg));
		}
	}
}
