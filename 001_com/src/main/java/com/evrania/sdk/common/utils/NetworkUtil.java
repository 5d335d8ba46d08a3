/*
 * Reports on the active network through ConnectivityManager. Both public methods treat a missing
 * or unconnected network as offline, so neither throws for lack of a connection.
 */
package com.evrania.sdk.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {

	/**
	 * Any lookup failure, or a missing service, yields null, which the callers read as no network.
	 */
	private static NetworkInfo getActiveNetworkInfo(Context context) {
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			return cm == null ? null : cm.getActiveNetworkInfo();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * the type name of the connected network, or null when offline
	 */
	public static String getNetworkTypeName(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		if (info == null || !info.isConnected()) {
			return null;
		}
		// Prefers the subtype name and falls back to the type name when the subtype is null or
		// empty.
		return info.getSubtypeName() == null || info.getSubtypeName().length() == 0
				? info.getTypeName() : info.getSubtypeName();
	}

	public static boolean isWifiNetWork(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}
}
