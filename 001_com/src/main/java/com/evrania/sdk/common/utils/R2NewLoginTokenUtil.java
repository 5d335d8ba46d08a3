/*
 * Looks up a saved login token, first in an app file and then in a base64-encrypted file on
 * external storage, and treats null or empty as not found at each step. Any token it finds is
 * written back to both places through saveOrUpdateLoginToken, so a token found only on the sdcard
 * is copied into the app file. Writing to the sdcard needs both read and write storage permission,
 * and each save is tried on its own.
 */
package com.evrania.sdk.common.utils;

import android.content.Context;

import com.evrania.sdk.config.R2Constants;
import com.evrania.sdk.sec.LocalDataProtection;

public class R2NewLoginTokenUtil {

	public static String getLoginToken(Context context) {
			R2Logger.i("R2NewLoginTokenUtil getLoginToken() called");
			String token = "";
			try {
				// get from appFile first
				token = getTokenFromAppFile(context);
				// A null or empty app-file result is a miss, so the sdcard copy is tried next.
				if (token == null || "".equals(token)) {
					R2Logger.i("cannot find login token in the app new file");
					// cannot find in app file, then get from sd card
					token = getTokenFromExSdCard(context);
					if (token == null || "".equals(token)) {
						R2Logger.i("cannot find login token in the built-in sdcard new file");
					} else {
						R2Logger.i("find login token in the built-in sdcard new file");
					}
				} else {
					R2Logger.i("find login token in the app new file");
				}
				
			} catch (Exception e) {
				e.printStackTrace();
				// Any exception during lookup gives null rather than an empty string, and then
				// nothing is written back.
				token = null;
			}
			
			// Every successful read rewrites both copies, so each storage place ends up holding
			// the token that was found.
			if (token != null && !"".equals(token)) {
				saveOrUpdateLoginToken(context, token);
			}
			return token;
	}
	
	public static void saveOrUpdateLoginToken(Context context, String token) {
		if (context == null) {
			return;
		}
		// An empty token never overwrites a stored one.
		if (R2Checker.isStringNullOrEmpty(token)) {
			return;
		}
		
		saveLoginToken(context, token);
	}
	
	private static void saveLoginToken(Context context, String token) {
		R2Logger.i("R2NewLoginTokenUtil saveLoginToken() called");
		boolean isSuccess = false;
		// save to app file
		isSuccess = saveTokenToAppFile(context, token);
		// The sdcard save below runs whether or not the app-file save succeeded.
		if (isSuccess) {
			R2Logger.i("login token is saved in the app new file");
		}
		// save to sdCard
		isSuccess = saveTokenToExSdCard(context, token);
		if (isSuccess) {
			R2Logger.i("login token is saved in the built-in sdcard new file");
		}
	}
	
	// ++++++++++++ app file operation ++++++++++++ //
	private static String getTokenFromAppFile(Context context) {
		return AppFileHelper.getContent(context, R2Constants.getNewTokenSaveName());
	}
	
	private static boolean saveTokenToAppFile(Context context, String token) {
		if (R2Checker.isStringNotNullAndEmpty(token)) {
			return AppFileHelper.saveContent(context, R2Constants.getNewTokenSaveName(), token);
		}
		
		return false;
	}
	
	// ++++++++++++ external storage paths and files operation. ++++++++++++++ //
	
	private static String getTokenFromExSdCard(Context context) {
		// Without both storage permissions this returns null, the same as a missing file, so the
		// caller falls through to "not found".
		if (!R2PermissionUtil.isAccessExternalStoragePermissionGranted(context)) {
			return null;
		}
		String content = null;
		try {
			// If reading or decrypting throws, content stays null.
			content = new LocalDataProtection().decrypt_base64(FileHelper.getStringFromFile(context, R2Constants.getNewTokenSavePath(context)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return content;
	}
	
	private static boolean saveTokenToExSdCard(Context context, String token) {
		if (!R2PermissionUtil.isAccessExternalStoragePermissionGranted(context)) {
			return false;
		}
		if (R2Checker.isStringNotNullAndEmpty(token)) {
			try {
				// the sdcard is shared storage, so the token is kept there encrypted
				return FileHelper.saveStringToFile(context, new LocalDataProtection().encrypt_base64(token), R2Constants.getNewTokenSavePath(context));
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		return false;
	}
	
}
