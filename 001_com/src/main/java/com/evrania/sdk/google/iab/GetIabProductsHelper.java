/*
 * Fetches Google Play billing details for a fixed list of in-app product ids and returns them as a
 * map keyed by the requested id. The steps run in order. The constructor copies the inputs,
 * execute builds a BillingClient and connects, and a successful setup calls querySkuDetails. The
 * asynchronous response then goes to handleQueryResult, which fills products and calls
 * quitOnSuccess. Any failed step goes to quitOnError instead. Both exits end the billing
 * connection before calling the callback.
 */
package com.evrania.sdk.google.iab;

import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.evrania.sdk.google.iab.callbacks.GoogleIabCallback;
import com.evrania.sdk.google.iab.entity.GoogleIabError;
import com.evrania.sdk.google.iab.entity.GoogleIabProduct;
import com.evrania.sdk.google.iab.utils.GoogleIabLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GetIabProductsHelper {

    // android context
    private Context mAppContext = null;

    // callback
    private GoogleIabCallback<HashMap<String, GoogleIabProduct>> callback = null;

    /**
     * Private copy of the requested ids; it stays null when the input list is null or empty, which
     * makes execute do nothing.
     */
    private ArrayList<String> skus = null;

    /**
     * Written on the billing listener thread in handleQueryResult and read by quitOnSuccess;
     * volatile makes each newly assigned map visible across threads.
     */
    private volatile HashMap<String, GoogleIabProduct> products;

    private BillingClient mBillingClient;

    public GetIabProductsHelper(final Context context,
                                final ArrayList<String> googleProductIDs,
                                GoogleIabCallback<HashMap<String, GoogleIabProduct>> cb) {
        // With a null callback or context nothing is stored, so execute later returns at once and
        // no callback ever fires.
        if(cb == null || context == null){
            return;
        }

        mAppContext = context.getApplicationContext();
        callback = cb;

        if(googleProductIDs != null && googleProductIDs.size() > 0){
            skus = new ArrayList<String>();
            skus.addAll(googleProductIDs);
        }
    }

    public void execute(){
        if(callback == null || mAppContext == null){
            return;
        }

        // With no ids there is no connection and no callback.
        if(skus != null && skus.size() > 0){
            mBillingClient = BillingClient.newBuilder(mAppContext)
                    .setListener(emptyPurchasesUpdatedListener)
                    .enablePendingPurchases()
                    .build();
            mBillingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        GoogleIabLogger.i("google iab set up successfully");
                        // The BillingClient is ready, query the sku details.
                        querySkuDetails();
                    }else{
                        quitOnError(new GoogleIabError(billingResult.getResponseCode(),
                                billingResult.getDebugMessage()));
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                    // The code -505 marks a dropped billing service connection, and it ends the
                    // helper through the same error path as a failed setup.
                    quitOnError(new GoogleIabError(-505, "onBillingServiceDisconnected"));
                }
            });

        }
    }

    /**
     * A listener is given to the builder, but this helper makes no purchases, so purchase updates
     * are ignored.
     */
    private PurchasesUpdatedListener emptyPurchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {

        }
    };

    private void querySkuDetails() {
        GoogleIabLogger.i("---google iab starts to query the sku details---");

        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skus).setType(BillingClient.SkuType.INAPP);

        mBillingClient.querySkuDetailsAsync(params.build(),
                skuDetailsResponseListener);
    }

    private SkuDetailsResponseListener skuDetailsResponseListener = new SkuDetailsResponseListener() {

        @Override
        public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
            // An OK code with a null or empty list still counts as an error and is reported with
            // the OK response code and its debug message.
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK &&
                    skuDetailsList != null && skuDetailsList.size() > 0) {
                GoogleIabLogger.i("query the sku details successfully");

                handleQueryResult(skuDetailsList);
            } else {
                quitOnError(new GoogleIabError(billingResult.getResponseCode(),
                        billingResult.getDebugMessage()));
            }
        }
    };

    /**
     * Matches each requested id against every returned SkuDetails, ignoring case, and keys the map
     * by the requested spelling. For example, requesting "coin_a" when the store returns "COIN_A"
     * stores the product under "coin_a". Requested ids with no returned details are left out of
     * the map, and a repeated id overwrites its own entry.
     */
    private void handleQueryResult(List<SkuDetails> skuDetailsList) {
        products = new HashMap<String, GoogleIabProduct>();
        int len = skus.size();

        for(int i=0; i<len; i++){
            String sku = skus.get(i);

            for(SkuDetails skuDetails : skuDetailsList){
                if(sku.equalsIgnoreCase(skuDetails.getSku())){
                    GoogleIabLogger.i(sku + " => " + skuDetails.toString());
                    products.put(sku, new GoogleIabProduct(skuDetails));
                }
            }
        }

        quitOnSuccess();
    }

    private void quitOnSuccess() {
        GoogleIabLogger.e("GetIabProductsHelper quitOnSuccess() called in thread " + Thread.currentThread().getId());
        if(callback == null){
            return;
        }

        // The connection is ended before the map is handed on, so the client is released even if
        // the callback throws.
        mBillingClient.endConnection();

        callback.onSuccess(products);
    }

    private void quitOnError(GoogleIabError error) {
        GoogleIabLogger.e("GetIabProductsHelper quitOnError() called in thread " + Thread.currentThread().getId());

        if(callback == null){
            return;
        }

        // As on success, the billing connection is ended before the caller is told about the
        // error.
        mBillingClient.endConnection();

        callback.onError(error);
    }

}
