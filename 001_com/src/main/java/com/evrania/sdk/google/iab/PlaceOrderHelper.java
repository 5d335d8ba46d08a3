/*
 * Places an order with the SDK server before a purchase, showing a cancellable loading dialog
 * while a background thread sends the request. The reply is posted as a Message to an
 * InternalHandler, which runs on the looper of the thread that built the helper, parses the JSON
 * and reports the cno or an error to the callback. Cancelling the dialog clears the handler's
 * callback and tags any reply sent afterwards with CANCEL_FLAG, so a cancelled order ends only in
 * onCancel.
 */
package com.evrania.sdk.google.iab;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.evrania.sdk.google.iab.callbacks.GoogleIabCallback;
import com.evrania.sdk.google.iab.entity.GoogleIabError;
import com.evrania.sdk.google.iab.entity.R2PlaceOrder;
import com.evrania.sdk.google.iab.utils.GoogleIabLogger;
import com.evrania.sdk.widget.R2LoadingView;
import com.evrania.sdk.network.NetworkService;

import org.json.JSONException;
import org.json.JSONObject;

public class PlaceOrderHelper {

	private Activity mAct;

	private R2PlaceOrder mPlaceOrder;

	private R2LoadingView mR2LoadingView;

	private GoogleIabCallback<String> mPlaceOrderCallback;

	/**
	 * Volatile because the dialog's cancel listener writes it and the request thread reads it.
	 */
	private volatile boolean isLoadingViewCancelled;

	/**
	 * Message.what values; the handler acts only on FINISH_FLAG.
	 */
	private static final int CANCEL_FLAG = -1;
	private static final int FINISH_FLAG = 1;

	public PlaceOrderHelper(Activity act, R2PlaceOrder r2PlaceOrder) {
		mPlaceOrder = r2PlaceOrder;
		// Handler's no-argument constructor binds to the current thread's looper, so the helper
		// must be built on a thread that has one.
		mInternalHandler = new InternalHandler();
		mAct = act;
	}

	public void placeOrderToSDKServer(GoogleIabCallback<String> placeOrderCallback) {
		GoogleIabLogger.d("PlaceOrderHelper placeOrderToSDKServer(placeOrderCallback) is called");

		// showLoading must run first because it creates the dialog the handler is given two lines
		// below.
		showLoading();
		mPlaceOrderCallback = placeOrderCallback;
		mInternalHandler.setPlaceOrderCallback(mPlaceOrderCallback);
		mInternalHandler.setR2LoadingView(mR2LoadingView);

		new Thread(new Runnable() {

			@Override
			public void run() {
				String placeOrderResponse = NetworkService.sendRequest(mPlaceOrder);
				GoogleIabLogger.d("PlaceOrderHelper response : " + placeOrderResponse);
				Message message = new Message();
				message.obj = placeOrderResponse;
				// Read only after the request returns, so a cancel during the request is seen
				// here.
				if (isLoadingViewCancelled) {
					GoogleIabLogger.d("user canceled placeorder");
					message.what = CANCEL_FLAG;
				} else {
					GoogleIabLogger.d("user finished placeorder");
					message.what = FINISH_FLAG;
				}
				mInternalHandler.sendMessage(message);
			}
		}).start();
	}

	private void showLoading() {
		mR2LoadingView = new R2LoadingView(mAct);
		mR2LoadingView.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				isLoadingViewCancelled = true;
				// a FINISH_FLAG reply already posted must not reach the callback after onCancel
				mInternalHandler.setPlaceOrderCallback(null);
				if (mPlaceOrderCallback != null) {
					mPlaceOrderCallback.onCancel();
				}
			}
		});
		mR2LoadingView.show();
		// Cleared after show so a reused helper starts each order as not cancelled.
		isLoadingViewCancelled = false;
	}

	private static class InternalHandler extends
			Handler {
		private R2LoadingView r2LoadingView;
		private GoogleIabCallback<String> placeOrderCallback;

		public InternalHandler() {
			super();
		}

		public void setPlaceOrderCallback(GoogleIabCallback<String> callback) {
			placeOrderCallback = callback;
		}

		public void setR2LoadingView(R2LoadingView loadingView) {
			r2LoadingView = loadingView;
		}

		public void handleMessage(Message msg) {
			String response = (String) msg.obj;
			int flag = msg.what;
			// CANCEL_FLAG replies are dropped; the dialog was already cancelled, so nothing needs
			// dismissing.
			if (FINISH_FLAG == flag) {
				handleResponse(response);
			}
		}

		private void handleResponse(String response) {
			dismissLoading();
			if (TextUtils.isEmpty(response)) {
				GoogleIabLogger.e("place order failed, response is null");
				if (placeOrderCallback != null) {
					// -2000 marks an empty or null reply.
					placeOrderCallback.onError(new GoogleIabError(
							-2000, "response of placing order is null"));
				}
				return;
			}

			try {
				JSONObject responseJSON = new JSONObject(response);
				// A reply with no code gives -2222 and is reported through the error branch with
				// the reply's msg.
				int code = responseJSON.optInt("code", -2222);
				if (code == 0) {
					// success
					JSONObject data = responseJSON.optJSONObject("data");
					String cno = data.optString("cno");
					GoogleIabLogger.d("place order success, cno : " + cno);
					if (placeOrderCallback != null) {
						placeOrderCallback.onSuccess(cno);
					}
				} else {
					// error
					String msg = responseJSON.optString("msg");
					GoogleIabLogger.d("place order error, msg : " + msg);
					if (placeOrderCallback != null) {
						placeOrderCallback.onError(new GoogleIabError(code, msg));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				GoogleIabLogger.e("parse response of placing order occurs the exception, msg : " + e.getLocalizedMessage());
				if (placeOrderCallback != null) {
					// -2001 marks a reply that is not valid JSON.
					placeOrderCallback.onError(new GoogleIabError(-2001, e.getLocalizedMessage()));
				}
			}
		}
		
		private void dismissLoading() {
			if (r2LoadingView != null) {
				r2LoadingView.dismiss();
			}
		}
	}

	private InternalHandler mInternalHandler;
}
