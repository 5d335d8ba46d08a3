/*
 * Tests R2SDKAPI's account flows: init, headless guest login, and binding or switching through
 * Facebook, Google account and Google Games, including bindAndSwitchGoogleGames. Each test starts
 * with a fresh R2SDKAPI, no signed-in Google account, and an installed package that makes Play
 * services count as present. Sign-in screens are completed with answerSignIn. Flows that offer to
 * create or switch an account show a dialog whose text choice() reads and whose buttons click()
 * presses. A Done recorder holds the callback's code, message and data. The server checks pair an
 * id with a channel string: "5" for guest temp ids, "2" for Facebook, "8" for Google account and
 * "3" for Games, whose ids are "g" plus the account id.
 */
package com.evrania.sdk.r2api;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrania.sdk.R;
import com.evrania.sdk.R2SDK;
import com.evrania.sdk.SdkTestSupport;
import com.evrania.sdk.common.utils.R2NewTempLoginUtil;
import com.evrania.sdk.config.R2Constants;
import com.evrania.sdk.entity.CurrentAccountInfo;
import com.evrania.sdk.entity.response.ResponseBindThirdPartyUidData;
import com.evrania.sdk.entity.response.ResponseLoginData;
import com.evrania.sdk.facebook.R2FacebookApi;
import com.evrania.sdk.google.iab.GoogleIabOrdersHandler;
import com.evrania.sdk.google.iab.PayResultDbHelper;
import com.evrania.sdk.google.iab.entity.R2PayResult;
import com.evrania.sdk.r2api.util.R2APILoginTokenHelper;
import com.facebook.FacebookSdk;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.util.UUID;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class R2SDKAPIAccountTest extends SdkTestSupport {

    private R2SDKAPI api;

    @Before
    public void setUp() throws Exception {
        resetSingleton(R2SDKAPI.class);
        api = R2SDKAPI.getInstance(activity);
        GoogleSignIn.getClient(activity, GoogleSignInOptions.DEFAULT_SIGN_IN).signOut();
        // Play services are detected by this package name; the last Google test removes it to take
        // the no-Play path.
        PackageInfo playServices = new PackageInfo();
        playServices.packageName = "com.google.android.gms";
        shadowOf(activity.getPackageManager()).installPackage(playServices);
    }

    private static String newId(String prefix) {
        // The random suffix keeps ids from clashing with accounts that earlier tests created on
        // the same server.
        return prefix + UUID.randomUUID();
    }

    private String guest() {
        // Creates a new server account through a channel "5" login with a fresh id and returns its
        // user id.
        return R2SDK.getInstance(activity).loginWithThirdPartyUidSync(newId("t-"), "5").getR2Uid();
    }

    /** The text of the choice dialog once it shows. */
    private static String choice() {
        // Waits for the dialog's confirm button, then reads the first child of the dialog's
        // content layout.
        await(() -> showing("r2_login_dialog_confirm_btn") != null);
        return ((TextView) ((LinearLayout) view("r2_base_dialog_content")).getChildAt(0)).getText().toString();
    }

    @Test
    public void initSendsTheActivationAndStartsTheBillingResend() throws Exception {
        resetSingleton(GoogleIabOrdersHandler.class);
        PayResultDbHelper db = new PayResultDbHelper(activity);
        // A stored billing result with cno "google-unknown" for init's resend loop to pick up.
        db.insertNewPayResult(new R2PayResult(activity, "gem", "100001", "1", "google-unknown", "GPA.1",
                "{\"productId\":\"gem\"}", "sig", "", "0"));
        int activations = server.count("/api/active");

        api.init();
        await(() -> db.getAllPayResults().isEmpty());
        // init starts the billing resend: the row is gone and its cno was the last one sent to
        // /payment/androidresponse.
        assertEquals("google-unknown", server.lastRequest("/payment/androidresponse").optString("cno"));
        await(() -> new File(activity.getFilesDir(), R2Constants.getActivationFlagSaveName()).exists());
        // init sends exactly one activation and writes the activation flag file.
        assertEquals(activations + 1, server.count("/api/active"));
    }

    @Test
    public void headlessGuestLoginGives200TheServersCodeOrMinus601() throws Exception {
        Done<ResponseLoginData> ok = new Done<>();
        api.login(activity, ok);
        String muid = ok.await().data.getR2Uid();
        assertEquals(200, ok.code);
        // The same user id is reachable three ways: by the temp login id, by the saved login token
        // and from CurrentAccountInfo.
        assertEquals(muid, server.muidOfOpenid("5", R2NewTempLoginUtil.getTempLoginId(activity)));
        assertEquals(muid, server.muidOfToken(R2APILoginTokenHelper.getLoginToken(activity)));
        assertEquals(muid, CurrentAccountInfo.getCurrentAccountInfo(activity).getR2Uid());

        // the stand-in's rules never refuse a temp id, so the next login is refused by hand
        StubServer.Route login = server.route("/api/login");
        // This route puts the original route back before failing, so only the next login is
        // refused with 309.
        server.route("/api/login", form -> {
            server.route("/api/login", login);
            return StubServer.fail(309, "account locked");
        });
        Done<ResponseLoginData> refused = new Done<>();
        api.login(activity, refused);
        assertEquals(309, refused.await().code);
        assertEquals("account locked", refused.msg);
        // A refused login passes no data.
        assertNull(refused.data);

        server.setAnswering(false);
        Done<ResponseLoginData> noAnswer = new Done<>();
        api.login(activity, noAnswer);
        // When the server gives no answer, login reports -601.
        assertEquals(-601, noAnswer.await().code);
    }

    @Test
    public void bindFacebookBindsTheSignedInIdOrGivesTheServersCode() throws Exception {
        String muid = guest(), fbId = newId("fb-");
        // Sets the account the Facebook sign-in returns; RESULT_OK with no data then completes it.
        FacebookSdk.setUser(fbId, "Ann");
        Done<ResponseBindThirdPartyUidData> bound = new Done<>();
        api.bindFacebook(activity, muid, bound);
        answerSignIn(Activity.RESULT_OK, null);
        assertEquals(200, bound.await().code);
        assertEquals(fbId, bound.data.getInputTPUid());
        assertEquals(muid, server.muidOfOpenid("2", fbId));
        assertTrue(R2FacebookApi.isLogin());
        api.logoutFacebookAccount();
        assertFalse(R2FacebookApi.isLogin());

        // the id belongs to another account: the server's code, signed out
        Done<ResponseBindThirdPartyUidData> taken = new Done<>();
        // fbId is already bound to muid, so binding it to a new guest gets the server's 1009 and
        // leaves Facebook signed out.
        api.bindFacebook(activity, guest(), taken);
        answerSignIn(Activity.RESULT_OK, null);
        assertEquals(1009, taken.await().code);
        assertFalse(R2FacebookApi.isLogin());

        Done<ResponseBindThirdPartyUidData> cancelled = new Done<>();
        api.bindFacebook(activity, muid, cancelled);
        answerSignIn(Activity.RESULT_CANCELED, null);
        // Cancelling the Facebook sign-in gives -600.
        assertEquals(-600, cancelled.await().code);
    }

    @Test
    public void bindGoogleAccountAndGoogleGamesBindTheChosenAccount() throws Exception {
        String muid = guest(), googleId = newId("ga-");
        Done<ResponseBindThirdPartyUidData> account = new Done<>();
        api.bindGoogleAccount(activity, muid, account);
        answerSignIn(Activity.RESULT_OK, GoogleSignIn.chooserResult(googleId, "Bob"));
        assertEquals(200, account.await().code);
        assertEquals(muid, server.muidOfOpenid("8", googleId));
        api.logoutGoogleAccount(activity);
        // logoutGoogleAccount clears the last signed-in Google account.
        assertNull(GoogleSignIn.getLastSignedInAccount(activity));

        Done<ResponseBindThirdPartyUidData> games = new Done<>();
        api.bindGoogleGames(activity, muid, games);
        answerSignIn(Activity.RESULT_OK, GoogleSignIn.chooserResult(googleId, "Bob"));
        assertEquals(200, games.await().code);
        assertEquals(muid, server.muidOfOpenid("3", "g" + googleId));

        // no account chosen, or no Play services for Games: -602
        api.logoutGoogleAccount(activity);
        Done<ResponseBindThirdPartyUidData> none = new Done<>();
        api.bindGoogleAccount(activity, muid, none);
        // RESULT_OK with no data means no account was chosen.
        answerSignIn(Activity.RESULT_OK, null);
        assertEquals(-602, none.await().code);
        shadowOf(activity.getPackageManager()).removePackage("com.google.android.gms");
        Done<ResponseBindThirdPartyUidData> noPlay = new Done<>();
        api.bindGoogleGames(activity, muid, noPlay);
        // With the package removed, bindGoogleGames fails with -602 before any sign-in screen is
        // shown, so nothing is answered.
        assertEquals(-602, noPlay.await().code);
    }

    @Test
    public void switchByFacebookLogsInTheBoundAccountOrAsksToCreateOne() throws Exception {
        String fbId = newId("fb-");
        FacebookSdk.setUser(fbId, "Ann");
        Done<ResponseLoginData> unbound = new Done<>();
        api.switchByFacebook(activity, unbound);
        answerSignIn(Activity.RESULT_OK, null);
        // An unbound Facebook id without the create flag gets the server's 306 and leaves Facebook
        // signed out.
        assertEquals(306, unbound.await().code);
        assertFalse(R2FacebookApi.isLogin());

        Done<ResponseLoginData> refused = new Done<>();
        // With the flag set, an unbound id brings up the create-account dialog instead of the 306.
        api.switchByFacebook(activity, true, refused);
        answerSignIn(Activity.RESULT_OK, null);
        assertEquals(activity.getString(R.string.r2_as_dialog_create_fb_account_hint), choice());
        click("r2_login_dialog_cancel_btn");
        // Cancelling the dialog gives -600, signs out of Facebook and closes the dialog.
        assertEquals(-600, refused.code);
        assertFalse(R2FacebookApi.isLogin());
        assertNull(showing("r2_login_dialog_cancel_btn"));

        Done<ResponseLoginData> created = new Done<>();
        api.switchByFacebook(activity, true, created);
        answerSignIn(Activity.RESULT_OK, null);
        choice();
        // Confirming creates an account bound to fbId and logs it in; the saved token and
        // CurrentAccountInfo follow.
        click("r2_login_dialog_confirm_btn");
        String muid = created.await().data.getR2Uid();
        assertEquals(200, created.code);
        assertEquals(muid, server.muidOfOpenid("2", fbId));
        assertEquals(muid, server.muidOfToken(R2APILoginTokenHelper.getLoginToken(activity)));
        assertEquals(fbId, CurrentAccountInfo.getCurrentAccountInfo(activity).getFbUid());

        Done<ResponseLoginData> bound = new Done<>();
        api.switchByFacebook(activity, bound);
        answerSignIn(Activity.RESULT_OK, null);
        // Now that the id is bound, the same call without the flag logs that account in.
        assertEquals(muid, bound.await().data.getR2Uid());
    }

    @Test
    public void switchByGoogleAccountAndGoogleGamesCreateOrLogIn() throws Exception {
        String googleId = newId("ga-");
        Done<ResponseLoginData> created = new Done<>();
        api.switchByGoogleAccount(activity, true, created);
        answerSignIn(Activity.RESULT_OK, GoogleSignIn.chooserResult(googleId, "Bob"));
        // The Google create prompt uses its own hint string, which differs from the Facebook one.
        assertEquals(activity.getString(R.string.r2_as_dialog_create_account_hint), choice());
        click("r2_login_dialog_confirm_btn");
        String muid = created.await().data.getR2Uid();
        assertEquals(muid, server.muidOfOpenid("8", googleId));

        // still signed in: no chooser, the bound account logs in
        Done<ResponseLoginData> bound = new Done<>();
        api.switchByGoogleAccount(activity, bound);
        answerSignIn(Activity.RESULT_OK, null);
        assertEquals(muid, bound.await().data.getR2Uid());

        Done<ResponseLoginData> unbound = new Done<>();
        api.switchByGoogleGames(activity, unbound);
        answerSignIn(Activity.RESULT_OK, GoogleSignIn.chooserResult(googleId, "Bob"));
        assertEquals(306, unbound.await().code);
        // The Games id "g" plus googleId is not bound under "3", so this gives 306 and signs out
        // of Google.
        assertNull(GoogleSignIn.getLastSignedInAccount(activity));

        Done<ResponseLoginData> games = new Done<>();
        api.switchByGoogleGames(activity, true, games);
        answerSignIn(Activity.RESULT_OK, GoogleSignIn.chooserResult(googleId, "Bob"));
        assertEquals(activity.getString(R.string.r2_as_dialog_create_account_hint), choice());
        click("r2_login_dialog_confirm_btn");
        assertEquals(200, games.await().code);
        assertEquals(games.data.getR2Uid(), server.muidOfOpenid("3", "g" + googleId));
    }

    private Done<ResponseLoginData> bindAndSwitch(String muid, String googleId) throws Exception {
        Done<ResponseLoginData> done = new Done<>();
        api.bindAndSwitchGoogleGames(activity, muid, done);
        answerSignIn(Activity.RESULT_OK, GoogleSignIn.chooserResult(googleId, "Cy"));
        // Waits until the flow either calls back or shows its choice dialog, since which one
        // happens depends on the server's answer.
        await(() -> done.calls > 0 || showing("r2_login_dialog_confirm_btn") != null);
        return done;
    }

    @Test
    public void bindAndSwitchGoogleGamesBindsOrSwitchesAfterTheChoice() throws Exception {
        String muid = guest(), first = newId("a-"), second = newId("b-");
        Done<ResponseLoginData> bound = bindAndSwitch(muid, first);
        // Code 1: the free Games id was bound to the current account with no dialog, and the Games
        // user is passed back.
        assertEquals(1, bound.code);
        assertEquals("g" + first, bound.user.getUserId());
        assertEquals(muid, server.muidOfOpenid("3", "g" + first));

        // 1008, the account holds another Games id and this one is free: a new account
        Done<ResponseLoginData> created = bindAndSwitch(muid, second);
        assertEquals(activity.getString(R.string.r2_as_dialog_create_account_hint), choice());
        click("r2_login_dialog_confirm_btn");
        // Code 2: a new account is created for the second id, and the login token now points to
        // it.
        assertEquals(2, created.await().code);
        String newMuid = created.data.getR2Uid();
        assertNotEquals(muid, newMuid);
        assertEquals(newMuid, server.muidOfOpenid("3", "g" + second));
        assertEquals(newMuid, server.muidOfToken(R2APILoginTokenHelper.getLoginToken(activity)));

        // 1009, the id belongs to another account: a switch to it
        Done<ResponseLoginData> switched = bindAndSwitch(guest(), first);
        assertEquals(activity.getString(R.string.r2_as_dialog_switch_account_hint), choice());
        click("r2_login_dialog_confirm_btn");
        // Code 3: the switch logs into the account that already holds the id.
        assertEquals(3, switched.await().code);
        assertEquals(muid, switched.data.getR2Uid());

        // 1010, both: the switch is offered; cancel gives -600 and signs out
        Done<ResponseLoginData> refused = bindAndSwitch(muid, second);
        assertEquals(activity.getString(R.string.r2_as_dialog_switch_account_hint), choice());
        click("r2_login_dialog_cancel_btn");
        assertEquals(-600, refused.code);
        // Cancelling the switch also signs out of Google.
        assertNull(GoogleSignIn.getLastSignedInAccount(activity));

        // An unknown user id gets the server's 308 with no dialog.
        assertEquals(308, bindAndSwitch("no-such-uid", first).await().code);
    }
}
