package com.evrania.sdk;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;

import com.evrania.sdk.acct.AcctCallback;
import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.common.utils.DeviceUtil;
import com.evrania.sdk.config.R2Constants;
import com.evrania.sdk.entity.R2Error;
import com.evrania.sdk.entity.response.ResponseLoginData;
import com.evrania.sdk.google.games.entity.GoogleGamesUserInfo;
import com.evrania.sdk.r2api.callback.GGBindAndSwitchCallback;
import com.evrania.sdk.r2api.callback.R2APICallback;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Base of the SDK tests: one stand-in server on loopback for the whole run, SDK singletons reset. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestSupport {

    protected static StubServer server;
    protected Activity activity;

    @Before
    public void setUpSdk() throws Exception {
        if (server == null) {
            server = new StubServer(0).start();
            // the request URLs are fixed when their enums load, so this comes first
            R2Constants.SDK_DOMAIN = server.url();
            R2Constants.PAY_DOMAIN = server.url();
        }
        server.setAnswering(true);
        resetSingleton(R2SDK.class);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    protected static void resetSingleton(Class<?> type) throws Exception {
        Field field = type.getDeclaredField("instance");
        field.setAccessible(true);
        field.set(null, null);
    }

    /** Waits for the next activity the SDK starts and creates it as Android would: of the given class and declared in the manifest. */
    protected static <T extends Activity> T startedActivity(Class<T> type) {
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(type.getName(), next[0].getComponent().getClassName());
        assertNotNull("not declared", RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(next[0], 0));
        return Robolectric.buildActivity(type, next[0]).setup().get();
    }

    /** Answers the screen the activity opened for a result (a sign-in, share or chooser screen); returns its intent. */
    protected static Intent answer(Activity act, int resultCode, Intent data) {
        Intent opened = shadowOf(act).getNextStartedActivity();
        shadowOf(act).receiveResult(opened, resultCode, data);
        return opened;
    }

    /** Google Play services count as present once their package is installed. */
    protected void installPlayServices() {
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        shadowOf(activity.getPackageManager()).installPackage(gms);
    }

    /** Waits for a thread to sleep inside the class (a resend loop between passes) and returns it. */
    public static Thread sleepingThreadIn(Class<?> type) {
        Thread[] found = new Thread[1];
        await(() -> {
            for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
                for (StackTraceElement f : e.getValue()) {
                    if ("sleep".equals(e.getValue()[0].getMethodName()) && f.getClassName().equals(type.getName())) found[0] = e.getKey();
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The last pay result the server got for the order: its params plus the code answered. */
    public static JSONObject lastPayResult(String cno) {
        JSONObject last = null;
        for (JSONObject r : server.payResults()) {
            if (cno.equals(r.optString("cno"))) last = r;
        }
        return last;
    }

    /** Runs the main looper until the condition holds (background threads post their results to it). */
    public static void await(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 20000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out");
                }
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        ShadowLooper.idleMainLooper();
    }

    /** Records what an R2Callback was given. */
    public static class Result<T> implements R2Callback<T> {
        public volatile T data;
        public volatile R2Error error;
        public volatile int cancels;
        public volatile int calls;

        public void onSuccess(T d) { data = d; calls++; }
        public void onCancel() { cancels++; calls++; }
        public void onError(R2Error e) { error = e; calls++; }

        public Result<T> await() {
            SdkTestSupport.await(() -> calls > 0);
            return this;
        }
    }

    private static int id(String name) {
        Application app = RuntimeEnvironment.getApplication();
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }

    /** The last dialog still showing that holds the view with this id name, or null. */
    public static Dialog showing(String name) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing() && dialogs.get(i).findViewById(id(name)) != null) {
                return dialogs.get(i);
            }
        }
        return null;
    }

    public static <V extends View> V view(String name) {
        Dialog dialog = showing(name);
        if (dialog == null) {
            throw new AssertionError("no dialog shows " + name);
        }
        return dialog.findViewById(id(name));
    }

    /** Clicks a view of the showing dialogs; DeviceUtil lets one click through per 2 s, so the wait is skipped. */
    public static void click(String name) throws Exception {
        Field last = DeviceUtil.class.getDeclaredField("ts");
        last.setAccessible(true);
        last.set(null, 0L);
        view(name).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Plays the sign-in screen the SDK started last (Facebook's or Google's): opens its activity and, if it
     * asks for an answer, gives it resultCode and data (a Google account: GoogleSignIn.chooserResult).
     */
    public static void answerSignIn(int resultCode, Intent data) throws Exception {
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (started == null) {
            throw new AssertionError("no sign-in screen was started");
        }
        Class<? extends Activity> type = Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class);
        Activity screen = Robolectric.buildActivity(type, started).setup().get();
        ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        if (asked != null) {
            shadowOf(screen).receiveResult(asked.intent, resultCode, data);
        }
        ShadowLooper.idleMainLooper();
    }

    /** Records what an R2APICallback, AcctCallback or GGBindAndSwitchCallback was given. */
    public static class Done<T> implements R2APICallback<T>, AcctCallback, GGBindAndSwitchCallback {
        public volatile int code;
        public volatile String msg;
        public volatile T data;
        public volatile GoogleGamesUserInfo user;
        public volatile int calls;

        public void onCompleted(int c, String m, T d) { code = c; msg = m; data = d; calls++; }
        public void onCompleted(int c, String m) { onCompleted(c, m, (T) null); }
        @SuppressWarnings("unchecked")
        public void onCompleted(int c, String m, GoogleGamesUserInfo u, ResponseLoginData d) { user = u; onCompleted(c, m, (T) d); }

        public Done<T> await() {
            SdkTestSupport.await(() -> calls > 0);
            return this;
        }
    }
}
