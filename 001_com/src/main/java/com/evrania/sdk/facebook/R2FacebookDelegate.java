package com.evrania.sdk.facebook;

import android.content.Context;
import android.graphics.Bitmap;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.evrania.sdk.facebook.callbacks.FbICallback;
import com.evrania.sdk.facebook.entity.FbFriendInGame;
import com.evrania.sdk.facebook.entity.FbGameRequestContent;
import com.evrania.sdk.facebook.entity.FbGameRequestInfo;
import com.evrania.sdk.facebook.entity.FbGameRequestResult;
import com.evrania.sdk.facebook.entity.FbUserInfo;
import com.evrania.sdk.facebook.operation.FbDeleteGameRequest;
import com.evrania.sdk.facebook.operation.FbGetAllFriendsInGame;
import com.evrania.sdk.facebook.operation.FbGetAllReceivedGameRequests;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * The delegate class of R2FacebookApi.
 */
public class R2FacebookDelegate {

    /**
     * Created lazily on the first getInstance() call and kept for the life of the process.
     */
    private static R2FacebookDelegate SINGLETON = null; // R2FacebookDelegate instance

    /**
     * Get the singleton instance of R2FacebookDelegate.
     */
    public static R2FacebookDelegate getInstance() {
        if (SINGLETON == null) {
            synchronized (R2FacebookDelegate.class) {
                if (SINGLETON == null) {
                    SINGLETON = new R2FacebookDelegate();
                }
            }
        }
        return SINGLETON;
    }

    private R2FacebookDelegate() {
    }

    /*** SDK ***/

    /**
     * Initialize the FB SDK
     */
    public void init(Context context) {
        // Must precede any AccessToken, Profile or LoginManager use below.
        FacebookSdk.sdkInitialize(context); // Initialize FB SDK
    }

    /**
     * Whether the user is already logged in.
     * <p/>
     * Note : here we use two conditions (a not expired {@link com.facebook.AccessToken} & an existing {@link com.facebook.Profile}) to decide
     * whether the user has logged in.
     */
    public boolean isLogin() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        Profile profile = Profile.getCurrentProfile();

        // Same condition as getCurrentUser(). Keep the two in step, or isLogin() and a non-null
        // current user could disagree.
        return accessToken != null && !accessToken.isExpired() && profile != null;
    }

    /**
     * Log off from the current facebook account. <br />
     * Note : this method is a <b>SYNC</b> one
     */
    public void logout() {
        LoginManager.getInstance().logOut();
    }

    /**
     * Log on to the Facebook with default permission <br />
     * The <b>public_profile</b> read permission will be added automatically.
     *
     * @param context For starting the FbUtilActivity
     */
    public void login(Context context, FbICallback<FbUserInfo> callback) {
        loginWithReadPermissions(context, null, callback);
    }

    /**
     * Log on to the Facebook with input <b>read</b> permissions <br />
     * The <b>public_profile</b> read permission will be added automatically.
     *
     * @param context For starting the FbUtilActivity
     */
    public void loginWithReadPermissions(Context context, ArrayList<String> permissions, FbICallback<FbUserInfo> callback) {
        // The caller's list is modified. For example, ["email"] becomes ["email",
        // "public_profile"].
        if (permissions == null) {
            permissions = new ArrayList<>();
        }

        // add public_profile permission if needed
        if (!permissions.contains("public_profile")) {
            permissions.add("public_profile"); // we must have this permission
        }

        // When the user is already logged in with every permission, the callback runs
        // synchronously on the calling thread and no activity starts.
        if (getCurrentUser() != null && isPermissionsGranted(permissions)) {
            callback.onSuccess(getCurrentUser());
        } else {
            // The existing session is dropped before the login screen opens, even when only a
            // permission is missing.
            LoginManager.getInstance().logOut(); // logout first
            FbUtilActivity.launchForLoginWithReadPermissions(context, permissions, callback);
        }
    }

    /**
     * Log on to the Facebook with input <b>publish</b> permissions
     *
     * @param context For starting the FbUtilActivity
     */
    public void loginWithPublishPermissions(Context context, ArrayList<String> permissions, FbICallback<FbUserInfo> callback) {
        // permissions is used as given. No null default and no public_profile are added.
        if (getCurrentUser() != null && isPermissionsGranted(permissions)) {
            callback.onSuccess(getCurrentUser());
        } else {
            LoginManager.getInstance().logOut(); // logout first
            FbUtilActivity.launchForLoginWithPublishPermissions(context, permissions, callback);
        }
    }

    /**
     * Get the info of the current user
     *
     * @return The encapsulated info of current user, might be null
     */
    public FbUserInfo getCurrentUser() {
        FbUserInfo result = null;

        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        Profile profile = Profile.getCurrentProfile();

        if (accessToken != null && !accessToken.isExpired() && profile != null) {
            // The id comes from the token and the name from the profile, so both must be present.
            result = new FbUserInfo(accessToken.getUserId(), profile.getName());
        }

        return result;
    }

    /**
     * Whether all of the input permissions have been granted
     */
    public boolean isPermissionsGranted(ArrayList<String> permissions) {
        // False when not logged in or when the token reports no permission set.
        boolean result = false;

        if (isLogin()) {
            Set<String> grantedPermissions = AccessToken.getCurrentAccessToken().getPermissions();
            if (grantedPermissions != null) {
                // An empty list counts as granted. For example, granted {public_profile, email}
                // with requested [email] gives true, and requested [user_friends] gives false.
                result = grantedPermissions.containsAll(permissions);
            }
        }

        return result;
    }

    /*** FB SHARING ***/

    /**
     * Share the input link info
     *
     * @param context For starting the FbUtilActivity
     * @param linkContentUrl The contentUrl in ShareLinkContent
     * @param callback Success : sharedUrl String otherwise error
     */
    public void shareLinkContent(Context context, String linkContentUrl, FbICallback<String> callback) {
        // Returns right after starting the activity. The result arrives only through the callback.
        FbUtilActivity.launchForShareLinkContentUrl(context, linkContentUrl, callback);
    }

    /**
     * Share the input photo
     *
     * @param context For starting the FbUtilActivity
     * @param sharedPhoto The parameter encapsulated into SharePhotoContent
     * @param callback Success : sharedUrl String otherwise error
     */
    public void sharePhoto(Context context, Bitmap sharedPhoto, FbICallback<String> callback) {
        FbUtilActivity.launchForSharePhoto(context, sharedPhoto, callback);
    }

    /*** FB GAME FRIENDS ***/

    /**
     * Get the list of the friends of the current logged in user, who had already logged in this game.
     *
     * @param callback Success : List<FbFriendInGame> otherwise error
     */
    public void getAllFriendsInGame(FbICallback<List<FbFriendInGame>> callback) {
        // Runs without an activity. The callback carries the friends list or the error.
        new FbGetAllFriendsInGame().work(callback);
    }

    /*** FB GAME REQUEST ***/

    /**
     * Send a game request on the behalf of user.
     *
     * @param fbGameRequestContent The main string of a game request, explanation & recipients info.
     * @param callback Success : FbGameRequestResult otherwise error
     */
    public void sendGameRequest(Context context, FbGameRequestContent fbGameRequestContent, FbICallback<FbGameRequestResult> callback) {
        FbUtilActivity.launchForSendGameRequest(context, fbGameRequestContent, callback);
    }

    /**
     * Get all of the game requests sent to to me from Facebook.
     *
     * @param callback Success : List<FbGameRequestInfo> otherwise error
     */
    public void getAllReceivedGameRequests(FbICallback<List<FbGameRequestInfo>> callback) {
        new FbGetAllReceivedGameRequests().work(callback);
    }

    /**
     * Delete a game request sent to me from Facebook
     *
     * @param uniqueRequestId The id of an app request to delete.
     * @param callback Success : Void otherwise error
     */
    public void deleteGameRequest(String uniqueRequestId, FbICallback<Void> callback) {
        // uniqueRequestId is passed as is, with no check here.
        new FbDeleteGameRequest(uniqueRequestId).work(callback);
    }

}
