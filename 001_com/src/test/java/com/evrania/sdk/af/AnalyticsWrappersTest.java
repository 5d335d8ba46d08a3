/*
 * Checks that the R2AF, R2AJ and R2CafePlug wrappers hand their setup values and events to the
 * AppsFlyer, Adjust and Glink classes by reading the fields those classes keep. Each test
 * initializes one wrapper, tracks events through it and asserts what arrived. For AppsFlyer and
 * Adjust it also confirms that the device id the wrapper reports is sent in the next login request
 * to the server from SdkTestSupport.
 */
package com.evrania.sdk.af;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.LogLevel;
import com.appsflyer.AppsFlyerLib;
import com.evrania.sdk.R2SDK;
import com.evrania.sdk.SdkTestSupport;
import com.evrania.sdk.aj.R2AJ;
import com.evrania.sdk.cafeplug.R2CafePlug;
import com.naver.glink.android.sdk.Glink;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class AnalyticsWrappersTest extends SdkTestSupport {

    /**
     * The AppsFlyerLib singleton's public fields are read directly as the record of what R2AF
     * passed in.
     */
    private final AppsFlyerLib af = AppsFlyerLib.getInstance();

    @Before
    public void setUp() throws Exception {
        // R2AF is reset so that init really runs again. The AppsFlyer, Adjust and Glink fields are
        // static or live on singletons, so they are cleared here or one test's events would show
        // up in the next.
        resetSingleton(R2AF.class);
        af.devKey = null;
        af.conversionListener = null;
        af.tracking = false;
        af.customerUserId = null;
        af.events.clear();
        Adjust.config = null;
        Adjust.events.clear();
        Glink.clientId = Glink.clientSecret = Glink.gameUserId = null;
        Glink.cafeId = 0;
    }

    /**
     * Makes a synchronous third-party login and returns the body the server got at /api/login, to
     * see which tracking ids the SDK attaches to its requests.
     */
    private JSONObject nextRequest() {
        R2SDK.getInstance(activity).loginWithThirdPartyUidSync("fb-tracked", "2");
        return server.lastRequest("/api/login");
    }

    @Test
    public void appsFlyerWrapper() {
        R2AF r2af = R2AF.getInstance();
        r2af.init(activity.getApplication(), "af-dev-key");
        assertEquals("af-dev-key", af.devKey);
        assertNotNull(af.conversionListener);
        assertTrue(af.tracking);

        r2af.trackEvent(activity, "tutorial_done", Collections.singletonMap("step", (Object) 3));
        // The currency is passed as an empty string, and the assertions below show it is recorded
        // as USD. The extra map entry "server" is merged into the purchase values.
        r2af.trackInAppPurchase(activity, "gem_100", 4.99, "", Collections.singletonMap("server", (Object) "s1"));
        // A null value map is accepted, and level 7 and score 120.5 still land under af_level and
        // af_score.
        r2af.trackLevelAchieved(activity, 7, 120.5, null);
        assertEquals(3, af.events.size());
        assertEquals("tutorial_done", af.events.get(0).name);
        assertEquals(3, af.events.get(0).values.get("step"));
        Map<String, Object> purchase = af.events.get(1).values;
        assertEquals("af_purchase", af.events.get(1).name);
        assertEquals("gem_100", purchase.get("af_content_id"));
        assertEquals(4.99, purchase.get("af_revenue"));
        assertEquals("USD", purchase.get("af_currency"));
        assertEquals("s1", purchase.get("server"));
        assertEquals("af_level_achieved", af.events.get(2).name);
        assertEquals(7, af.events.get(2).values.get("af_level"));
        assertEquals(120.5, af.events.get(2).values.get("af_score"));

        r2af.setCustomerUserId("player-9");
        assertEquals("player-9", af.customerUserId);
        String uid = r2af.getAppsFlyerUID(activity);
        assertFalse(uid.isEmpty());
        // The uid from getAppsFlyerUID must reappear as af_uid in the login request body.
        assertEquals(uid, nextRequest().optString("af_uid"));
    }

    @Test
    public void adjustWrapper() {
        R2AJ aj = R2AJ.getInstance();
        // The environment "SANDBOX" is stored as "sandbox" with verbose logging. The second init
        // with a null environment shows the fallback to "production".
        aj.init(activity.getApplication(), "aj-token", "SANDBOX");
        assertEquals("aj-token", Adjust.config.appToken);
        assertEquals("sandbox", Adjust.config.environment);
        assertEquals(LogLevel.VERBOSE, Adjust.config.logLevel);
        aj.init(activity.getApplication(), "aj-token", null);
        assertEquals("production", Adjust.config.environment);

        AdjustEvent open = new AdjustEvent("ev-open");
        aj.trackEvent(open);
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", "42");
        // The wrapper builds its own AdjustEvent from these arguments: token ev-buy, revenue 1.99
        // in EUR, order id order-7 and the map as callback parameters. The event given to
        // trackEvent is compared as is.
        aj.trackInAppPurchase("ev-buy", 1.99, "EUR", "order-7", params);
        assertEquals(2, Adjust.events.size());
        assertEquals(open, Adjust.events.get(0));
        AdjustEvent buy = Adjust.events.get(1);
        assertEquals("ev-buy", buy.eventToken);
        assertEquals(1.99, buy.revenue, 0);
        assertEquals("EUR", buy.currency);
        assertEquals("order-7", buy.orderId);
        assertEquals(params, buy.callbackParameters);

        String adid = aj.getAdid();
        assertNotNull(adid);
        // The Adjust adid must be sent as aj_uid in the login request.
        assertEquals(adid, nextRequest().optString("aj_uid"));
    }

    @Test
    public void naverCafeWrapper() {
        R2CafePlug cafe = R2CafePlug.getInstance();
        cafe.init(activity, "cafe-client", "cafe-secret", 31);
        assertEquals("cafe-client", Glink.clientId);
        assertEquals("cafe-secret", Glink.clientSecret);
        assertEquals(31, Glink.cafeId);
        // homeStarts is not cleared in setUp, so the count is read first and only the increase by
        // one is checked.
        int starts = Glink.homeStarts;
        cafe.startHome(activity);
        assertEquals(starts + 1, Glink.homeStarts);
        cafe.syncGameUserId(activity, "player-9");
        assertEquals("player-9", Glink.gameUserId);
    }
}
