/*
 * Sends a device activation flag to the server unless it finds a marker of an earlier successful
 * send, keeping that marker encrypted in two places: an app file and a file on external storage.
 * sendActivationFlagToSdkServerIfHasNotYet runs on a new background thread and reads the marker
 * through getActivationFlag. That method checks the app file first and the external file second,
 * and copies whichever copy it finds into the other location. Only when neither location holds a
 * value does it generate a flag, send it synchronously, and on server code "0" store a fixed
 * marker through saveActivationFlag.
 */
package com.evrania.sdk.common.utils;

import android.content.Context;

import com.evrania.sdk.R2DeviceActivation;
import com.evrania.sdk.config.R2Constants;
import com.evrania.sdk.entity.response.ResponseData;
import com.evrania.sdk.sec.LocalDataProtection;

public class DeviceActivationHelper {

	public static void sendActivationFlagToSdkServerIfHasNotYet(final Context context) {
		// A null context returns at once, without starting a thread.
		if ( context == null ) {
			return;
		}

		// The request below is synchronous, so it runs on its own thread; the caller returns
		// immediately and receives no result.
		new Thread() {
			public void run() {
				try {
					// Null (a failed read) and empty both count as not yet sent, so a failed read
					// leads to another send.
					String activationFlag = getActivationFlag(context);

					if ( activationFlag != null && !"".equals(activationFlag)) {
						R2Logger.i("the activation flag is already sent to the sdk server,no need to send again");
					}
					else {
						// The flag is an MD5 digest of the Android ID, or of a random UUID when
						// there is no Android ID.
						activationFlag = DeviceUtil.generateActivationFlag(context);
						R2DeviceActivation request = new R2DeviceActivation(context, activationFlag, null);
						// A null response makes the next line throw, and the catch below only
						// prints it.
						ResponseData responseResult = request.executeSync();

						String code = responseResult.getCode();
						if (code == null) {code = "";}
						String msg = responseResult.getMsg();
						if (msg == null) {msg = "";}
						// Only code "0" counts as success. Any other code, including a missing one
						// mapped to "", is logged and nothing is stored, so the next call sends
						// again.
						if ("0".equals(code)) {
							R2Logger.i("successfully sent the activation flag");
							// The value stored is this fixed marker, not the generated flag; later
							// checks only test whether it is non-empty.
							saveActivationFlag(context, "ActivationFlagIsSent");
						}
						else {
							R2Logger.e("error=[code="+code+",msg="+msg+"] when sending the activation flag");
						}
					}


				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}


	/**
	 * Returns the decrypted stored value. It returns null or "" when neither location yields one,
	 * and null when a read throws.
	 */
	private static String getActivationFlag(Context context) {
		R2Logger.i("getActivationFlag() called");
		String activationFlag = "";

		try {
			//different file path, first to check the app file
			activationFlag = getActivationFlagFromAppFile(context);
			// When the value is found in the app file, it is saved again to external storage (only
			// with storage permission) so that a removed external copy is restored.
			if ( activationFlag != null && !"".equals(activationFlag)) {
				R2Logger.i("find the activation flag in the app file");
				//restore it in SD card
				saveActivationFlagToExSdCard(context, activationFlag);
			}
			else {
				R2Logger.i("cannot find the activation flag in the app file");
				//try to get from sd card
				activationFlag = getActivationFlagFromExSdCard(context);
				// When the value is found only on external storage, it is copied back into the app
				// file so the next read finds it first.
				if ( activationFlag != null && !"".equals(activationFlag)) {
					R2Logger.i("find the activation flag in the built-in sdcard file");
					//restore it in the app file
					saveActivationFlagToAppFile(context, activationFlag);
				}
				else {
					R2Logger.i("cannot find the activation flag in the built-in sdcard file");
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			activationFlag = null;
		}

		return activationFlag;
	}


	/**
	 * Writes the app-file copy unconditionally and the external copy only when storage permission
	 * is granted; one write failing does not stop the other.
	 */
	private static void saveActivationFlag(Context context, String activationFlag) {
		R2Logger.i("saveActivationFlag() called");
		boolean isSuccess = false;

		//1. save it in the app file
		isSuccess = saveActivationFlagToAppFile(context, activationFlag);
		if ( isSuccess ) {
			R2Logger.i("ActivationFlag is saved in the app file");
		}

		//2. save it in the sd card
		if ( R2PermissionUtil.isAccessExternalStoragePermissionGranted(context) ) {
			isSuccess = saveActivationFlagToExSdCard(context, activationFlag);
			if (isSuccess) {
				R2Logger.i("ActivationFlag is saved in the built-in sdcard file");
			}
		}
	}


	/**
	 * Stores the flag encrypted under R2Constants.getActivationFlagSaveName(), but only when
	 * R2Checker.isStringNotNullAndEmpty accepts it; otherwise returns false without writing.
	 */
	private static boolean saveActivationFlagToAppFile(Context context, String activationFlag) {
		if (R2Checker.isStringNotNullAndEmpty(activationFlag)) {
			R2Logger.i("save the activation flag in the app file");
			return AppFileHelper.saveContent(context, R2Constants.getActivationFlagSaveName(),
					encryptActivationFlag(activationFlag));
		}
		else {
			return false;
		}
	}


	private static String getActivationFlagFromAppFile(Context context) {
		// A missing or empty file yields null, because decryptActivationFlag maps empty input to
		// null.
		return decryptActivationFlag(AppFileHelper.getContent(context, R2Constants.getActivationFlagSaveName()));
	}


	private static boolean saveActivationFlagToExSdCard(Context context, String activationFlag) {
		// Without external-storage permission it skips to the error log below and returns false.
		if ( R2PermissionUtil.isAccessExternalStoragePermissionGranted(context) ) {
			if (R2Checker.isStringNotNullAndEmpty(activationFlag)) {
				try {
				    R2Logger.i("save the activation flag in the built-in sdcard file");
					return FileHelper.saveStringToFile(context,
							encryptActivationFlag(activationFlag),
							R2Constants.getActivationFlagSavePath(context));
				}
				catch (Exception e) {
					e.printStackTrace();
					return false;
				}
			}
			else {
				return false;
			}
		}

		R2Logger.e("no permission for accessing the external storage");
		return false;
	}


	private static String getActivationFlagFromExSdCard(Context context) {
		// The result is null without permission or when nothing was read, "" if reading or
		// decryption throws, and otherwise the decrypted text.
		String content = null;

		if ( R2PermissionUtil.isAccessExternalStoragePermissionGranted(context) ) {
			try {
				content = FileHelper.getStringFromFile(context, R2Constants.getActivationFlagSavePath(context));
				if ( content != null && !"".equals(content) ) {
					content = decryptActivationFlag(content);
				}
			}
			catch (Exception e) {
				content = "";
				e.printStackTrace();
			}
		}
		else {
			R2Logger.e("no permission for accessing the external storage");
		}

		return content;
	}

	/**
	 * Null or empty input returns null; otherwise a new LocalDataProtection instance produces the
	 * Base64 ciphertext.
	 */
	private static String encryptActivationFlag(String plainText) {
		if ( plainText == null || "".equals(plainText)) {
			return null;
		}

		return new LocalDataProtection().encrypt_base64(plainText);
	}

	/**
	 * Mirrors encryptActivationFlag: null or empty ciphertext returns null before any decryption
	 * is attempted.
	 */
	private static String decryptActivationFlag(String cipherText) {
		if ( cipherText == null || "".equals(cipherText)) {
			return null;
		}

		return new LocalDataProtection().decrypt_base64(cipherText);
	}
}
