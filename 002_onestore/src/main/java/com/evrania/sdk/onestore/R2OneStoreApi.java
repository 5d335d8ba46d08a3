/*
 * Public entry points. init() logs its thread and starts resending stored pay results, doing
 * nothing for a null context. pay() passes the purchase arguments and callback unchanged to
 * OneStoreAct.start.
 */
package com.evrania.sdk.onestore;

import android.app.Activity;
import android.content.Context;

import com.evrania.sdk.common.utils.R2Logger;

public class R2OneStoreApi {

	public static void init(Context context) {
		R2Logger.i("R2OneStoreApi.init() called in the thread = "
				+ Thread.currentThread().getId());
		if (context == null)
			return;

		OneStoreIabPayResultsHandler.start(context);
	}

	public static void pay(Activity act, String userId, String productId,
			String serverId, String roleId, String extraData,
			OneStoreIabCallback iabCallback) {
		R2Logger.i("R2OneStoreApi.pay() called in the thread = "
				+ Thread.currentThread().getId());
		OneStoreAct.start(act, userId, productId, serverId, roleId,
				extraData, iabCallback);
	}

}
