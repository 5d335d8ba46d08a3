/*
 * Builds a comma-separated list of Base64 SHA digests, one per signing certificate, and returns an
 * empty string when the package has no signatures.
 */
package com.evrania.sdk.common.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import java.security.MessageDigest;

public class KeystoreUtil {

	/**
	 * Base64 SHA of each signing certificate of the app, comma separated
	 */
	public static String getKeyHashes(Context context) {
		StringBuilder sb = new StringBuilder();
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
					PackageManager.GET_SIGNATURES);
			if (info.signatures == null) {
				return "";
			}
			for (Signature signature : info.signatures) {
				// A fresh digest for each certificate keeps every hash independent of the ones
				// before it.
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				if (sb.length() > 0) {
					sb.append(",");
				}
				// NO_WRAP keeps each value on one line, so commas are the only separators.
				sb.append(Base64.encodeToString(md.digest(), Base64.NO_WRAP));
			}
		} catch (Exception e) {
			// On failure the hashes built so far are still returned, possibly an empty string.
			e.printStackTrace();
		}
		return sb.toString();
	}
}
