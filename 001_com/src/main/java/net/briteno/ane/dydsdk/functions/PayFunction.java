/*
 * Starts an in-app purchase from seven string arguments: item name, item id, price, product type,
 * order id, extra data and store. A store of "google" goes to R2GoogleIabApi and any other value
 * goes to R2OneStoreApi. Both callbacks report back only through PAY_SUCCESS or PAY_FAIL status
 * events on DydSdkContext.instance, so call returns before the purchase ends. A Google success
 * also logs an "af_purchase" event to AppsFlyer and Firebase, with the price as revenue and the
 * item name as content type and id. Argument and setup errors are dispatched as trace events.
 */
package net.briteno.ane.dydsdk.functions;

import android.os.Bundle;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.appsflyer.AppsFlyerLib;
import com.evrania.sdk.google.iab.R2GoogleIabApi;
import com.evrania.sdk.google.iab.callbacks.GoogleIabCallback;
import com.evrania.sdk.google.iab.entity.GoogleIabError;
import com.evrania.sdk.google.iab.entity.GoogleIabResult;
import com.evrania.sdk.onestore.OneStoreIabCallback;
import com.evrania.sdk.onestore.OneStoreIabError;
import com.evrania.sdk.onestore.OneStoreIabResult;
import com.evrania.sdk.onestore.R2OneStoreApi;

import java.util.HashMap;
import java.util.Map;

import net.briteno.ane.dydsdk.DydSdkContext;
import net.briteno.ane.dydsdk.DydSdkEventStatus;

public class PayFunction implements FREFunction {

    private static final String LOG_TAG = "FUN_ANE";

    @Override
    public FREObject call(FREContext context, FREObject[] arg) {
        // 1. get arg
        String itemName = null;
        String itemId = null;
        String itemPrice = null;
        String productType = null;
        String cpOrderId = null;
        String extraData = null;
        String store = null;

        // If reading fails at some index, the earlier values are kept, and that one and every
        // later one stays null.
        try {
            itemName = arg[0].getAsString();
            itemId = arg[1].getAsString();
            itemPrice = arg[2].getAsString();
            productType = arg[3].getAsString();
            cpOrderId = arg[4].getAsString();
            extraData = arg[5].getAsString();
            store = arg[6].getAsString();

        } catch (Exception e) {
            context.dispatchStatusEventAsync("支付参数类型错误！" + e.toString(), "trace");
        }

        // 2. exe pay operation
        final String ctype = itemName;
        context.dispatchStatusEventAsync("支付开始！", "trace");
        try {
            // A missing or non-numeric price is traced by the catch below. For example, "4.99"
            // gives 4.99f.
            final float amount = Float.parseFloat(itemPrice);
            // platformUid is read from the singleton at call time and goes to both stores as the
            // game user id.
            String gameUid = DydSdkContext.getInstance().platformUid;

            // The same text is parsed again as a double for the Google call, while the float above
            // feeds analytics; "4.99" gives 4.99 here and 4.99f there.
            double price = Double.parseDouble(itemPrice);
            // A null store throws here and is traced; every value other than "google", including
            // an empty string, takes the OneStore branch.
            if (store.equals("google")) {
                GoogleIabCallback iabCallback = new GoogleIabCallback<GoogleIabResult>() {

                    @Override
                    public void onSuccess(GoogleIabResult results) {
                        Log.i(LOG_TAG, "Buy success: " + results.getSku() + " (orderid: " + results.toString() + ")");
                        DydSdkContext.instance.dispatchStatusEventAsync("支付成功！", DydSdkEventStatus.PAY_SUCCESS);
                        Map<String, Object> eventValues = new HashMap<String, Object>();
                        // The map gets the Float itself and the Bundle below gets its text, e.g.
                        // "4.99"; currency is always reported as USD.
                        eventValues.put("af_revenue", amount);
                        eventValues.put("af_content_type", ctype);
                        eventValues.put("af_content_id", ctype);
                        eventValues.put("af_currency", "USD");
                        AppsFlyerLib.getInstance().trackEvent(DydSdkContext.getInstance().getActivity(), "af_purchase", eventValues);
                        Bundle eventBundle = new Bundle();
                        eventBundle.putString("af_revenue", String.valueOf(amount));
                        eventBundle.putString("af_content_type", ctype);
                        eventBundle.putString("af_content_id", ctype);
                        eventBundle.putString("af_currency", "USD");
                        DydSdkContext.getInstance().mFirebaseAnalytics.logEvent("af_purchase", eventBundle);

                    }

                    @Override
                    public void onCancel() {
                        Log.e(LOG_TAG, "Oh,pay cancelled");
                        // Cancel and error both send PAY_FAIL with the same message, so AIR cannot
                        // tell them apart.
                        DydSdkContext.instance.dispatchStatusEventAsync("支付失败！", DydSdkEventStatus.PAY_FAIL);
                    }

                    @Override
                    public void onError(GoogleIabError error) {
                        Log.e(LOG_TAG, "Buy error: " + error.toString());
                        DydSdkContext.instance.dispatchStatusEventAsync("支付失败！", DydSdkEventStatus.PAY_FAIL);
                    }
                };

                // The argument order differs from this method's: name, order id, user id, product
                // type, item id, extra data, price.
                R2GoogleIabApi.doIabPayExternalTrack(DydSdkContext.getInstance().getActivity(), itemName,
                        cpOrderId, gameUid, productType, itemId, extraData, price, iabCallback);
            } else {
                OneStoreIabCallback callback = new OneStoreIabCallback() {

                    @Override
                    public void onSuccess(OneStoreIabResult result) {
                        // A OneStore success only dispatches PAY_SUCCESS; no analytics event is
                        // logged on this path.
                        Log.i("r2_sdk_demo", "Oh,pay successfully,r2 cno = " + result.cno);
                        Log.i(LOG_TAG, "Buy success: " + result.cno + " (orderid: " + result.toString() + ")");
                        DydSdkContext.instance.dispatchStatusEventAsync("支付成功！", DydSdkEventStatus.PAY_SUCCESS);
                    }

                    @Override
                    public void onCancel() {
                        Log.e("r2_sdk_demo", "Oh,pay cancelled");
                        Log.e(LOG_TAG, "Oh,pay cancelled");
                        DydSdkContext.instance.dispatchStatusEventAsync("支付失败！", DydSdkEventStatus.PAY_FAIL);
                    }

                    @Override
                    public void onError(OneStoreIabError error) {
                        Log.e("r2_sdk_demo", "Oh,failed to pay => " + error.toString());
                        Log.e(LOG_TAG, "Buy error: " + error.toString());
                        DydSdkContext.instance.dispatchStatusEventAsync("支付失败！", DydSdkEventStatus.PAY_FAIL);
                    }
                };
                // Neither extraData nor the price is passed to the OneStore call.
                R2OneStoreApi.pay(DydSdkContext.getInstance().getActivity(), gameUid,
                        itemName, cpOrderId, productType,
                        itemId, callback);

            }
        } catch (Exception e) {
            context.dispatchStatusEventAsync("支付过程错误！" + e.toString(), "trace");
        }
        return null;

    }
}
