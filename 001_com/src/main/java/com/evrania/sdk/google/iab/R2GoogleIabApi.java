/*
 * Static entry points for Google in-app billing. init sets the debug flag, runs the resubmit
 * helper and starts the background resend of stored pay results. The purchase path places an order
 * with the SDK server and, on success, passes the returned cno and the Adjust tracking values to
 * GoogleIabAct.start; cancellation and errors go straight to the caller's callback. getIabProducts
 * hands product lookup to GetIabProductsHelper.
 */
package com.evrania.sdk.google.iab;

import android.app.Activity;
import android.content.Context;

import com.evrania.sdk.google.iab.callbacks.GoogleIabCallback;
import com.evrania.sdk.google.iab.entity.GoogleIabError;
import com.evrania.sdk.google.iab.entity.GoogleIabProduct;
import com.evrania.sdk.google.iab.entity.GoogleIabResult;
import com.evrania.sdk.google.iab.entity.R2PlaceOrder;
import com.evrania.sdk.google.iab.utils.GoogleIabLogger;

import java.util.ArrayList;
import java.util.HashMap;

public class R2GoogleIabApi
{

	/**
	 * Public and mutable; init sets it to true again on every call.
	 */
	public static boolean IS_GOOGLE_IAB_DEBUG_ON = true;
	
	/**
	 * 初始化，并启动数据库中未发送支付结果的重发
	 * 
	 * @param ctx
	 */
	public static void init(Context ctx)
	{
		if(ctx == null)
			return;

		IS_GOOGLE_IAB_DEBUG_ON = true;
		new IabResubmitOrderHelper(ctx).resubmitOrder();
		// The handler keeps this context for the life of its single instance.
		GoogleIabOrdersHandler.start(ctx.getApplicationContext());
	}
	
	public static void doIabPayExternalTrack(final Activity act,
			final String productId, 
			final String serverId, 
			final String userId,
			final String roleId,
			final String mobileTransId,
			final String adjustTrackToken,
			final double adjustTrackAmount,
			final GoogleIabCallback<GoogleIabResult> callback) {
		GoogleIabLogger.d("doIabPayExternalTrack is called in thread: "
				+ Thread.currentThread().getId());
		GoogleIabLogger.d("doIabPayExternalTrack is called => [ productId : "
				+ productId
				+ ", serverId : "
				+ serverId
				+ ", userId : "
				+ userId
				+ ", roleId : "
				+ roleId
				+ ", mobileTransId : "
				+ mobileTransId
				+ ", adjustTrackToken : "
				+ adjustTrackToken + ", adjustTrackAmount : "
				+ adjustTrackAmount + " ]");
		// Null arguments return without calling back, after the arguments are already logged.
		if (act == null || callback == null){
			return;
		}
		
		// R2PlaceOrder takes userId before serverId, the reverse of this method's parameter order.
		R2PlaceOrder r2PlaceOrder = new R2PlaceOrder(act.getApplicationContext(),
				productId, userId, serverId, mobileTransId, roleId);
		new PlaceOrderHelper(act, r2PlaceOrder).placeOrderToSDKServer(new GoogleIabCallback<String>() {
			
			@Override
			public void onSuccess(String result) {
				GoogleIabLogger.d("onsuccess called, cno = " + result
						+ " THREAD = " + Thread.currentThread().getId());
				// internalTrack is passed as false on this path.
				doInternalIabPay(act.getApplicationContext(), false,
						userId, productId, result, adjustTrackToken,
						adjustTrackAmount, callback);
			}

			@Override
			public void onCancel() {
				callback.onCancel();
			}

			@Override
			public void onError(GoogleIabError error) {
				callback.onError(error);
			}
		});
	}

	public static void doIabPayInternalTrack(final Activity act,
			final String productId, final String serverId,
			final String userId, final String roleId,
			final String mobileTransId, 
			final String adjustTrackToken, final double adjustTrackAmount,
			final GoogleIabCallback<GoogleIabResult> callback) {
		GoogleIabLogger.e("doIabPayInternalTrack is called in thread: "
				+ Thread.currentThread().getId());
		// Forwards unchanged, so internal and external tracking take the same path, and both reach
		// GoogleIabAct with internalTrack false.
		doIabPayExternalTrack(act, productId, serverId, userId,
				roleId, mobileTransId, adjustTrackToken, adjustTrackAmount, callback);
	}

	private static void doInternalIabPay(Context ctx, boolean internalTrack,
			String userId, String productId, String cno, 
			String adjustTrackToken, double adjustTrackAmount,
			GoogleIabCallback<GoogleIabResult> callback)
	{
		GoogleIabAct.start(ctx, internalTrack, userId, productId, cno, adjustTrackToken, adjustTrackAmount, callback);
	}

	/**
	 * 根据商品ID来获取商品的相关信息
	 * 比如：价格，标题，描述等
	 * 
	 * @param ctx
	 * @param productIDs
	 * @param callback
	 */
	public static void getIabProducts(Context ctx,
			ArrayList<String> productIDs,
			GoogleIabCallback<HashMap<String, GoogleIabProduct>> callback) {
		// Null context or callback returns silently, so the caller gets no result.
		if (ctx == null || callback == null) {
			return;
		}
		GoogleIabLogger.d("getIabProducts called, THREAD = "
				+ Thread.currentThread().getId());

		GetIabProductsHelper productsHelper = new GetIabProductsHelper(ctx,
				productIDs, callback);

		productsHelper.execute();
	}
}
