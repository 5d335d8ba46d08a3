package com.evrania.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.config.R2Constants;
import com.evrania.sdk.entity.R2Error;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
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
}
