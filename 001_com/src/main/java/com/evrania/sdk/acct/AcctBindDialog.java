/*
 * Lets the signed-in user link a Facebook or Google account to their current R2 uid. A tap reads
 * the saved CurrentAccountInfo, logs out of the chosen provider and starts binding through
 * R2SDKAPI with bindCallback. The chosen type and the account info are kept in volatile fields
 * because the result arrives later in that callback. On success the third-party uid is written
 * into the account info and saved, the dialog closes and the AcctCallback receives 200 with the
 * bind type. A failure only shows a toast and leaves the dialog open. The close icon reports
 * OP_CANCELLED.
 */
package com.evrania.sdk.acct;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrania.sdk.common.utils.DeviceUtil;
import com.evrania.sdk.common.utils.R2Logger;
import com.evrania.sdk.common.utils.ResourceIdUtil;
import com.evrania.sdk.entity.CurrentAccountInfo;
import com.evrania.sdk.entity.response.ResponseBindThirdPartyUidData;
import com.evrania.sdk.r2api.R2SDKAPI;
import com.evrania.sdk.r2api.callback.R2APICallback;

public class AcctBindDialog extends AcctBaseDialog implements View.OnClickListener{


	private AcctCallback callback;
	
	private int tempId;
	private int bindRootLayoutId;
	
	private RelativeLayout bindRootLayout;
	
	private RelativeLayout bindFacebookLayout;
	private TextView bindFacebookTv;
	
	private RelativeLayout bindGoogleLayout;
	private TextView bindGoogleTv;
	
	public AcctBindDialog(Activity activity, AcctCallback bindCallback) {
		super(activity);
		this.callback = bindCallback;
		// Content is added here because rootRelativeLayout is only created by the base
		// constructor.
		initCurrentView();
	}
	
	

	@Override
	public void initCurrentView() {
		bindRootLayoutId = ResourceIdUtil.getLayoutId(mContext, "rt_acct_bind_view");
		bindRootLayout = (RelativeLayout)LayoutInflater.from(mContext).inflate(bindRootLayoutId, rootRelativeLayout, false);
		rootRelativeLayout.addView(bindRootLayout);
		
		tempId = ResourceIdUtil.getId(mContext, "rt_acct_bind_facebook_bt_container");
		// The buttons are looked up inside the inflated bind subtree, not in the whole dialog.
		bindFacebookLayout = (RelativeLayout)bindRootLayout.findViewById(tempId);
		bindFacebookLayout.setOnClickListener(this);
		tempId = ResourceIdUtil.getId(mContext, "rt_acct_bind_facebook_bt_tv");
		bindFacebookTv = (TextView)bindRootLayout.findViewById(tempId);
		
		tempId = ResourceIdUtil.getId(mContext, "rt_acct_bind_google_bt_container");
		bindGoogleLayout = (RelativeLayout)bindRootLayout.findViewById(tempId);
		bindGoogleLayout.setOnClickListener(this);
		tempId = ResourceIdUtil.getId(mContext, "rt_acct_bind_google_bt_tv");
		bindGoogleTv = (TextView)bindRootLayout.findViewById(tempId);
		
	}
	
	@Override
	public void onCloseClicked() {
		// The dialog is cancelled first, and then the caller is told the bind was cancelled.
		super.onCloseClicked();
		this.onBindCancelled();
	}

	private volatile CurrentAccountInfo accountInfo;
	private volatile String currentBindType;
	
	@Override
	public void onClick(View v) {
		
		// Taps are ignored while DeviceUtil.canDoing() returns false.
		if (!DeviceUtil.canDoing()) {
			return;
		}
		
	  accountInfo = CurrentAccountInfo.getCurrentAccountInfo(mContext);
	  String currentR2Uid = accountInfo.getR2Uid();
	  // Without a saved R2 uid no provider is contacted. The tap ends with a toast that reads
	  // "r2uid is null".
	  if (TextUtils.isEmpty(currentR2Uid)) {
		  onBindFailed("-500", "r2uid is null");
		  return;
	  }
	  
	  if (v == bindFacebookLayout) {
		  currentBindType = AcctConstants.ACCOUNT_TYPE_FACEBOOK;
		  R2SDKAPI.getInstance(mContext).logoutFacebookAccount();
		  // Only the Google path shows a loading spinner. bindCallback still cancels the spinner
		  // for both paths, which does nothing when none is showing.
		  R2SDKAPI.getInstance(mContext).bindFacebook(mActivity, currentR2Uid, bindCallback);
	  }else if (v == bindGoogleLayout) {
		  currentBindType = AcctConstants.ACCOUNT_TYPE_GOOGLE;
		  showLoadingProgressDialog();
		  R2SDKAPI.getInstance(mContext).logoutGoogleAccount(mActivity);
		  R2SDKAPI.getInstance(mContext).bindGoogleAccount(mActivity, currentR2Uid, bindCallback);
	  }
	}
	
	
   private R2APICallback<ResponseBindThirdPartyUidData> bindCallback = new R2APICallback<ResponseBindThirdPartyUidData>() {
		
		@Override
		public void onCompleted(int code, String msg, ResponseBindThirdPartyUidData responseBindThirdPartyUidData) {
			cancelLoadingProgressDialog();
			// Any code other than 200, or a null response, is a failure with code "-2". The toast
			// shows msg, or "Failed:-2" when msg is empty.
			if (code == 200 && responseBindThirdPartyUidData != null) {
				onBindSucceeded(responseBindThirdPartyUidData);
			}else {
				onBindFailed("-2",msg);
			}
			
		}
	};
	
	private void onBindSucceeded(ResponseBindThirdPartyUidData bindData) {
		R2Logger.i("AcctBindDialog.onBindSucceeded called..");
		String tp_uid = bindData.getInputTPUid();
		 // currentBindType holds "2" or "8". The matching uid field is set, and any other value
		 // saves the account info unchanged.
		 if (AcctConstants.ACCOUNT_TYPE_FACEBOOK.equalsIgnoreCase(currentBindType)) {
			accountInfo.setFbUid(tp_uid);
		 } else if (AcctConstants.ACCOUNT_TYPE_GOOGLE.equalsIgnoreCase(currentBindType)) {
		  accountInfo.setGoogleAccountUid(tp_uid);
		}
			
		CurrentAccountInfo.saveCurrentAccountInfo(mContext, accountInfo);
		cancel();
		if (callback != null) {
			callback.onCompleted(200, currentBindType);
			}
	}
	
	private void onBindFailed(String errCode, String errMsg)  {
		// Example: errCode "-500" with an empty errMsg gives the toast "Failed:-500". A non-empty
		// errMsg replaces that text completely.
		String bindErrMsg = "Failed:" + errCode;
		if (!TextUtils.isEmpty(errMsg)) {
			bindErrMsg = errMsg;
		}
		showToastMsg(bindErrMsg);
	}
	
	private void onBindCancelled() {
		if (callback != null) {
			callback.onCompleted( AcctConstants.OP_CANCELLED, "cancelled");
		}
	}
	
}
