package com.evrania.sdk.common.utils;

import android.content.Context;

import com.evrania.sdk.config.R2Constants;
import com.evrania.sdk.sec.LocalDataProtection;

/**
 * login account helper
 * 
 */
public class R2LoginAccountUtil {
	
	/**
	 *  save or update user login account info.
	 *  
	 * @param context
	 * @param accountWithPasswordInJsonFormat
	 * 			format:{account:"...", password:"..."}
	 */
	public static void saveOrUpdateLastLoginAccount(Context context, String accountWithPasswordInJsonFormat) {

		if (context == null) {
			
			return;
		}

		if (R2Checker.isStringNullOrEmpty(accountWithPasswordInJsonFormat)) {
			
			return;
		}
		
		try {
			// encrypt account
			String encryptedAccountWithPasswordInJsonFormat = encryptAccountWithPasswordInJson(accountWithPasswordInJsonFormat);
			
			// save the account both in the app file and built-in sdcard file
			boolean isSuccess = false;
			
			isSuccess = saveLastLoginAccountToAppFile(context,encryptedAccountWithPasswordInJsonFormat);
			
			if (isSuccess) {
				
				R2Logger.i("login account is saved in the app file");
			}

			isSuccess = saveLastLoginAccountToExSdCard(context,encryptedAccountWithPasswordInJsonFormat);
			
			if (isSuccess) {
				
				R2Logger.i("login account is saved in the built-in sdcard file");
			}
			
		} catch (Exception e) {
		}
	}
	
	/**
	 * encrypt account
	 * 
	 * @param account
	 * 			format {account:"...", password:"..."}
	 * @return
	 * 			encrypted account
	 */
	private static String encryptAccountWithPasswordInJson(String account) {	
		
		if (account == null || "".equals(account)) {
			
			return null;
		}

		return new LocalDataProtection().encrypt_base64(account);
	}

	
	/**
	 * save the encrypted account info in the app file
	 * 
	 * @param context
	 * @param accountWithPasswordInJsonFormat
	 */
	private static boolean saveLastLoginAccountToAppFile(Context context, String accountWithPasswordInJsonFormat) {

		return AppFileHelper.saveContent(context,R2Constants.getLastLoginAccountSaveName(), accountWithPasswordInJsonFormat);

	}
	
	/**
	 * save the encrypted account info in the built-in sdcard file
	 * 
	 * @param context
	 * @param accountWithPasswordInJsonFormat
	 */
	private static boolean saveLastLoginAccountToExSdCard(Context context, String accountWithPasswordInJsonFormat) {
	
		if (!R2PermissionUtil.isAccessExternalStoragePermissionGranted(context)) {
			return false;
		}
		
		return FileHelper.saveStringToFile(context,accountWithPasswordInJsonFormat, R2Constants.getLastLoginAccountSavePath(context));
	}
	
	/**
	 * get user last login account info.
	 * 
	 * @param context
	 * @return
	 */
	public static String getLastLoginAccount(Context context) {
		
		String account = "";
		try {

			// get the account from the app file 
			account = getLastLoginAccountFromAppFile(context);

			if (account!= null && !"".equals(account)) {
				
				R2Logger.i("find last login account in the app file");
			}
			// if the app file does not contain the account, read it from the built-in sdcard file 
			else {

				R2Logger.i("cannot find last login account in the app file");
				
				account = getLastLoginAccountFromExSdCard(context);
			
				if (account != null && !"".equals(account)) {
					
					R2Logger.i("find last login account in the built-in sdcard file");
				}
				else {
					R2Logger.i("cannot find last login account in the built-in sdcard file");
				}
			}

		} catch (Exception e) {
			
			account = "";
		}
		
		// store the found account in both places again
		if (account != null && !"".equals(account)) {
			
			saveOrUpdateLastLoginAccount(context, account);
		}

		return account;
	}

	/**
	 * get encrypted last login account from app file and then decrypt it.
	 * 
	 * @param context
	 * @return decoded account.
	 * 			format {account:"...", password:"..."}
	 */
	private static String getLastLoginAccountFromAppFile(Context context){
		
		return decryptLastLoginAccount(AppFileHelper.getContent(context, R2Constants.getLastLoginAccountSaveName()));
	}
	
	/**
	 * get encrypted last login account from built-in sdcard file and then decrypt it.
	 * 
	 * @param context
	 * @return
	 */
	private static String getLastLoginAccountFromExSdCard(Context context) {
		
		if (!R2PermissionUtil.isAccessExternalStoragePermissionGranted(context)) {
			return null;
		}

		String content = null;
		try {
			content = FileHelper.getStringFromFile(context, R2Constants.getLastLoginAccountSavePath(context));
			
			if( content != null && !"".equals(content)){
				
				content = decryptLastLoginAccount(content);
			}
			
		} catch (Exception e) {
		}

		return content;
	}
	

	
	/**
	 * decrypt account info
	 * @param encryptedLastLoginAccountInJson
	 * @return
	 */
	private static String decryptLastLoginAccount(String encryptedLastLoginAccountInJson) {
		
		if (encryptedLastLoginAccountInJson == null || "".equals(encryptedLastLoginAccountInJson)) {
			
			return null;
		}

		return new LocalDataProtection().decrypt_base64(encryptedLastLoginAccountInJson);
	}
}
