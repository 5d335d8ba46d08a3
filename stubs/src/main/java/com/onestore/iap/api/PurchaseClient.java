// Stand-in for the OneStore IAP v5 client: unpaid (flow error RESULT_USER_CANCELED) unless a test installs a PurchaseFlow.
package com.onestore.iap.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class PurchaseClient {

    public interface ServiceConnectionListener {
        void onConnected();

        void onDisconnected();

        void onErrorNeedUpdateException();
    }

    public interface BillingSupportedListener {
        void onSuccess();

        void onError(IapResult result);

        void onErrorRemoteException();

        void onErrorSecurityException();

        void onErrorNeedUpdateException();
    }

    public interface QueryProductsListener {
        void onSuccess(List<ProductDetail> productDetails);

        void onError(IapResult result);

        void onErrorRemoteException();

        void onErrorSecurityException();

        void onErrorNeedUpdateException();
    }

    public interface QueryPurchaseListener {
        void onSuccess(List<PurchaseData> purchaseDataList, String productType);

        void onError(IapResult result);

        void onErrorRemoteException();

        void onErrorSecurityException();

        void onErrorNeedUpdateException();
    }

    public interface PurchaseFlowListener {
        void onSuccess(PurchaseData purchaseData);

        void onError(IapResult result);

        void onErrorRemoteException();

        void onErrorSecurityException();

        void onErrorNeedUpdateException();
    }

    public interface ConsumeListener {
        void onSuccess(PurchaseData purchaseData);

        void onError(IapResult result);

        void onErrorRemoteException();

        void onErrorSecurityException();

        void onErrorNeedUpdateException();
    }

    public interface LoginFlowListener {
        void onSuccess();

        void onError(IapResult result);

        void onErrorRemoteException();

        void onErrorSecurityException();

        void onErrorNeedUpdateException();
    }

    /** What the purchase screen answers: a purchase, or null when the user pays nothing. */
    public interface PurchaseFlow {
        PurchaseData buy(String productId, String productType, String developerPayload);
    }

    private static volatile PurchaseFlow purchaseFlow;

    /** For src/test only: every client made afterwards answers its purchase flows with this (null: unpaid again). */
    public static void setPurchaseFlowForTest(PurchaseFlow flow) {
        purchaseFlow = flow;
    }

    private final PurchaseFlow flow = purchaseFlow;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Per client, so a new client owns nothing, unlike the store, which keeps purchases per user.
     */
    private final List<PurchaseData> owned = new ArrayList<>();

    /**
     * Context and key are ignored, so no purchase signature is verified.
     */
    public PurchaseClient(Context context, String base64PublicKey) {
    }

    public void connect(final ServiceConnectionListener listener) {
        // Always connects, even without the store app, answering on the main thread.
        handler.post(new Runnable() {
            public void run() {
                listener.onConnected();
            }
        });
    }

    public void terminate() {
    }

    public void isBillingSupportedAsync(int apiVersion, final BillingSupportedListener listener) {
        // Always supported, whatever the version.
        handler.post(new Runnable() {
            public void run() {
                listener.onSuccess();
            }
        });
    }

    public void queryProductsAsync(int apiVersion, ArrayList<String> productIds, String productType, final QueryProductsListener listener) {
        // Every id gets a detail titled by itself; the store answers only products it lists.
        final List<ProductDetail> details = new ArrayList<>();
        for (String id : productIds) {
            details.add(new ProductDetail(id, productType, id));
        }
        handler.post(new Runnable() {
            public void run() {
                listener.onSuccess(details);
            }
        });
    }

    /** Every purchase this client holds unconsumed; it only sells in-app items. */
    public void queryPurchasesAsync(int apiVersion, final String productType, final QueryPurchaseListener listener) {
        final List<PurchaseData> list;
        synchronized (owned) {
            list = new ArrayList<>(owned);
        }
        handler.post(new Runnable() {
            public void run() {
                listener.onSuccess(list, productType);
            }
        });
    }

    public void launchPurchaseFlowAsync(int apiVersion, Activity activity, int requestCode, String productId, String productName,
            String productType, String devPayload, String gameUserId, boolean promotionApplicable, final PurchaseFlowListener listener) {
        // No purchase screen opens; activity, request code and name are ignored.
        final PurchaseData purchase = flow == null ? null : flow.buy(productId, productType, devPayload);
        if (purchase != null) {
            synchronized (owned) {
                owned.add(purchase);
            }
        }
        handler.post(new Runnable() {
            public void run() {
                if (purchase == null) {
                    listener.onError(IapResult.RESULT_USER_CANCELED);
                } else {
                    listener.onSuccess(purchase);
                }
            }
        });
    }

    /** Consumes the purchase if this client holds it; otherwise it is not owned. */
    public void consumeAsync(int apiVersion, final PurchaseData purchaseData, final ConsumeListener listener) {
        final boolean found;
        synchronized (owned) {
            // PurchaseData has no equals here, so only the very object the flow returned is found.
            found = owned.remove(purchaseData);
        }
        handler.post(new Runnable() {
            public void run() {
                if (found) {
                    listener.onSuccess(purchaseData);
                } else {
                    listener.onError(IapResult.RESULT_ITEM_NOT_OWNED);
                }
            }
        });
    }

    /** The stand-in is always logged in. */
    public void launchLoginFlowAsync(int apiVersion, Activity activity, int requestCode, final LoginFlowListener listener) {
        handler.post(new Runnable() {
            public void run() {
                listener.onSuccess();
            }
        });
    }

    /** The stand-in's flows answer their listeners directly, so no activity result is ever theirs. */
    public boolean handlePurchaseData(Intent data) {
        return false;
    }

    public boolean handleLoginData(Intent data) {
        return false;
    }
}
