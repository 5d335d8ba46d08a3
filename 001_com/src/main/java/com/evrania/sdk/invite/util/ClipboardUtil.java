/*
 * Reads the text of the first clipboard item, returning an empty string when there is no clip, no
 * item, a failure, or text of 500 characters or more.
 */
package com.evrania.sdk.invite.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.evrania.sdk.common.utils.R2Logger;

/**
 * 粘贴板工具类
 */

public class ClipboardUtil {
	
	/**
	 * 获取粘贴板内容
	 * @param context
	 * @return 为空表示没有或出错
	 */
	public static String getClipContent(Context context){
		String content = "";
		try {
			ClipboardManager clipboardManager = 
				(ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
			if (clipboardManager.hasPrimaryClip()) {
				R2Logger.d("clipboard exists content");
				ClipData clipData = clipboardManager.getPrimaryClip();
				int itemCount = clipData.getItemCount();
				R2Logger.d("clipboard itemCount: " + itemCount);
				if (itemCount > 0) {
					ClipData.Item item = clipData.getItemAt(0);
					// For an item without text, getText() yields null and the exception is caught
					// below, so content stays empty.
					content = item.getText().toString();
					R2Logger.d("clipboard content: " + content);
				}
			}
			else {
				R2Logger.d("clipboard not exists content");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A 500-character clip becomes empty, while a 499-character clip is returned as is.
		if (content.length() >= 500) {  // 内容过长时视为无效
			content = "";
		}
		return content;
	}

}
