/*
 * Tests R2SDKAPI's invitation report and share calls. reportInvitation reads the invite code from
 * the clipboard and uploads it with the logged-in user's id, server, role and role name. A code
 * whose upload fails is cached in SharedPreferenceUtil's invite info, and a later successful
 * report sends the cached codes as well. report() waits for that cache to reach an expected size,
 * which is how the test knows that each call has finished. share hands the server's code and
 * message to its callback.
 */
package com.evrania.sdk.invite;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.evrania.sdk.SdkTestSupport;
import com.evrania.sdk.common.utils.SharedPreferenceUtil;
import com.evrania.sdk.r2api.R2SDKAPI;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class InviteTest extends SdkTestSupport {

    /**
     * Written by SDK callbacks and polled by await, so they are volatile.
     */
    private volatile int code;
    private volatile String msg;

    @Before
    public void setUp() throws Exception {
        // A fresh R2SDKAPI for each test, so no login carries over from an earlier test.
        resetSingleton(R2SDKAPI.class);
    }

    private R2SDKAPI api() {
        return R2SDKAPI.getInstance(activity);
    }

    private String login() {
        // Reset to 0 so that the await below waits for this login's callback, not an earlier one.
        code = 0;
        api().login(activity, (c, m, data) -> code = c);
        await(() -> code != 0);
        return SharedPreferenceUtil.getUserId(activity);
    }

    private void report(String clip, int cachedAfter) {
        ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("invite", clip));
        api().reportInvitation(activity, "s1", "r1", "Hero");
        // The cache size shows the call has finished: 1 after the first failed report, 2 after the
        // second, and 0 after a successful one that resends both.
        await(() -> SharedPreferenceUtil.getInviteInfo(activity).size() == cachedAfter);
    }

    @Test
    public void theClipboardCodeIsUploadedAndAFailedUploadIsSentLater() throws Exception {
        String muid = login();
        int before = server.inviteUploads().size();
        server.setAnswering(false);
        report("CODE-A", 1);
        report("CODE-B", 2);
        // both are saved to disk, not only held in memory
        String saved = new String(Files.readAllBytes(new File(activity.getDataDir(), "shared_prefs/r2_sdk_sp.xml").toPath()));
        assertTrue(saved.contains("CODE-A") && saved.contains("CODE-B"));

        server.setAnswering(true);
        report("CODE-C", 0);
        List<JSONObject> uploads = server.inviteUploads();
        // Three uploads: CODE-C first, then the two cached codes.
        assertEquals(before + 3, uploads.size());
        JSONObject first = uploads.get(before);
        assertEquals("CODE-C", first.optString("invitecode"));
        assertEquals(muid, first.optString("r2uid"));
        assertEquals("s1", first.optString("serverid"));
        assertEquals("r1", first.optString("roleid"));
        assertEquals("Hero", first.optString("rolename"));
        assertTrue(first.has("gameid"));
        String resent = uploads.get(before + 1).optString("invitecode") + uploads.get(before + 2).optString("invitecode");
        // The cached codes may be resent in either order.
        assertTrue(resent.equals("CODE-ACODE-B") || resent.equals("CODE-BCODE-A"));
    }

    @Test
    public void shareReportsTheServersAnswer() {
        api().share(activity, "s1", "r1", "Hero", "icon-1", (c, m, data) -> { msg = m; code = c; });
        await(() -> code != 0);
        // Without a login, the server's answer comes back as 308 with the message "unknown uid".
        assertEquals(308, code);
        assertEquals("unknown uid", msg);

        String muid = login();
        code = 0;
        api().share(activity, "s1", "r1", "Hero", "icon-1", (c, m, data) -> code = c);
        await(() -> code != 0);
        assertEquals(200, code);
        JSONObject share = server.inviteShares().get(server.inviteShares().size() - 1);
        assertEquals(muid, share.optString("r2uid"));
        assertEquals("icon-1", share.optString("icon"));
        assertEquals("Hero", share.optString("rolename"));

        server.setAnswering(false);
        code = 0;
        api().share(activity, "s1", "r1", "Hero", "icon-1", (c, m, data) -> code = c);
        await(() -> code != 0);
        // When the server gives no answer, share reports -601.
        assertEquals(-601, code);
    }
}
