/*
 * Runs one in-app purchase through the ONE store billing client inside a short-lived Activity.
 * start() keeps the caller's callback in a static field and launches the activity. onCreate then
 * places an order with the SDK server on a worker thread, and the reply's cno and public key drive
 * a chain of async PurchaseClient calls: connect, billing check (with login when required),
 * product lookup, consumption of any leftover purchase of the same product, the purchase flow, and
 * consumption of the new purchase. Each pay result is written to a local database before it is
 * sent to the server, and it is deleted only after the server accepts it. The outcomes handled
 * here end in one of the quit methods, which report to the callback and finish the activity on the
 * UI thread.
 */
package com.evrania.sdk.onestore;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.onestore.iap.api.IapEnum;
import com.onestore.iap.api.IapResult;
import com.onestore.iap.api.ProductDetail;
import com.onestore.iap.api.PurchaseClient;
import com.onestore.iap.api.PurchaseData;
import com.evrania.sdk.common.utils.MetadataHelper;
import com.evrania.sdk.common.utils.R2Logger;
import com.evrania.sdk.entity.request.pay.RequestPlaceOrder;
import com.evrania.sdk.network.NetworkService;
import com.evrania.sdk.widget.R2LoadingView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 本类负责拉起原生的支付流程
 */
public class OneStoreAct extends Activity {

    /**
     * Intent extra keys. start() writes these keys and onCreate reads the same ones, so the two
     * must change together.
     */
    private static final String USER_ID = "user_id";
    private static final String PRODUCT_ID = "product_id";
    private static final String SERVER_ID = "server_id";
    private static final String ROLE_ID = "role_id";
    private static final String EXTRA_DATA = "extra_data";

    /**
     * The callback is held statically instead of being passed through the Intent. Each start()
     * replaces it, and onDestroy sets it back to null, so a quit method that runs after that
     * reaches no callback.
     */
    private static OneStoreIabCallback iabCallback = null;

    /**
     * Entry point for a purchase. FLAG_ACTIVITY_NEW_TASK lets the activity start from a
     * non-Activity context such as an application context. A null or empty productId is accepted
     * here, and onCreate rejects an empty one.
     */
    public static void start(Context context, String userId, String productId, String serverId, String roleId, String extraData, OneStoreIabCallback callback) {
        iabCallback = callback;
        Intent intent = new Intent(context, OneStoreAct.class);
        intent.putExtra(USER_ID, userId);
        intent.putExtra(PRODUCT_ID, productId);
        intent.putExtra(SERVER_ID, serverId);
        intent.putExtra(ROLE_ID, roleId);
        intent.putExtra(EXTRA_DATA, extraData);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Set on the UI thread from the place-order reply and passed to the PurchaseClient constructor
     * in startIab. It stays empty until then.
     */
    public volatile String Base64PublicKey = "";
    
    private static final int IAP_API_VERSION = 5;
    /**
     * Request codes handed to the purchase and login flows; onActivityResult uses them to tell the
     * two results apart.
     */
    private static final int PURCHASE_REQUEST_CODE = 1001;
    private static final int LOGIN_REQUEST_CODE = 2001;
    private PurchaseClient mPurchaseClient;

    /**
     * Purchase parameters copied from the start intent in onCreate and used by the later steps.
     * sku is the product that is looked up, matched and bought.
     */
    private volatile String user_id = "";
    private volatile String sku = "";
    private volatile String server_id = "";
    private volatile String role_id = "";
    private volatile String extra_data = "";
    
    /**
     * Order number from the SDK server. It is set on the UI thread before startIab and copied into
     * the developer payload and into the pay result sent to the server.
     */
    private volatile String cno = "";
    
    /**
     * Local store of pay results. It is created in onCreate, and a row for the new purchase is
     * inserted before that purchase is consumed.
     */
    private OneStorePayResultDbHelper payResultDbHelper;
    
    //pay result of the current purchase, kept for notifying the server and updating the db
    private volatile OneStoreIabResult iabResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //data from the current intent
        final Intent startIntent = this.getIntent();
        // Without an intent there are no purchase parameters, so the activity closes without
        // calling the callback.
        if (null == startIntent) {
            finish();
            return;
        }
        
        // Missing extras come back as null. Only sku is checked; the other values go into the
        // order as they are.
        user_id = startIntent.getStringExtra(USER_ID);
        sku = startIntent.getStringExtra(PRODUCT_ID);
        server_id = startIntent.getStringExtra(SERVER_ID);
        role_id = startIntent.getStringExtra(ROLE_ID);
        extra_data = startIntent.getStringExtra(EXTRA_DATA);
        
        // An empty product id stops the flow here, before the db helper or the loading view
        // exists. quitOnError still reports to the callback.
        if (TextUtils.isEmpty(sku)) {
            quitOnError(OneStoreIabError.create(-1, "empty product id"));
            return;
        }

        R2Logger.i("start to purchase [ " + sku + " ]");

        payResultDbHelper = new OneStorePayResultDbHelper(this.getApplicationContext());

        // The loading view cannot be cancelled by the user, so it covers the whole async chain
        // until onDestroy dismisses it.
        showSystemDefaultProgressDialog();

        /*
         * step 1: place order, which returns the cno and the public key for the iab
         */
        placeOrder();
    }
    
    /**
     * sendRequest returns the response directly, so it runs here on a worker thread, and
     * onPlaceOrderResponse runs on that same thread.
     */
    private Runnable placeOrderRunnable = new Runnable() {
        @Override
        public void run() {
            String placeOrderResponse = NetworkService.sendRequest(mPlaceOrder);
            onPlaceOrderResponse(placeOrderResponse);
        }
    };
    
    /**
     * Built in placeOrder just before the worker thread that sends it is started.
     */
    private volatile RequestPlaceOrder mPlaceOrder;

    private void placeOrder() {
        R2Logger.i("--- place order ---");

        // The order is tagged with the channel "onestore" and carries all five start parameters.
        mPlaceOrder = new RequestPlaceOrder(this.getBaseContext(), "onestore", user_id, sku, server_id, role_id, extra_data);
        new Thread(placeOrderRunnable).start();
    }

    /**
     * The flow goes on only when code is 0 and data holds both a non-empty cno and a non-empty
     * publicKey. For example, {"code":0,"data":{"cno":"A1","publicKey":"K"}} starts the billing
     * client. {"code":3,"msg":"bad"} ends with "sdk err:[ code = 3, msg = bad]". An empty response
     * and a JSON parse failure also end with error -5.
     */
    private void onPlaceOrderResponse(String response) {
        R2Logger.i("handle place order response => " + response);

        String sdk_cno = "";
        String public_key = "";

        if (TextUtils.isEmpty(response)) {
            quitOnError(OneStoreIabError.create(-5, "null response when placing the order"));
        } else {
            try {
                int code = -5;
                String msg = "unknown";
                JSONObject dataJSON = null;
                JSONObject responseJSON = new JSONObject(response);
                if (null != responseJSON) {
                    code = responseJSON.optInt("code", -5);
                    msg = responseJSON.optString("msg", "unknown");
                    dataJSON = responseJSON.optJSONObject("data");
                }
                if (code == 0 && null != dataJSON) {
                    sdk_cno = dataJSON.optString("cno", "");
                    public_key = dataJSON.optString("publicKey", "");
                }

                if (!TextUtils.isEmpty(sdk_cno)
                        && !TextUtils.isEmpty(public_key)) {
                    R2Logger.i("place order successfully,cno = " + sdk_cno);
                    startIabInMainUiThread(sdk_cno, public_key);
                } else {
                    R2Logger.e("failed to place order,invalid response");
                    final String errMsg = "[ code = " + code + ", msg = " + msg + "]";
                    quitOnError(OneStoreIabError.create(-5,"sdk err:" + errMsg));
                }
            } catch (Exception e) {
                e.printStackTrace();
                quitOnError(OneStoreIabError.create(-5, "exception when placing the order"));
            }
        }
    }
    
    /**
     * Moves from the worker thread to the UI thread before storing cno and the key and creating
     * the PurchaseClient with this activity.
     */
    private void startIabInMainUiThread(final String sdkCno, final String publicKey) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                cno = sdkCno;
                Base64PublicKey = publicKey;
                startIab();
            }
        });
    }

    /*
     * step 2: start iab
     */
    private void startIab() {

        R2Logger.i("--- iab starts to set up ---");

        // A new client is built for each purchase with the key from the place-order reply;
        // onDestroy terminates it.
        mPurchaseClient = new PurchaseClient(this, Base64PublicKey);
        mPurchaseClient.connect(mServiceConnectionListener);
    }

    /**
     * onConnected moves on to the billing check. A disconnect or a required update ends the
     * purchase with an error.
     */
    PurchaseClient.ServiceConnectionListener mServiceConnectionListener = new PurchaseClient.ServiceConnectionListener() {
        public void onConnected() {
            R2Logger.i("--- service connect successfully ---");
            checkBillingSupport();
        }

        public void onDisconnected() {
            quitOnError(OneStoreIabError.create(-101, "mServiceConnectionListener.onDisconnected"));
        }

        public void onErrorNeedUpdateException() {
            quitOnError(OneStoreIabError.create(-102, "mServiceConnectionListener.onErrorNeedUpdateException"));
        }
    };

    private void checkBillingSupport() {
        R2Logger.i("--- check billing support ---");
        mPurchaseClient.isBillingSupportedAsync(IAP_API_VERSION, mBillingSupportedListener);
    }

    PurchaseClient.BillingSupportedListener mBillingSupportedListener = new PurchaseClient.BillingSupportedListener() {
        public void onSuccess() {
            R2Logger.i("--- billing is supported and ready to go ---");
            queryProductDetails();
        }

        // RESULT_NEED_LOGIN is the only error here that the flow recovers from. The login flow
        // runs, and on success it resumes at the product query without a second billing check.
        public void onError(IapResult result) {
            //the user has to log in before purchasing
            if(IapResult.RESULT_NEED_LOGIN == result){
                R2Logger.e("--- must log in firstly before purchase the product ---");
                login();
            }else{
                quitOnError(OneStoreIabError.create(-500, "mBillingSupportedListener.onError = " + result.toString()));
            }
        }

        public void onErrorRemoteException() {
            quitOnError(OneStoreIabError.create(-501, "mBillingSupportedListener.onErrorRemoteException"));
        }

        public void onErrorSecurityException() {
            quitOnError(OneStoreIabError.create(-502, "mBillingSupportedListener.onErrorSecurityException"));
        }

        public void onErrorNeedUpdateException() {
            quitOnError(OneStoreIabError.create(-503, "mBillingSupportedListener.onErrorNeedUpdateException"));
        }
    };

    /**
     * Set by mQueryProductsListener and read by purchase() for the product id and title.
     */
    private volatile ProductDetail currentProductDetail;
    /**
     * Looks up the details of the single product sku as an in-app product.
     */
    private void queryProductDetails() {
        R2Logger.i("--- query the product details ---");
        final String productType = IapEnum.ProductType.IN_APP.getType();
        final ArrayList<String> productIds = new ArrayList<String>();
        productIds.add(sku);
        mPurchaseClient.queryProductsAsync(IAP_API_VERSION, productIds, productType, mQueryProductsListener);
    }

    PurchaseClient.QueryProductsListener mQueryProductsListener = new PurchaseClient.QueryProductsListener() {
        // Picks the first detail whose id equals sku, ignoring case. If nothing matches, or the
        // list is null or empty, currentProductDetail stays unset and the purchase ends with -400.
        public void onSuccess(List<ProductDetail> productDetails) {

            if(null != productDetails && productDetails.size() > 0) {
                for (ProductDetail productDetail : productDetails) {
                    if (sku.equalsIgnoreCase(productDetail.getProductId())) {
                        currentProductDetail = productDetail;
                        break;
                    }
                }
            }

            if(null != currentProductDetail) {
                R2Logger.i("currentProductDetail: { " + currentProductDetail.toString() + " }");
                queryPurchases();
            } else {
                quitOnError(OneStoreIabError.create(-400, "fatal error = failed to query the current product details"));
            }
        }

        public void onErrorRemoteException() {
            quitOnError(OneStoreIabError.create(-401, "mQueryProductsListener.onErrorRemoteException"));
        }

        public void onErrorSecurityException() {
            quitOnError(OneStoreIabError.create(-402, "mQueryProductsListener.onErrorSecurityException"));
        }

        public void onErrorNeedUpdateException() {
            quitOnError(OneStoreIabError.create(-403, "mQueryProductsListener.onErrorNeedUpdateException"));
        }

        public void onError(IapResult result) {
            quitOnError(OneStoreIabError.create(-404, "mQueryProductsListener.onError =>" + result.toString()));
        }
    };

    /**
     * Asks which in-app purchases the account still holds. The listener then decides between
     * consuming a leftover purchase and buying.
     */
    private void queryPurchases() {
        R2Logger.i("--- query the purchases ---");
        final String productType = IapEnum.ProductType.IN_APP.getType();
        mPurchaseClient.queryPurchasesAsync(IAP_API_VERSION,  productType,  mQueryPurchaseListener);
    }

    PurchaseClient.QueryPurchaseListener mQueryPurchaseListener = new PurchaseClient.QueryPurchaseListener() {
        public void onSuccess (List<PurchaseData> purchaseDataList, String productType) {

            R2Logger.i("--- query the purchases successfully ---");

            PurchaseData targetPurchaseData = null;
            if(null != purchaseDataList && purchaseDataList.size() > 0) {
                //look for an unconsumed purchase of the same product
                for(PurchaseData purchaseData : purchaseDataList){
                    if(sku.equalsIgnoreCase(purchaseData.getProductId())){
                        targetPurchaseData = purchaseData;
                        break;
                    }
                }
            }

            // A held purchase of the same product is consumed first, and mConsumeListener then
            // buys the product again. Otherwise buying starts straight away.
            if(null != targetPurchaseData){
                R2Logger.e("--- must consume the old purchase before purchase it again ---");
                consumeOldPurchase(targetPurchaseData);
            }else{
                R2Logger.i("--- the product is ready to be purchased ---");
                purchase();
            }
        }

        public void onError(IapResult result) {
            quitOnError(OneStoreIabError.create(-300, "mQueryPurchaseListener.onError =>" + result.toString()));
        }

        public void onErrorRemoteException() {
            quitOnError(OneStoreIabError.create(-301, "mQueryPurchaseListener.onErrorRemoteException"));
        }

        public void onErrorSecurityException() {
            quitOnError(OneStoreIabError.create(-302, "mQueryPurchaseListener.onErrorSecurityException"));
        }

        public void onErrorNeedUpdateException() {
            quitOnError(OneStoreIabError.create(-303, "mQueryPurchaseListener.onErrorNeedUpdateException"));
        }
    };
    
    /*
     * launch the purchase flow
     */
    private void purchase() {
        R2Logger.i("--- purchase ---");

        final String productType = IapEnum.ProductType.IN_APP.getType();
        // The payload carries user_id and cno. If this purchase is later found unconsumed,
        // handleMissingPurchase can recover its owner and order from the payload.
        final String developerPayload = new OneStorePayload(user_id, cno).toJsonString();
        // Reads currentProductDetail, so it may run only after the product lookup has succeeded.
        // The result comes back through onActivityResult with PURCHASE_REQUEST_CODE.
        mPurchaseClient.launchPurchaseFlowAsync(IAP_API_VERSION, OneStoreAct.this, PURCHASE_REQUEST_CODE, currentProductDetail.getProductId(), currentProductDetail.getTitle() ,productType, developerPayload, "", false, mPurchaseFlowListener);
    }

    PurchaseClient.PurchaseFlowListener mPurchaseFlowListener = new PurchaseClient.PurchaseFlowListener() {
        public void onSuccess(PurchaseData purchaseData) {
            R2Logger.i("--- purchase successfully ---");
            R2Logger.i("purchaseData => " + purchaseData.toString());
            handlePurchaseSuccessfully(purchaseData);
        }

        public void onError(IapResult result) {
            quitOnError(OneStoreIabError.create(-600, "mPurchaseFlowListener.onError =>" + result.toString()));
        }

        public void onErrorRemoteException() {
            quitOnError(OneStoreIabError.create(-601, "mPurchaseFlowListener.onErrorRemoteException"));
        }

        public void onErrorSecurityException() {
            quitOnError(OneStoreIabError.create(-602, "mPurchaseFlowListener.onErrorSecurityException"));
        }

        public void onErrorNeedUpdateException() {
            quitOnError(OneStoreIabError.create(-603, "mPurchaseFlowListener.onErrorNeedUpdateException"));
        }
    };

    /**
     * Builds the pay result for this order from the start parameters, cno, and the store's order
     * id, original JSON and signature. missed "n" marks it as a fresh purchase. A failed database
     * insert is only logged, and the flow still goes on to consume.
     */
    private void handlePurchaseSuccessfully(PurchaseData purchaseData) {
        
        iabResult = new OneStoreIabResult();
        iabResult.productId = sku;
        iabResult.userId = user_id;
        iabResult.gameId = MetadataHelper.getGameId(getBaseContext());
        iabResult.cno = cno;
        iabResult.iabOrderId = purchaseData.getOrderId();
        iabResult.originalJson = purchaseData.getPurchaseData();
        iabResult.signature = purchaseData.getSignature();
        iabResult.adref = "onestore";
        iabResult.missed = "n";
        
        //save the pay result locally before consuming it
        if(null != payResultDbHelper) {
            try {
                payResultDbHelper.insertNewPayResult(iabResult);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        consume(purchaseData);
    }

    /**
     * Tells mConsumeListener which path started the consume: true for the purchase just made,
     * false for a leftover one found by queryPurchases. It is set just before each consumeAsync
     * call.
     */
    private volatile boolean isNewPurchase = true;
    
    private void consumeOldPurchase(PurchaseData purchaseData) {
        R2Logger.e("--- consume old purchase ---");
        isNewPurchase = false;
        mPurchaseClient.consumeAsync(IAP_API_VERSION, purchaseData, mConsumeListener);
    }
    
    private void consume(PurchaseData purchaseData) {
        R2Logger.i("--- consume ---");
        isNewPurchase = true;
        mPurchaseClient.consumeAsync(IAP_API_VERSION, purchaseData, mConsumeListener);
    }

    PurchaseClient.ConsumeListener mConsumeListener =  new PurchaseClient.ConsumeListener() {
        // For the new purchase, consumption is followed by the server notification. For a leftover
        // purchase, it is saved as a missed result, the same product is bought again, and this
        // listener is reached later with isNewPurchase true.
        public void onSuccess(PurchaseData purchaseData) {
            R2Logger.i("--- consume successfully ---");
            if(isNewPurchase) {
                notifySdkServer();
            } else {
                handleMissingPurchase(purchaseData);
                R2Logger.i("the old purchase is consumed successfully,now ready to purchase it again");
                purchase();
            }
        }

        public void onError(IapResult result) {
            quitOnError(OneStoreIabError.create(-2000, "mConsumeListener.onError =>" + result.toString()));
        }

        public void onErrorRemoteException() {
            quitOnError(OneStoreIabError.create(-2001, "mConsumeListener.onErrorRemoteException"));
        }

        public void onErrorSecurityException() {
            quitOnError(OneStoreIabError.create(-2002, "mConsumeListener.onErrorSecurityException"));
        }
        
        public void onErrorNeedUpdateException() {
            quitOnError(OneStoreIabError.create(-2003, "mConsumeListener.onErrorNeedUpdateException"));
        }
    };

    /**
     * Runs on a new thread and tries the server up to three times, with no pause between tries. An
     * exception counts as a failed attempt. For example, a failure followed by a success breaks
     * out of the loop with times at 2.
     */
    private void notifySdkServer() {
        R2Logger.e("=========== notifySdkServer CALLED ===========");
        
        new Thread() {
            @Override
            public void run() {
                
                boolean notifyResult = false;
                int times = 3;
                while(times > 0) {
                    try {
                        notifyResult = OneStorePayResultSender.notifySdkServerImmediately(getBaseContext(), iabResult);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if(notifyResult) {
                        break;
                    }
                    --times;
                }
                
                // On success the saved row is removed and the caller receives the result. On
                // failure the row stays in the database, OneStoreIabPayResultsHandler is started,
                // and the caller gets error -1 even though the store purchase was already
                // consumed.
                if(notifyResult) {
                    R2Logger.e("pay result is successfully sent to the server this time,now delete it from the db");
                    if(null != payResultDbHelper) {
                        try {
                            payResultDbHelper.deletePayResult(iabResult);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    quitOnSuccess(iabResult);
                } else {
                    OneStoreIabPayResultsHandler.start(getApplicationContext());
                    quitOnError(OneStoreIabError.create(-1, "sdk server failed to verify the purchase"));
                }
            }
        }.start();
    }

    /*
     * saves an earlier purchase that was consumed now and starts sending the saved pay results
     */
    private void handleMissingPurchase(PurchaseData purchaseData) {
        R2Logger.e("=========== handleMissingPurchase CALLED ===========");

        OneStoreIabResult missingIabResult = new OneStoreIabResult();
        missingIabResult.productId = purchaseData.getProductId();
        missingIabResult.gameId = MetadataHelper.getGameId(getBaseContext());
        
        // The owner and order number come from the payload stored with the old purchase, not from
        // this activity's fields, because that purchase was made under an earlier order. missed
        // "y" marks it.
        String missingPayLoadJsonString = purchaseData.getDeveloperPayload();
        OneStorePayload missingPayLoad = new OneStorePayload(missingPayLoadJsonString);
        missingIabResult.userId = missingPayLoad.uid;
        missingIabResult.cno = missingPayLoad.cno;
        
        missingIabResult.iabOrderId = purchaseData.getOrderId();
        missingIabResult.originalJson = purchaseData.getPurchaseData();
        missingIabResult.signature = purchaseData.getSignature();
        missingIabResult.adref = "onestore";
        missingIabResult.missed = "y";
        
        if(null != payResultDbHelper) {
            try {
                payResultDbHelper.insertNewPayResult(missingIabResult);
                R2Logger.e("one missing pay result is locally saved to the db");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        // Starts OneStoreIabPayResultsHandler with the application context. This activity does not
        // wait for it and goes on to purchase() right after.
        OneStoreIabPayResultsHandler.start(this.getApplicationContext());
    }

    /*
     * launch the login flow
     */
    private void login() {
        R2Logger.i("--- login ---");
        // The result comes back through onActivityResult with LOGIN_REQUEST_CODE.
        mPurchaseClient.launchLoginFlowAsync(IAP_API_VERSION, OneStoreAct.this, LOGIN_REQUEST_CODE, mLoginFlowListener);
    }
    
    PurchaseClient.LoginFlowListener mLoginFlowListener = new PurchaseClient.LoginFlowListener() {
        public void onSuccess() {
            R2Logger.i("--- login successfully---");
            queryProductDetails();
        }

        public void onError(IapResult result) {
            quitOnError(OneStoreIabError.create(-1000, "mLoginFlowListener.onError => " + result.toString()));
        }

        public void onErrorRemoteException() {
            quitOnError(OneStoreIabError.create(-1001, "mLoginFlowListener.onErrorRemoteException"));
        }

        public void onErrorSecurityException() {
            quitOnError(OneStoreIabError.create(-1002, "mLoginFlowListener.onErrorSecurityException"));
        }

        public void onErrorNeedUpdateException() {
            quitOnError(OneStoreIabError.create(-1003, "mLoginFlowListener.onErrorNeedUpdateException"));
        }
    };
    
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        R2Logger.i("onActivityResult [ requestCode = " + requestCode + ", resultCode = " + resultCode + " ]");

        if (requestCode == PURCHASE_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                if (!mPurchaseClient.handlePurchaseData(data)) {
                    R2Logger.e("PURCHASE_REQUEST_CODE => onActivityResult handlePurchaseData false");
                }
            } else {
                R2Logger.e("PURCHASE_REQUEST_CODE => onActivityResult resultCode is NOT RESULT_OK");
                quitOnCancel();
            }
        } else if (requestCode == LOGIN_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                if (!mPurchaseClient.handleLoginData(data)) {
                    R2Logger.e("LOGIN_REQUEST_CODE => onActivityResult handleLoginData false");
                }
            } else {
                R2Logger.e("LOGIN_REQUEST_CODE => onActivityResult resultCode is NOT RESULT_OK");
                quitOnCancel();
            }
        }
    }

    /**
     * Called from the notify worker thread. runOnUiThread puts the callback and finish() on the UI
     * thread.
     */
    private void quitOnSuccess(final OneStoreIabResult rst) {
        R2Logger.i("quitOnSuccess() called");

        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (iabCallback != null) {
                    iabCallback.onSuccess(rst);
                }
                OneStoreAct.this.finish();
            }
        });

    }

    /**
     * Used when the store's purchase or login screen returns without RESULT_OK.
     */
    private void quitOnCancel() {
        R2Logger.e("quitOnCancel() called");

        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (iabCallback != null) {
                    iabCallback.onCancel();
                }
                OneStoreAct.this.finish();
            }
        });
    }

    /**
     * Called from worker threads and from billing listeners alike. The callback runs and the
     * activity finishes on the UI thread, and the loading view is dismissed later, in onDestroy.
     */
    private void quitOnError(final OneStoreIabError error) {
        R2Logger.e("quitOnError => " + error.toString());

        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (iabCallback != null) {
                    iabCallback.onError(error);
                }
                OneStoreAct.this.finish();
            }
        });
    }


    /*
     * misc
     */
    private volatile boolean isCancelled = false;
    /**
     * Created only in showSystemDefaultProgressDialog and cancelled in onDestroy.
     */
    private R2LoadingView dialog = null;
    private void showSystemDefaultProgressDialog() {
        // Cancels any earlier view, so only one is showing.
        if(null != dialog) {
            dialog.cancel();
            dialog = null;
        }

        dialog = new R2LoadingView(this);
        // Neither the back key nor an outside touch closes it, and the cancel listener below does
        // nothing.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        isCancelled = false;
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                //do nothing
            }
        });

        dialog.show();
    }

    private void dismissSystemDefaultProgressDialog() {
        // Exceptions from cancel are caught, so onDestroy still goes on to clear the callback.
        try {
            if (null != dialog) {
                dialog.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //activity lifecycle debug
    @Override
    protected void onStart() {
        R2Logger.i(this.getClass().getSimpleName() + "-onStart() called");
        super.onStart();
    }

    @Override
    protected void onRestart() {
        R2Logger.i(this.getClass().getSimpleName() + "-onRestart() called");
        super.onRestart();
    }

    @Override
    protected void onResume() {
        R2Logger.i(this.getClass().getSimpleName() + "-onResume() called");
        super.onResume();
    }

    @Override
    public void onPause() {
        R2Logger.i(this.getClass().getSimpleName() + "-onPause() called");
        super.onPause();
    }

    @Override
    public void onStop() {
        R2Logger.i(this.getClass().getSimpleName() + "-onStop() called");

        super.onStop();
    }

    @Override
    protected void onDestroy() {
        R2Logger.i(this.getClass().getSimpleName() + "-onDestroy() called");
        // All three cleanup steps share one try block, so an exception in an earlier step skips
        // the later ones. super.onDestroy still runs.
        try {
            if (mPurchaseClient != null) {
            	mPurchaseClient.terminate();
            }

            dismissSystemDefaultProgressDialog();

            //clean the reference in case of memory leak
            iabCallback = null;
        } catch(Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }

}
