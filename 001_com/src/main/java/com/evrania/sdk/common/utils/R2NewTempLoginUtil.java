/*
 * Resolves a temporary login id from four places in a fixed order: a plain app file, a plain
 * sdcard file, an encrypted app file, then an encrypted sdcard file. Only an id found in the two
 * plain places is written back, through saveTempLoginId. That save puts the plain id into the app
 * file, deletes the plain sdcard file and writes an encrypted sdcard file, so the sdcard keeps no
 * plain copy. The encrypted app file is only read here. Ids found in either encrypted place are
 * returned without being saved again.
 */
package com.evrania.sdk.common.utils;

import android.content.Context;
import android.text.TextUtils;

import com.evrania.sdk.config.R2Constants;
import com.evrania.sdk.sec.LocalDataProtection;

public class R2NewTempLoginUtil {
	
	public static String getTempLoginId(Context context) {
		R2Logger.i("getTempLoginId() called");
		String tempLoginId = "";
		try {
			// unencrypted storage is checked first
			tempLoginId = getUnEncryptedTempLoginId(context);
			// TextUtils.isEmpty covers both null and "", so an empty plain result moves on to the
			// encrypted places.
			if (TextUtils.isEmpty(tempLoginId)) {
				// get from appFile first
				tempLoginId = getEncryptedNewTempLoginIdFromAppFile(context);
				if (tempLoginId == null || "".equals(tempLoginId)) {
				    R2Logger.i("cannot find tempLoginId in the app file");
					// cannot find in app file, then get from sd card
					tempLoginId = getEncryptedNewTempLoginIdFromExSdCard(context);
					if (tempLoginId == null || "".equals(tempLoginId)) {
						R2Logger.i("cannot find tempLoginId in the built-in sdcard file");
					} else {
						R2Logger.i("find login tempLoginId in the built-in sdcard file");
					}
				} else {
					R2Logger.i("find login tempLoginId in the app file");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception makes the whole lookup return null.
			tempLoginId = null;
		}
		
		return tempLoginId;
	}
	
	private static String getUnEncryptedTempLoginId(Context context) {
		R2Logger.i("getUnEncryptedTempLoginId() called");
		String tempLoginId = "";
		try {
			// get from appFile first
			tempLoginId = getNewTempLoginIdFromAppFile(context);
			if (tempLoginId == null || "".equals(tempLoginId)) {
			    R2Logger.i("cannot find tempLoginId in the app new file");
				// cannot find in app file, then get from sd card
				tempLoginId = getNewTempLoginIdFromExSdCard(context);
				if (tempLoginId == null || "".equals(tempLoginId)) {
					R2Logger.i("cannot find tempLoginId in the built-in sdcard new file");
				} else {
					R2Logger.i("find login tempLoginId in the built-in sdcard new file");
				}
			} else {
				R2Logger.i("find login tempLoginId in the app new file");
			}
		} catch (Exception e) {
			e.printStackTrace();
			tempLoginId = null;
		}
		
		// For example, an id found only in the plain sdcard file is copied into the app file and
		// moved on the sdcard into the encrypted file.
		if (tempLoginId != null && !"".equals(tempLoginId)) {
			saveTempLoginId(context, tempLoginId);
		}
		
		return tempLoginId;
		
	}
	
	/**
	 * Unlike the login token utility, there is no null-context or empty-id check here. Each helper
	 * below returns false for an empty id.
	 */
	public static void saveTempLoginId(Context context, String tempLoginId) {
		R2Logger.i("saveTempLoginId() called");
		boolean isSuccess = false;
		// save to app file
		isSuccess = saveNewTempLoginIdToAppFile(context, tempLoginId);
		if (isSuccess) {
			R2Logger.i("tempLoginId is saved in the app new file");
		}
		// save to sdCard
		isSuccess = saveNewTempLoginIdToExSdCard(context, tempLoginId);
		if (isSuccess) {
			R2Logger.i("tempLoginId is saved in the built-in sdcard new file");
		}
	}
	
	// NOT encrypt
	private static boolean saveNewTempLoginIdToAppFile(Context context, String tempLoginId) {
		if (R2Checker.isStringNotNullAndEmpty(tempLoginId)) {
			return AppFileHelper.saveContent(context, R2Constants.getUnEncryptedNewTempLoginIdSaveName(), tempLoginId);
		}
		return false;
	}
	
	// encrypted: the sdcard is shared storage, so the id goes to the encrypted file and the plain one is removed
	private static boolean saveNewTempLoginIdToExSdCard(Context context, String tempLoginId) {
		// Without both storage permissions nothing on the sdcard is touched, neither deleted nor
		// written.
		if (!R2PermissionUtil.isAccessExternalStoragePermissionGranted(context)) {
			return false;
		}
		if (R2Checker.isStringNotNullAndEmpty(tempLoginId)) {
			try {
				// save tempLoginId to sdcard
				FileHelper.deleteFileIfExists(context, R2Constants.getUnEncryptedNewTempLoginIdSavePath(context));
				return FileHelper.saveStringToFile(context, new LocalDataProtection().encrypt_base64(tempLoginId), R2Constants.getNewTempLoginIdSavePath(context));
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		return false;
	}
	
	// This tempId is NOT Encrypted.
	private static String getNewTempLoginIdFromAppFile(Context context) {
		return AppFileHelper.getContent(context, R2Constants.getUnEncryptedNewTempLoginIdSaveName());
	}
	
	// This tempId is NOT encrypted.
	private static String getNewTempLoginIdFromExSdCard(Context context) {
		if (!R2PermissionUtil.isAccessExternalStoragePermissionGranted(context)) {
			return null;
		}
		String content = null;
		try {
			content = FileHelper.getStringFromFile(context, R2Constants.getUnEncryptedNewTempLoginIdSavePath(context));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return content;
	}
	
	// ++++++++++++++++++ encrypted temp login id ++++++++++++++++//
	// stored encrypted, decrypted on read
	
	private static String getEncryptedNewTempLoginIdFromAppFile(Context context) {
		// A missing or empty app file gives null through decryptTempLoginId rather than an attempt
		// to decrypt nothing.
		return decryptTempLoginId(AppFileHelper.getContent(context, R2Constants.getNewTempLoginIdSaveName()));
	}
	
	private static String getEncryptedNewTempLoginIdFromExSdCard(Context context) {
		if (!R2PermissionUtil.isAccessExternalStoragePermissionGranted(context)) {
			return null;
		}
		String content = null;
		try {
			content = FileHelper.getStringFromFile(context, R2Constants.getNewTempLoginIdSavePath(context));
			// Empty file content is returned as is, without trying to decrypt it.
			if (content != null && !"".equals(content)) {
				content = decryptTempLoginId(content);
			}
		} catch (Exception e) {
			// A read or decrypt failure resets content to null, so a partly processed value is
			// never returned.
			content = null;
			e.printStackTrace();
		}
		
		return content;
	}
	
	private static String decryptTempLoginId(String encryptedTempLoginId) {
		if (TextUtils.isEmpty(encryptedTempLoginId)) {
			return null;
		}
		return new LocalDataProtection().decrypt_base64(encryptedTempLoginId);
	}
	
}
