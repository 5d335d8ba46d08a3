// Stand-in for the Google Play Billing library 2.x client: unpaid (user-cancelled) unless a test installs a PurchaseFlow.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
    }

    /** What the billing screen answers for one sku: a purchase, or null when the user pays nothing. */
    public interface PurchaseFlow {
        Purchase buy(SkuDetails skuDetails);
    }

    private static volatile PurchaseFlow purchaseFlow;

    /** For src/test only: every client built afterwards answers its billing flows with this (null: unpaid again). */
    public static void setPurchaseFlowForTest(PurchaseFlow flow) {
        purchaseFlow = flow;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * This builds without checks, while Play Billing's build throws when no listener is set or
         * pending purchases were not enabled.
         */
        public BillingClient build() {
            return new BillingClient(listener, purchaseFlow);
        }
    }

    private final PurchasesUpdatedListener listener;
    private final PurchaseFlow flow;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Purchase> owned = new ArrayList<>();

    private BillingClient(PurchasesUpdatedListener listener, PurchaseFlow flow) {
        this.listener = listener;
        this.flow = flow;
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        handler.post(new Runnable() {
            public void run() {
                // The answer is always OK, and onBillingServiceDisconnected is never called,
                // unlike the real service connection.
                stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
            }
        });
    }

    public void endConnection() {
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener detailsListener) {
        final List<SkuDetails> details = new ArrayList<>();
        try {
            for (String sku : params.getSkusList()) {
                // Details here carry only id, type and title, so price, micros, currency and
                // description read as empty or 0.
                JSONObject json = new JSONObject().put("productId", sku).put("type", params.getSkuType()).put("title", sku);
                details.add(new SkuDetails(json.toString()));
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        handler.post(new Runnable() {
            public void run() {
                detailsListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), details);
            }
        });
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        // No billing screen is shown; the answer comes only from the flow captured when this
        // client was built.
        final Purchase purchase = flow == null ? null : flow.buy(params.getSkuDetails());
        if (purchase != null) {
            synchronized (owned) {
                owned.add(purchase);
            }
        }
        handler.post(new Runnable() {
            public void run() {
                if (purchase == null) {
                    listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED, "user cancelled"), null);
                } else {
                    List<Purchase> purchases = new ArrayList<>();
                    purchases.add(purchase);
                    listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK, ""), purchases);
                }
            }
        });
        return new BillingResult(BillingResponseCode.OK, "");
    }

    /** Consumes the owned purchase with this token; any other token is not owned. */
    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener consumeListener) {
        boolean found = false;
        synchronized (owned) {
            for (Purchase p : owned) {
                if (p.getPurchaseToken().equals(params.getPurchaseToken())) {
                    owned.remove(p);
                    found = true;
                    break;
                }
            }
        }
        final BillingResult res = found ? new BillingResult(BillingResponseCode.OK, "") : new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "item not owned");
        handler.post(new Runnable() {
            public void run() {
                consumeListener.onConsumeResponse(res, params.getPurchaseToken());
            }
        });
    }

    /** Every purchase this client holds unconsumed; it only sells in-app items. */
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        List<Purchase> list;
        synchronized (owned) {
            list = new ArrayList<>(owned);
        }
        return new Purchase.PurchasesResult(list);
    }
}
