package com.evrania.sdk.common.utils;

import android.content.Context;
import android.text.TextUtils;

import com.evrania.sdk.config.R2Constants;
import com.evrania.sdk.sec.LocalDataProtection;

public class R2LoginTokenUtil {

	/**
	 * get local login token.
	 * 
	 * @return
	 */
	public static String getLoginToken(Context context) {
		R2Logger.i("getLoginToken() called");
		String token = "";
		try {

			// For the first time, try the one from the token v2
			token = R2NewLoginTokenUtil.getLoginToken(context);
			if (TextUtils.isEmpty(token)) {
				// get the token from the app file 
				token = getEncryptedTokenFromAppFile(context);

				if (token!= null && !"".equals(token)) {
					
					R2Logger.i("find login token in the app file");
				}
				// if the app file does not contain the token, read it from the built-in sdcard file 
				else {

					R2Logger.i("cannot find login token in the app file");
					
					token = getEncryptedTokenFromExSdCard(context);
				
					if (token != null && !"".equals(token)) {
						
						R2Logger.i("find login token in the built-in sdcard file");
					}
					else {
						R2Logger.i("cannot find login token in the built-in sdcard file");
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			token = null;
		}
		return token;
	}

	/**
	 *  save or update user login token.
	 * 
	 * @param context
	 * @param token
	 */
	public static void saveOrUpdateLoginToken(Context context, String token) {

		if (context == null) {
			return;
		}

		if (R2Checker.isStringNullOrEmpty(token)) {
			return;
		}
		saveLoginToken(context, token);
	}
	
	/**
	 * save the token through the v2 token storage
	 * 
	 * @param context
	 * @param token
	 */
	private static void saveLoginToken(Context context, String token) {
		R2NewLoginTokenUtil.saveOrUpdateLoginToken(context, token);
	}

	/**
	 * get encrypted token from app file and then decrypt it.
	 * 
	 * @param context
	 * @return
	 */
	private static String getEncryptedTokenFromAppFile(Context context){
		
		return decryptToken(AppFileHelper.getContent(context, R2Constants.getTokenSaveName()));
	}
	
	/**
	 * get encrypted token from built-in sdcard file and then decrypt it.
	 * 
	 * @param context
	 * @return
	 */
	private static String getEncryptedTokenFromExSdCard(Context context) {
		
		if (!R2PermissionUtil.isAccessExternalStoragePermissionGranted(context)) {
			return null;
		}

		String content = null;
		try {
			content = FileHelper.getStringFromFile(context, R2Constants.getTokenSavePath(context));
			
			if( content != null && !"".equals(content)){
				
				content = decryptToken(content);
			}			
		} catch (Exception e) {
			content = null;
			e.printStackTrace();
		}

		return content;
	}
	
	/**
	 * decrypt token
	 * @param encryptedToken
	 * @return
	 */
	private static String decryptToken(String encryptedToken) {
		
		if (encryptedToken == null || "".equals(encryptedToken)) {
			return null;
		}

		return new LocalDataProtection().decrypt_base64(encryptedToken);
	}
}
