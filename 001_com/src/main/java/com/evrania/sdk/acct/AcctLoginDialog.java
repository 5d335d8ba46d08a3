/*
 * Login screen with Facebook, Google and guest sign-in that reports the resulting
 * ResponseLoginData to an R2APICallback. The form starts hidden. After open(), afterShow runs
 * checkToken, which tries a silent login with a stored token. The form is only revealed when there
 * is no token or when that login is cancelled or fails. Every successful path goes through
 * onLoginSucceeded, which hides the form again and asks a pure guest to confirm a warning in an
 * AcctAlertDialog. callbackLoginSuccess then closes the dialog, records the user-terms flag and
 * calls back with code 200.
 */
package com.evrania.sdk.acct;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.evrania.sdk.R2SDK;
import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.common.utils.DeviceUtil;
import com.evrania.sdk.common.utils.R2Logger;
import com.evrania.sdk.common.utils.ResourceIdUtil;
import com.evrania.sdk.common.utils.SharedPreferenceUtil;
import com.evrania.sdk.entity.R2Error;
import com.evrania.sdk.entity.response.ResponseLoginData;
import com.evrania.sdk.r2api.R2SDKAPI;
import com.evrania.sdk.r2api.callback.R2APICallback;
import com.evrania.sdk.r2api.util.R2APILoginTokenHelper;

public class AcctLoginDialog extends AcctBaseDialog implements View.OnClickListener {

	private R2APICallback<ResponseLoginData> callback;

	private int tempId;
	private int loginRootLayoutId;
	
	private RelativeLayout loginRootLayout;
	private RelativeLayout loginFacebookLayout;
	private RelativeLayout loginGoogleLayout;
	private RelativeLayout loginGuestLayout;
	private Button signWithGoogleBtn;


	public AcctLoginDialog(Activity activity, R2APICallback<ResponseLoginData> cb) {
		super(activity);
		this.callback = cb;
		initCurrentView();
	}


	@Override
	public void initCurrentView() {
		loginRootLayoutId = ResourceIdUtil.getLayoutId(mContext, "rt_acct_login_view");
		loginRootLayout = (RelativeLayout)LayoutInflater.from(mContext).inflate(loginRootLayoutId, rootRelativeLayout, false);
		rootRelativeLayout.addView(loginRootLayout);
		
		tempId = ResourceIdUtil.getId(mContext, "rt_acct_facebook_bt_container");
		loginFacebookLayout = (RelativeLayout)loginRootLayout.findViewById(tempId);
		loginFacebookLayout.setOnClickListener(this);
		
		tempId = ResourceIdUtil.getId(mContext, "rt_acct_google_bt_container");
		loginGoogleLayout = (RelativeLayout)loginRootLayout.findViewById(tempId);
		// The Google container stays hidden, and Google sign-in goes through signWithGoogleBtn
		// instead.
		loginGoogleLayout.setVisibility(View.GONE);
		
		tempId = ResourceIdUtil.getId(mContext, "rt_acct_sign_in_with_google_bt");
		signWithGoogleBtn = (Button)loginRootLayout.findViewById(tempId);
		signWithGoogleBtn.setOnClickListener(this);
		
		tempId = ResourceIdUtil.getId(mContext, "rt_acct_guest_bt_container");
		loginGuestLayout = (RelativeLayout)loginRootLayout.findViewById(tempId);
		loginGuestLayout.setOnClickListener(this);
		
		// With no close icon and no cancelable flag, the dialog can only end through a successful
		// login.
		hideCloseIcon();
		
		// The form stays hidden until checkToken decides whether a silent login is possible.
		hideParentRootView(true);
		
	}
	
	
	private void checkToken() {
		R2Logger.i("checking the local login toke");
		final String loginToken = R2APILoginTokenHelper.getLoginToken(mContext);
		// TextUtils.isEmpty treats null and "" alike, and both go straight to showing the form.
		if (!TextUtils.isEmpty(loginToken)) {
			R2SDK.getInstance(mContext).loginWithToken(mActivity, new R2Callback<ResponseLoginData>() {
				@Override
				public void onSuccess(ResponseLoginData result) {
					// A working token skips the form entirely and goes on as a normal login
					// success.
					onLoginSucceeded(result);
				}

				@Override
				public void onCancel() {
					AcctLoginDialog.this.hideParentRootView(false);
				}

				@Override
				public void onError(R2Error error) {
					AcctLoginDialog.this.hideParentRootView(false);
				}
			});
		}else{
			hideParentRootView(false);
		}
	}
	
	@Override
	public void afterShow() {
		super.afterShow();
		// This runs even when open() skipped show() because the activity is finishing.
		checkToken();
	}
	
	
	@Override
	public void onClick(View v) {
		if (!DeviceUtil.canDoing()) {
			return;
		}
		//processLoginwith Facebook;
		if ( v == loginFacebookLayout ) {
			 // Facebook and Google both go through R2SDK with the shared loginCallback, while
			 // guest login calls R2SDKAPI with its own callback.
			 R2SDK.getInstance(mContext).loginWithFacebookUid(mActivity, loginCallback);
		} else     //processLoginwith Google;
		if (v == signWithGoogleBtn) {
			R2SDK.getInstance(mContext).loginWithGoogleAccountUid(mActivity, loginCallback);
		} else   //process login via r2 with guestLogin;
		if (v == loginGuestLayout) {
			  R2SDKAPI.getInstance(mContext).login(mActivity, new R2APICallback<ResponseLoginData>() {
					@Override
					public void onCompleted(int code, String msg, ResponseLoginData loginData) {
						// A guest login counts as success only with code 200, non-null data and a
						// non-null R2 uid. Anything else toasts msg.
						if (code== 200 && loginData!=null && loginData.getR2Uid() != null) {
							AcctLoginDialog.this.onLoginSucceeded(loginData);
						}else {
							onLoginFailed("-1",msg);
						}
					}
				});
		}
	
	}
	
	
	private R2Callback<ResponseLoginData> loginCallback = new R2Callback<ResponseLoginData>() {
		@Override
		public void onSuccess(ResponseLoginData result) {
			AcctLoginDialog.this.onLoginSucceeded(result);
		}
		
		@Override
		public void onCancel() {
			// A cancelled provider login does nothing, so the form stays visible for another try.
			AcctLoginDialog.this.onLoginCancelled();
		}
		
		@Override
		public void onError(R2Error error) {
			// The error code is passed on, but onLoginFailed only shows the description.
			AcctLoginDialog.this.onLoginFailed(error.getCode(),error.getDesc());
		}
	};
	
	private volatile ResponseLoginData currentLoginData;
	private void onLoginSucceeded(ResponseLoginData loginData) {
		// The data is stored because, for guests, callbackLoginSuccess runs later from the alert's
		// confirm click and reads it from this field.
		currentLoginData = loginData;
		hideParentRootView(true);
		if (loginData.isPureGuestAccount()) {
			AcctAlertDialog alertDialog = new AcctAlertDialog(this.mActivity);
			String loginGuestAccountWarning = getStringByName("rt_acct_login_guest_warning");
			alertDialog.setAlertMsg(loginGuestAccountWarning);
			// The warning offers only a confirm button. The alert has no close icon and cannot be
			// cancelled, so confirming is the only way to continue.
			alertDialog.configureCancelBtn(false, null);
			alertDialog.configureConfirmBtn(true, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//userClicked confirm ;
					callbackLoginSuccess();
				}
			});
			alertDialog.open();
		} else {
			callbackLoginSuccess();
		}
	
	}
	
	private void callbackLoginSuccess() {
		cancel();
		// The terms flag is written only when it is not set yet, after this dialog has been
		// cancelled.
		if (!SharedPreferenceUtil.alreadyReadUserTerms(mContext)) {
			SharedPreferenceUtil.saveReadingUserTermsFlag(mContext);
		}
		
		// No callback is made if no login data was stored.
		if (callback != null && currentLoginData!=null ) {
			callback.onCompleted(200, "success", currentLoginData);
		}
	}
	
	private void onLoginFailed(String errCode, String errMsg) {
		showToastMsg(errMsg);
	}
	
	private void onLoginCancelled() {
	  //do nothing;
	}
	

}
