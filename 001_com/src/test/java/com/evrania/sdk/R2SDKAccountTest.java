/*
 * Robolectric tests that drive R2SDK's account calls and check both the callbacks and what the
 * server object from SdkTestSupport recorded. That server keeps data from earlier tests, so counts
 * are compared with a value read first and every test makes fresh mails or UUID-based uids. Async
 * calls take a Result and are awaited; the Sync variants return the response directly, with a
 * failure carried as a response code, or null when the server does not answer. The server's
 * request counters, last request bodies and lookups by mail or openid let a test prove what the
 * SDK sent.
 */
package com.evrania.sdk;

import android.os.Environment;

import com.evrania.sdk.common.utils.R2LoginTokenUtil;
import com.evrania.sdk.common.utils.R2NewTempLoginUtil;
import com.evrania.sdk.config.R2Constants;
import com.evrania.sdk.entity.response.ResponseBindNewRegisteredAccountData;
import com.evrania.sdk.entity.response.ResponseBindR2AccountData;
import com.evrania.sdk.entity.response.ResponseBindThirdPartyUidData;
import com.evrania.sdk.entity.response.ResponseGameLoginData;
import com.evrania.sdk.entity.response.ResponseLoginData;
import com.evrania.sdk.entity.response.ResponseQueryIdsRelationshipData;
import com.evrania.sdk.entity.response.ResponseQueryR2UidsByTPUidsData;
import com.evrania.sdk.entity.response.ResponseResetPasswordData;
import com.evrania.sdk.entity.response.ResponseUnbindThirdPartyUidData;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class R2SDKAccountTest extends SdkTestSupport {

    /**
     * Takes the first eight hex characters of a random UUID, so each call gives a mail that no
     * earlier test has registered.
     */
    private static String newMail() {
        return "u" + UUID.randomUUID().toString().substring(0, 8) + "@example.com";
    }

    /**
     * Looked up on every use, so each test gets whatever instance getInstance returns for the
     * current activity.
     */
    private R2SDK sdk() {
        return R2SDK.getInstance(activity);
    }

    @Test
    public void initSendsTheDeviceActivationOnce() throws Exception {
        // Counting from the current value keeps the check valid when earlier tests have already
        // sent activations.
        int before = server.count("/api/active");
        sdk().init();
        // The activation flag file marks that the first init finished; await polls until it exists
        // before the request count is read.
        await(() -> new File(activity.getFilesDir(), R2Constants.getActivationFlagSaveName()).exists());
        assertEquals(before + 1, server.count("/api/active"));

        // With the flag already present, this second init must send no request; the fixed sleep
        // gives any request it did start time to reach the server before counting.
        sdk().init();
        Thread.sleep(500);
        assertEquals(before + 1, server.count("/api/active"));
    }

    @Test
    public void registerThenLoginWithMailAndPassword() {
        String mail = newMail();
        Result<ResponseLoginData> registered = new Result<>();
        sdk().register(mail, "secret1", registered);
        // The uid reported through the callback must be the one the server now holds for that
        // mail.
        String muid = registered.await().data.getR2Uid();
        assertEquals(muid, server.muidOfMail(mail));
        // registerSync returns the login data itself rather than calling back.
        assertNotNull(sdk().registerSync(newMail(), "secret1").getR2Uid());

        Result<ResponseLoginData> login = new Result<>();
        sdk().loginWithAccountPassword(mail, "secret1", login);
        assertEquals(muid, login.await().data.getR2Uid());
        // The Sync login must return the same uid as the async one.
        assertEquals(muid, sdk().loginWithAccountPasswordSync(mail, "secret1").getR2Uid());
        // these logins save nothing
        assertFalse(sdk().isTokenExists(activity));
    }

    @Test
    public void accountRulesGiveTheServersCodes() {
        String mail = newMail();
        sdk().registerSync(mail, "secret1");
        // Registering the same mail twice gives 302, a wrong password gives 304, and a mail never
        // registered gives 305, each read from the code of the returned response.
        assertEquals("302", sdk().registerSync(mail, "secret1").getCode());
        assertEquals("304", sdk().loginWithAccountPasswordSync(mail, "wrong-one").getCode());
        assertEquals("305", sdk().loginWithAccountPasswordSync(newMail(), "secret1").getCode());

        Result<ResponseLoginData> wrong = new Result<>();
        sdk().loginWithAccountPassword(mail, "wrong-one", wrong);
        // The async login reports the same 304 through error, with no data.
        assertEquals("304", wrong.await().error.getCode());
    }

    @Test
    public void loginInGameChecksTheInputAndSavesTheToken() {
        Result<ResponseLoginData> badMail = new Result<>();
        sdk().loginWithAccountPasswordInGame("not-a-mail", "secret1", badMail);
        // The InGame variant checks its input first: a malformed mail gives 301. error is read
        // without await, so the test expects this check to call back before the method returns.
        assertEquals("301", badMail.error.getCode());
        Result<ResponseLoginData> badPassword = new Result<>();
        sdk().loginWithAccountPasswordInGame(newMail(), "123", badPassword);
        // A three-character password gives 303 in the same immediate way.
        assertEquals("303", badPassword.error.getCode());

        String mail = newMail();
        sdk().registerSync(mail, "secret1");
        Result<ResponseLoginData> login = new Result<>();
        sdk().loginWithAccountPasswordInGame(mail, "secret1", login);
        String muid = login.await().data.getR2Uid();
        // Unlike the plain login above, a successful InGame login saves a token.
        assertTrue(sdk().isTokenExists(activity));

        // token login with the saved token
        Result<ResponseLoginData> tokenLogin = new Result<>();
        sdk().loginWithToken(activity, tokenLogin);
        assertEquals(muid, tokenLogin.await().data.getR2Uid());
        // The token login must send type "token" and return the uid the token came from.
        assertEquals("token", server.lastRequest("/api/login").optString("type"));

        // logout must remove the saved token.
        sdk().logout(activity);
        assertFalse(sdk().isTokenExists(activity));
    }

    @Test
    public void thirdPartyUidLoginKeepsOneAccountPerUid() {
        String uid = "fb-" + UUID.randomUUID();
        Result<ResponseLoginData> first = new Result<>();
        sdk().loginWithThirdPartyUid(uid, "2", first);
        String muid = first.await().data.getR2Uid();
        // Logging in twice with one third-party uid and type "2" must give one account, and the
        // server must map that openid to the same uid.
        assertEquals(muid, sdk().loginWithThirdPartyUidSync(uid, "2").getR2Uid());
        assertEquals(muid, server.muidOfOpenid("2", uid));
    }

    @Test
    public void guestLoginsKeepTheirTempId() {
        Result<ResponseLoginData> guest = new Result<>();
        sdk().loginWithGuestUid(activity, guest);
        String guestMuid = guest.await().data.getR2Uid();
        // A guest login saves a token, and a second guest login on the same device must return the
        // same uid.
        assertTrue(sdk().isTokenExists(activity));
        Result<ResponseLoginData> again = new Result<>();
        sdk().loginWithGuestUid(activity, again);
        assertEquals(guestMuid, again.await().data.getR2Uid());

        Result<ResponseLoginData> temp = new Result<>();
        sdk().loginWithTemp(activity, temp);
        temp.await();
        String tempId = R2NewTempLoginUtil.getTempLoginId(activity);
        // The temp login sends the device's stored temp id as the openid of its login request.
        assertEquals(tempId, server.lastRequest("/api/login").optString("openid"));

        // a saved token: loginWithNewTemp logs in with it
        Result<ResponseLoginData> newTemp = new Result<>();
        sdk().loginWithNewTemp(activity, newTemp);
        newTemp.await();
        // The guest login earlier in this test left the saved token that this login uses.
        assertEquals("token", server.lastRequest("/api/login").optString("type"));

        Result<ResponseLoginData> inGame1 = new Result<>();
        sdk().loginWithNewTempInGame(activity, inGame1);
        Result<ResponseLoginData> inGame2 = new Result<>();
        sdk().loginWithNewTempInGame(activity, inGame2);
        // Two InGame temp logins in a row must return two different uids.
        assertNotEquals(inGame1.await().data.getR2Uid(), inGame2.await().data.getR2Uid());
    }

    @Test
    public void sdcardCopiesAreEncryptedAndStillRestoreTheGuestAfterAReinstall() throws Exception {
        // Storage permissions and a mounted external state are set before the login, so the
        // storage paths below are usable.
        shadowOf(activity.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Result<ResponseLoginData> guest = new Result<>();
        sdk().loginWithGuestUid(activity, guest);
        String token = guest.await().data.getToken();
        String tempId = R2NewTempLoginUtil.getTempLoginId(activity);
        File tokenFile = new File(R2Constants.getNewTokenSavePath(activity));
        File tempIdFile = new File(R2Constants.getNewTempLoginIdSavePath(activity));
        // The saved files must not contain the token or the temp id as plain text.
        assertFalse(new String(Files.readAllBytes(tokenFile.toPath()), "utf-8").contains(token));
        assertFalse(new String(Files.readAllBytes(tempIdFile.toPath()), "utf-8").contains(tempId));
        // The unencrypted temp-id path must not have been written at all.
        assertFalse(new File(R2Constants.getUnEncryptedNewTempLoginIdSavePath(activity)).exists());

        // reinstalled: only the sdcard copies are left
        for (File f : activity.getFilesDir().listFiles()) {
            f.delete();
        }
        // With the files directory emptied, both getters must still return the values from before.
        assertEquals(tempId, R2NewTempLoginUtil.getTempLoginId(activity));
        assertEquals(token, R2LoginTokenUtil.getLoginToken(activity));
    }

    @Test
    public void loginWithNewTempWithoutTokenSavesAndReusesTheTempId() {
        Result<ResponseLoginData> first = new Result<>();
        // This test has no saved token, so loginWithNewTemp logs in by temp id.
        sdk().loginWithNewTemp(activity, first);
        String muid = first.await().data.getR2Uid();
        String tempId = R2NewTempLoginUtil.getTempLoginId(activity);
        assertEquals(tempId, server.lastRequest("/api/login").optString("openid"));
        // The openid sent is the saved temp id, and the server maps type "5" with that id to the
        // uid returned.
        assertEquals(muid, server.muidOfOpenid("5", tempId));
    }

    @Test
    public void passwordResetAndAccountBinds() {
        String mail = newMail();
        sdk().registerSync(mail, "secret1");
        Result<ResponseResetPasswordData> reset = new Result<>();
        sdk().resetPassword(mail, reset);
        // resetPassword answers code "0" for a registered mail and 305 for an unknown one.
        assertEquals("0", reset.await().data.getCode());
        assertEquals("305", sdk().resetPasswordSync(newMail()).getCode());

        String guest = sdk().loginWithThirdPartyUidSync("g-" + UUID.randomUUID(), "5").getR2Uid();
        Result<ResponseBindR2AccountData> bind = new Result<>();
        // Binding an existing mail and password to a guest uid moves that mail onto the guest's
        // uid on the server.
        sdk().bindR2Account(guest, mail, "secret1", bind);
        assertEquals("0", bind.await().data.getCode());
        assertEquals(guest, server.muidOfMail(mail));

        String guest2 = sdk().loginWithThirdPartyUidSync("g-" + UUID.randomUUID(), "5").getR2Uid();
        String mail2 = newMail();
        Result<ResponseBindNewRegisteredAccountData> bindNew = new Result<>();
        sdk().bindNewRegisteredAccount(guest2, mail2, "secret2", bindNew);
        assertEquals("0", bindNew.await().data.getCode());
        // bindNewRegisteredAccount creates the mail account on the guest uid, so logging in with
        // it returns that uid.
        assertEquals(guest2, sdk().loginWithAccountPasswordSync(mail2, "secret2").getR2Uid());

        Result<ResponseBindNewRegisteredAccountData> badMail = new Result<>();
        sdk().bindNewRegisteredAccount(guest2, "bad", "secret2", badMail);
        // A malformed mail is rejected with 301, read at once without awaiting.
        assertEquals("301", badMail.error.getCode());
    }

    @Test
    public void thirdPartyBindUnbindAndQueries() {
        String muid = sdk().loginWithThirdPartyUidSync("g-" + UUID.randomUUID(), "5").getR2Uid();
        String fbUid = "fb-" + UUID.randomUUID();
        Result<ResponseBindThirdPartyUidData> bind = new Result<>();
        sdk().bindThirdPartyUid(muid, fbUid, "2", bind);
        // The bind reports the uid the third-party id now belongs to.
        assertEquals(muid, bind.await().data.getR2UidOfInputTPUid());

        Result<ResponseQueryIdsRelationshipData> byMuid = new Result<>();
        sdk().queryThirdPartyUIdByR2Uid(muid, byMuid);
        assertEquals(fbUid, byMuid.await().data.getFBUid());
        Result<ResponseQueryIdsRelationshipData> byUid = new Result<>();
        sdk().queryR2UidByThirdPartyUid(fbUid, "2", byUid);
        assertEquals(muid, byUid.await().data.getR2Uid());
        Result<ResponseQueryR2UidsByTPUidsData> batch = new Result<>();
        sdk().queryR2UidsByThirdPartyUids(new HashSet<>(Arrays.asList(fbUid, "fb-unknown")), "2", batch);
        // The batch query returns a JSON object keyed by third-party uid; only the known uid is
        // checked.
        assertEquals(muid, batch.await().data.getData().optString(fbUid));

        // bound elsewhere: the bind reports the conflict
        String other = sdk().loginWithThirdPartyUidSync("g-" + UUID.randomUUID(), "5").getR2Uid();
        // Binding the same id from a different uid gives 1009.
        assertEquals("1009", sdk().bindThirdPartyUidSync(other, fbUid, "2").getCode());

        Result<ResponseUnbindThirdPartyUidData> unbind = new Result<>();
        sdk().unbindThridPartyUid(muid, "2", unbind);
        assertEquals("0", unbind.await().data.getCode());
        // After the unbind, looking the id up gives 306.
        assertEquals("306", sdk().queryR2UidByThirdPartyUidSync(fbUid, "2").getCode());
    }

    @Test
    public void newGameRoleIsCreatedThenLoggedIn() throws Exception {
        String muid = sdk().loginWithThirdPartyUidSync("g-" + UUID.randomUUID(), "5").getR2Uid();
        String roleId = "role-" + UUID.randomUUID();
        Result<ResponseGameLoginData> result = new Result<>();
        // The role login with true must leave the server a role with this id, owned by the uid,
        // marked created, with one login.
        sdk().gameRoleAccountLogin(activity, muid, roleId, "Hero", "3", "s1", true, result);
        await(() -> result.calls > 0);
        Thread.sleep(300);
        // await returns on the first callback; the sleep and main-looper idle then let any second
        // callback arrive, so calls being 1 shows it fired exactly once.
        ShadowLooper.idleMainLooper();
        assertEquals(1, result.calls);
        assertNotNull(result.data);
        JSONObject role = null;
        // Finds, among the roles the server kept, the one with this role id.
        for (JSONObject r : server.roles()) {
            if (roleId.equals(r.optString("roleid"))) {
                role = r;
            }
        }
        assertNotNull(role);
        assertEquals(muid, role.optString("userid"));
        assertTrue(role.optBoolean("created"));
        assertEquals(1, role.optInt("logins"));
    }

    @Test
    public void aServerThatDoesNotAnswerGivesCancelOrMinus404() {
        // With the server not answering, the async login must call onCancel once, registerSync
        // returns null, and the temp login reports -404 through error.
        server.setAnswering(false);
        Result<ResponseLoginData> login = new Result<>();
        sdk().loginWithAccountPassword(newMail(), "secret1", login);
        assertEquals(1, login.await().cancels);
        assertNull(sdk().registerSync(newMail(), "secret1"));

        Result<ResponseLoginData> temp = new Result<>();
        sdk().loginWithTemp(activity, temp);
        assertEquals("-404", temp.await().error.getCode());
    }
}
