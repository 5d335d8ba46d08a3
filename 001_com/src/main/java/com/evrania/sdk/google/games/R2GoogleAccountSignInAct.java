/*
 * Runs a Google account sign-in inside a short-lived activity and reports the outcome to a
 * callback held in a static field. launchForLogin stores the callback and starts this activity
 * with a request-type extra. onCreate builds a sign-in client and then either reuses the last
 * signed-in account or opens Google's sign-in screen, whose result arrives in onActivityResult.
 * The sign-in paths finish through finishOnSuccess or finishOnError, and these call end(), which
 * clears the static callback and finishes the activity. Because the callback is static, a second
 * launchForLogin before the first finishes replaces the first caller's callback.
 */
package com.evrania.sdk.google.games;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.evrania.sdk.common.utils.SharedPreferenceUtil;
import com.evrania.sdk.google.games.callback.GoogleGamesCallback;
import com.evrania.sdk.google.games.entity.GoogleAccountInfo;
import com.evrania.sdk.google.games.entity.GoogleGamesError;
import com.evrania.sdk.google.games.util.GoogleGamesLogger;
import com.evrania.sdk.google.games.util.GoogleGamesUtil;

public class R2GoogleAccountSignInAct extends Activity {
    private static final String RC_TYPE = "rc_type";
    /**
     * Used both as the extra value that marks the login purpose and as the request code matched in
     * onActivityResult.
     */
    private static final int RC_SIGN_IN = 1001;
    // receives the result of the login started by launchForLogin
    private static GoogleGamesCallback<GoogleAccountInfo> mLoginCallback;

    public static void launchForLogin(Activity activity, GoogleGamesCallback<GoogleAccountInfo> loginCallback) {
        R2GoogleAccountSignInAct.mLoginCallback = loginCallback;

        //launch the proxy activity
        Context context = activity.getApplicationContext();
        Intent intent = new Intent(context, R2GoogleAccountSignInAct.class);
        intent.putExtra(RC_TYPE, RC_SIGN_IN);
        // Starting an activity from an application context requires FLAG_ACTIVITY_NEW_TASK, or
        // Android rejects the start.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GoogleGamesLogger.d("R2GoogleAccountSignInAct.onCreate() called");
        Intent intent = getIntent();
        if (intent == null) {
            end();
            return;
        }
        // A missing extra reads as -1 and goes to end(), which finishes without calling the
        // callback.
        int rcType = intent.getIntExtra(RC_TYPE, -1);
        if (RC_SIGN_IN == rcType) {
            //login to google account
            buildGoogleSignInClient();
            signIn();
        } else {
            end();
        }
    }

    /**
     * Stays null until buildGoogleSignInClient succeeds, and end() sets it back to null.
     */
    private GoogleSignInClient mGoogleSignInClient = null;

    //init GoogleSignInClient, left null if building it fails
    private void buildGoogleSignInClient() {
        GoogleGamesLogger.d("R2GoogleAccountSignInAct.buildGoogleSignInClient() called");
        try {
            mGoogleSignInClient = GoogleGamesUtil.buildGoogleAccountSignInClient(this, null);
        } catch (Exception e) {
            mGoogleSignInClient = null;
            GoogleGamesLogger.d("exception => " + e.toString());
            e.printStackTrace();
        }
    }

    //1.launch google api login ui
    //if currently already logged in,use the result of getLastSignedInAccount
    private void signIn() {
        GoogleGamesLogger.d("R2GoogleAccountSignInAct.signIn() called");
        // A cached account skips the sign-in UI entirely, so the client is only used when no one
        // is signed in.
        GoogleSignInAccount lastSignedInAccount = GoogleSignIn.getLastSignedInAccount(this);
        if (lastSignedInAccount != null) {
            //already login to google account
            GoogleGamesLogger.d("already logged in with google account,try to get the account info");
            onGoogleAccountLoggedInSuccessfully(lastSignedInAccount);
        } else {
            //launch the ui for google login
            GoogleGamesLogger.d("start the google account login process");
            if (mGoogleSignInClient == null) {
                GoogleGamesLogger.e("failed to build the Google SignIn Client");
                finishOnError(new GoogleGamesError(-5, "failed to build the Google SignIn Client"));
            } else {
                Intent intent = mGoogleSignInClient.getSignInIntent();
                startActivityForResult(intent, RC_SIGN_IN);
            }
        }
    }

    //receive google api ui result
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        GoogleGamesLogger.d("R2GoogleAccountSignInAct.onActivityResult() called => requestCode : " + requestCode
                + ", resultCode : " + resultCode);
        //google login ui callback
        if (requestCode == RC_SIGN_IN) {
            // Any result that is not a success with an account is reported as error -1, including
            // a null result. The status message is used when it is non-empty, and "Unknown Error"
            // otherwise.
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(intent);
            if (result != null && result.isSuccess() && result.getSignInAccount() != null) {
                //login successfully
                GoogleGamesLogger.d("onActivityResult:login successfully");
                GoogleSignInAccount account = result.getSignInAccount();
                onGoogleAccountLoggedInSuccessfully(account);
            } else {
                //failed to login,error
                GoogleGamesLogger.e("onActivityResult:failed after the login process");
                String errorMsg = "Unknown Error";
                if (result != null && result.getStatus() != null) {
                    GoogleGamesLogger.e("getStatus => " + result.getStatus());
                    String statusMsg = result.getStatus().getStatusMessage();
                    if (statusMsg != null && !statusMsg.isEmpty()) {
                        errorMsg = statusMsg;
                    }
                }
                finishOnError(new GoogleGamesError(-1, errorMsg));
            }
        }
    }

    //2.parse basic account information
    private void onGoogleAccountLoggedInSuccessfully(GoogleSignInAccount googleSignInAccount) {
        // Only the account id is required. The display name may be null and is passed on as is.
        if (googleSignInAccount != null && !TextUtils.isEmpty(googleSignInAccount.getId())) {
            String accountUid = googleSignInAccount.getId();
            String accountName = googleSignInAccount.getDisplayName();
            String idToken = googleSignInAccount.getIdToken();
            // Only whether the token is present is logged, and the token is not put into
            // GoogleAccountInfo.
            GoogleGamesLogger.e("idToken => " + (idToken != null ? "<present>" : "null"));
            GoogleAccountInfo accountInfo = new GoogleAccountInfo(accountUid, accountName);
            finishOnSuccess(accountInfo);
        } else {
            //failed
            finishOnError(new GoogleGamesError(-2, "failed to get the account info"));
        }
    }

    //end the current activity,due to login failed
    private void finishOnError(GoogleGamesError error) {
        GoogleGamesLogger.e("R2GoogleAccountSignInAct.finishOnError() called, error : " + error);
        if (mLoginCallback != null) {
            mLoginCallback.onError(error);
        }

        end();
    }

    //end the current activity,due to login canceled
    private void finishOnCancel() {
        GoogleGamesLogger.d("R2GoogleAccountSignInAct.finishOnCancel() called");
        if (mLoginCallback != null) {
            mLoginCallback.onCancel();
        }
        end();
    }

    //end the current activity,due to login successfully
    private void finishOnSuccess(GoogleAccountInfo loginResult) {
        GoogleGamesLogger.d("R2GoogleAccountSignInAct.finishOnSuccess() called");
        GoogleGamesLogger.d("GoogleAccountInfo => " + loginResult.toString());
        //save the uid to account name mapping locally, even if the callback is null
        SharedPreferenceUtil.putGoogleAccountIdNameMapping(getBaseContext(), loginResult.getUid(), loginResult.getName());

        if (mLoginCallback != null) {
            // The callback runs only after the id-to-name mapping has been written.
            mLoginCallback.onSuccess(loginResult);
        }

        end();
    }

    /**
     * These lifecycle overrides only log, which helps trace when the proxy activity is shown,
     * hidden and destroyed.
     */
    @Override
    protected void onStart() {
        super.onStart();
        GoogleGamesLogger.d("R2GoogleAccountSignInAct onStart() called");
    }

    @Override
    protected void onResume() {
        super.onResume();
        GoogleGamesLogger.d("R2GoogleAccountSignInAct onResume() called");
    }

    @Override
    protected void onStop() {
        super.onStop();
        GoogleGamesLogger.d("R2GoogleAccountSignInAct onStop() called");
    }

    @Override
    protected void onPause() {
        super.onPause();
        GoogleGamesLogger.d("R2GoogleAccountSignInAct onPause() called");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GoogleGamesLogger.d("R2GoogleAccountSignInAct onDestroy() called");
    }

    private void end() {
        // Clearing the static callback releases the caller's listener and stops a later finish
        // call from reporting twice to the same login.
        mLoginCallback = null;
        mGoogleSignInClient = null;
        finish();
    }
}
