/*
 * Front door for Google sign-in and Play Games achievements, reached through one lazily created
 * shared instance. The login calls hand off to sign-in activities that report later through
 * GoogleGamesCallback. The two logout methods call signOut on a newly built GoogleSignInClient and
 * report the task's outcome. The logout and achievement methods first ask isLogin, and when it
 * fails the achievement methods only log, with unlock and increment also returning false.
 */
package com.evrania.sdk.google.games;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.evrania.sdk.google.games.callback.GoogleGamesCallback;
import com.evrania.sdk.google.games.constants.R2GMSConstants;
import com.evrania.sdk.google.games.entity.GoogleAccountInfo;
import com.evrania.sdk.google.games.entity.GoogleGamesError;
import com.evrania.sdk.google.games.entity.GoogleGamesUserInfo;
import com.evrania.sdk.google.games.util.GoogleGamesLogger;
import com.evrania.sdk.google.games.util.GoogleGamesUtil;

public class R2GoogleGamesDelegate {

	private static R2GoogleGamesDelegate SINGLETON = null;

	/**
	 * Double-checked locking: the first test skips the lock once the instance exists, and the
	 * second test inside the lock stops two threads that both saw null from each creating an
	 * instance.
	 */
	public static R2GoogleGamesDelegate getInstance() {
		if (SINGLETON == null) {
			synchronized (R2GoogleGamesDelegate.class) {
				if (SINGLETON == null) {
					SINGLETON = new R2GoogleGamesDelegate();
				}
			}
		}
		return SINGLETON;
	}
	
	private R2GoogleGamesDelegate(){
		
	}
	
	/**
	 * 登陆
	 * @param activity
	 * @param callback
	 */
	public void login(final Activity activity, final GoogleGamesCallback<GoogleGamesUserInfo> callback) {
		// Availability is checked with the application context; when Play Services are missing the
		// callback gets the fixed constant error and no activity starts.
		if (!GoogleGamesUtil.isGooglePlayServicesAvailable(activity.getApplicationContext())) {
			GoogleGamesLogger.e("Google Play Services Not Available");
			if (callback != null) {
				callback.onError(R2GMSConstants.GOOGLE_PLAY_SERVICE_NOT_AVAILABLE_ERROR);
			}
		} else {
			GoogleGamesLogger.d("Google Play Services Available");
			// The login activity keeps this callback in a static field and calls onSuccess or
			// onError later, when its own flow finishes.
			R2GoogleGamesLoginAct.launchForLogin(activity, callback);
		}
	}

	public void loginWithGoogleAccount(final Activity activity,
									   final GoogleGamesCallback<GoogleAccountInfo> callback) {
		// Unlike login, no Play Services availability check precedes this launch.
		R2GoogleAccountSignInAct.launchForLogin(activity, callback);
	}

	public boolean isLogin(final Context context) {
		if (context == null)
			return false;
		// Only the presence of a cached account is tested, not its scopes, so an account without
		// the games scope still counts as logged in here.
		return GoogleSignIn.getLastSignedInAccount(context) != null;
	}

	/**
	 * 登出
	 * @param activity
	 * @param callback
	 */
	public void logout(final Activity activity,
					   final GoogleGamesCallback<Void> callback) {
		// When nothing is signed in, onSuccess(null) is called at once and synchronously, so an
		// already signed-out state counts as a successful logout.
		if (!isLogin(activity)) {
			GoogleGamesLogger
					.d("has not logged in with google games yet,no need to logout");
			if (callback != null) {
				callback.onSuccess(null);
			}
			return;
		} else {
			GoogleGamesLogger.d("try to log out the google games account");
			final GoogleSignInClient signInClient = GoogleGamesUtil
					.buildSignInClient(activity);
			// A listener registered with an activity is removed by the Tasks API when that
			// activity stops, so the callback may then never be called.
			signInClient.signOut().addOnCompleteListener(activity,
					new OnCompleteListener<Void>() {
						@Override
						public void onComplete(Task<Void> task) {
							if (task != null && task.isSuccessful()) {
								GoogleGamesLogger.d("log out the google games account successfully");
								if (callback != null) {
									callback.onSuccess(null);
								}
							} else {
								GoogleGamesLogger.e("failed to log out");
								if (callback != null) {
									// Any failure, including a null task, becomes code -1 with
									// message "unknown"; the task's exception is not passed on.
									callback.onError(new GoogleGamesError(-1,
											"unknown"));
								}
							}
						}
					});
		}
	}

	public void logoutGoogleAccount(final Activity activity,
									final GoogleGamesCallback<Void> callback) {
		if (!isLogin(activity)) {
			GoogleGamesLogger
					.d("has not logged in with google account yet,no need to logout");
			if (callback != null) {
				callback.onSuccess(null);
			}
			return;
		} else {
			GoogleGamesLogger.d("try to log out the google account");
			// Same flow as logout, but the client comes from buildGoogleAccountSignInClient with a
			// null second argument.
			final GoogleSignInClient signInClient = GoogleGamesUtil.buildGoogleAccountSignInClient(activity, null);
			signInClient.signOut().addOnCompleteListener(activity,
					new OnCompleteListener<Void>() {
						@Override
						public void onComplete(Task<Void> task) {
							if (task != null && task.isSuccessful()) {
								GoogleGamesLogger.d("log out the google account successfully");
								if (callback != null) {
									callback.onSuccess(null);
								}
							} else {
								GoogleGamesLogger.e("failed to log out");
								if (callback != null) {
									callback.onError(new GoogleGamesError(-1,
											"unknown"));
								}
							}
						}
					});
		}
	}
	
	/**
	 * 获取成就
	 * @param activity
	 */
	public void showAchievements(final Activity activity){
		if(isLogin(activity)){
			R2GoogleGamesLoginAct.launchForShowAchievements(activity);
		}
		else{
			// Without a sign-in nothing is shown, and the caller is not told.
			GoogleGamesLogger.e("has not logged in with google games, cannot show the achievements");
		}
	}
	
	/**
	 * 解锁成就
	 * @param activity
	 * @param achievementId
	 */
	public boolean unlockAchievement(Activity activity, String achievementId){
		if(isLogin(activity)){
			try {
				// unlock is fire-and-forget, so true only means the call threw no exception, not
				// that the server applied it.
				GoogleGamesUtil.buildAchievementsClient(activity).unlock(achievementId);
				return true;
			} catch (Exception e) {
				GoogleGamesLogger.e("unlockAchievement() occured exception : " + e);
			}
		}
		else{
			GoogleGamesLogger.e("has not logged in with google games, cannot unlock the achievement");
		}
		return false;
	}
	
	/**
	 * 递增成就进度
	 * @param activity
	 * @param achievementId
	 * @param step
	 */
	public boolean incrementAchievement(Activity activity, String achievementId, int step){
		if(isLogin(activity)){
			try {
				// As with unlock, step is passed through unchecked, and true only means no
				// exception was thrown.
				GoogleGamesUtil.buildAchievementsClient(activity).increment(achievementId, step);
				return true;
			} catch (Exception e) {
				GoogleGamesLogger.e("incrementAchievement() occured exception : " + e);
			}
		}
		else{
			GoogleGamesLogger.e("has not logged in with google games, cannot increment the achievements");
		}
		return false;
	}
	
}
