/*
 * Reads and writes one "account" string in the private shared-preferences file "UserInfoR2". A
 * null context or a missing key reads as "".
 */
package com.evrania.sdk.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class R2OldTempAccountHelper {

	public static String getOldTempAccount(Context context) {
		if (context == null) {
			return "";
		}
		SharedPreferences sp = context.getSharedPreferences("UserInfoR2", Context.MODE_PRIVATE);
		if (sp == null) {
			return "";
		}
		return sp.getString("account", "");
	}
	
	public static void setOldTempAccount(Context context, String account) {
		SharedPreferences sp = context.getSharedPreferences("UserInfoR2", Context.MODE_PRIVATE);
		if (sp == null) {
			return;
		}
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("account", account);
		// commit writes synchronously, so the value is stored when this method returns.
		editor.commit();
	}
}
