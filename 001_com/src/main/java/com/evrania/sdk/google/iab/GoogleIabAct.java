/*
 * Runs one Google Play in-app purchase for a single product inside a short-lived activity and
 * reports the outcome through a static callback. A static start call stores the callback and packs
 * the product id and a payload built from user id and cno into the launch intent. onCreate reads
 * them back and drives a chain: connect, query SKU details, launch the billing flow, consume, save
 * the pay result locally, then send it to a server on a worker thread. An already-owned item
 * instead triggers a purchase query, and a matching purchase is consumed, saved with a missed flag
 * of y and handed to GoogleIabOrdersHandler. Each quit method invokes the callback on the UI
 * thread and finishes the activity.
 */
package com.evrania.sdk.google.iab;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClient.SkuType;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.evrania.sdk.common.utils.SharedPreferenceUtil;
import com.evrania.sdk.google.iab.callbacks.GoogleIabCallback;
import com.evrania.sdk.google.iab.entity.GoogleIabError;
import com.evrania.sdk.google.iab.entity.GoogleIabResult;
import com.evrania.sdk.google.iab.entity.GooglePayLoad;
import com.evrania.sdk.google.iab.entity.NotifyResult;
import com.evrania.sdk.google.iab.entity.R2AdjustData;
import com.evrania.sdk.google.iab.entity.R2PayResult;
import com.evrania.sdk.google.iab.utils.GoogleIabLogger;
import com.evrania.sdk.google.iab.utils.R2IABUtil;
import com.evrania.sdk.widget.R2LoadingView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GoogleIabAct extends Activity {

  /**
   * These are intent extra keys. PAY_DATA holds a nested bundle keyed by PRODUCT_ID and PAYLOAD,
   * while the other three are top-level extras.
   */
  private final static String PAY_DATA = "_pay_data";
  private final static String PRODUCT_ID = "_product_id";
  private final static String PAYLOAD = "_payload";
  private final static String USER_ID = "user_id";
  private final static String CNO = "cno";
  private final static String INTERNAL_TRACK = "is_internal_track";

  /**
   * This field is static, so every instance shares it. Each start call replaces it, and whichever
   * activity quits next reports to the latest callback. It is only ever assigned in start.
   */
  private static GoogleIabCallback<GoogleIabResult> iabCallback = null;


  /**
   * This overload first stores tracking data for the product, then delegates to the six-argument
   * start. Storage is skipped when track_token is blank, when context is null or when the
   * R2AdjustData reports itself empty. Any exception while saving is logged and swallowed, so the
   * purchase still launches.
   */
  public static void start(
      Context context,
      boolean internal_track,
      String userId,
      String productId,
      String cno,
      String track_token,
      double track_amount,
      GoogleIabCallback<GoogleIabResult> callback) {
    if (!TextUtils.isEmpty(track_token)) {
      try {
        R2AdjustData r2AdjustData = new R2AdjustData();
        r2AdjustData.setProductId(productId);
        r2AdjustData.setTrackToken(track_token);
        r2AdjustData.setTrackAmount(track_amount);

        if (context != null && !r2AdjustData.isEmpty()) {
          AdjustDataDbHelper dbHelper = new AdjustDataDbHelper(context);
          dbHelper.insertNewAdjustData(r2AdjustData);
        }
      } catch (Exception e) {
        GoogleIabLogger.i("exception when saving the adjust data");
      }
    }
    start(context, internal_track, userId, productId, cno, callback);
  }

  /**
   * This launches the purchase activity; context must be non-null because the intent is built from
   * it. FLAG_ACTIVITY_NEW_TASK lets a non-activity context start it. The userId and cno travel
   * twice: encoded in the payload string and as separate extras, which onCreate reads on their
   * own.
   */
  public static void start(
      Context context,
      boolean internal_track,
      String userId,
      String productId,
      String cno,
      GoogleIabCallback<GoogleIabResult> callback) {

    iabCallback = callback;
    String payload = GooglePayLoad.toJSONStr(userId, cno);
    Bundle iabBundle = new Bundle();
    iabBundle.putString(PRODUCT_ID, productId);
    iabBundle.putString(PAYLOAD, payload);

    Intent intent = new Intent(context, GoogleIabAct.class);
    intent.putExtra(PAY_DATA, iabBundle);
    intent.putExtra(USER_ID, userId);
    intent.putExtra(CNO, cno);
    intent.putExtra(INTERNAL_TRACK, internal_track);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(intent);
  }

  private volatile String sku = "";
  private volatile String payload = "";
  private volatile String userId = "";
  private volatile String cno = "";

  private PayResultDbHelper payResultDbHelper = null;
  /**
   * googleIabResult is created in onCreate and filled in by dealWithSuccessfulPurchase.
   * r2PayResult is built in notifySdkServer and reused by its sending thread for both the send and
   * the later delete.
   */
  private volatile GoogleIabResult googleIabResult = null;
  private volatile R2PayResult r2PayResult = null;
  /**
   * mSkuDetails is set by skuDetailsResponseListener and read by purchase. mCurrentPurchase is set
   * by handlePurchaseSuccessfully and read by dealWithSuccessfulPurchase.
   */
  private volatile SkuDetails mSkuDetails;
  private volatile Purchase mCurrentPurchase;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Intent intent = getIntent();
    // With no intent there is nothing to buy, so the activity finishes without invoking the
    // callback.
    if (intent == null) {
      finish();
      return;
    }

    Bundle iabBundle = intent.getBundleExtra(PAY_DATA);
    if (iabBundle != null) {
      sku = iabBundle.getString(PRODUCT_ID);
      payload = iabBundle.getString(PAYLOAD);
      GoogleIabLogger.i("this.payload = " + payload);
    }

    // Covers both a missing bundle, where sku stays "", and a missing product id, where getString
    // returns null.
    if (TextUtils.isEmpty(sku)) {
      quitOnError(new GoogleIabError(-2, "NO IAB PAY DATA"));
      return;
    }

    // These may be null if the caller passed null. They are only used to build pay results and as
    // the fallback identity for a recovered purchase.
    userId = intent.getStringExtra(USER_ID);
    cno = intent.getStringExtra(CNO);

    // Both must exist before startIab, because the success path writes into googleIabResult and
    // saves through payResultDbHelper.
    payResultDbHelper = new PayResultDbHelper(getApplicationContext());
    googleIabResult = new GoogleIabResult();

    startIab();
  }

  private void startIab() {
    GoogleIabLogger.i("--- google iab starts to set up ---");
    isCancelled = false;
    // The loading dialog stays up for the whole flow and is cancelled in onDestroy.
    showSystemDefaultProgressDialog();
    // A new client is built for each activity, and purchasesUpdatedListener receives the
    // billing-flow result. The billing library requires enablePendingPurchases before build.
    mBillingClient = BillingClient.newBuilder(this).setListener(purchasesUpdatedListener).enablePendingPurchases().build();
    mBillingClient.startConnection(new BillingClientStateListener() {
      @Override
      public void onBillingSetupFinished(BillingResult billingResult) {
        if (billingResult.getResponseCode() == BillingResponseCode.OK) {
          GoogleIabLogger.i("google iab set up successfully");
          // Only a successful setup continues to the SKU query. Any other code ends the flow, with
          // that code as the error code.
          querySkuDetails();
        } else {
          GoogleIabLogger.e("google iab failed to set up,[ errCode = " + billingResult.getResponseCode() + ", errMsg = " + billingResult.getDebugMessage() + " ]");
          quitOnError(new GoogleIabError(billingResult.getResponseCode(), "IAB SETUP FAILED [" + billingResult.getDebugMessage() + "]"));
        }
      }

      @Override
      public void onBillingServiceDisconnected() {
        GoogleIabLogger.e("google iab failed to set up => onBillingServiceDisconnected");
        quitOnError(new GoogleIabError(-1, "google iab failed to set up => onBillingServiceDisconnected"));
      }
    });
  }


  /**
   * This asks for details of exactly the one product id as a one-time (INAPP) product. The answer
   * arrives in skuDetailsResponseListener.
   */
  private void querySkuDetails() {
    GoogleIabLogger.i("--- google iab starts to query the sku details ---");
    List<String> skuList = new ArrayList<>();
    skuList.add(sku);
    SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
    params.setSkusList(skuList).setType(SkuType.INAPP);
    mBillingClient.querySkuDetailsAsync(params.build(), skuDetailsResponseListener);
  }

  private SkuDetailsResponseListener skuDetailsResponseListener = new SkuDetailsResponseListener() {
    @Override
    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
      if (billingResult.getResponseCode() == BillingResponseCode.OK && skuDetailsList != null && skuDetailsList.size() > 0) {
        GoogleIabLogger.i("--- query the sku details successfully ---");
        SkuDetails currentSkuDetails = null;
        for (SkuDetails skuDetails : skuDetailsList) {
          // The SKU is matched case-insensitively against the requested id, and the first match
          // wins.
          if (sku.equalsIgnoreCase(skuDetails.getSku())) {
            currentSkuDetails = skuDetails;
            break;
          }
        }
        if (currentSkuDetails != null) {
          GoogleIabLogger.i(currentSkuDetails.toString());
          mSkuDetails = currentSkuDetails;
          // This hops to the UI thread because launchBillingFlow takes this activity and must run
          // on the main thread.
          purchaseInTheMainUiThread();
        }
      } else {
        GoogleIabLogger.e("failed to query the sku details, [ errCode = " + billingResult.getResponseCode() + ", errMsg = " + billingResult.getDebugMessage() + " ]");
        quitOnError(new GoogleIabError(billingResult.getResponseCode(), "QUERY SKU DETAILS FAILED [" + billingResult.getDebugMessage() + "]"));
      }
    }
  };


  private void purchaseInTheMainUiThread() {
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        purchase();
      }
    });
  }

  private void purchase() {
    GoogleIabLogger.i("--- google iab starts to purchase ---");
    // This is built from the SkuDetails saved by the query, so purchase may only run after
    // skuDetailsResponseListener has set mSkuDetails.
    final BillingFlowParams billingParams = BillingFlowParams.newBuilder().setSkuDetails(mSkuDetails).build();
    BillingResult rst = mBillingClient.launchBillingFlow(this, billingParams);
    int rstCode = rst.getResponseCode();
    if (rstCode == BillingResponseCode.OK) {
      GoogleIabLogger.i("--- launch Billing Flow successfully ---");
      // After a successful launch the payload is remembered per product id, so a later launch for
      // the same product overwrites it. handleTheMissingPurchase reads it back when an owned
      // purchase carries no developer payload.
      SharedPreferenceUtil.putProductCnoUserIdMapping(getBaseContext(), sku, payload);
    } else {
      GoogleIabLogger.e("failed to the launch Billing Flow, errCode = " + rstCode);
    }
  }

  private PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
      if (billingResult.getResponseCode() == BillingResponseCode.OK && purchases != null && purchases.size() > 0) {
        Purchase purchase = null;
        // Only the purchase whose SKU matches the requested one, case-insensitively, is handled;
        // purchases for other products in the same update are ignored.
        for (Purchase p : purchases) {
          if (sku.equalsIgnoreCase(p.getSku())) {
            purchase = p;
            break;
          }
        }
        if (purchase != null) {
          GoogleIabLogger.i("purchasesUpdatedListener => callback SUCCESS");
          handlePurchaseSuccessfully(purchase);
        }
      } else if (billingResult.getResponseCode() == BillingResponseCode.USER_CANCELED) {
        GoogleIabLogger.e("purchasesUpdatedListener => callback CANCELED");
        quitOnCancel();
      } else {
        int errCode = billingResult.getResponseCode();
        String errMsg = billingResult.getDebugMessage();
        GoogleIabLogger.e("purchasesUpdatedListener => callback ERROR [ errCode = " + errCode + ", errMsg = " + errMsg + " ]");
        // ITEM_ALREADY_OWNED means an earlier purchase of this product is still unconsumed, so the
        // code looks it up instead of reporting an error.
        if (errCode == BillingResponseCode.ITEM_ALREADY_OWNED) {
          queryPurchases();
        } else {
          quitOnError(new GoogleIabError(errCode, errMsg));
        }
      }
    }
  };


  private void handlePurchaseSuccessfully(Purchase purchase) {
    int purchaseState = purchase.getPurchaseState();
    GoogleIabLogger.i("purchase state => " + purchaseState);
    GoogleIabLogger.i("purchase data(json) => " + purchase.getOriginalJson());
    GoogleIabLogger.i("signature => " + purchase.getSignature());

    mCurrentPurchase = purchase;
    String currentPurchaseToken = mCurrentPurchase.getPurchaseToken();

    // Only a PURCHASED state with a non-empty token goes on. A pending purchase is kept in
    // mCurrentPurchase but is neither reported nor consumed here.
    if (purchaseState == Purchase.PurchaseState.PURCHASED && !TextUtils.isEmpty(currentPurchaseToken)) {
      // The result is built before consuming, so googleIabResult is complete by the time the
      // consume callback reaches notifySdkServer, which reads its order id, JSON and signature.
      dealWithSuccessfulPurchase();
      consumePurchaseAsync(currentPurchaseToken);
    }
  }

  private void dealWithSuccessfulPurchase() {
    GoogleIabLogger.i("--- build the iab result for the callback ---");
    googleIabResult.mResponse = BillingResponseCode.OK;
    googleIabResult.mMessage = "success";
    googleIabResult.mItemType = SkuType.INAPP;
    googleIabResult.mOrderId = mCurrentPurchase.getOrderId();
    googleIabResult.mPackageName = mCurrentPurchase.getPackageName();
    googleIabResult.mSku = mCurrentPurchase.getSku();
    googleIabResult.mPurchaseTime = mCurrentPurchase.getPurchaseTime();
    googleIabResult.mDeveloperPayload = mCurrentPurchase.getDeveloperPayload();
    googleIabResult.mToken = mCurrentPurchase.getPurchaseToken();
    googleIabResult.mOriginalJson = mCurrentPurchase.getOriginalJson();
    googleIabResult.mSignature = mCurrentPurchase.getSignature();
    try {
      JSONObject originalJsonObject = new JSONObject(googleIabResult.mOriginalJson);
      // The state is re-read from the raw JSON with optInt, which yields 0 when the key is absent.
      // A parse failure leaves mPurchaseState unchanged.
      int purchaseState = originalJsonObject.optInt("purchaseState");
      googleIabResult.mPurchaseState = purchaseState;
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void consumePurchaseAsync(String purchaseToken) {
    GoogleIabLogger.i("--- google iab starts to comsume async the purchase ---");
    // Consuming lets the product be bought again, and the developer payload sent is the one built
    // in start. The outcome arrives in consumeResponseListener.
    final ConsumeParams consumeParams = ConsumeParams.newBuilder().setDeveloperPayload(payload).setPurchaseToken(purchaseToken).build();
    mBillingClient.consumeAsync(consumeParams, consumeResponseListener);
  }

  private ConsumeResponseListener consumeResponseListener = new ConsumeResponseListener() {
    @Override
    public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
      // Only a successful consume leads to saving and reporting the pay result. A failed consume
      // reports the billing code as the error.
      if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
        GoogleIabLogger.i("--- comsume async successfully ---");
        notifySdkServer();
      } else {
        int errCode = billingResult.getResponseCode();
        String errMsg = billingResult.getDebugMessage();
        GoogleIabLogger.e("failed to comsume async => [ errCode = " + errCode + ", errMsg = " + errMsg + " ]");
        quitOnError(new GoogleIabError(errCode, errMsg));
      }
    }
  };

  /**
   * The pay result is saved before sending, so the row stays in the database unless a send reports
   * success. A failed insert is only logged and the send still happens.
   */
  private void notifySdkServer() {
    GoogleIabLogger.i("---- notifySdkServer called ----");
    GoogleIabLogger.i("--- saving the pay result in the local database ---");
    String gameid = R2IABUtil.getGameid(getApplicationContext());
    String adref = R2IABUtil.getAdref(getApplicationContext());
    // The value n marks a pay result from the normal flow, while handleTheMissingPurchase uses y
    // for a recovered purchase.
    String missed = "n";
    r2PayResult = new R2PayResult(getApplicationContext(), sku, userId, gameid, cno, googleIabResult.getOrderId(), googleIabResult.getOriginalJson(), googleIabResult.getSignature(), adref, missed);
    if (payResultDbHelper != null) {
      try {
        payResultDbHelper.insertNewPayResult(r2PayResult);
        GoogleIabLogger.i("r2 pay result is locally saved");
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    // send pay result to the SDK Server
    new Thread() {
      @Override
      public void run() {
        // notifyResult starts as FAILED, so it stays FAILED if every attempt throws. The loop
        // counts n = 3, 2, 1, making at most three sends and stopping at the first that reports
        // success. An attempt that throws keeps the previous attempt's result.
        NotifyResult notifyResult = NotifyResult.FAILED;
        for (int n = 3; n > 0; n--) {
          try {
            notifyResult = PayResultSender.notifySdkServerFirstTime(r2PayResult, getApplicationContext());
          } catch (Exception e) {
            e.printStackTrace();
          }
          if (notifyResult.isSuccess()) {
            break;
          }
        }
        if (notifyResult.isSuccess()) {
          GoogleIabLogger.e("pay result is successfully sent to the server this time,now delete it from the db");
          if (payResultDbHelper != null) {
            try {
              payResultDbHelper.deletePayResult(r2PayResult);
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
          // isSuccess and isValid are checked separately. A send that succeeded but whose result
          // is not valid still deletes the local row, yet ends in error -11 instead of success.
          if (notifyResult.isValid()) {
            quitOnSuccess(googleIabResult);
          } else {
            quitOnError(new GoogleIabError(-11, "Although pay result is successfully sent to the server this time, response code is not 0 or 1"));
          }
        } else {
          GoogleIabLogger.e("failed to send pay result to the server this time,now start the sending thread to handle it");
          // The row stays saved and GoogleIabOrdersHandler is started, but the caller still
          // receives error -12.
          GoogleIabOrdersHandler.start(getBaseContext());
          quitOnError(new GoogleIabError(-12, "failed to send pay result to the server this time"));
        }
      }
    }.start();
  }


  /**
   * queryToExecute sets this on its worker thread, and the consume and handling steps read it
   * later on the UI thread. queryPurchases clears it before each query.
   */
  private volatile Purchase missingPurchase = null;

  private Runnable queryToExecute = new Runnable() {
    @Override
    public void run() {
      // This is a synchronous query, which is why it runs on the worker thread started by
      // queryPurchases.
      Purchase.PurchasesResult purchasesResult = mBillingClient.queryPurchases(SkuType.INAPP);
      if (purchasesResult != null) {
        List<Purchase> purchases = purchasesResult.getPurchasesList();
        if (purchases != null && purchases.size() > 0) {
          GoogleIabLogger.e("================= purchases =================");
          for (Purchase p : purchases) {
            GoogleIabLogger.i("purchase => " + p.toString());
            // The first purchase whose SKU matches, case-insensitively, is taken. No match, an
            // empty list or a null result all end as a cancel.
            if (sku.equalsIgnoreCase(p.getSku())) {
              missingPurchase = p;
              break;
            }
          }
          GoogleIabLogger.e("==================== end ====================");
        } else {
          GoogleIabLogger.e("**** Purchases List Is Empty ****");
        }
      }
      if (missingPurchase != null) {
        GoogleIabLogger.e("--- Opps,find the missing purchase ---");
        consumeMissingPurchaseInTheMainUiThread();
      } else {
        quitOnCancel();
      }
    }
  };

  private void queryPurchases() {
    GoogleIabLogger.i("--- google iab starts to query the purchases ---");
    missingPurchase = null;
    (new Thread(queryToExecute)).start();
  }

  /**
   * Call this only after missingPurchase is set, since the runnable dereferences it. No developer
   * payload is sent with this consume.
   */
  private void consumeMissingPurchaseInTheMainUiThread() {
    GoogleIabLogger.i("--- consumeMissingPurchaseInTheMainUiThread is called ---");
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        String purchaseToken = missingPurchase.getPurchaseToken();
        ConsumeParams _consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build();
        mBillingClient.consumeAsync(_consumeParams, consumeMissingPurchaseResponseListener);
      }
    });
  }

  private ConsumeResponseListener consumeMissingPurchaseResponseListener = new ConsumeResponseListener() {
    @Override
    public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
      // Both outcomes report a cancel to the caller. Only a successful consume first records the
      // purchase through handleTheMissingPurchase.
      if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
        GoogleIabLogger.i("--- [missing] comsume async successfully ---");
        handleTheMissingPurchase();
        quitOnCancel();
      } else {
        int errCode = billingResult.getResponseCode();
        String errMsg = billingResult.getDebugMessage();
        GoogleIabLogger.e("[missing] failed to comsume async => [ errCode = " + errCode + ", errMsg = " + errMsg + " ]");
        quitOnCancel();
      }
    }
  };

  /**
   * This rebuilds a pay result for a recovered purchase. The user id and cno come from the
   * purchase's developer payload, else from the payload saved by purchase for the same product id.
   * If either parsed value is empty, both fall back to this activity's own extras. For example, a
   * saved mapping giving a user id but an empty cno yields the current userId and cno for both.
   */
  private void handleTheMissingPurchase() {
    String product_id = missingPurchase.getSku();
    String _userId = "";
    String _cno = "";
    String developer_payload = missingPurchase.getDeveloperPayload();

    if (TextUtils.isEmpty(developer_payload)) {
      GoogleIabLogger.e("missingPurchase.getDeveloperPayload() is empty");
      developer_payload = SharedPreferenceUtil.getProductCnoUserIdMapping(getBaseContext(), product_id);
      if (TextUtils.isEmpty(developer_payload)) {
        GoogleIabLogger.e("getProductCnoUserIdMapping() is empty");
      } else {
        GoogleIabLogger.i("getProductCnoUserIdMapping() => " + developer_payload);
      }
    } else {
      GoogleIabLogger.i("missingPurchase.getDeveloperPayload() => " + developer_payload);
    }

    if (!TextUtils.isEmpty(developer_payload)) {
      GoogleIabLogger.e("using the developer_payload => " + developer_payload);
      GooglePayLoad googlePayLoad = new GooglePayLoad(developer_payload);
      _userId = googlePayLoad.getUserid();
      _cno = googlePayLoad.getCno();
    }

    if (TextUtils.isEmpty(_userId) || TextUtils.isEmpty(_cno)) {
      GoogleIabLogger.e("FAILED to find the userid and cno from the google payload or the local preference file");
      _userId = userId;
      _cno = cno;
    } else {
      GoogleIabLogger.i("find the userid and cno from the google payload or the local preference file");
      GoogleIabLogger.i("_userId = " + _userId);
      GoogleIabLogger.i("_cno = " + _cno);
    }


    String _gameid = R2IABUtil.getGameid(getApplicationContext());
    String _adref = R2IABUtil.getAdref(getApplicationContext());
    // The value y distinguishes this recovered purchase from the n written by notifySdkServer.
    String _missed = "y";

    R2PayResult missingR2PayResult = new R2PayResult(getApplicationContext(), product_id, _userId, _gameid, _cno,
        missingPurchase.getOrderId(), missingPurchase.getOriginalJson(), missingPurchase.getSignature(), _adref,
        _missed);

    if (payResultDbHelper != null) {
      {
        try {
          payResultDbHelper.insertNewPayResult(missingR2PayResult);
          GoogleIabLogger.i("missingR2PayResultis locally saved");
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }

    // GoogleIabOrdersHandler is started after the insert attempt, as in the failure branch of
    // notifySdkServer; this activity does not send the row itself.
    GoogleIabOrdersHandler.start(getBaseContext());
  }

  /**
   * The three quit methods share one shape. They may be called from worker threads, so each posts
   * to the UI thread, notifies iabCallback if it is set, then finishes.
   */
  private void quitOnSuccess(final GoogleIabResult rst) {
    GoogleIabLogger.i("quitOnSuccess() called");
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        if (iabCallback != null) {
          iabCallback.onSuccess(rst);
        }
        finish();
      }
    });
  }

  private void quitOnCancel() {
    GoogleIabLogger.e("quitOnCancel() called");
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        if (iabCallback != null) {
          iabCallback.onCancel();
        }
        finish();
      }
    });
  }

  private void quitOnError(final GoogleIabError error) {
    GoogleIabLogger.e("quitOnError => [ errCode:" + error.getCode() + ", errMsg = " + error.getDescription() + " ]");
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        if (iabCallback != null) {
          iabCallback.onError(error);
        }
        finish();
      }
    });
  }

  private BillingClient mBillingClient;

  /**
   * cancelledByProgram tells the dialog's cancel listener whether onDestroy is the one cancelling
   * it. isCancelled records that a cancel happened.
   */
  private volatile boolean cancelledByProgram = false;
  private volatile boolean isCancelled = false;
  private R2LoadingView dialog = null;

  /**
   * Any earlier dialog is cancelled first so only one is shown. setCancelable(false) and
   * setCanceledOnTouchOutside(false) block back-key and outside-touch cancels, so the listener
   * runs only on an explicit cancel call.
   */
  private void showSystemDefaultProgressDialog() {
    if (dialog != null) {
      dialog.cancel();
      dialog = null;
    }
    dialog = new R2LoadingView(this);
    dialog.setCancelable(false);
    dialog.setCanceledOnTouchOutside(false);
    isCancelled = false;
    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
      @Override
      public void onCancel(DialogInterface dialog) {
        isCancelled = true;
        // onDestroy sets cancelledByProgram before cancelling, so tearing down the activity does
        // not report a cancel to the caller.
        if (!cancelledByProgram) {
          GoogleIabLogger.e("---user call OnCancelListener()---");
          quitOnCancel();
        } else {
          GoogleIabLogger.e("---onDestroy call OnCancelListener()---");
        }
      }
    });
    dialog.show();
  }

  private void dismissSystemDefaultProgressDialog() {
    // Exceptions from dismiss are only logged.
    try {
      if (dialog != null) {
        dialog.dismiss();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * The lifecycle overrides from onStart to onStop only log and defer to the superclass.
   */
  @Override
  protected void onStart() {
    GoogleIabLogger.i(getClass().getSimpleName() + "-onStart() called");
    super.onStart();
  }

  @Override
  protected void onRestart() {
    GoogleIabLogger.i(getClass().getSimpleName() + "-onRestart() called");
    super.onRestart();
  }

  @Override
  protected void onResume() {
    GoogleIabLogger.i(getClass().getSimpleName() + "-onResume() called");
    super.onResume();
  }

  @Override
  public void onPause() {
    GoogleIabLogger.i(getClass().getSimpleName() + "-onPause() called");
    super.onPause();
  }

  @Override
  public void onStop() {
    GoogleIabLogger.i(getClass().getSimpleName() + "-onStop() called");
    super.onStop();
  }

  @Override
  protected void onDestroy() {
    GoogleIabLogger.i(getClass().getSimpleName() + "-onDestroy() called");
    // Ending the connection and cancelling the dialog share one try block, so an exception from
    // endConnection skips the dialog cancel; super.onDestroy runs either way.
    try {
      if (mBillingClient != null) {
        mBillingClient.endConnection();
      }
      if (dialog != null) {
        cancelledByProgram = true;
        dialog.cancel();
        dialog = null;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    super.onDestroy();
  }
}
