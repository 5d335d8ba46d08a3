/*
 * Drives R2GoogleGamesApi's Games login, Google account login, logout and achievement calls under
 * Robolectric, with Play services installed or absent depending on the test. Each call starts an
 * SDK activity (R2GoogleGamesLoginAct or R2GoogleAccountSignInAct), which the test picks up with
 * startedActivity and completes with answer(). answer() returns the intent that activity launched,
 * so the test can check which Google screen was asked for. A Gg recorder then holds what the SDK's
 * callback received. Achievement checks read back the unlocks and step counts that
 * AchievementsClient recorded.
 */
package com.evrania.sdk.google.games;

import android.app.Activity;

import com.evrania.sdk.SdkTestSupport;
import com.evrania.sdk.common.utils.SharedPreferenceUtil;
import com.evrania.sdk.google.games.callback.GoogleGamesCallback;
import com.evrania.sdk.google.games.entity.GoogleAccountInfo;
import com.evrania.sdk.google.games.entity.GoogleGamesError;
import com.evrania.sdk.google.games.entity.GoogleGamesUserInfo;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.games.AchievementsClient;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class R2GoogleGamesApiTest extends SdkTestSupport {

    /** Records what a GoogleGamesCallback was given. */
    static class Gg<T> implements GoogleGamesCallback<T> {
        /**
         * The fields are volatile so that values written by a callback on another thread are seen
         * by the test thread reading them.
         */
        volatile T data;
        volatile GoogleGamesError error;
        /**
         * Counts callbacks of every kind, so a test can tell that the SDK answered even when
         * neither data nor error was set, as with onCancel.
         */
        volatile int calls;

        public void onSuccess(T d) { data = d; calls++; }
        public void onCancel() { calls++; }
        public void onError(GoogleGamesError e) { error = e; calls++; }
    }

    @Before
    public void signOutOfGoogle() {
        // Runs before each test so that no account is left signed in from an earlier test: isLogin
        // starts false and the first login goes through the chooser instead of signing in
        // silently.
        GoogleSignIn.getClient(activity, GoogleSignInOptions.DEFAULT_SIGN_IN).signOut();
    }

    /** Signs in to Games through the chooser; the player's id is "g" + the account id. */
    private Gg<GoogleGamesUserInfo> gamesLogin(String accountId, String name) {
        // The login call itself only starts R2GoogleGamesLoginAct; the callback fires only once
        // that activity gets its result below.
        Gg<GoogleGamesUserInfo> login = new Gg<>();
        R2GoogleGamesApi.login(activity, login);
        R2GoogleGamesLoginAct act = startedActivity(R2GoogleGamesLoginAct.class);
        // ACTION_SIGN_IN shows that the activity launched the Google chooser; the RESULT_OK answer
        // carrying chooserResult acts as the user picking that account.
        assertEquals(GoogleSignInClient.ACTION_SIGN_IN, answer(act, Activity.RESULT_OK, GoogleSignIn.chooserResult(accountId, name)).getAction());
        // The login activity must close itself once it has handled the result, or it would stay on
        // top of the game.
        assertTrue(act.isFinishing());
        return login;
    }

    @Test
    public void gamesLoginSignsInOnceThenSilentlyAndLogsOut() {
        // Without this, login fails at once with -9000, as the next test shows.
        installPlayServices();
        Gg<GoogleGamesUserInfo> login = gamesLogin("a1", "Bob");
        // "ga1" is "g" followed by the account id "a1".
        assertEquals("ga1", login.data.getUserId());
        assertEquals("Bob", login.data.getName());
        assertTrue(R2GoogleGamesApi.isLogin(activity));

        // the account holds the Games scope: no chooser this time
        Gg<GoogleGamesUserInfo> silent = new Gg<>();
        R2GoogleGamesApi.login(activity, silent);
        // The login activity is still started on the silent path, but it launches nothing further,
        // and the callback already has the same player.
        startedActivity(R2GoogleGamesLoginAct.class);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals("ga1", silent.data.getUserId());

        // After logout, isLogin reports false again.
        R2GoogleGamesApi.logout(activity);
        assertFalse(R2GoogleGamesApi.isLogin(activity));
    }

    @Test
    public void gamesLoginFailsWithoutPlayServicesOrAChosenAccount() {
        Gg<GoogleGamesUserInfo> noServices = new Gg<>();
        R2GoogleGamesApi.login(activity, noServices);
        // With no Play services, the error is -9000 and no activity of any kind is started.
        assertEquals(-9000, noServices.error.getCode());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        installPlayServices();
        Gg<GoogleGamesUserInfo> backedOut = new Gg<>();
        R2GoogleGamesApi.login(activity, backedOut);
        // A RESULT_CANCELED answer with no data means the user backed out of the chooser: error
        // -1, and the player stays signed out.
        answer(startedActivity(R2GoogleGamesLoginAct.class), Activity.RESULT_CANCELED, null);
        assertEquals(-1, backedOut.error.getCode());
        assertFalse(R2GoogleGamesApi.isLogin(activity));
    }

    @Test
    public void googleAccountLoginKeepsTheAccountNameAndLogsOut() {
        Gg<GoogleAccountInfo> login = new Gg<>();
        // A plain Google account login uses its own activity and works without
        // installPlayServices.
        R2GoogleGamesApi.loginWithGoogleAccount(activity, login);
        R2GoogleAccountSignInAct act = startedActivity(R2GoogleAccountSignInAct.class);
        answer(act, Activity.RESULT_OK, GoogleSignIn.chooserResult("acc-7", "Carol"));
        assertEquals("acc-7", login.data.getUid());
        assertEquals("Carol", login.data.getName());
        // The display name is also saved in shared preferences, keyed by the account id.
        assertEquals("Carol", SharedPreferenceUtil.getGoogleAccountIdNameMapping(activity, "acc-7"));
        assertTrue(act.isFinishing());
        // isLogin also reports true for a plain Google account sign-in, not only for a Games
        // login.
        assertTrue(R2GoogleGamesApi.isLogin(activity));

        R2GoogleGamesApi.logoutGoogleAccount(activity);
        assertFalse(R2GoogleGamesApi.isLogin(activity));
    }

    @Test
    public void achievementsNeedASignedInPlayer() {
        // With no player signed in, showAchievements starts nothing and unlockAchievement returns
        // false.
        R2GoogleGamesApi.showAchievements(activity);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(R2GoogleGamesApi.unlockAchievement(activity, "ach-first-win"));

        installPlayServices();
        gamesLogin("a2", "Dan");
        R2GoogleGamesApi.showAchievements(activity);
        R2GoogleGamesLoginAct act = startedActivity(R2GoogleGamesLoginAct.class);
        // The achievements screen is launched from R2GoogleGamesLoginAct; closing it with
        // RESULT_CANCELED still finishes that activity.
        assertEquals(AchievementsClient.ACTION_SHOW_ACHIEVEMENTS, answer(act, Activity.RESULT_CANCELED, null).getAction());
        assertTrue(act.isFinishing());

        assertTrue(R2GoogleGamesApi.unlockAchievement(activity, "ach-first-win"));
        assertTrue(AchievementsClient.isUnlocked("ach-first-win"));
        // Reads the count first, so the check holds whatever step count the client already had for
        // this id.
        int before = AchievementsClient.getSteps("ach-ten-wins");
        assertTrue(R2GoogleGamesApi.incrementAchievement(activity, "ach-ten-wins", 3));
        assertEquals(before + 3, AchievementsClient.getSteps("ach-ten-wins"));
    }
}
