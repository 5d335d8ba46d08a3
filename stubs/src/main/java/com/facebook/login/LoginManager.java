// Stands in for com.facebook.login.LoginManager: opens the login screen for a result; its answer, routed back
// through the CallbackManager, signs FacebookSdk's account in with the asked permissions (RESULT_OK) or cancels.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.Profile;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {

    public static final int REQUEST_CODE = 0xface;
    public static final String ACTION_LOGIN = "com.facebook.LOGIN";

    private static LoginManager instance;

    private ArrayList<String> askedPermissions = new ArrayList<>();

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        ((CallbackManager.Impl) callbackManager).register(REQUEST_CODE, new CallbackManager.ResultHandler() {
            @Override
            public void onResult(int resultCode, Intent data) {
                String userId = FacebookSdk.getUserId();
                if (resultCode != Activity.RESULT_OK) {
                    callback.onCancel();
                } else if (userId == null) {
                    callback.onError(new FacebookException("no Facebook account to log in with"));
                } else {
                    // Every asked permission is granted; the screen cannot decline any of them.
                    AccessToken.setCurrentAccessToken(new AccessToken(userId, askedPermissions));
                    Profile.setCurrentProfile(new Profile(FacebookSdk.getUserName()));
                    callback.onSuccess(new LoginResult());
                }
            }
        });
    }

    /**
     * Unlike the SDK, the permissions are not checked against their kind, so the read and publish
     * paths behave the same.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        logIn(activity, permissions);
    }

    public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
        logIn(activity, permissions);
    }

    private void logIn(Activity activity, Collection<String> permissions) {
        askedPermissions = new ArrayList<>(permissions);
        activity.startActivityForResult(new Intent(ACTION_LOGIN), REQUEST_CODE);
    }
}
