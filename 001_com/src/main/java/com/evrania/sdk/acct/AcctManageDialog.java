/*
 * Shows the logged-in account in a dialog and lets the user log out, unbind a Facebook or Google
 * login, or bind a guest account to one. Each build of the view first reloads the stored
 * CurrentAccountInfo into the volatile fields. It then inflates the layout into rootRelativeLayout
 * and sets the icon, nickname and right button from account_type and manage_source. Clicks lead to
 * logout, a warning alert or AcctBindDialog, and the parent view is hidden while that alert or
 * dialog is on top. A successful unbind or bind rebuilds the whole view through refreshDialogUI.
 * Closing or pressing back reports OP_CANCELLED to the AcctCallback.
 */
package com.evrania.sdk.acct;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrania.sdk.R2SDK;
import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.common.utils.DeviceUtil;
import com.evrania.sdk.common.utils.R2Logger;
import com.evrania.sdk.common.utils.ResourceIdUtil;
import com.evrania.sdk.common.utils.SharedPreferenceUtil;
import com.evrania.sdk.entity.CurrentAccountInfo;
import com.evrania.sdk.entity.R2Error;
import com.evrania.sdk.entity.response.ResponseUnbindThirdPartyUidData;
import com.evrania.sdk.r2api.R2SDKAPI;

public class AcctManageDialog extends AcctBaseDialog implements
		View.OnClickListener {

	/**
	 * Scratch holder for ids looked up by resource name, overwritten before each findViewById in
	 * initCurrentView.
	 */
	private int tempId;
	private AcctCallback callback;

	// currently logged in account
	private volatile String r2uid;
	/**
	 * Compared case-insensitively against the AcctConstants types everywhere; a value matching
	 * none of them gets the guest icon, a hidden right button, and no action on a right-button
	 * click.
	 */
	private volatile String account_type;
	private volatile CurrentAccountInfo accountInfo;

	private RelativeLayout manageRootLayout;
	private int manageRootLayoutId;
	private ImageView accountIv;
	private TextView uidTv;
	private TextView nicknameTv;
	private TextView loggedTv;
	private Button leftBtn;
	private Button rightBtn;

	/**
	 * When this equals ACCOUNT_MANAGEMENT_SOURCE_OUT (ignoring case), Facebook and Google accounts
	 * get no unbind button.
	 */
	private volatile String manage_source;

	/**
	 * Must run before any view setup, because initViewBasedOnAccountType, unbindTpAccount and
	 * onClick all read these fields.
	 */
	private void initAccountInfo() {
		accountInfo = CurrentAccountInfo
				.getCurrentAccountInfo(mContext);
		r2uid = accountInfo.getR2Uid();
		account_type = accountInfo.getType();
	}

	public AcctManageDialog(Activity ctx, String openSource, AcctCallback callback) {
		super(ctx);
		this.manage_source = openSource;
		this.callback = callback;
		// Builds the view at once, so the stored account is read from mContext during
		// construction.
		initCurrentView();
	}
	
	@Override
    public void onBackPressed() {
        super.onBackPressed();
        Log.e("r2", "user clicked the back button of the device");
        // After the base back handling, also goes through onCloseClicked so the caller's callback
        // hears about the cancellation.
        onCloseClicked();
    }
	
	/**
	 * Rereads the stored account and rebuilds every view, so the screen matches whatever was just
	 * saved.
	 */
	public void refreshDialogUI() {
		initCurrentView();
	}

	@Override
	public void initCurrentView() {
		initAccountInfo();

		// Drops views from any earlier build so that a refresh replaces the content instead of
		// stacking a second copy.
		rootRelativeLayout.removeAllViews();

		manageRootLayoutId = ResourceIdUtil.getLayoutId(mContext,
				"rt_acct_manage_view");
		manageRootLayout = (RelativeLayout) LayoutInflater.from(mContext)
				.inflate(manageRootLayoutId, rootRelativeLayout, false);
		rootRelativeLayout.addView(manageRootLayout);

		tempId = ResourceIdUtil.getId(mContext,
				"rt_acct_manage_acct_icon_iv");
		accountIv = (ImageView) manageRootLayout.findViewById(tempId);

		tempId = ResourceIdUtil.getId(mContext,
				"rt_acct_manage_uid_tv");
		uidTv = (TextView) manageRootLayout.findViewById(tempId);
		tempId = ResourceIdUtil.getId(mContext,
				"rt_acct_manage_nickname_tv");
		nicknameTv = (TextView) manageRootLayout.findViewById(tempId);
		// Hidden by default and shown only when a stored nickname exists for the Facebook or
		// Google id.
		nicknameTv.setVisibility(View.GONE);

		tempId = ResourceIdUtil.getId(mContext,
				"rt_acct_manage_logged_tv");
		loggedTv = (TextView) manageRootLayout.findViewById(tempId);

		tempId = ResourceIdUtil.getId(mContext,
				"rt_acct_manage_left_bt");
		leftBtn = (Button) manageRootLayout.findViewById(tempId);
		String logoutString = getStringByName("rt_acct_manage_logout");
		leftBtn.setText(logoutString);
		leftBtn.setOnClickListener(this);

		tempId = ResourceIdUtil.getId(mContext,
				"rt_acct_manage_right_bt");
		rightBtn = (Button) manageRootLayout.findViewById(tempId);
		// Hidden by default; initViewBasedOnAccountType decides whether it appears as bind or
		// unbind.
		rightBtn.setVisibility(View.GONE);
		rightBtn.setOnClickListener(this);

		initViewBasedOnAccountType();
	}

	/**
	 * different account type shows different UI
	 */
	private void initViewBasedOnAccountType() {
		// set uid string
		String uidString = "UID:" + r2uid;
		uidTv.setText(uidString);
		
		// currently logged in string
		String loggedInString = getStringByName("rt_acct_manage_logged_in");
		loggedTv.setText(loggedInString);

		// Facebook and Google accounts look up a display name saved under their third-party id.
		// For example, a Facebook id mapped to "Ann" shows "Facebook:Ann". Any other type gets the
		// guest icon and no nickname.
		if(AcctConstants.ACCOUNT_TYPE_FACEBOOK.equalsIgnoreCase(account_type)) {
			int acctIconId = ResourceIdUtil.getDrawableId(mContext,
					"rt_acct_facebook_type");
			accountIv.setImageResource(acctIconId);
			
			// set facebook nickname string
			String openId = accountInfo.getFbUid();
			String nickname = SharedPreferenceUtil.getFacebookIdNameMapping(mContext, openId);
			if(!TextUtils.isEmpty(nickname)) {
				String nicknameString = "Facebook:"+nickname;		
				nicknameTv.setVisibility(View.VISIBLE);
				nicknameTv.setText(nicknameString);
			}
		} else if(AcctConstants.ACCOUNT_TYPE_GOOGLE.equalsIgnoreCase(account_type)) {
			int acctIconId = ResourceIdUtil.getDrawableId(mContext,
					"rt_acct_google_type");
			accountIv.setImageResource(acctIconId);
			
			// set google account nickname string
			String openId = accountInfo.getGoogleAccountUid();
			String nickname = SharedPreferenceUtil.getGoogleAccountIdNameMapping(mContext, openId);
			if(!TextUtils.isEmpty(nickname)) {
				String nicknameString = "Google:"+nickname;	
				nicknameTv.setVisibility(View.VISIBLE);
				nicknameTv.setText(nicknameString);
			}
		} else {
			int acctIconId = ResourceIdUtil.getDrawableId(mContext,
					"rt_acct_guest_type");
			accountIv.setImageResource(acctIconId);
		}
		
		// config right button - unbind/bind/invisible
		if(AcctConstants.ACCOUNT_TYPE_FACEBOOK.equalsIgnoreCase(account_type)) {
			if(AcctConstants.ACCOUNT_MANAGEMENT_SOURCE_OUT.equalsIgnoreCase(manage_source)) {
				rightBtn.setVisibility(View.GONE);
			} else {
				String unbindString = getStringByName("rt_acct_manage_unbind_account");
				rightBtn.setVisibility(View.VISIBLE);
				rightBtn.setText(unbindString);
			}
		} else if(AcctConstants.ACCOUNT_TYPE_GOOGLE.equalsIgnoreCase(account_type)) {
			if(AcctConstants.ACCOUNT_MANAGEMENT_SOURCE_OUT.equalsIgnoreCase(manage_source)) {
				rightBtn.setVisibility(View.GONE);
			} else {
				String unbindString = getStringByName("rt_acct_manage_unbind_account");
				rightBtn.setVisibility(View.VISIBLE);
				rightBtn.setText(unbindString);
			}
		} else if(AcctConstants.ACCOUNT_TYPE_GUEST.equalsIgnoreCase(account_type)) {
			String bindString = getStringByName("rt_acct_manage_bind_account");
			rightBtn.setVisibility(View.VISIBLE);
			rightBtn.setText(bindString);
		} else {
			rightBtn.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onCloseClicked() {
		super.onCloseClicked();
		if (callback != null)
			callback.onCompleted(AcctConstants.OP_CANCELLED, "cancelled");
	}

	/**
	 * logout current account
	 */
	private void logoutCurrentAccount() {
		// SDK logout first, then the dialog is dismissed, and only after that is OP_LOG_OUT
		// reported.
		R2SDKAPI.getInstance(mContext).logout(mActivity);

		cancel();

		if (callback != null)
			callback.onCompleted(AcctConstants.OP_LOG_OUT, "logout");
	}

	/**
	 * guest account will loss all information if logout, prompt to user
	 */
	private void showLogoutGuestAccountWarningDialog() {
		// Cancel restores this dialog's content. Confirm goes straight to logout, which dismisses
		// the whole dialog.
		AcctAlertDialog alertDialog = new AcctAlertDialog(mActivity);
		String logoutGuestAccountWarningText = getStringByName("rt_acct_manage_logout_guest_warning");
		alertDialog.setAlertMsg(logoutGuestAccountWarningText);
		alertDialog.configureCancelBtn(true, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideParentRootView(false);
			}});
		alertDialog.configureConfirmBtn(true, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				logoutCurrentAccount();
			}});
		// Hides this dialog's content while the alert is on top; each alert button either restores
		// it or ends in dismissal.
		hideParentRootView(true);
		alertDialog.open();
	}

	private void showUnbindTpAccountWarningDialog() {
		AcctAlertDialog alertDialog = new AcctAlertDialog(mActivity);
		String warningText = getStringByName("rt_acct_manage_unbind_account_warning");
		alertDialog.setAlertMsg(warningText);
		alertDialog.configureCancelBtn(true, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideParentRootView(false);
			}});
		alertDialog.configureConfirmBtn(true, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Restores the view, then starts the unbind, which shows loading progress until
				// unbindCallback fires.
				hideParentRootView(false);
				unbindTpAccount();
			}});
		hideParentRootView(true);
		alertDialog.open();
	}

	/**
	 * Only Facebook and Google types send a request; for any other type nothing happens and no
	 * progress is shown.
	 */
	private void unbindTpAccount() {
		if(AcctConstants.ACCOUNT_TYPE_FACEBOOK.equalsIgnoreCase(account_type)) {
			showLoadingProgressDialog();
			R2SDK.getInstance(mContext).unbindThridPartyUid(r2uid, 
					AcctConstants.ACCOUNT_TYPE_FACEBOOK, unbindCallback);
		} else if(AcctConstants.ACCOUNT_TYPE_GOOGLE.equalsIgnoreCase(account_type)) {
			showLoadingProgressDialog();
			R2SDK.getInstance(mContext).unbindThridPartyUid(r2uid,
					AcctConstants.ACCOUNT_TYPE_GOOGLE, unbindCallback);
		}
	}

	/**
	 * Each outcome closes the progress opened in unbindTpAccount. An error also shows its
	 * description as a toast; a cancel does nothing more.
	 */
	private R2Callback<ResponseUnbindThirdPartyUidData> unbindCallback = new R2Callback<ResponseUnbindThirdPartyUidData>() {

		@Override
		public void onSuccess(ResponseUnbindThirdPartyUidData result) {
			cancelLoadingProgressDialog();
			handleUnbindTpAccountSuccess(result);
		}

		@Override
		public void onCancel() {
			cancelLoadingProgressDialog();
		}

		@Override
		public void onError(R2Error error) {
			cancelLoadingProgressDialog();
			showToastMsg(error.getDesc());
		}
	};

	/**
	 * Logs out of the provider, clears the matching third-party id, saves the account, then
	 * rebuilds the view from the saved copy.
	 */
	private void handleUnbindTpAccountSuccess(ResponseUnbindThirdPartyUidData result) {
		R2Logger.e("AcctManageDialog.handleUnbindTpAccountSuccess called ...");
        if(AcctConstants.ACCOUNT_TYPE_FACEBOOK.equalsIgnoreCase(account_type)) {
        	R2SDKAPI.getInstance(mContext)
					.logoutFacebookAccount();
        	accountInfo.setFbUid("");
        } else if(AcctConstants.ACCOUNT_TYPE_GOOGLE.equalsIgnoreCase(account_type)) {
        	R2SDKAPI.getInstance(mContext)
					.logoutGoogleAccount(mActivity);
        	accountInfo.setGoogleAccountUid("");
        }
        CurrentAccountInfo.saveCurrentAccountInfo(mContext, accountInfo);
		
		refreshDialogUI();
	}

	@Override
	public void onClick(View v) {
		// When DeviceUtil.canDoing returns false the click is dropped entirely.
		if (!DeviceUtil.canDoing()) {
			return;
		}

		// The left button always leads to logout, with a warning first for guests; the right
		// button's action depends on the account type.
		if (v == leftBtn) {
			if (AcctConstants.ACCOUNT_TYPE_GUEST.equalsIgnoreCase(account_type)) {
				// guest account will loss all information if logout, prompt to user
				showLogoutGuestAccountWarningDialog();
			} else {
				// logout current account
				logoutCurrentAccount();
			}
		} else if (v == rightBtn) {
			if (AcctConstants.ACCOUNT_TYPE_FACEBOOK.equalsIgnoreCase(account_type)) {
				// unbind thrid party account login
				showUnbindTpAccountWarningDialog();
			} else if (AcctConstants.ACCOUNT_TYPE_GOOGLE.equalsIgnoreCase(account_type)) {
				showUnbindTpAccountWarningDialog();
			} else if (AcctConstants.ACCOUNT_TYPE_GUEST.equalsIgnoreCase(account_type)) {
				// bind guest to thirdparty account login
				AcctBindDialog bindDialog = new AcctBindDialog(mActivity,
						new AcctCallback() {
							@Override
							public void onCompleted(int code, String type) {
								hideParentRootView(false);
								// Only code 200 refreshes the view; any other code just restores
								// the hidden content.
								if (code == 200) {
									R2Logger.i("--- binding is successfull ---");
									handleBindAccountSuccess(code, type);
								}
							}});
				hideParentRootView(true);
				bindDialog.open();
			}
		}
	}

	/**
	 * Rebuilds the view from the stored account after a successful bind.
	 */
	private void handleBindAccountSuccess(int code, String type) {
		refreshDialogUI();
	}

}
