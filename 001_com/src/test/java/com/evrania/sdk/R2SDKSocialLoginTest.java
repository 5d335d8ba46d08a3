/*
 * Robolectric tests for R2SDK's Facebook and Google logins and for connecting a Facebook id to an
 * account. FacebookSdk.setUser and GoogleSignIn.chooserResult pick the account each provider
 * reports, and every sign-in screen the SDK starts is answered by hand with a result code. The
 * assertions check the uid returned, the openid and type the server maps to it, whether a token
 * was saved, and the type of the last login request, which shows when a login fell back to the
 * saved token.
 */
package com.evrania.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.evrania.sdk.callbacks.R2ConnectFbCallback;
import com.evrania.sdk.common.utils.R2NewTempLoginUtil;
import com.evrania.sdk.common.utils.SharedPreferenceUtil;
import com.evrania.sdk.entity.R2Error;
import com.evrania.sdk.entity.response.ResponseBindThirdPartyUidData;
import com.evrania.sdk.entity.response.ResponseLoginData;
import com.evrania.sdk.facebook.FbUtilActivity;
import com.evrania.sdk.google.games.R2GoogleAccountSignInAct;
import com.evrania.sdk.google.games.R2GoogleGamesLoginAct;
import com.facebook.FacebookSdk;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.function.BiConsumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class R2SDKSocialLoginTest extends SdkTestSupport {

    /** Records what an R2ConnectFbCallback was given. */
    static class Connect implements R2ConnectFbCallback {
        /**
         * Volatile, so values set by a callback on another thread are seen by the thread that
         * awaits them.
         */
        volatile ResponseBindThirdPartyUidData bound;
        volatile ResponseLoginData switched;
        volatile R2Error error;
        volatile int cancels;
        volatile int calls;

        public void onBindSuccess(ResponseBindThirdPartyUidData d) { bound = d; calls++; }
        public void onSwitchSuccess(ResponseLoginData d) { switched = d; calls++; }
        public void onError(R2Error e) { error = e; calls++; }
        public void onCancel() { cancels++; calls++; }

        /**
         * Returns once any of the four callbacks has fired.
         */
        Connect await() {
            SdkTestSupport.await(() -> calls > 0);
            return this;
        }
    }

    private String fbUid;

    @Before
    public void setUpAccounts() {
        // Each test gets a fresh Facebook user and starts with Google signed out, so no earlier
        // sign-in is reused.
        fbUid = "fb-" + UUID.randomUUID();
        FacebookSdk.setUser(fbUid, "Alice");
        GoogleSignIn.getClient(activity, GoogleSignInOptions.DEFAULT_SIGN_IN).signOut();
    }

    private R2SDK sdk() {
        return R2SDK.getInstance(activity);
    }

    /**
     * Answers the FbUtilActivity the SDK started with this result code and no data.
     */
    private static void answerFacebook(int resultCode) {
        answer(startedActivity(FbUtilActivity.class), resultCode, null);
    }

    private static void chooseGoogleAccount(Class<? extends Activity> screen, String id, String name) {
        // Answers the given Google screen with OK and a chooser result naming the account.
        answer(startedActivity(screen), Activity.RESULT_OK, GoogleSignIn.chooserResult(id, name));
    }

    private String guest() {
        // A new account made from a random uid with type "5", used as a bind target.
        return sdk().loginWithThirdPartyUidSync("g-" + UUID.randomUUID(), "5").getR2Uid();
    }

    private static String loginType() {
        // The type of the most recent login request, "token" when the saved token was used.
        return server.lastRequest("/api/login").optString("type");
    }

    @Test
    public void loginWithFacebookSavesTheSessionAndFallsBackToTheToken() {
        Result<ResponseLoginData> login = new Result<>();
        sdk().loginWithFacebook(activity, login);
        answerFacebook(Activity.RESULT_OK);
        String muid = login.await().data.getR2Uid();
        assertEquals(muid, server.muidOfOpenid("2", fbUid));
        assertEquals(muid, SharedPreferenceUtil.getUserId(activity));
        assertTrue(sdk().isTokenExists(activity));
        // A successful Facebook login maps the id under type "2", saves the user id and a token,
        // and keeps the display name for that id.
        assertEquals("Alice", sdk().getFacebookName(activity, fbUid));

        // the user backs out of Facebook: the saved token logs in
        FacebookSdk.setUser(fbUid, "Alice");
        Result<ResponseLoginData> again = new Result<>();
        sdk().loginWithFacebook(activity, again);
        // Cancelling Facebook falls back to the token saved by the first login.
        answerFacebook(Activity.RESULT_CANCELED);
        assertEquals(muid, again.await().data.getR2Uid());
        assertEquals("token", loginType());
    }

    @Test
    public void loginFacebookLogsInWithoutSavingAndPassesFacebookErrors() {
        Result<ResponseLoginData> login = new Result<>();
        sdk().loginFacebook(activity, login);
        answerFacebook(Activity.RESULT_OK);
        assertEquals(login.await().data.getR2Uid(), server.muidOfOpenid("2", fbUid));
        // loginFacebook logs in but leaves no token.
        assertFalse(sdk().isTokenExists(activity));

        FacebookSdk.setUser(null, null);
        Result<ResponseLoginData> failed = new Result<>();
        sdk().loginFacebook(activity, failed);
        answerFacebook(Activity.RESULT_OK);
        // With no Facebook user set, the login reports -7000 through error.
        assertEquals("-7000", failed.await().error.getCode());
    }

    @Test
    public void loginWithFacebookUidSavesTheSessionOrCancels() {
        Result<ResponseLoginData> login = new Result<>();
        sdk().loginWithFacebookUid(activity, login);
        answerFacebook(Activity.RESULT_OK);
        assertEquals(login.await().data.getR2Uid(), server.muidOfOpenid("2", fbUid));
        // loginWithFacebookUid saves a token on success.
        assertTrue(sdk().isTokenExists(activity));

        FacebookSdk.setUser(fbUid, "Alice");
        Result<ResponseLoginData> cancelled = new Result<>();
        sdk().loginWithFacebookUid(activity, cancelled);
        answerFacebook(Activity.RESULT_CANCELED);
        // A cancelled Facebook screen gives onCancel here rather than a token fallback.
        assertEquals(1, cancelled.await().cancels);
    }

    @Test
    public void everyGoogleGamesOverloadSignsInAndLogsInWithThePlayerId() {
        // Play Services are installed first, so each overload reaches the Games sign-in screen.
        installPlayServices();
        // One lambda per overload lets a single loop drive them all through the same checks.
        List<BiConsumer<Activity, Result<ResponseLoginData>>> overloads = Arrays.asList(
                (a, r) -> sdk().loginWithGoogleGames(a, r),
                (a, r) -> sdk().loginWithGoogleGames(a, false, r),
                (a, r) -> sdk().loginWithGoogleGames(a, false, 2, r),
                (a, r) -> sdk().loginWithGoogleGamesAndCheckTemp(a, r),
                (a, r) -> sdk().loginWithGoogleGamesNoPlus(a, r),
                (a, r) -> sdk().loginWithGoogleGamesNoPlus(a, false, 2, r),
                (a, r) -> sdk().loginWithGoogleGamesNoPlusAndCheckTemp(a, r));
        for (int i = 0; i < overloads.size(); i++) {
            // Signing out each round forces the chooser, so every overload gets its own account.
            GoogleSignIn.getClient(activity, GoogleSignInOptions.DEFAULT_SIGN_IN).signOut();
            String accountId = "acc-" + UUID.randomUUID();
            Result<ResponseLoginData> login = new Result<>();
            overloads.get(i).accept(activity, login);
            chooseGoogleAccount(R2GoogleGamesLoginAct.class, accountId, "Player " + i);
            // The server keys the Games login by type "3" and "g" plus the account id; for
            // example, account "acc-x" is stored as openid "gacc-x", and the chosen name is kept
            // under that key.
            assertEquals("overload " + i, login.await().data.getR2Uid(), server.muidOfOpenid("3", "g" + accountId));
            assertEquals("Player " + i, sdk().getGoogleGamesName(activity, "g" + accountId));
        }
        // The token was saved by the overloads' logins.
        assertTrue(sdk().isTokenExists(activity));
    }

    @Test
    public void googleGamesLoginFallsBackToTempThenToken() {
        installPlayServices();
        // enough cancelled sign-ins: no chooser, and with no token the temp id logs in
        SharedPreferenceUtil.putInt(activity, "googlegame_login_cancel_count", 1);
        Result<ResponseLoginData> temp = new Result<>();
        sdk().loginWithGoogleGamesAndCheckTemp(activity, temp);
        String muid = temp.await().data.getR2Uid();
        // No activity was started, so the chooser really was skipped.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // The uid returned is the one the server keeps for the saved temp id under type "5".
        assertEquals(muid, server.muidOfOpenid("5", R2NewTempLoginUtil.getTempLoginId(activity)));

        // the chooser is left without an account: the token just saved logs in
        Result<ResponseLoginData> failed = new Result<>();
        sdk().loginWithGoogleGames(activity, failed);
        answer(startedActivity(R2GoogleGamesLoginAct.class), Activity.RESULT_CANCELED, null);
        assertEquals(muid, failed.await().data.getR2Uid());
        // The type "token" shows the fallback used the saved token rather than a new temp login.
        assertEquals("token", loginType());
    }

    @Test
    public void loginWithGoogleGamesUidNeedsPlayServicesAndAnAccount() {
        Result<ResponseLoginData> noServices = new Result<>();
        sdk().loginWithGoogleGamesUid(activity, noServices);
        // Without Play Services the uid login fails at once with -9000.
        assertEquals("-9000", noServices.await().error.getCode());

        installPlayServices();
        Result<ResponseLoginData> login = new Result<>();
        sdk().loginWithGoogleGamesUid(activity, login);
        chooseGoogleAccount(R2GoogleGamesLoginAct.class, "acc-uid", "Erin");
        assertEquals(login.await().data.getR2Uid(), server.muidOfOpenid("3", "gacc-uid"));
        assertTrue(sdk().isTokenExists(activity));

        GoogleSignIn.getClient(activity, GoogleSignInOptions.DEFAULT_SIGN_IN).signOut();
        Result<ResponseLoginData> backedOut = new Result<>();
        sdk().loginWithGoogleGamesUid(activity, backedOut);
        answer(startedActivity(R2GoogleGamesLoginAct.class), Activity.RESULT_CANCELED, null);
        // Signed out and cancelled, this variant reports -1 instead of falling back to the token
        // saved just before.
        assertEquals("-1", backedOut.await().error.getCode());
    }

    @Test
    public void loginWithGoogleAccountUidLogsInWithTheAccountId() {
        String accountId = "acc-" + UUID.randomUUID();
        Result<ResponseLoginData> login = new Result<>();
        sdk().loginWithGoogleAccountUid(activity, login);
        chooseGoogleAccount(R2GoogleAccountSignInAct.class, accountId, "Fay");
        // The Google account login uses the account id as it is, under type "8", with no "g"
        // prefix.
        assertEquals(login.await().data.getR2Uid(), server.muidOfOpenid("8", accountId));
        assertTrue(sdk().isTokenExists(activity));
    }

    @Test
    public void connectFacebookBindsTheUidOrReportsTheServersError() {
        String muid = guest();
        Connect bind = new Connect();
        sdk().connectFacebook(activity, muid, fbUid, bind);
        // connectFacebook binds the id to the guest uid and reports it through onBindSuccess.
        assertEquals(muid, bind.await().bound.getR2UidOfInputTPUid());
        assertEquals(muid, server.muidOfOpenid("2", fbUid));

        Connect unknown = new Connect();
        sdk().connectFacebook(activity, "no-such-uid", "fb-" + UUID.randomUUID(), unknown);
        // An unknown uid gets the server's 308 through onError.
        assertEquals("308", unknown.await().error.getCode());
    }

    /** Waits for the switch dialog, checks its message and presses a button. */
    private AlertDialog switchDialog(AlertDialog previous, int hint, int button) {
        // Waiting until the latest dialog differs from the previous one keeps the dialog of an
        // earlier step from being taken for this one.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != previous);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The message is compared as a string, since getMessage returns a CharSequence.
        assertEquals(activity.getString(hint), shadowOf(dialog).getMessage().toString());
        dialog.getButton(button).performClick();
        return dialog;
    }

    @Test
    public void connectFacebookToAnotherAccountAsksToSwitch() {
        // 1009: the Facebook id belongs to another uid; confirming logs in there
        String owner = guest();
        sdk().bindThirdPartyUidSync(owner, fbUid, "2");
        Connect taken = new Connect();
        sdk().connectFacebook(activity, guest(), fbUid, taken);
        AlertDialog first = switchDialog(null, R.string.r2_as_dialog_switch_fb_account_hint, DialogInterface.BUTTON_POSITIVE);
        // Confirming the dialog switches to the owner's account, reported through onSwitchSuccess.
        assertEquals(owner, taken.await().switched.getR2Uid());
        // The switch also sets the Facebook token flag and saves the owner as the user id.
        assertTrue(SharedPreferenceUtil.getBoolean(activity, "R2_FACEBOOK_TOKEN"));
        assertEquals(owner, SharedPreferenceUtil.getUserId(activity));

        // that Facebook session is then kept by a Games login that checks for it
        Result<ResponseLoginData> games = new Result<>();
        // With true the Games login checks for that session; no chooser is answered, and the last
        // login type shows the token was used.
        sdk().loginWithGoogleGames(activity, true, games);
        assertEquals(owner, games.await().data.getR2Uid());
        assertEquals("token", loginType());

        // 1008: the uid holds another Facebook id and this one is free; confirming creates its account
        String freeFb = "fb-" + UUID.randomUUID();
        Connect free = new Connect();
        sdk().connectFacebook(activity, owner, freeFb, free);
        AlertDialog second = switchDialog(first, R.string.r2_as_dialog_create_fb_account_hint, DialogInterface.BUTTON_POSITIVE);
        String created = free.await().switched.getR2Uid();
        // Confirming here logs into a new uid, which the server now maps to the free id.
        assertNotEquals(owner, created);
        assertEquals(created, server.muidOfOpenid("2", freeFb));

        // 1010: both; declining cancels and binds nothing
        Connect both = new Connect();
        sdk().connectFacebook(activity, owner, freeFb, both);
        switchDialog(second, R.string.r2_as_dialog_switch_fb_account_hint, DialogInterface.BUTTON_NEGATIVE);
        // Declining gives onCancel, and the free id stays mapped to the account made in the step
        // before.
        assertEquals(1, both.await().cancels);
        assertEquals(created, server.muidOfOpenid("2", freeFb));
    }
}
