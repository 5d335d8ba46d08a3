/*
 * Saves and reads whole strings as UTF-8 files in app-private storage. saveContent reports success
 * as a boolean. getContent returns null for bad arguments or any read failure, including a file
 * that was never written.
 */
package com.evrania.sdk.common.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * Plain-text files in the app's own files directory (getFilesDir()/fileName); no permission needed.
 */
public class AppFileHelper {

	public static boolean saveContent(Context context, String fileName, String content) {
		if (context == null || R2Checker.isStringNullOrEmpty(fileName) || content == null) {
			return false;
		}

		FileOutputStream fos = null;
		try {
			// MODE_PRIVATE truncates an existing file, so each save replaces the whole content
			// rather than appending.
			fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
			fos.write(content.getBytes("utf-8"));
			fos.flush();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			IOUtil.closeStream(fos);
		}
	}

	public static String getContent(Context context, String fileName) {
		if (context == null || R2Checker.isStringNullOrEmpty(fileName)) {
			return null;
		}

		FileInputStream fis = null;
		try {
			fis = context.openFileInput(fileName);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			while ((len = fis.read(buffer)) != -1) {
				bos.write(buffer, 0, len);
			}
			// Decoding once, after all chunks are gathered, keeps a multi-byte character that
			// spans two 1024-byte reads intact.
			return bos.toString("utf-8");
		} catch (Exception e) {
			R2Logger.i("no app file " + fileName);
			return null;
		} finally {
			IOUtil.closeStream(fis);
		}
	}
}
