/*
 * Handles a referrer broadcast: the intent goes first to R2AJ and R2AF, then the "referrer" extra
 * is URL-decoded and stored with SharedPreferenceUtil.putAdRef.
 */
package com.evrania.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.evrania.sdk.af.R2AF;
import com.evrania.sdk.aj.R2AJ;
import com.evrania.sdk.common.utils.SharedPreferenceUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class R2ReferrerReceiver extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.e("r2", "R2ReferrerReceiver.onReceive called");
   		R2AJ.getInstance().onReceive(context, intent);
		R2AF.getInstance().onReceive(context, intent);

		String rawReferrer = intent.getStringExtra("referrer");
		// Without the extra nothing is stored, but both forwards above have already run.
		if (null == rawReferrer) {
			return;
		}

		String referrer = "";
		try {
			// Decoding turns escapes back into text, e.g. "utm_source%3Dabc" becomes
			// "utm_source=abc".
			referrer = URLDecoder.decode(rawReferrer, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is a charset every Java platform supports, so this branch exists only to
			// satisfy the checked exception.
			referrer = "malformed";
		} catch (IllegalArgumentException e) {
			// A broken % escape: the referrer is kept as it came.
			referrer = rawReferrer;
		}

		Log.e("r2", "referrer = " + referrer);
		SharedPreferenceUtil.putAdRef(context, referrer);
	}
}
