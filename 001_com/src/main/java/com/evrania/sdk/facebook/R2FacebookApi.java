package com.evrania.sdk.facebook;

import android.content.Context;
import android.graphics.Bitmap;

import com.evrania.sdk.facebook.callbacks.FbICallback;
import com.evrania.sdk.facebook.entity.FbFriendInGame;
import com.evrania.sdk.facebook.entity.FbGameRequestContent;
import com.evrania.sdk.facebook.entity.FbGameRequestInfo;
import com.evrania.sdk.facebook.entity.FbGameRequestResult;
import com.evrania.sdk.facebook.entity.FbUserInfo;
import com.evrania.sdk.facebook.util.FbLogger;
import com.evrania.sdk.facebook.util.ThreadUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The <b>unified</b> entry point of Facebook SDK.
 */
public class R2FacebookApi {

    /**
     * Initialize the FB SDK
     */
    public static void doFbInit(Context context) {
        // Must run before any other call here, since the other calls use the Facebook SDK.
        FbLogger.d("R2FacebookApi doFbInit() called, TID = " + ThreadUtil.getId());

        R2FacebookDelegate.getInstance().init(context);
    }

    /**
     * Whether the user is already logged in.
     * <p/>
     * Note : here we use two conditions (a not expired {@link com.facebook.AccessToken} & an existing {@link com.facebook.Profile}) to decide
     * whether the user has logged in.
     */
    public static boolean isLogin() {
        FbLogger.d("R2FacebookApi isLogin() called, TID = " + ThreadUtil.getId());

        // True only with an unexpired access token and a current profile. A token without a loaded
        // profile counts as logged out.
        boolean result = R2FacebookDelegate.getInstance().isLogin();
        FbLogger.d("R2FacebookApi isLogin() result : " + result);
        return result;
    }

    /**
     * Log off from the current facebook account. <br />
     * Note : this method is a <b>SYNC</b> one
     */
    public static void logout() {
        FbLogger.d("R2FacebookApi logout() called, TID = " + ThreadUtil.getId());

        // Clears the session before returning. No callback is involved.
        R2FacebookDelegate.getInstance().logout();
    }

    /**
     * Log on to the Facebook with default permission <br />
     * The <b>public_profile</b> read permission will be added automatically.
     *
     * @param context For starting the FbUtilActivity
     */
    public static void login(Context context, FbICallback<FbUserInfo> callback) {
        FbLogger.d("R2FacebookApi login() called, TID = " + ThreadUtil.getId());

        // Same as loginWithReadPermission with no extra permissions. If the user already holds
        // public_profile, the callback runs at once on this thread and no activity opens.
        R2FacebookDelegate.getInstance().login(context, callback);
    }

    /**
     * Log on to the Facebook with input <b>read</b> permissions <br />
     * The <b>public_profile</b> read permission will be added automatically.
     *
     * @param context For starting the FbUtilActivity
     */
    public static void loginWithReadPermission(Context context, ArrayList<String> permissions, FbICallback<FbUserInfo> callback) {
        FbLogger.d("R2FacebookApi loginWithReadPermission() called, TID = " + ThreadUtil.getId());
        FbLogger.d("permissions : " + permissions);

        // A null list is replaced with a new one. Otherwise public_profile is appended in place to
        // the caller's list when missing.
        R2FacebookDelegate.getInstance().loginWithReadPermissions(context, permissions, callback);
    }

    /**
     * Log on to the Facebook with input <b>publish</b> permissions
     *
     * @param context For starting the FbUtilActivity
     */
    public static void loginWithPublishPermission(Context context, ArrayList<String> permissions, FbICallback<FbUserInfo> callback) {
        FbLogger.d("R2FacebookApi loginWithPublishPermission() called, TID = " + ThreadUtil.getId());
        FbLogger.d("permissions : " + permissions);

        // Unlike the read variant, the list is neither defaulted nor given public_profile.
        R2FacebookDelegate.getInstance().loginWithPublishPermissions(context, permissions, callback);
    }

    /**
     * Share the input link info
     *
     * @param context For starting the FbUtilActivity
     * @param linkContentUrl The contentUrl in ShareLinkContent
     * @param callback Success : sharedUrl String otherwise error
     */
    public static void shareLinkContent(Context context, String linkContentUrl, FbICallback<String> callback) {
        FbLogger.d("R2FacebookApi shareLinkContent() called, TID = " + ThreadUtil.getId());
        FbLogger.d("linkContentUrl = " + linkContentUrl);

        // Returns as soon as FbUtilActivity is started. The callback is held in the registry until
        // the share finishes.
        R2FacebookDelegate.getInstance().shareLinkContent(context, linkContentUrl, callback);
    }

    /**
     * Share the input photo
     *
     * @param context For starting the FbUtilActivity
     * @param sharedPhoto The parameter encapsulated into SharePhotoContent
     * @param callback Success : sharedUrl String otherwise error
     */
    public static void sharePhoto(Context context, Bitmap sharedPhoto, FbICallback<String> callback) {
        FbLogger.d("R2FacebookApi sharePhoto() called, TID = " + ThreadUtil.getId());

        // The bitmap is handed over through a static field. A second call before the first
        // activity starts replaces it.
        R2FacebookDelegate.getInstance().sharePhoto(context, sharedPhoto, callback);
    }

    /**
     * Get the list of the friends of the current logged in user, who had already logged in this game.
     *
     * @param callback Success : List<FbFriendInGame> otherwise error
     */
    public static void getAllFriendsInGame(FbICallback<List<FbFriendInGame>> callback) {
        FbLogger.d("R2FacebookApi getAllFriendsInGame() called, TID = " + ThreadUtil.getId());

        // Needs no Context, since no activity is started.
        R2FacebookDelegate.getInstance().getAllFriendsInGame(callback);
    }

    /**
     * Send a game request on the behalf of user.
     *
     * @param fbGameRequestContent The main string of a game request, explanation & recipients info.
     * @param callback Success : FbGameRequestResult otherwise error
     */
    public static void sendGameRequest(Context context, FbGameRequestContent fbGameRequestContent, FbICallback<FbGameRequestResult> callback) {
        FbLogger.d("R2FacebookApi sendGameRequest() called, TID = " + ThreadUtil.getId());
        FbLogger.d("FbGameRequestContent : " + fbGameRequestContent);

        // The content goes into the intent as a Parcelable, so it must survive parceling.
        R2FacebookDelegate.getInstance().sendGameRequest(context, fbGameRequestContent, callback);
    }

    /**
     * Get all of the game requests sent to to me from Facebook.
     *
     * @param callback Success : List<FbGameRequestInfo> otherwise error
     */
    public static void getAllReceivedGameRequests(FbICallback<List<FbGameRequestInfo>> callback) {
        FbLogger.d("R2FacebookApi getAllReceivedGameRequests() called, TID = " + ThreadUtil.getId());

        R2FacebookDelegate.getInstance().getAllReceivedGameRequests(callback);
    }

    /**
     * Delete a game request sent to me from Facebook
     *
     * @param uniqueRequestId The id of an app request to delete.
     * @param callback Success : Void otherwise error
     */
    public static void deleteGameRequest(String uniqueRequestId, FbICallback<Void> callback) {
        FbLogger.d("R2FacebookApi deleteGameRequest() called, TID = " + ThreadUtil.getId());

        // uniqueRequestId is passed through unchanged.
        R2FacebookDelegate.getInstance().deleteGameRequest(uniqueRequestId, callback);
    }
}
