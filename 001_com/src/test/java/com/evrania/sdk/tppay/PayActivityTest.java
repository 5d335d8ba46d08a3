/*
 * Opens PayActivity with a payment URL and a store name, and records what reaches the pay callback
 * as "code msg" strings. The page reports back through the JavaScript object named R2CodaPaySdk,
 * which the tests call by reflection, while back presses and URL overrides go through the
 * WebView's client. A page result or a back press before completion finishes the activity; a
 * completed page or an SMS link with no app to open it leaves the activity open.
 */
package com.evrania.sdk.tppay;

import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.evrania.sdk.SdkTestSupport;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PayActivityTest extends SdkTestSupport {

    private static final String URL = "https://pay.example.com/start";
    private final List<String> results = new ArrayList<>();

    private PayActivity open() {
        PayActivity.pay(activity, URL, "codapay", (code, msg) -> results.add(code + " " + msg));
        return startedActivity(PayActivity.class);
    }

    private static WebView webView(PayActivity act) {
        // The WebView is taken as the third child of the activity's root layout, so this lookup
        // depends on that child order.
        ViewGroup main = (ViewGroup) ((ViewGroup) act.findViewById(android.R.id.content)).getChildAt(0);
        return (WebView) main.getChildAt(2);
    }

    /** Calls the page's bridge object the way the page's script does: R2CodaPaySdk.callback(json). */
    private static void pageCalls(PayActivity act, String json) throws Exception {
        Object bridge = shadowOf(webView(act)).getJavascriptInterface("R2CodaPaySdk");
        Method callback = bridge.getClass().getMethod("callback", String.class);
        // The method has to carry @JavascriptInterface, since the WebView exposes only such
        // methods to the page's script.
        assertNotNull(callback.getAnnotation(JavascriptInterface.class));
        callback.invoke(bridge, json);
    }

    @Test
    public void thePagesResultReachesPayCallback() throws Exception {
        PayActivity act = open();
        assertEquals(URL, shadowOf(webView(act)).getLastLoadedUrl());
        pageCalls(act, "{\"code\":0,\"msg\":\"paid\"}");
        assertEquals(Arrays.asList("0 paid"), results);
        assertTrue(act.isFinishing());

        // Text that is not JSON is reported as -505 with "unknown".
        pageCalls(open(), "not json");
        assertEquals(Arrays.asList("0 paid", "-505 unknown"), results);
    }

    @Test
    public void backGivesMinus404UntilThePaymentCompletes() {
        PayActivity completed = open();
        WebView web = webView(completed);
        // Once a page finishes loading at the completion URL, back is ignored: no result is
        // reported and the activity stays open.
        shadowOf(web).getWebViewClient().onPageFinished(web, "https://m.gamestudio.example/codapay/Complete.php?id=1");
        completed.onBackPressed();
        assertTrue(results.isEmpty());
        assertFalse(completed.isFinishing());

        PayActivity act = open();
        act.onBackPressed();
        assertEquals(Arrays.asList("-404 cancelled"), results);
        assertTrue(act.isFinishing());
    }

    @Test
    public void anSmsLinkWithoutAnSmsAppKeepsThePageOpen() {
        PayActivity act = open();
        // With checkActivities on, Robolectric fails any start that no activity can handle, as on
        // a device without an SMS app.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        WebView web = webView(act);
        // The client takes the sms: link over (returns true) and, finding no app for it, neither
        // finishes nor reports.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "sms:12345?body=PAY"));
        assertFalse(act.isFinishing());
        assertTrue(results.isEmpty());
    }
}
