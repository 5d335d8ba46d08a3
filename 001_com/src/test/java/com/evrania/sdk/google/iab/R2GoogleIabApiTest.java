/*
 * Tests R2GoogleIabApi's Google Play billing flow against the test server from SdkTestSupport. A
 * pay call places an order on the server and starts GoogleIabAct with the order's cno. The
 * activity runs BillingClient's test purchase flow; a paid purchase is then consumed and its
 * result is sent to the server. With no purchase flow set, the pay call ends in onCancel. A result
 * the server does not receive is stored through PayResultDbHelper, and GoogleIabOrdersHandler's
 * background loop, started by init, resends it. The tests wait for that table to empty. The
 * @Before step clears the handler singleton, the purchase flow and the recorded Adjust events, so
 * each test starts from the same state.
 */
package com.evrania.sdk.google.iab;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.evrania.sdk.SdkTestSupport;
import com.evrania.sdk.common.utils.SharedPreferenceUtil;
import com.evrania.sdk.google.iab.callbacks.GoogleIabCallback;
import com.evrania.sdk.google.iab.entity.GoogleIabError;
import com.evrania.sdk.google.iab.entity.GoogleIabProduct;
import com.evrania.sdk.google.iab.entity.GoogleIabResult;
import com.evrania.sdk.google.iab.entity.GooglePayLoad;
import com.evrania.sdk.google.iab.entity.R2PayResult;
import com.evrania.sdk.google.iab.entity.R2PlaceOrder;
import com.evrania.sdk.network.NetworkService;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class R2GoogleIabApiTest extends SdkTestSupport {

    private static final String SKU = "gems_100";

    /** Records what a GoogleIabCallback was given. */
    static class IabResult<T> implements GoogleIabCallback<T> {
        /**
         * Volatile so the test thread sees values written by callbacks that run on SDK threads.
         */
        volatile T data;
        volatile GoogleIabError error;
        /**
         * cancels counts only onCancel, while calls counts all three callbacks, so a cancel can be
         * told apart from an answer that carried neither data nor error.
         */
        volatile int cancels;
        volatile int calls;

        public void onSuccess(T t) { data = t; calls++; }
        public void onError(GoogleIabError e) { error = e; calls++; }
        public void onCancel() { cancels++; calls++; }

        /**
         * Blocks until some callback has run, then returns this so that a field can be read in the
         * same expression.
         */
        IabResult<T> await() {
            SdkTestSupport.await(() -> calls > 0);
            return this;
        }
    }

    @Before
    public void resetBilling() throws Exception {
        // Drops the handler instance from an earlier test, so the next init builds a fresh one.
        resetSingleton(GoogleIabOrdersHandler.class);
        // A null flow makes the billing screen end without a purchase; the unpaid test relies on
        // this.
        BillingClient.setPurchaseFlowForTest(null);
        // Cleared so that events.get(0) is the first event tracked in the current test.
        Adjust.events.clear();
    }

    private static Purchase purchase(String productId) {
        try {
            // Builds the purchase JSON with a fixed token tok1, order GPA.1 and purchaseState 0.
            // Only productId varies, so a test can make it differ from the SKU that was paid for.
            return new Purchase("{\"productId\":\"" + productId + "\",\"purchaseToken\":\"tok1\",\"orderId\":\"GPA.1\",\"purchaseState\":0}", "sig");
        } catch (Exception e) {
            // The checked exception is rethrown as an AssertionError, so the helper can be called
            // inside purchase-flow lambdas.
            throw new AssertionError(e);
        }
    }

    /** Pays SKU as user u1 (adjust token adj1, 0.99) and runs the billing screen the SDK starts; returns the order's cno. */
    private String pay(boolean internalTrack, IabResult<GoogleIabResult> result) {
        // Both entry points take the same arguments; the tests use internalTrack only to pick one
        // of them.
        if (internalTrack) {
            R2GoogleIabApi.doIabPayInternalTrack(activity, SKU, "s1", "u1", "r1", "t1", "adj1", 0.99, result);
        } else {
            R2GoogleIabApi.doIabPayExternalTrack(activity, SKU, "s1", "u1", "r1", "t1", "adj1", 0.99, result);
        }
        // The order number reaches the billing activity as its "cno" extra, which links the
        // activity to the server's order.
        return startedActivity(GoogleIabAct.class).getIntent().getStringExtra("cno");
    }

    private ArrayList<R2PayResult> storedResults() {
        return new PayResultDbHelper(activity).getAllPayResults();
    }

    @Test
    public void unpaidFlowPlacesTheOrderThenCancels() {
        IabResult<GoogleIabResult> result = new IabResult<>();
        String cno = pay(false, result);
        // The server keeps each placed order under its cno. Joining the five fields lets one
        // assert check them all at once.
        JSONObject order = server.order(cno);
        assertEquals("u1 gems_100 s1 r1 t1", order.optString("userid") + " " + order.optString("productId") + " "
                + order.optString("server") + " " + order.optString("role") + " " + order.optString("mobile_transid"));
        assertEquals(1, result.await().cancels);
        // The order is placed, but a cancelled flow never marks it paid.
        assertFalse(order.optBoolean("paid"));
        // the sku's order is kept for recovering an unconsumed purchase later
        assertEquals(cno, new GooglePayLoad(SharedPreferenceUtil.getProductCnoUserIdMapping(activity, SKU)).getCno());
    }

    @Test
    public void paidPurchaseIsConsumedSentAndReported() {
        // Answers each purchase request with a paid purchase for the SKU that was asked for.
        BillingClient.setPurchaseFlowForTest(details -> purchase(details.getSku()));
        IabResult<GoogleIabResult> result = new IabResult<>();
        String cno = pay(true, result);
        GoogleIabResult paid = result.await().data;
        // orderId and token come straight from the purchase JSON built in purchase().
        assertEquals("GPA.1 tok1", paid.getOrderId() + " " + paid.getToken());
        JSONObject sent = lastPayResult(cno);
        assertEquals(0, sent.optInt("code"));
        assertEquals(paid.getOriginalJson(), sent.optString("order_json"));
        // "missed" is "n" for a result sent during the purchase; the stored rows in later tests
        // carry their own flag through.
        assertEquals("sig n", sent.optString("signature") + " " + sent.optString("missed"));
        assertTrue(server.order(cno).optBoolean("paid"));
        // Once the server accepts the result, nothing is left in the database for the resend loop.
        assertTrue(storedResults().isEmpty());
    }

    @Test
    public void aResultTheServerRefusesGivesMinus11() {
        // the SDK matches the sku ignoring case, the server does not
        BillingClient.setPurchaseFlowForTest(details -> purchase("GEMS_100"));
        IabResult<GoogleIabResult> result = new IabResult<>();
        String cno = pay(false, result);
        assertEquals(-11, result.await().error.getCode());
        // The server answers 202 and the caller gets -11. The row is not kept, so a refused result
        // is never resent.
        assertEquals(202, lastPayResult(cno).optInt("code"));
        assertTrue(storedResults().isEmpty());
    }

    @Test
    public void aServerNotAnsweringGivesMinus12AndTheStoredRowIsResent() {
        // The server is switched off inside the purchase flow: the order was already placed, but
        // sending the result fails.
        BillingClient.setPurchaseFlowForTest(details -> {
            server.setAnswering(false);
            return purchase(SKU);
        });
        IabResult<GoogleIabResult> result = new IabResult<>();
        String cno = pay(false, result);
        assertEquals(-12, result.await().error.getCode());
        // The failed send leaves a row under the order's cno for the resend loop.
        assertEquals(cno, storedResults().get(0).getCno());

        // the resend loop waits 90 s after a failed pass: cut that short once the server answers
        Thread resender = sleepingThreadIn(GoogleIabOrdersHandler.class);
        server.setAnswering(true);
        resender.interrupt();
        await(() -> storedResults().isEmpty());
        assertEquals(0, lastPayResult(cno).optInt("code"));
        AdjustEvent tracked = Adjust.events.get(0);
        // The Adjust event is tracked once the resent result is accepted: token adj1, revenue
        // 0.99, currency USD and callback uid u1.
        assertEquals("adj1 0.99 USD u1", tracked.eventToken + " " + tracked.revenue + " " + tracked.currency + " " + tracked.callbackParameters.get("uid"));
    }

    @Test
    public void initResendsStoredResultsAndDeletesThem() throws Exception {
        // Places a real order to get a cno the server knows, then stores a result row for it, as
        // if an earlier send had failed.
        String cno = new JSONObject(NetworkService.sendRequest(new R2PlaceOrder(activity, SKU, "u1", "s1", "t1", "r1")))
                .getJSONObject("data").getString("cno");
        new PayResultDbHelper(activity).insertNewPayResult(new R2PayResult(activity, SKU, "u1", "", cno, "GPA.1",
                purchase(SKU).getOriginalJson(), "sig", "", "y"));

        // init alone starts the resend. The first pass runs without the 90 s wait, so no interrupt
        // is needed here.
        R2GoogleIabApi.init(activity);
        await(() -> storedResults().isEmpty());
        assertEquals("0 y", lastPayResult(cno).optInt("code") + " " + lastPayResult(cno).optString("missed"));
        assertTrue(server.order(cno).optBoolean("paid"));
    }

    @Test
    public void aResendPassThatFailsDoesNotStopLaterOnes() throws Exception {
        // a folder where the results database goes: the first pass cannot open it
        File db = activity.getDatabasePath(PayResultDbHelper.R2_IAB_RESULT_DB);
        // A directory at the database's path means the first pass cannot open the database.
        assertTrue(db.mkdirs());
        // Takes a snapshot of the running threads, so that the threads init starts can each be
        // joined for up to 20 s.
        Set<Thread> running = Thread.getAllStackTraces().keySet();
        R2GoogleIabApi.init(activity);
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (!running.contains(t)) t.join(20000);
        }
        // Removes the directory, so that the next pass can create the database.
        assertTrue(db.delete());

        String cno = new JSONObject(NetworkService.sendRequest(new R2PlaceOrder(activity, SKU, "u1", "s1", "t1", "r1")))
                .getJSONObject("data").getString("cno");
        new PayResultDbHelper(activity).insertNewPayResult(new R2PayResult(activity, SKU, "u1", "", cno, "GPA.1",
                purchase(SKU).getOriginalJson(), "sig", "", "n"));
        // A second init must still start a working pass after the first one failed.
        R2GoogleIabApi.init(activity);
        await(() -> storedResults().isEmpty());
        assertTrue(server.order(cno).optBoolean("paid"));
    }

    @Test
    public void productsAreKeyedByTheAskedIds() {
        IabResult<HashMap<String, GoogleIabProduct>> result = new IabResult<>();
        // The mixed-case id checks that product keys keep the ids exactly as they were asked for.
        R2GoogleIabApi.getIabProducts(activity, new ArrayList<>(Arrays.asList(SKU, "Coins_5")), result);
        HashMap<String, GoogleIabProduct> products = result.await().data;
        assertEquals(new HashSet<>(Arrays.asList(SKU, "Coins_5")), products.keySet());
        assertEquals("Coins_5", products.get("Coins_5").getSku());
    }
}
