package com.evrania.sdk.google.games;

import android.app.Activity;
import android.content.Context;

import com.evrania.sdk.google.games.callback.GoogleGamesCallback;
import com.evrania.sdk.google.games.entity.GoogleAccountInfo;
import com.evrania.sdk.google.games.entity.GoogleGamesUserInfo;
import com.evrania.sdk.google.games.util.GoogleGamesLogger;
import com.evrania.sdk.google.games.util.ThreadUtil;

/*
google game services api, forwarding every call to R2GoogleGamesDelegate

login                    login to google games
loginWithGoogleAccount   login to the google account
logout                   logout google games
logoutGoogleAccount      logout google account
 */

public class R2GoogleGamesApi {

    /**
     * With a null activity this returns silently, and the callback is never invoked; the same
     * holds for loginWithGoogleAccount.
     */
    public static void login(Activity activity, GoogleGamesCallback<GoogleGamesUserInfo> callback) {
        GoogleGamesLogger.d("R2GoogleGamesApi.login() called, TID = " + ThreadUtil.getId());
        if (null == activity) return;
        R2GoogleGamesDelegate.getInstance().login(activity, callback);
    }

    public static void loginWithGoogleAccount(Activity activity, GoogleGamesCallback<GoogleAccountInfo> callback) {
        GoogleGamesLogger.d("R2GoogleGamesApi.loginWithGoogleAccount() called, TID = " + ThreadUtil.getId());
        if (null == activity) return;
        R2GoogleGamesDelegate.getInstance().loginWithGoogleAccount(activity, callback);
    }


    /**
     * Whether or not the user is signed in to Google Games.
     * @return true = signed in, false = not signed in yet or context is null
     */
    public static boolean isLogin(Context context) {
        GoogleGamesLogger.d("R2GoogleGamesApi.isLogin() called, TID = " + ThreadUtil.getId());
        // Returns false for a null context without touching the delegate.
        if (null == context) return false;
        return R2GoogleGamesDelegate.getInstance().isLogin(context);
    }

    /**
     * Signs out of Google Games.
     */
    public static void logout(Activity activity) {
        GoogleGamesLogger.d("R2GoogleGamesApi.logout() called, TID = " + ThreadUtil.getId());
        if (null == activity) return;
        // A null callback is passed, so the logout outcome is not reported to the caller.
        R2GoogleGamesDelegate.getInstance().logout(activity, null);
    }

    public static void logoutGoogleAccount(Activity activity) {
        GoogleGamesLogger.d("R2GoogleGamesApi.logoutGoogleAccount() called, TID = " + ThreadUtil.getId());
        if (null == activity) return;
        // The same holds here: the result of the account logout is not reported.
        R2GoogleGamesDelegate.getInstance().logoutGoogleAccount(activity, null);
    }

    /**
     * Shows the achievements of Google Games services.
     */
    public static void showAchievements(Activity activity) {
        GoogleGamesLogger.d("R2GoogleGamesApi showAchievements() called, TID = " + ThreadUtil.getId());
        if (null == activity) return;
        R2GoogleGamesDelegate.getInstance().showAchievements(activity);
    }

    /**
     * Unlocks an achievement.
     * @return false if activity is null or achievementId is empty, otherwise the delegate's result
     */
    public static boolean unlockAchievement(Activity activity, String achievementId) {
        GoogleGamesLogger.d("R2GoogleGamesApi unlockAchievement() called, TID = " + ThreadUtil.getId());
        if (null == activity) return false;
        // Checked here so the delegate never receives a null or empty id.
        if (achievementId == null || achievementId.isEmpty()) return false;
        boolean result = R2GoogleGamesDelegate.getInstance().unlockAchievement(activity, achievementId);
        GoogleGamesLogger.d("R2GoogleGamesApi unlockAchievement : " + achievementId + ", result : " + result);
        return result;
    }

    /**
     * Increments an incremental achievement by the given step.
     * @return false if activity is null or achievementId is empty, otherwise the delegate's result
     */
    public static boolean incrementAchievement(Activity activity, String achievementId, int step) {
        GoogleGamesLogger.d("R2GoogleGamesApi incrementAchievement() called, TID = " + ThreadUtil.getId());
        if (null == activity) return false;
        if (achievementId == null || achievementId.isEmpty()) return false;
        // step is passed unchecked, so zero or negative values reach the delegate as they are.
        boolean result = R2GoogleGamesDelegate.getInstance().incrementAchievement(activity, achievementId, step);
        GoogleGamesLogger.d("R2GoogleGamesApi incrementAchievement : " + achievementId + "_" + step + ", result : " + result);
        return result;
    }

}
