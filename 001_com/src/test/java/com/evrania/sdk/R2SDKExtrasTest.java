/*
 * Robolectric tests for R2SDK features outside login: the storage permission flow through
 * R2RequestPermissionActivity, the install referrer broadcast and the rate-app link. Robolectric
 * only records the intents an app starts, so the permission tests build the requested activity by
 * hand from that intent and feed it permission results. A shared recorder turns each permission
 * callback into a string, so both the order and the count of outcomes can be compared.
 */
package com.evrania.sdk;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ActivityInfo;
import android.net.Uri;

import com.adjust.sdk.Adjust;
import com.appsflyer.AppsFlyerLib;
import com.evrania.sdk.callbacks.R2RequestPermissionCallback;
import com.evrania.sdk.common.utils.SharedPreferenceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class R2SDKExtrasTest extends SdkTestSupport {

    private static final String STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";

    /**
     * One entry per callback, in order; a grant includes the permission array as Arrays.toString
     * prints it.
     */
    private final List<String> outcomes = new ArrayList<>();
    private final R2RequestPermissionCallback recorder = new R2RequestPermissionCallback() {
        public void onGranted(String[] permissions) { outcomes.add("granted " + Arrays.toString(permissions)); }
        public void onDenied() { outcomes.add("denied"); }
    };

    private R2SDK sdk() {
        return R2SDK.getInstance(activity);
    }

    /** Starts the activity the SDK asked for and answers its permission request. */
    private ActivityController<R2RequestPermissionActivity> startRequestActivity() {
        // Pops the intent the SDK started; building the activity from that same intent passes its
        // extras through.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(R2RequestPermissionActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(R2RequestPermissionActivity.class, started).setup();
    }

    /**
     * Checks that the request was for storage alone, then returns one result for it; idling the
     * main looper runs whatever the activity posts in response.
     */
    private void answer(R2RequestPermissionActivity act, int result) {
        ShadowActivity.PermissionsRequest request = shadowOf(act).getLastRequestedPermission();
        assertArrayEquals(new String[]{STORAGE}, request.requestedPermissions);
        act.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{result});
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void storagePermissionGrantedThroughTheRequestActivityThenAtOnce() {
        sdk().requestExternalStoragePermission(activity, recorder);
        ActivityController<R2RequestPermissionActivity> controller = startRequestActivity();
        // Nothing may be reported while the request is still pending.
        assertTrue(outcomes.isEmpty());
        // The shadow application must hold the permission too, or the second request below would
        // start the activity again.
        shadowOf(activity.getApplication()).grantPermissions(STORAGE);
        answer(controller.get(), PackageManager.PERMISSION_GRANTED);
        // After the grant the activity finishes itself and exactly one granted entry is recorded.
        assertTrue(controller.get().isFinishing());
        controller.destroy();
        assertEquals(Arrays.asList("granted [" + STORAGE + "]"), outcomes);

        // Clearing the queue lets the null check see only the second call, which must answer
        // granted at once with no activity.
        shadowOf(activity).clearNextStartedActivities();
        sdk().requestExternalStoragePermission(activity, recorder);
        assertEquals(2, outcomes.size());
        assertEquals(outcomes.get(0), outcomes.get(1));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void storagePermissionDeniedAfterTheExplanation() {
        sdk().requestExternalStoragePermission(activity, recorder);
        ActivityController<R2RequestPermissionActivity> controller = startRequestActivity();
        answer(controller.get(), PackageManager.PERMISSION_DENIED);
        AlertDialog explanation = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.r2_request_permission_explanation), shadowOf(explanation).getMessage());
        assertEquals(activity.getString(R.string.r2_as_dialog_cancel), explanation.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
        // A first denial shows the explanation dialog with a cancel button and reports nothing
        // yet.
        assertTrue(outcomes.isEmpty());

        // confirm asks once more; a second denial ends it
        explanation.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        answer(controller.get(), PackageManager.PERMISSION_DENIED);
        // After the second denial the activity closes itself and a single denied is recorded.
        assertTrue(controller.get().isFinishing());
        controller.destroy();
        assertEquals(Arrays.asList("denied"), outcomes);
    }

    @Test
    public void anotherPermissionAfterTheStorageOneIsStillAskedForTheFirstTime() {
        sdk().requestExternalStoragePermission(activity, recorder);
        ActivityController<R2RequestPermissionActivity> storage = startRequestActivity();
        answer(storage.get(), PackageManager.PERMISSION_GRANTED);
        storage.destroy();

        // launchActivity is called directly with a different permission, right after storage was
        // granted.
        R2RequestPermissionActivity.launchActivity(activity, "android.permission.CAMERA", recorder);
        R2RequestPermissionActivity camera = startRequestActivity().get();
        ShadowActivity.PermissionsRequest request = shadowOf(camera).getLastRequestedPermission();
        camera.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        ShadowLooper.idleMainLooper();
        // the first denial gets the explanation with its cancel button, not the settings prompt
        AlertDialog explanation = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.r2_as_dialog_cancel), explanation.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
    }

    @Test
    public void installReferrerIsSavedSentWithLaterRequestsAndForwarded() {
        // Clears what the SDK forwarded before, so the asserts see only this broadcast.
        AppsFlyerLib.getInstance().referrer = null;
        Adjust.referrer = null;
        String raw = "utm_source%3Dads%26utm_campaign%3Dspring";
        activity.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", raw));
        ShadowLooper.idleMainLooper();

        // The extra arrives percent-encoded: the SDK stores the decoded form as the ad referrer
        // but forwards the raw string to AppsFlyer and Adjust.
        String referrer = "utm_source=ads&utm_campaign=spring";
        assertEquals(referrer, SharedPreferenceUtil.getAdRef(activity));
        assertEquals(raw, AppsFlyerLib.getInstance().referrer);
        assertEquals(raw, Adjust.referrer);
        sdk().loginWithThirdPartyUidSync("fb-referred", "2");
        // A later login sends the decoded referrer as adref.
        assertEquals(referrer, server.lastRequest("/api/login").optString("adref"));

        // a broken escape is kept as it came
        activity.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source%3Dads%2"));
        ShadowLooper.idleMainLooper();
        assertEquals("utm_source%3Dads%2", SharedPreferenceUtil.getAdRef(activity));
    }

    @Test
    public void rateAppOpensTheStoreElseTheWebPage() {
        // Robolectric starts any intent by default, so the first try, with the market URI and the
        // store package, goes through.
        sdk().rateAppInGooglePlay(activity, "com.example.game");
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.example.game", market.getDataString());
        assertEquals("com.android.vending", market.getPackage());

        // no store app on the device: the web page, in any app that opens it
        shadowOf(activity.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.game"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, browser);
        sdk().rateAppInGooglePlay(activity, "com.example.game");
        assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());
    }
}
