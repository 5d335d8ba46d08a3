/*
 * Calls the AIR extension's functions by name through DydSdkContext, as the runtime does, and
 * checks the events the context dispatches, its stored fields, and the fakes of the billing,
 * analytics, support and community libraries. Setup resets each static fake the tests change, so a
 * purchase fails until a test installs a purchase flow, and it builds a fresh context bound to the
 * test activity. The pay and trace tests call init first, and the pay tests set ctx.platformUid
 * from a guest login, since the server's order is checked against it. Dialog clicks wait until the
 * named view shows in a dialog of the expected type.
 */
package net.briteno.ane.dydsdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.app.AlertDialog;

import com.adobe.fre.FREObject;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.appsflyer.AppsFlyerLib;
import com.evrania.sdk.R2SDK;
import com.evrania.sdk.SdkTestSupport;
import com.evrania.sdk.acct.AcctAlertDialog;
import com.evrania.sdk.acct.AcctLoginDialog;
import com.evrania.sdk.acct.AcctManageDialog;
import com.evrania.sdk.acct.AcctUserTermsDialog;
import com.evrania.sdk.config.R2Constants;
import com.evrania.sdk.entity.response.ResponseLoginData;
import com.evrania.sdk.google.iab.GoogleIabAct;
import com.evrania.sdk.onestore.OneStoreAct;
import com.evrania.sdk.r2api.R2SDKAPI;
import com.evrania.sdk.r2api.util.R2APILoginTokenHelper;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.helpshift.Core;
import com.helpshift.support.Support;
import com.naver.glink.android.sdk.Glink;
import com.onestore.iap.api.PurchaseClient;
import com.onestore.iap.api.PurchaseData;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The extension's functions, called by name through its context as the AIR runtime calls them. */
public class DydSdkExtensionTest extends SdkTestSupport {

    private static final String STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";

    private DydSdkContext ctx;
    /**
     * Taken once from the AppsFlyer singleton and cleared before each test, so indexes in the
     * assertions count only this test's events.
     */
    private final List<AppsFlyerLib.Event> afEvents = AppsFlyerLib.getInstance().events;
    private List<FirebaseAnalytics.Event> fbEvents;

    @Before
    public void setUpContext() throws Exception {
        resetSingleton(R2SDKAPI.class);
        afEvents.clear();
        // Fetched in each test because the Firebase instance is looked up with this test's
        // activity.
        fbEvents = FirebaseAnalytics.getInstance(activity).events;
        fbEvents.clear();
        // A null flow makes the next purchase end unpaid, which the pay tests expect before they
        // install a flow.
        BillingClient.setPurchaseFlowForTest(null);
        PurchaseClient.setPurchaseFlowForTest(null);
        Support.faqsShown.clear();
        Core.loggedInUser = null;
        Glink.homeStarts = 0;
        // A new context for each test keeps fields such as platformUid and the dispatched events
        // from leaking between tests.
        ctx = (DydSdkContext) new DydSdkExtension().createContext(null);
        ctx.setActivity(activity);
    }

    private void call(String name, Object... args) {
        FREObject[] objects = new FREObject[args.length];
        for (int i = 0; i < args.length; i++) {
            // Integers are wrapped as numbers and every other argument is cast to String, so only
            // these two types may be passed.
            objects[i] = args[i] instanceof Integer ? FREObject.newObject((Integer) args[i]) : FREObject.newObject((String) args[i]);
        }
        // A function name with no entry in the map makes get return null, and the call then fails
        // with a NullPointerException.
        ctx.getFunctions().get(name).call(ctx, objects);
    }

    private List<String> codes(String level) {
        return ctx.getEventCodes(level);
    }

    /** Clicks the view of that resource name once a dialog of the type shows it. */
    private void click(Class<? extends Dialog> type, String name) throws Exception {
        // Waits until the named view shows in a dialog of that type, then clicks it.
        await(() -> type.isInstance(showing(name)));
        click(name);
    }

    private String guestLogin() {
        Result<ResponseLoginData> login = new Result<>();
        // Uses R2SDK's guest login without a dialog and waits for its callback.
        R2SDK.getInstance(activity).loginWithGuestUid(activity, login);
        return login.await().data.getR2Uid();
    }

    private static Purchase googlePurchase(String sku) {
        try {
            // Builds a purchase with a fixed token, order id and purchaseState 0; any
            // JSONException fails the test as an AssertionError.
            return new Purchase(new JSONObject().put("productId", sku).put("purchaseToken", "tok1").put("orderId", "GPA.1")
                    .put("purchaseState", 0).toString(), "sig");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static PurchaseData oneStorePurchase(String id, String payload) {
        try {
            // The payload handed to the purchase flow is put back into the purchase data as
            // developerPayload.
            return new PurchaseData(new JSONObject().put("productId", id).put("orderId", "ONE.1")
                    .put("developerPayload", payload).toString(), "sig");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void initTakesTheSandboxFlagAndSetsUpTheSdk() throws Exception {
        int before = server.count("/api/active");
        // The third argument picks the environment: "sandbox" turns debug on for the context and
        // for R2SDKAPI, and "production" below turns it off.
        call("init", 12, "Hero", "sandbox");
        assertTrue(ctx.isDebug);
        assertTrue(R2SDKAPI.IS_R2_SDK_DEBUG_ON);
        assertNotNull(ctx.mFirebaseAnalytics);
        // The flag file appearing shows that activation has finished, and it must have taken
        // exactly one more /api/active request.
        await(() -> new File(activity.getFilesDir(), R2Constants.getActivationFlagSaveName()).exists());
        assertEquals(before + 1, server.count("/api/active"));

        // A second context checks the production setting on a fresh object rather than on one
        // already switched to sandbox.
        DydSdkContext production = (DydSdkContext) new DydSdkExtension().createContext(null);
        production.setActivity(activity);
        production.getFunctions().get("init").call(production, new FREObject[]{
                FREObject.newObject(12), FREObject.newObject("Hero"), FREObject.newObject("production")});
        assertFalse(production.isDebug);
        assertFalse(R2SDK.IS_R2_SDK_DEBUG_ON);
    }

    @Test
    public void loginShowsTheTermsThenTheLoginDialogAndReportsTheGuestUid() throws Exception {
        call("login", "KR");
        click(AcctUserTermsDialog.class, "rt_acct_user_terms_agree_bt");
        click(AcctLoginDialog.class, "rt_acct_guest_bt_container");
        click(AcctAlertDialog.class, "rt_acct_alert_confirm_bt");
        // The uid arrives after the alert is confirmed. It must equal the server's account for the
        // saved token and is dispatched once as a LOGIN_SUCCESS code.
        await(() -> ctx.platformUid != null);
        String token = R2APILoginTokenHelper.getLoginToken(activity);
        assertEquals(server.muidOfToken(token), ctx.platformUid);
        assertEquals(Collections.singletonList(ctx.platformUid), codes(DydSdkEventStatus.LOGIN_SUCCESS));

        // terms read and a token saved: the next login goes straight through with the token
        call("login", "KR");
        click(AcctAlertDialog.class, "rt_acct_alert_confirm_bt");
        // The second login adds a second LOGIN_SUCCESS code carrying the same uid.
        await(() -> codes(DydSdkEventStatus.LOGIN_SUCCESS).size() == 2);
        assertEquals(ctx.platformUid, codes(DydSdkEventStatus.LOGIN_SUCCESS).get(1));
        assertEquals("token", server.lastRequest("/api/login").optString("type"));
    }

    @Test
    public void logoutClearsTheSavedLogin() throws Exception {
        guestLogin();
        assertTrue(R2SDK.getInstance(activity).isTokenExists(activity));
        call("logout");
        assertFalse(R2SDK.getInstance(activity).isTokenExists(activity));
        // Logout dispatches no event at all.
        assertTrue(ctx.getEvents().isEmpty());
    }

    @Test
    public void googlePayFailsUnpaidAndSucceedsWithAPurchaseAndItsAnalytics() throws Exception {
        call("init", 1, "Hero", "production");
        ctx.platformUid = guestLogin();
        // The arguments are product id, transaction id, price, role id, server id, a token and the
        // store name; the store name decides which activity is started next.
        call("pay", "gem_100", "trans-1", "0.99", "role-1", "s1", "adj-token", "google");
        startedActivity(GoogleIabAct.class);
        // With no purchase flow installed the purchase fails, one PAY_FAIL is dispatched and
        // nothing is logged to AppsFlyer.
        await(() -> codes(DydSdkEventStatus.PAY_FAIL).size() == 1);
        assertTrue(afEvents.isEmpty());

        BillingClient.setPurchaseFlowForTest(details -> googlePurchase(details.getSku()));
        call("pay", "gem_100", "trans-2", "0.99", "role-1", "s1", "adj-token", "google");
        startedActivity(GoogleIabAct.class);
        await(() -> codes(DydSdkEventStatus.PAY_SUCCESS).size() == 1);
        // The cno of the last pay result finds the server's order, which must belong to the
        // logged-in uid, carry the game's transaction id and be paid.
        JSONObject result = server.payResults().get(server.payResults().size() - 1);
        JSONObject order = server.order(result.optString("cno"));
        assertEquals(ctx.platformUid, order.optString("userid"));
        assertEquals("trans-2", order.optString("mobile_transid"));
        assertTrue(order.optBoolean("paid"));

        assertEquals(1, afEvents.size());
        assertEquals("af_purchase", afEvents.get(0).name);
        Map<String, Object> values = afEvents.get(0).values;
        // AppsFlyer gets the price as the float 0.99f, while Firebase gets it as the string
        // "0.99".
        assertEquals(0.99f, values.get("af_revenue"));
        assertEquals("gem_100", values.get("af_content_id"));
        assertEquals("USD", values.get("af_currency"));
        assertEquals(1, fbEvents.size());
        assertEquals("af_purchase", fbEvents.get(0).name);
        assertEquals("0.99", fbEvents.get(0).params.getString("af_revenue"));
    }

    @Test
    public void otherStorePayFailsUnpaidAndSucceedsWithAPurchase() throws Exception {
        call("init", 1, "Hero", "production");
        ctx.platformUid = guestLogin();
        // "onestore" sends the purchase through OneStoreAct instead of GoogleIabAct.
        call("pay", "gem_100", "extra-1", "1.5", "role-1", "s1", "adj-token", "onestore");
        startedActivity(OneStoreAct.class);
        await(() -> codes(DydSdkEventStatus.PAY_FAIL).size() == 1);

        PurchaseClient.setPurchaseFlowForTest((id, type, payload) -> oneStorePurchase(id, payload));
        call("pay", "gem_100", "extra-2", "1.5", "role-1", "s1", "adj-token", "onestore");
        startedActivity(OneStoreAct.class);
        await(() -> codes(DydSdkEventStatus.PAY_SUCCESS).size() == 1);
        JSONObject result = server.payResults().get(server.payResults().size() - 1);
        JSONObject order = server.order(result.optString("cno"));
        assertEquals("onestore", order.optString("store"));
        assertEquals(ctx.platformUid, order.optString("userid"));
        assertTrue(order.optBoolean("paid"));
        // this store sends no purchase analytics
        assertTrue(afEvents.isEmpty());
        assertTrue(fbEvents.isEmpty());
    }

    @Test
    public void userUpdateKeepsTheRoleAndALoginUploadsItAndLogsInToHelpshift() throws Exception {
        String uid = guestLogin();
        ctx.platformUid = uid;
        // A levelUp update stores the role id, server id, name and level on the context but does
        // not log in to Helpshift.
        call("userUpdate", "levelUp", "role-9", "s2", "Mage", "7", "", "0");
        assertEquals(Arrays.asList("role-9", "s2", "Mage", "7"), Arrays.asList(ctx.roleId, ctx.serverId, ctx.roleName, ctx.roleLevel));
        assertNull(Core.loggedInUser);
        int roles = server.roles().size();

        // A login update also refreshes the level, logs in to Helpshift with the uid and role
        // name, and uploads the role to the server in the background.
        call("userUpdate", "login", "role-9", "s2", "Mage", "8", "", "1");
        assertEquals("8", ctx.roleLevel);
        assertEquals(uid, Core.loggedInUser.identifier);
        assertEquals("Mage", Core.loggedInUser.name);
        // The wait covers both the new role record and its login count of 1.
        await(() -> server.roles().size() == roles + 1 && server.roles().get(roles).optInt("logins") == 1);
        JSONObject role = server.roles().get(roles);
        assertEquals(uid, role.optString("userid"));
        assertEquals("role-9", role.optString("roleid"));
        assertEquals("8", role.optString("level"));
        assertTrue(role.optBoolean("created"));
    }

    @Test
    public void traceSendsTheEventToBothServices() throws Exception {
        call("init", 1, "Hero", "production");
        // The arguments are an event name, one parameter name and that parameter's value.
        call("trace", "af_tutorial", "step", "3");
        assertEquals("af_tutorial", afEvents.get(0).name);
        assertEquals(Collections.singletonMap("step", "3"), afEvents.get(0).values);
        assertEquals("af_tutorial", fbEvents.get(0).name);
        assertEquals("3", fbEvents.get(0).params.getString("step"));

        // no name: the event goes without a parameter
        call("trace", "af_open", "", "x");
        assertTrue(afEvents.get(1).values.isEmpty());
        assertTrue(fbEvents.get(1).params.isEmpty());
    }

    @Test
    public void commonShowsTheFaqsWithTheRoleAndOpensTheCafe() throws Exception {
        call("userUpdate", "levelUp", "role-9", "s2", "Mage", "7", "", "0");
        // The FAQs carry the role name, level and server id saved by the earlier userUpdate as
        // custom metadata.
        call("common", "showFAQs", "");
        Map<String, Object> metadata = Support.faqsShown.get(0).customMetadata.map;
        assertEquals("Mage", metadata.get("rolename"));
        assertEquals("7", metadata.get("rolelevel"));
        assertEquals("s2", metadata.get("serverid"));

        call("common", "naver", "");
        assertEquals(1, Glink.homeStarts);
        // An unknown command is ignored, so no further FAQ screen appears.
        call("common", "unknown", "");
        assertEquals(1, Support.faqsShown.size());
    }

    @Test
    public void userCenterLogoutIsDispatchedAsLogoutComplete() throws Exception {
        guestLogin();
        call("common", "showUserCenter", "");
        // showUserCenter opens the account-management dialog, whose left button starts the logout.
        click(AcctManageDialog.class, "rt_acct_manage_left_bt");
        // a guest is warned first
        click(AcctAlertDialog.class, "rt_acct_alert_confirm_bt");
        // The logout is dispatched as a single LOGOUT_COMPLETE code with the fixed text the SDK
        // sends, and the saved token is gone.
        assertEquals(Collections.singletonList("登出操作"), codes(DydSdkEventStatus.LOGOUT_COMPLETE));
        assertFalse(R2SDK.getInstance(activity).isTokenExists(activity));
    }

    @Test
    public void obbUnzipReportsAtOnceWhenGrantedElsePermissionActivityAsks() throws Exception {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        app.grantPermissions(STORAGE);
        // With storage granted, ObbUnzip is reported at once as one RECEIVE_MESSAGE.
        call("common", "ObbUnzip", "");
        assertEquals(Collections.singletonList("ObbUnzip"), codes(DydSdkEvent.RECEIVE_MESSAGE));

        app.denyPermissions(STORAGE);
        call("common", "ObbUnzip", "");
        // Once the permission is denied, the context starts PermissionActivity for a result; the
        // test builds that activity from the intent and reads its permission request.
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        PermissionActivity asking = Robolectric.buildActivity(PermissionActivity.class, intent).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(asking).getLastRequestedPermission();
        // The prompt is drained here so that the next started-for-result activity read below is
        // the settings page.
        shadowOf(asking).getNextStartedActivityForResult(); // the system's permission prompt
        assertEquals(Collections.singletonList(STORAGE), Arrays.asList(request.requestedPermissions));

        // denied: a dialog offers the settings page, and nothing is reported
        asking.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button opens the app's settings page, and the looper is run so the click's
        // posted work completes.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent settings = shadowOf(asking).getNextStartedActivityForResult().intent;
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals(1, codes(DydSdkEvent.RECEIVE_MESSAGE).size());

        // granted there: reported when the user comes back
        app.grantPermissions(STORAGE);
        // The settings result is delivered back, and with storage now granted, ObbUnzip is
        // reported a second time and PermissionActivity finishes.
        shadowOf(asking).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertEquals(Arrays.asList("ObbUnzip", "ObbUnzip"), codes(DydSdkEvent.RECEIVE_MESSAGE));
        assertTrue(asking.isFinishing());
    }
}
