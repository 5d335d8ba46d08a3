/*
 * A singleton entry point the game calls for login, logout, binding or switching third-party
 * accounts, ad images and invitations. Most public methods log the calling thread, check their
 * arguments and then hand the work to a dialog or helper object created for that call. The
 * singleton keeps the application context, the activity and callback of the latest login-dialog
 * request, and the latest account-management dialog. Rejected arguments are only logged: the
 * callback is not called, so the caller gets no result.
 */
package com.evrania.sdk.r2api;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.evrania.sdk.acct.AcctCallback;
import com.evrania.sdk.acct.AcctLoginDialog;
import com.evrania.sdk.acct.AcctManageDialog;
import com.evrania.sdk.acct.AcctUserTermsDialog;
import com.evrania.sdk.common.utils.DeviceActivationHelper;
import com.evrania.sdk.common.utils.KeystoreUtil;
import com.evrania.sdk.common.utils.R2Logger;
import com.evrania.sdk.common.utils.SharedPreferenceUtil;
import com.evrania.sdk.entity.response.ResponseBindThirdPartyUidData;
import com.evrania.sdk.entity.response.ResponseLoginData;
import com.evrania.sdk.facebook.R2FacebookApi;
import com.evrania.sdk.google.games.R2GoogleGamesApi;
import com.evrania.sdk.google.iab.R2GoogleIabApi;
import com.evrania.sdk.invite.InviteApi;
import com.evrania.sdk.r2api.ad.R2AdCallback;
import com.evrania.sdk.r2api.ad.R2AdImageDialog;
import com.evrania.sdk.r2api.callback.GGBindAndSwitchCallback;
import com.evrania.sdk.r2api.callback.R2APICallback;
import com.evrania.sdk.r2api.helper.FacebookBindOrSwitchHelper;
import com.evrania.sdk.r2api.helper.GoogleAccountBindOrSwitchHelper;
import com.evrania.sdk.r2api.helper.GoogleGamesBindAndSwitchHelper;
import com.evrania.sdk.r2api.helper.GoogleGamesBindOrSwitchHelper;
import com.evrania.sdk.r2api.helper.R2BindOrSwitchHelper;
import com.evrania.sdk.r2api.login.R2LoginHelper;
import com.evrania.sdk.r2api.login.R2TempLogin;
import com.evrania.sdk.r2api.util.R2APILoginTokenHelper;

public class R2SDKAPI {

	public final static int BOUND_SUCCESS = 1;
	
	public final static int SWITCH_TO_NEW_ACCOUNT = 2;
	
	public final static int SWITCH_TO_OLD_ACCOUNT = 3;
	
	/**
	 * Matches the HTTP 200 status code.
	 */
	public final static int RESPONSE_OK = 200;
	
	/**
	 * Public, mutable and volatile, so a change made on one thread is seen by other threads; it
	 * starts as true.
	 */
	public volatile static boolean IS_R2_SDK_DEBUG_ON = true;
	
	/**
	 * Overwritten by each call to loginWithUI or launchLoginUI, so it holds only the most recent
	 * caller's callback.
	 */
	private R2APICallback<ResponseLoginData> loginCallback;
	/**
	 * Replaced on each launchAccountManagementUI call; the earlier dialog is not closed here.
	 */
	private AcctManageDialog acctManageDialog;
	private Activity gameAct;
	
	/**
	 * singleton instance container
	 */
	private volatile static R2SDKAPI instance = null;
	
	/**
	 * Uses double-checked locking: the volatile instance field lets the first null test skip the
	 * lock once the singleton exists, and the second test inside the lock stops two threads from
	 * each creating one.
	 */
	public static R2SDKAPI getInstance(Context context) {
		
		// A null context returns null rather than throwing, so callers must check the result.
		if (null == context)
			return null;
		
		if (null == instance) {
			synchronized (R2SDKAPI.class) {
				if (null == instance) {
					// Stores the application context, not the one passed in, so the singleton does
					// not keep an Activity alive after it is gone.
					instance = new R2SDKAPI(context.getApplicationContext());
				}
			}
		}
		return instance;
	}
	
	/**
	 * protect the construction out of the class
	 * @param appContext
	 */
	private R2SDKAPI(Context appContext) {
		mAppContext = appContext;
	}
	
	/**
	 * context for the application
	 */
	private Context mAppContext = null; 

	/**
	 * initialize part of the r2 sdk
	 */
	public void init() {
		
		// The key hash is computed only to be logged.
		String keyHashes = KeystoreUtil.getKeyHashes(mAppContext);
		R2Logger.i("keystore keyhash => " + keyHashes);
		
		DeviceActivationHelper.sendActivationFlagToSdkServerIfHasNotYet(mAppContext);
		// Billing is set up with the application context.
		R2GoogleIabApi.init(mAppContext);
	}
	
	/**
	 *  login Dialog
	 */
	public void loginWithUI(Activity act, R2APICallback<ResponseLoginData> callback){
		// The terms dialog callback opens the login dialog for this call's own activity and
		// callback, so a second call before that dialog completes does not take this caller's place.
		gameAct = act;
		loginCallback = callback;
		// User terms dialog
		boolean needShowingUserTermsDialog = !SharedPreferenceUtil.alreadyReadUserTerms(act.getBaseContext());
		if(needShowingUserTermsDialog) {
			launchUserTermsUI(gameAct, new AcctCallback(){
				@Override
				public void onCompleted(int resultCode, String data) {
					// resultCode and data are ignored, so the login dialog opens however the terms
					// dialog was completed.
					launchLoginUI(act, callback);
				}
				
			});
		}else{
			// Uses the fields set just above, which here still hold this call's arguments.
			launchLoginUI(gameAct, loginCallback);
		}
	}
	
	// User Terms Dialog
	public void launchUserTermsUI(Activity act, AcctCallback callback){
		AcctUserTermsDialog dialog = new AcctUserTermsDialog(act, callback);
		dialog.open();
	}
	
	// Login UI
	public void launchLoginUI(Activity act, R2APICallback<ResponseLoginData> callback){
		// Overwrites the shared fields before building the dialog, so a later login request
		// replaces these values.
		gameAct = act;
		loginCallback = callback;
		// Login Dialog
		AcctLoginDialog dialog = new AcctLoginDialog(gameAct, loginCallback);
		dialog.open();
	}
	
	// Account Management Dialog
	public void launchAccountManagementUI(Activity act, String openSource, AcctCallback callback){
		acctManageDialog = new AcctManageDialog(act, openSource, callback);
		acctManageDialog.open();
	}
	
	/**
	 * login interface
	 * 
	 */	
	public void login(Activity act, R2APICallback<ResponseLoginData> callback) {
		
		R2Logger.d("R2SDKAPI login() is called in the thread : " + Thread.currentThread().getId());
		
		// Both checks are needed: the helper is built with the activity and the callback.
		if (null == act || null == callback) { 
			R2Logger.e("null arguments");
			return;
		}
		
		// A new helper is built for each call, so no login state is carried between calls through
		// this class.
		R2LoginHelper r2LoginHelper = new R2TempLogin(act,callback);
		r2LoginHelper.doLogin();
		return;

	}
	
	public void logout(Activity act) {
		R2Logger.d("R2SDKAPI logout() called in the thread : " + Thread.currentThread().getId());
		
		if (null == act) {
			R2Logger.e("argument must not be null");
			return;
		}
		
		// The stored login token is cleared first, then Facebook, Google Games and the Google
		// account are each signed out.
		R2APILoginTokenHelper.clearLoginToken(act.getApplicationContext());
		R2FacebookApi.logout();
		R2GoogleGamesApi.logout(act);
		R2GoogleGamesApi.logoutGoogleAccount(act);
	}
	
	/**
	 * bind a google games account to the given r2 uid
	 * 
	 * @param act: activity
	 * @param r2Uid: r2 sdk uid
	 * @param callback: result callback
	 */
	public void bindGoogleGames(Activity act, final String r2Uid, 
			R2APICallback<ResponseBindThirdPartyUidData> callback) {
		
		R2Logger.d("R2SDKAPI bindGoogleGames() is called in the thread : " + Thread.currentThread().getId());

		// TextUtils.isEmpty rejects both null and "" for r2Uid.
		if (null == act || TextUtils.isEmpty(r2Uid) || null == callback) {
			R2Logger.e("arguments must not be null");
			return;
		}
		
		// Bind helpers take the uid; the switch methods use the constructor without it.
		R2BindOrSwitchHelper bindOrSwitchHelper = new GoogleGamesBindOrSwitchHelper(r2Uid, act, callback);
		bindOrSwitchHelper.execute();
	}
	
	/**
	 * switch account by google games account
	 * 
	 * @param act: activity
	 * @param callback: result callback
	 */
	public void switchByGoogleGames(Activity act, R2APICallback<ResponseLoginData> callback) {
		
		R2Logger.d("R2SDKAPI switchByGoogleGames() is called in the thread : " + Thread.currentThread().getId());
		// Delegates with false, so by default a switch does not create a new account.
		switchByGoogleGames(act, false, callback);
	}
	
	public void switchByGoogleGames(Activity act, boolean enableCreateTheNewAccount,
			R2APICallback<ResponseLoginData> callback) {
		
		R2Logger.d("R2SDKAPI switchByGoogleGames(enableCreateTheNewAccount) is called in the thread : " 
				+ Thread.currentThread().getId());

		if (null == act || null == callback) {
			R2Logger.e("arguments must not be null");
			return;
		}

		R2BindOrSwitchHelper bindOrSwitchHelper = new GoogleGamesBindOrSwitchHelper(act, callback);
		// Set before execute() so the run started there sees the chosen value.
		bindOrSwitchHelper.enableCreateNewAccount = enableCreateTheNewAccount;
		bindOrSwitchHelper.execute();
	}

	/**
	 * bind a google account to the given r2 uid
	 * 
	 * @param act: activity
	 * @param r2Uid: r2 sdk uid
	 * @param callback: result callback
	 */
	public void bindGoogleAccount(Activity act, final String r2Uid, 
			R2APICallback<ResponseBindThirdPartyUidData> callback) {
		
		R2Logger.d("R2SDKAPI.bindGoogleAccount() is called in the thread : " + Thread.currentThread().getId());

		if (null == act || TextUtils.isEmpty(r2Uid) || null == callback) {
			R2Logger.e("arguments must not be null");
			return;
		}
		
		// Same pattern as the Google Games bind, with the Google account helper.
		R2BindOrSwitchHelper bindOrSwitchHelper = new GoogleAccountBindOrSwitchHelper(r2Uid, act, callback);
		bindOrSwitchHelper.execute();
	}
	
	/**
	 * switch account by google account
	 * 
	 * @param act: activity
	 * @param callback: result callback
	 */
	public void switchByGoogleAccount(Activity act, R2APICallback<ResponseLoginData> callback) {
		
		R2Logger.d("R2SDKAPI.switchByGoogleAccount is called in the thread : " + Thread.currentThread().getId());
		switchByGoogleAccount(act, false, callback);
	}
	
	public void switchByGoogleAccount(Activity act, boolean enableCreateTheNewAccount,
			R2APICallback<ResponseLoginData> callback) {
		
		R2Logger.d("R2SDKAPI.switchByGoogleAccount(enableCreateTheNewAccount) is called in the thread : " 
				+ Thread.currentThread().getId());

		if (null == act || null == callback) {
			R2Logger.e("arguments must not be null");
			return;
		}

		// The flag is assigned before execute(), as in the Google Games switch.
		R2BindOrSwitchHelper bindOrSwitchHelper = new GoogleAccountBindOrSwitchHelper(act, callback);
		bindOrSwitchHelper.enableCreateNewAccount = enableCreateTheNewAccount;
		bindOrSwitchHelper.execute();
	}
	
	public void logoutGoogleAccount(Activity act) {
		
		R2Logger.d("R2SDKAPI.logoutGoogleAccount is called in the thread : " + Thread.currentThread().getId());
		// Signs out only the Google account; the login token and other providers are left as they
		// are.
		R2GoogleGamesApi.logoutGoogleAccount(act);
	}
	
	/**
	 * bind a facebook account to the given r2 uid
	 * 
	 * @param act: activity
	 * @param r2Uid: r2 sdk uid
	 * @param callback: result callback
	 */
	public void bindFacebook(Activity act, final String r2Uid, 
			R2APICallback<ResponseBindThirdPartyUidData> callback) {
		
		R2Logger.d("R2SDKAPI bindFacebook() is called in the thread : " + Thread.currentThread().getId());

		if (null == act || TextUtils.isEmpty(r2Uid) || null == callback) {
			R2Logger.e("arguments must not be null");
			return;
		}
		
		// Same bind pattern as the Google helpers, for Facebook.
		R2BindOrSwitchHelper bindOrSwitchHelper = new FacebookBindOrSwitchHelper(r2Uid, act, callback);
		bindOrSwitchHelper.execute();
	}
	
	/**
	 * switch account by facebook account
	 * 
	 * @param act: activity
	 * @param callback: result callback
	 */
	public void switchByFacebook(Activity act, R2APICallback<ResponseLoginData> callback) {
		
		R2Logger.d("R2SDKAPI switchByFacebook() is called in the thread : " + Thread.currentThread().getId());
		switchByFacebook(act, false, callback);
	}
	
	public void switchByFacebook(Activity act, boolean enableCreateTheNewAccount,
			R2APICallback<ResponseLoginData> callback) {
		
		R2Logger.d("R2SDKAPI switchByFacebook(enableCreateTheNewAccount) is called in the thread : " 
				+ Thread.currentThread().getId());

		if (null == act || null == callback) {
			R2Logger.e("arguments must not be null");
			return;
		}

		R2BindOrSwitchHelper bindOrSwitchHelper = new FacebookBindOrSwitchHelper(act, callback);
		// The flag is assigned before execute(), as in the other switch methods.
		bindOrSwitchHelper.enableCreateNewAccount = enableCreateTheNewAccount;
		bindOrSwitchHelper.execute();
	}
	
	public void logoutFacebookAccount() {
		
		R2Logger.d("R2SDKAPI.logoutFacebookAccount is called in the thread : " + Thread.currentThread().getId());
		// Signs out of Facebook only; the stored login token stays.
		R2FacebookApi.logout();
	}
	
	/**
	 * bind a google games account to the given r2 uid, or switch to it
	 * 
	 * @param act: activity
	 * @param r2Uid: r2 sdk uid
	 * @param callback: result callback
	 */
	public void bindAndSwitchGoogleGames(Activity act, final String r2Uid,
			GGBindAndSwitchCallback callback) {
		
		R2Logger.d("R2SDKAPI bindAndSwitchGoogleGames() is called in the thread : " + Thread.currentThread().getId());

		if (null == act || TextUtils.isEmpty(r2Uid) || null == callback) {
			R2Logger.e("arguments must not be null");
			return;
		}
		
		// This helper takes the activity and uid in its constructor, while the callback goes to
		// the call that starts the work.
		GoogleGamesBindAndSwitchHelper googleGamesBindAndSwitchHelper 
			= new GoogleGamesBindAndSwitchHelper(act, r2Uid);
		googleGamesBindAndSwitchHelper.bindAndSwitchGoogleGames(callback);
	}
	
	public void showAdImage(Activity act, R2AdCallback callback) {
		
		R2Logger.d("R2SDKAPI showAdImage() is called in the thread : " + Thread.currentThread().getId());

		if (null == act || null == callback) {
			R2Logger.e("arguments must not be null");
			return;
		}
		
		// Display is left entirely to the dialog class.
		R2AdImageDialog.showWithCallback(act, callback);
	}
	
	/**
	 * 
	 * @param context
	 * @param serverid
	 * @param roleid
	 * @param rolename
	 * @param icon
	 * @param callback
	 */
	public void share(final Context context, final String serverid, String roleid, String rolename,
			String icon, final R2APICallback<Void> callback) {
		// No argument checks here: every value, including the callback, is passed straight through
		// to the invitation code.
		R2Logger.d("serverid: " + serverid + ", roleid: " + roleid + ", rolename: " + rolename
				+ ", icon: " + icon);
		InviteApi.share(context, serverid, roleid, rolename, icon, callback);
	}
	
	public void reportInvitation(Context context, String serverid, String roleid, String rolename) {
		R2Logger.d("serverid: " + serverid + ", roleid: " + roleid + ", rolename: " + rolename);
		// Unlike share, this takes no callback, so the caller gets no result.
		InviteApi.reportInvitation(context, serverid, roleid, rolename);
	}
}
