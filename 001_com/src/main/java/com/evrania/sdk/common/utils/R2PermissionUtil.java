/*
 * Checks whether the app holds storage permissions. Read and write checks go through
 * isPermissionGranted, and isAccessExternalStoragePermissionGranted requires both of them. An
 * exception, a null context or an empty permission name counts as not granted.
 */
package com.evrania.sdk.common.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;

public class R2PermissionUtil {
	// Permission check 
	// android.permission.WRITE_EXTERNAL_STORAGE and android.permission.READ_EXTERNAL_STORAGE.
	public static boolean isWriteExternalStoragePermissionGranted(Context context) {
		boolean result = false;
		try {
			// Any exception from the check is logged and reported as not granted.
			result = isPermissionGranted(context, "android.permission.WRITE_EXTERNAL_STORAGE");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public static boolean isReadExternalStoragePermissionGranted(Context context) {
		boolean result = false;
		try {
			result = isPermissionGranted(context, "android.permission.READ_EXTERNAL_STORAGE");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public static boolean isAccessExternalStoragePermissionGranted(Context context) {
		// The && stops early, so the write permission is only checked when read is granted.
		return isReadExternalStoragePermissionGranted(context) && isWriteExternalStoragePermissionGranted(context);
	}
	
	public static boolean isPermissionGranted(Context context, String permission) {
		if (context == null || permission == null || "".equalsIgnoreCase(permission)) {
			return false;
		}
		int targetSdkVersion = context.getApplicationInfo().targetSdkVersion;
		// The choice follows the app's target SDK rather than the device's version.
		if (targetSdkVersion >= Build.VERSION_CODES.M) {
			// target sdk version is greater than or equal to 23,
			// then we should check Run-time permissions
			return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
		} else {
			// For apps targeting below 23, PermissionChecker also reports a permission denied
			// through app ops as not PERMISSION_GRANTED, which a plain self-check would miss.
			return PermissionChecker.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
		}
	}
}
