/*
 * Drives the SDK's account screens through R2SDKAPI under Robolectric, clicking views by resource
 * name and checking both what the dialogs show and what the test server recorded. Each test starts
 * from a fresh R2SDKAPI singleton and a signed-out Google client. The steps run in a fixed order:
 * a login callback fires only after any warning alert is confirmed, and later steps rely on the
 * token or bindings saved by earlier ones. Helpers read label text, read the resource id behind
 * the account icon, and run a guest login without a dialog to set up the account-management tests.
 */
package com.evrania.sdk.r2api;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrania.sdk.R;
import com.evrania.sdk.SdkTestSupport;
import com.evrania.sdk.common.utils.R2NewTempLoginUtil;
import com.evrania.sdk.common.utils.SharedPreferenceUtil;
import com.evrania.sdk.entity.CurrentAccountInfo;
import com.evrania.sdk.entity.response.ResponseLoginData;
import com.evrania.sdk.facebook.R2FacebookApi;
import com.evrania.sdk.r2api.util.R2APILoginTokenHelper;
import com.facebook.FacebookSdk;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class R2SDKAPILoginUITest extends SdkTestSupport {

    private R2SDKAPI api;

    @Before
    public void setUp() throws Exception {
        // The singleton is reset so that getInstance below binds to this test's activity rather
        // than one left over from an earlier test.
        resetSingleton(R2SDKAPI.class);
        api = R2SDKAPI.getInstance(activity);
        // Signing out here keeps a Google account chosen in one test from coming back as the last
        // signed-in account in the next.
        GoogleSignIn.getClient(activity, GoogleSignInOptions.DEFAULT_SIGN_IN).signOut();
    }

    private static String text(String name) {
        return ((TextView) view(name)).getText().toString();
    }

    private static int icon() {
        // Returns the resource id the icon's drawable was created from, so assertions can compare
        // it directly with R.drawable constants.
        return shadowOf(((ImageView) view("rt_acct_manage_acct_icon_iv")).getDrawable()).getCreatedFromResId();
    }

    /**
     * Logs in as a guest without any dialog and blocks until the callback, returning the new uid
     * for tests that need an existing login.
     */
    private String guestLogin() {
        Done<ResponseLoginData> guest = new Done<>();
        api.login(activity, guest);
        return guest.await().data.getR2Uid();
    }

    @Test
    public void loginWithUiShowsTheTermsThenLogsAGuestInAndNextTimeUsesTheSavedToken() throws Exception {
        Done<Void> terms = new Done<>();
        api.launchUserTermsUI(activity, terms);
        assertEquals(activity.getString(R.string.rt_acct_user_terms_url),
                shadowOf((WebView) view("rt_acct_user_terms_wv")).getLastLoadedUrl());
        // Agreeing answers the standalone terms screen with code 200 and closes it.
        click("rt_acct_user_terms_agree_bt");
        assertEquals(200, terms.code);
        assertNull(showing("rt_acct_user_terms_agree_bt"));

        Done<ResponseLoginData> login = new Done<>();
        api.loginWithUI(activity, login);
        click("rt_acct_user_terms_agree_bt");
        click("rt_acct_guest_bt_container");
        // a pure guest is warned first; the result comes with the confirm
        await(() -> showing("rt_acct_alert_confirm_bt") != null);
        assertEquals(activity.getString(R.string.rt_acct_login_guest_warning), text("rt_acct_alert_msg_tv"));
        assertEquals(0, login.calls);
        click("rt_acct_alert_confirm_bt");
        assertEquals(200, login.code);
        String muid = login.data.getR2Uid();
        // The returned uid is checked against the server's record for the device's temporary login
        // id, so the guest account really was created from that id.
        assertEquals(muid, server.muidOfOpenid("5", R2NewTempLoginUtil.getTempLoginId(activity)));
        assertTrue(SharedPreferenceUtil.alreadyReadUserTerms(activity));
        assertNull(showing("rt_acct_guest_bt_container"));

        // Second run: the terms are marked read and a token is saved, so no terms screen appears
        // and the server gets a login of type "token". The guest warning still comes before the
        // result.
        Done<ResponseLoginData> again = new Done<>();
        api.loginWithUI(activity, again);
        assertNull(showing("rt_acct_user_terms_agree_bt"));
        await(() -> showing("rt_acct_alert_confirm_bt") != null);
        click("rt_acct_alert_confirm_bt");
        assertEquals(muid, again.data.getR2Uid());
        assertEquals("token", server.lastRequest("/api/login").optString("type"));
    }

    @Test
    public void facebookAndGoogleButtonsLogInAndLogoutSignsEverythingOut() throws Exception {
        // Random ids keep each run's Facebook and Google accounts distinct on the server, so a
        // binding from an earlier run cannot satisfy the lookups below.
        String fbId = "fb-" + UUID.randomUUID(), googleId = "ga-" + UUID.randomUUID();
        FacebookSdk.setUser(fbId, "Ann");
        Done<ResponseLoginData> fb = new Done<>();
        api.launchLoginUI(activity, fb);
        click("rt_acct_facebook_bt_container");
        // The sign-in is answered with no data for Facebook, whose account was set through
        // FacebookSdk.setUser, while the Google answer below carries the chosen account.
        answerSignIn(Activity.RESULT_OK, null);
        assertEquals(200, fb.await().code);
        assertEquals(fbId, fb.data.getFBUid());
        assertEquals(fb.data.getR2Uid(), server.muidOfOpenid("2", fbId));
        assertNull(showing("rt_acct_facebook_bt_container"));

        // Logout has to clear both the saved SDK token and the Facebook session, as the next two
        // lines check.
        api.logout(activity);
        assertTrue(TextUtils.isEmpty(R2APILoginTokenHelper.getLoginToken(activity)));
        assertFalse(R2FacebookApi.isLogin());

        Done<ResponseLoginData> google = new Done<>();
        api.launchLoginUI(activity, google);
        click("rt_acct_sign_in_with_google_bt");
        answerSignIn(Activity.RESULT_OK, GoogleSignIn.chooserResult(googleId, "Bob"));
        assertEquals(googleId, google.await().data.getGPAccountUid());
        assertEquals(google.data.getR2Uid(), server.muidOfOpenid("8", googleId));

        // The second logout also signs out of Google, so no last signed-in account remains.
        api.logout(activity);
        assertNull(GoogleSignIn.getLastSignedInAccount(activity));
    }

    @Test
    public void aFailedLoginShowsItsMessageAndKeepsTheDialogOpen() throws Exception {
        // a stale token: the auto login fails and the buttons show
        R2APILoginTokenHelper.saveOrUpdateLoginToken(activity, "stale");
        Done<ResponseLoginData> login = new Done<>();
        api.launchLoginUI(activity, login);
        // The root container turning visible marks the end of the failed automatic login, and from
        // then on the login buttons can be clicked.
        await(() -> view("rt_acct_root_container_parent").getVisibility() == View.VISIBLE);

        FacebookSdk.setUser("fb-" + UUID.randomUUID(), "Ann");
        click("rt_acct_facebook_bt_container");
        // A cancelled Facebook sign-in must neither close the dialog nor call back, so the test
        // moves on to the guest button.
        answerSignIn(Activity.RESULT_CANCELED, null);
        // With the server no longer answering, the guest login fails and the SDK shows a toast
        // whose text is exactly "network proplem".
        server.setAnswering(false);
        click("rt_acct_guest_bt_container");
        await(() -> "network proplem".equals(ShadowToast.getTextOfLatestToast()));
        // The guest button still showing and zero callback calls show that a failed login keeps
        // the dialog open and reports nothing to the caller.
        assertNotNull(showing("rt_acct_guest_bt_container"));
        assertEquals(0, login.calls);
    }

    @Test
    public void managementShowsTheAccountBindsAGuestToFacebookUnbindsAndLogsOut() throws Exception {
        String muid = guestLogin();
        Done<Void> manage = new Done<>();
        // With "in", the right button binds or unbinds; the "out" mode at the end of the next test
        // hides it.
        api.launchAccountManagementUI(activity, "in", manage);
        assertEquals("UID:" + muid, text("rt_acct_manage_uid_tv"));
        assertEquals(R.drawable.rt_acct_guest_type, icon());
        assertEquals(activity.getString(R.string.rt_acct_manage_bind_account), text("rt_acct_manage_right_bt"));

        String fbId = "fb-" + UUID.randomUUID();
        FacebookSdk.setUser(fbId, "Ann");
        click("rt_acct_manage_right_bt");
        click("rt_acct_bind_facebook_bt_container");
        answerSignIn(Activity.RESULT_OK, null);
        // The bind dialog closing marks the end of the binding, after which the server maps the
        // Facebook id to the existing uid rather than to a new account.
        await(() -> showing("rt_acct_bind_facebook_bt_container") == null);
        assertEquals(muid, server.muidOfOpenid("2", fbId));
        assertEquals(R.drawable.rt_acct_facebook_type, icon());
        assertEquals("Facebook:Ann", text("rt_acct_manage_nickname_tv"));
        assertEquals(activity.getString(R.string.rt_acct_manage_unbind_account), text("rt_acct_manage_right_bt"));

        // Unbinding needs a confirm. Afterwards the server drops the Facebook mapping, the saved
        // account info has an empty Facebook uid, and the Facebook session is closed.
        click("rt_acct_manage_right_bt");
        click("rt_acct_alert_confirm_bt");
        await(() -> icon() == R.drawable.rt_acct_guest_type);
        assertNull(server.muidOfOpenid("2", fbId));
        assertEquals("", CurrentAccountInfo.getCurrentAccountInfo(activity).getFbUid());
        assertFalse(R2FacebookApi.isLogin());

        // a guest is warned before the logout
        click("rt_acct_manage_left_bt");
        assertEquals(0, manage.calls);
        click("rt_acct_alert_confirm_bt");
        // Confirming the guest logout reports code 100, clears the token and closes the management
        // dialog.
        assertEquals(100, manage.code);
        assertTrue(TextUtils.isEmpty(R2APILoginTokenHelper.getLoginToken(activity)));
        assertNull(showing("rt_acct_manage_left_bt"));
    }

    @Test
    public void managementBindsAGuestToGoogleAndCloses() throws Exception {
        String muid = guestLogin(), googleId = "ga-" + UUID.randomUUID();
        Done<Void> manage = new Done<>();
        api.launchAccountManagementUI(activity, "in", manage);
        click("rt_acct_manage_right_bt");
        click("rt_acct_bind_google_bt_container");
        answerSignIn(Activity.RESULT_OK, GoogleSignIn.chooserResult(googleId, "Bob"));
        await(() -> showing("rt_acct_bind_google_bt_container") == null);
        assertEquals(muid, server.muidOfOpenid("8", googleId));
        assertEquals(R.drawable.rt_acct_google_type, icon());
        assertEquals("Google:Bob", text("rt_acct_manage_nickname_tv"));

        // Closing with the icon instead of logging out reports -1 to the callback.
        click("rt_acct_close_icon_container");
        assertEquals(-1, manage.code);
        assertNull(showing("rt_acct_manage_left_bt"));

        // opened from outside the SDK's screens: no unbind
        api.launchAccountManagementUI(activity, "out", new Done<Void>());
        assertEquals(View.GONE, view("rt_acct_manage_right_bt").getVisibility());
    }
}
