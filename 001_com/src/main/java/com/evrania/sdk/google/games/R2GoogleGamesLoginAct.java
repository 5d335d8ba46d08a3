/*
 * Runs Google Play Games sign-in or the achievements screen in a short-lived activity whose job is
 * picked by the int extra under RC_TYPE. The static launchers keep the game activity and login
 * callback in static fields, so only one callback is held at a time and a second launchForLogin
 * replaces the first. Sign-in either reuses a cached account that already holds the games-lite
 * scope or runs the sign-in intent and continues in onActivityResult. Both paths meet in
 * onGoogleAccountLoggedInSuccessfully, which loads the current player. Outcomes go through
 * finishOnSuccess or finishOnError, and those, like the achievements paths, close with end().
 */
package com.evrania.sdk.google.games;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesClient;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.PlayersClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.evrania.sdk.common.utils.NickNameUtils;
import com.evrania.sdk.google.games.callback.GoogleGamesCallback;
import com.evrania.sdk.google.games.entity.GoogleGamesError;
import com.evrania.sdk.google.games.entity.GoogleGamesUserInfo;
import com.evrania.sdk.google.games.util.GoogleGamesLogger;
import com.evrania.sdk.google.games.util.GoogleGamesUtil;

public class R2GoogleGamesLoginAct extends Activity {

    /**
     * Intent extra key read in onCreate to choose between sign-in and the achievements screen.
     */
    private static final String RC_TYPE = "rc_type";

    /**
     * The request codes double as RC_TYPE values, so one constant selects the job in onCreate and
     * matches the result in onActivityResult.
     */
    private static final int RC_SIGN_IN = 1001;
    private static final int RC_SHOW_ACHIEVEMENTS = 2001;

    /**
     * Static so the callback survives from launchForLogin into the instance the system creates;
     * end() clears it.
     */
    private static GoogleGamesCallback<GoogleGamesUserInfo> mLoginCallback;

    /**
     * Caller's activity, used only by popupView to attach Play Games popups to its content view.
     */
    private static Activity mGameActivity;

    private GoogleSignInClient mGoogleSignInClient;
    private GamesClient mGamesClient;
    private PlayersClient mPlayersClient;
    private AchievementsClient mAchievementsClient;

    public R2GoogleGamesLoginAct() {
        mGoogleSignInClient = null;
    }

    /**
     * 登录
     * @param activity
     * @param callback 登录回调
     */
    public static void launchForLogin(Activity activity, GoogleGamesCallback<GoogleGamesUserInfo> callback) {
        mGameActivity = activity;
        mLoginCallback = callback;
        final Context appContext = activity.getApplicationContext();
        final Intent intent = new Intent(appContext, R2GoogleGamesLoginAct.class);
        intent.putExtra(RC_TYPE, RC_SIGN_IN);
        // The intent is started from the application context, which is not an activity, so Android
        // requires FLAG_ACTIVITY_NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        appContext.startActivity(intent);
    }

    /**
     * 显示成就
     * @param context
     */
    public static void launchForShowAchievements(Context context) {
        // No callback or game activity is stored here, so this flow reports nothing back to its
        // caller.
        final Intent intent = new Intent(context, R2GoogleGamesLoginAct.class);
        intent.putExtra(RC_TYPE, RC_SHOW_ACHIEVEMENTS);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GoogleGamesLogger.d("R2GoogleGamesLoginAct onCreate() called");

        Intent intent = getIntent();
        if (intent == null) {
            end();
            return;
        }
        // A missing extra yields -1, which matches neither request code, so the activity ends at
        // once.
        int type = intent.getIntExtra(RC_TYPE, -1);
        if (RC_SIGN_IN == type) {
            signIn();
        }
        else if (RC_SHOW_ACHIEVEMENTS == type) {
            showAchievements();
        }
        else {
            end();
        }
    }

    //查看成就
    private void showAchievements() {
        GoogleGamesLogger.d("R2GoogleGamesLoginAct showAchievements() called");
        mAchievementsClient = GoogleGamesUtil.buildAchievementsClient(this);
        mAchievementsClient.getAchievementsIntent()
                .addOnSuccessListener(new OnSuccessListener<Intent>() {
                    @Override
                    public void onSuccess(Intent intent) {
                        GoogleGamesLogger.d("getAchievementsIntent onSuccess() called");
                        // Launched for a result so onActivityResult can end this activity when the
                        // achievements screen closes.
                        startActivityForResult(intent, RC_SHOW_ACHIEVEMENTS);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        GoogleGamesLogger.d("getAchievementsIntent onFailure() called, exception : " + e);
                        // Failure to get the intent ends silently, since this path has no
                        // callback.
                        end();
                    }
                });
    }

    //开始登录操作
    private void signIn() {
        GoogleGamesLogger.d("R2GoogleGamesLoginAct signIn() called");
        final GoogleSignInAccount googleSignInAccount = GoogleSignIn.getLastSignedInAccount(this);
        // Reuse needs both a cached account and the games-lite scope; an account lacking that
        // scope still goes through the interactive sign-in below.
        if (googleSignInAccount != null && GoogleSignIn.hasPermissions(googleSignInAccount, new Scope[]{Games.SCOPE_GAMES_LITE})) {
            GoogleGamesLogger.d("already logged in with google games,permissions checked successfully,try to get the player info");
            try {
                onGoogleAccountLoggedInSuccessfully(googleSignInAccount);
            } catch (Exception e) {
                e.printStackTrace();
                GoogleGamesLogger.e(e.toString());
                // Code -5000 marks an exception thrown while starting the player lookup for a
                // cached account.
                finishOnError(new GoogleGamesError(-5000, "exception:-5000"));
            }
        }
        else {
            GoogleGamesLogger.d("start the google games login process");
            try {
                mGoogleSignInClient = GoogleGamesUtil.buildSignInClient(this);
            } catch (Exception e) {
                e.printStackTrace();
                // A throwing builder is folded into the null check below, so both cases report
                // code -5.
                mGoogleSignInClient = null;
            }
            if(mGoogleSignInClient == null){
                GoogleGamesLogger.e("failed to build the Google SignIn Client");
                finishOnError(new GoogleGamesError(-5, "failed to build the Google SignIn Client"));
            }
            else{
                final Intent intent = mGoogleSignInClient.getSignInIntent();
                startActivityForResult(intent, RC_SIGN_IN);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        GoogleGamesLogger.d("R2GoogleGamesLoginAct onActivityResult() called => requestCode : " + requestCode + ", resultCode : " + resultCode);
        if (requestCode == RC_SIGN_IN) {
            // resultCode is not inspected; success is judged only from the parsed sign-in result,
            // and every other outcome is reported through onError with code -1.
            final GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(intent);
            if (result != null && result.isSuccess() && result.getSignInAccount() != null) {
                GoogleGamesLogger.d("onActivityResult:login successfully");
                final GoogleSignInAccount googleSignInAccount = result.getSignInAccount();
                onGoogleAccountLoggedInSuccessfully(googleSignInAccount);
            }
            else {
                GoogleGamesLogger.e("onActivityResult:failed after the login process");
                // The status message replaces this default only when it is non-empty; a null or ""
                // message leaves "Unknown Error".
                String message = "Unknown Error";
                if (result != null && result.getStatus() != null) {
                    final String statusMessage = result.getStatus().getStatusMessage();
                    if (statusMessage != null && !statusMessage.isEmpty()) {
                        message = statusMessage;
                    }
                }
                finishOnError(new GoogleGamesError(-1, message));
            }
        }
        else if (requestCode == RC_SHOW_ACHIEVEMENTS) {
            GoogleGamesLogger.d("onActivityResult:return from showing achievements");
            end();
        }
    }

    private void onGoogleAccountLoggedInSuccessfully(final GoogleSignInAccount googleSignInAccount) {
        // The players client is bound to the account passed in, so the lookup uses that account
        // rather than whatever GoogleSignIn has cached.
        mPlayersClient = Games.getPlayersClient(this, googleSignInAccount);

        mPlayersClient.getCurrentPlayer().addOnSuccessListener(new OnSuccessListener<Player>() {
            @Override
            public void onSuccess(Player player) {
                final String displayName = player.getDisplayName();
                final String playerId = player.getPlayerId();
                //更新本地昵称存储
                NickNameUtils.updateGoogleGamesNickname(getApplicationContext(), playerId, displayName);

                GoogleGamesUserInfo playerInfo = new GoogleGamesUserInfo(displayName, playerId);
                GoogleGamesLogger.d("login with google games successfully => " + playerInfo);
                // finishOnSuccess reports the result and ends the activity; popupView then runs in
                // a try block, so its exceptions never reach the caller after success was
                // reported.
                finishOnSuccess(playerInfo);

                try {
                    popupView(googleSignInAccount);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(final Exception e) {
                // The localized message, or "Unknown Error" when it is null or empty, becomes the
                // text of a code -1 error.
                String message = e.getLocalizedMessage();
                if (message == null || message.isEmpty()) {
                    message = "Unknown Error";
                }
                GoogleGamesLogger.e("failed to login with google games, err => " + message);
                finishOnError(new GoogleGamesError(-1, message));
            }
        });
    }


    private void popupView(GoogleSignInAccount signedInAccount) {
        GoogleGamesLogger.d("R2GoogleGamesLoginAct popupView() called");
        // Returns without effect when there is no game activity, games client or content view.
        if (mGameActivity == null) {
            return;
        }
        try {
            // Built against the game activity, not this one, because popups attach to the game's
            // content view.
            mGamesClient = Games.getGamesClient(mGameActivity, signedInAccount);
        } catch (Exception e) {
            e.printStackTrace();
            mGamesClient = null;
        }
        try {
            if (mGamesClient == null || mGameActivity.findViewById(android.R.id.content) == null) {
                return;
            }
            Task<Void> popupViewTask = mGamesClient.setViewForPopups(mGameActivity.findViewById(android.R.id.content));
            if (popupViewTask != null) {
                // The outcome of setViewForPopups is only logged and never reported to the caller.
                popupViewTask.addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        if (task != null && task.isSuccessful()) {
                            GoogleGamesLogger.d("- show the banner successfully - ");
                        }
                        else {
                            GoogleGamesLogger.d(" - failed to show the banner - ");
                        }
                    }
                });
            }
        } catch (Exception ee) {
            ee.printStackTrace();
        }
    }

    private void finishOnError(GoogleGamesError error) {
        GoogleGamesLogger.e("R2GoogleGamesLoginAct finishOnError() called, error : " + error);
        // The callback is cleared by end(), so a later finish call reaches no one.
        if (mLoginCallback != null) {
            mLoginCallback.onError(error);
        }
        end();
    }
    private void finishOnCancel(){
        GoogleGamesLogger.d("R2GoogleGamesLoginAct finishOnCancel() called");
        if (mLoginCallback != null) {
            mLoginCallback.onCancel();
        }
        end();
    }

    private void finishOnSuccess(GoogleGamesUserInfo loginResult) {
        GoogleGamesLogger.d("R2GoogleGamesLoginAct finishOnSuccess() called");
        // Because end() nulls the callback, at most one finish method per flow reaches the caller.
        if (mLoginCallback != null) {
            mLoginCallback.onSuccess(loginResult);
        }
        end();
    }

    @Override
    protected void onStart() {
        super.onStart();
        GoogleGamesLogger.d("R2GoogleGamesLoginAct onStart() called");
    }

    @Override
    protected void onResume() {
        super.onResume();
        GoogleGamesLogger.d("R2GoogleGamesLoginAct onResume() called");
    }

    @Override
    protected void onStop() {
        super.onStop();
        GoogleGamesLogger.d("R2GoogleGamesLoginAct onStop() called");
    }

    @Override
    protected void onPause() {
        super.onPause();
        GoogleGamesLogger.d("R2GoogleGamesLoginAct onPause() called");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GoogleGamesLogger.d("R2GoogleGamesLoginAct onDestroy() called");
    }


    /**
     * Every flow ends here. Client references and the static callback and game activity are
     * dropped before finish().
     */
    private void end() {
        // Clearing the statics releases the game activity and keeps a later flow from calling a
        // stale callback.
        mLoginCallback = null;
        mGameActivity = null;
        this.mAchievementsClient = null;
        this.mGamesClient = null;
        this.mPlayersClient = null;
        this.mGoogleSignInClient = null;
        finish();
    }
}
