/*
 * Tests R2OneStoreApi's pay and init calls against the test server. pay places an order at
 * /payment/onestoreCheck and starts OneStoreAct, which runs PurchaseClient's test purchase flow.
 * It then sends the purchase result to the server and reports to a StoreResult. Results stored in
 * OneStorePayResultDbHelper are resent by a loop in OneStoreIabPayResultsHandler that init starts;
 * the loop sleeps 90 s before each pass. The @Before step clears that handler singleton and the
 * purchase flow.
 */
package com.evrania.sdk.onestore;

import com.evrania.sdk.SdkTestSupport;
import com.evrania.sdk.entity.request.pay.RequestPlaceOrder;
import com.evrania.sdk.network.NetworkService;
import com.onestore.iap.api.PurchaseClient;
import com.onestore.iap.api.PurchaseData;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class R2OneStoreApiTest extends SdkTestSupport {

    private static final String SKU = "gems_100";

    /** Records what a OneStoreIabCallback was given. */
    static class StoreResult implements OneStoreIabCallback {
        /**
         * Volatile so that values written by callbacks on other threads are seen by the test
         * thread.
         */
        volatile OneStoreIabResult data;
        volatile OneStoreIabError error;
        volatile int calls;

        public void onSuccess(OneStoreIabResult rst) { data = rst; calls++; }
        public void onCancel() { calls++; }
        public void onError(OneStoreIabError e) { error = e; calls++; }

        /**
         * Blocks until any callback has run, then returns this for chaining.
         */
        StoreResult await() {
            SdkTestSupport.await(() -> calls > 0);
            return this;
        }
    }

    @Before
    public void resetBilling() throws Exception {
        resetSingleton(OneStoreIabPayResultsHandler.class);
        // With a null flow the purchase comes back unpaid, which the first test relies on.
        PurchaseClient.setPurchaseFlowForTest(null);
    }

    private StoreResult pay() {
        StoreResult result = new StoreResult();
        R2OneStoreApi.pay(activity, "u1", SKU, "s1", "r1", "t1", result);
        // Confirms that OneStoreAct was launched before waiting on the callback.
        startedActivity(OneStoreAct.class);
        return result.await();
    }

    private static String purchaseJson(String productId, String payload) {
        // JSONObject.quote escapes the payload, so the purchase JSON stays valid whatever the SDK
        // puts in it.
        return "{\"productId\":\"" + productId + "\",\"orderId\":\"OS.1\",\"developerPayload\":" + JSONObject.quote(payload) + "}";
    }

    @Test
    public void unpaidPurchaseFlowEndsInMinus600AfterTheOrder() {
        // the stand-in's flow answers unpaid with RESULT_USER_CANCELED, which the SDK maps to -600
        assertEquals(-600, pay().error.getCode());
        JSONObject order = server.lastRequest("/payment/onestoreCheck");
        assertEquals("u1 gems_100 s1 r1 t1", order.optString("userid") + " " + order.optString("productId") + " "
                + order.optString("server") + " " + order.optString("role") + " " + order.optString("mobile_transid"));
    }

    @Test
    public void paidPurchaseIsConsumedSentAndReported() {
        String[] payload = new String[1];
        // Keeps the developer payload the SDK sent and echoes it in the purchase, so the test can
        // parse it afterwards.
        PurchaseClient.setPurchaseFlowForTest((id, type, devPayload) -> {
            payload[0] = devPayload;
            try {
                return new PurchaseData(purchaseJson(id, devPayload), "sig");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        OneStoreIabResult paid = pay().data;
        // the payload ties the purchase to its user and order
        OneStorePayload sent = new OneStorePayload(payload[0]);
        assertEquals("u1 " + paid.getCno(), sent.uid + " " + sent.cno);
        // The result reaches the server under the order number carried in the purchase.
        JSONObject result = lastPayResult(paid.getCno());
        assertEquals(0, result.optInt("code"));
        assertEquals(paid.getOriginalJson(), result.optString("order_json"));
        assertTrue(server.order(paid.getCno()).optBoolean("paid"));
        // An accepted result leaves no row for the resend loop.
        assertTrue(new OneStorePayResultDbHelper(activity).getAllPayResults().isEmpty());
    }

    @Test
    public void initResendsStoredResults() throws Exception {
        // Places a real "onestore" order to get a cno the server knows.
        String cno = new JSONObject(NetworkService.sendRequest(new RequestPlaceOrder(activity, "onestore", "u1", SKU, "s1", "r1", "t1")))
                .getJSONObject("data").getString("cno");
        OneStorePayResultDbHelper db = new OneStorePayResultDbHelper(activity);
        // A stored row with missed "y", as if an earlier send had failed.
        db.insertNewPayResult(new OneStoreIabResult(SKU, "u1", "", cno, "OS.1", purchaseJson(SKU, ""), "sig", "onestore", "y"));

        R2OneStoreApi.init(activity);
        // the resend loop waits 90 s before each pass: cut that short
        sleepingThreadIn(OneStoreIabPayResultsHandler.class).interrupt();
        await(() -> db.getAllPayResults().isEmpty());
        // The server receives code 0, and the row's missed flag comes through unchanged.
        assertEquals("0 y", lastPayResult(cno).optInt("code") + " " + lastPayResult(cno).optString("missed"));
    }
}
