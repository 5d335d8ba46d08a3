/*
 * Holds a purchase result that is sent to the payment server and also kept as a local database
 * row. The constructor sets every field. buildRequestParams adds game, adref, cno, the purchase
 * JSON, its signature and the missed flag to the shared signed parameters, and getUrl points at
 * the pay-result endpoint. toContentValues and buildPayResultFromCursor write and read the same
 * columns, so a stored row can be rebuilt into a request whose getParams produces a new timestamp
 * and sign.
 */
package com.evrania.sdk.google.iab.entity;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.evrania.sdk.config.R2PayRequestURL;
import com.evrania.sdk.entity.RequestParamsMap;

public class R2PayResult extends BaseRequest {

    private String productId;
    private String userId;
    private String iabOrderId;
    private String gameId;
    private String cno;
    private String originalJson;
    private String signature;
    private String adref;
    private String missed;

    /**
     * gameid and adref are the same key names the base class fills, so both layers put values
     * under these keys.
     */
    private static final String _GAMEID = "gameid";
    private static final String _CNO = "cno";
    private static final String _SIGNATURE = "signature";
    private static final String _ORDER_JSON = "order_json";
    private static final String _ADREF = "adref";
    private static final String _MISSED = "missed";


    public R2PayResult(Context context, String productId, String userId,
                       String gameId, String cno, String iabOrderId,
                       String originalJson, String signature, String adref, String missed) {
        super(context);
        this.productId = productId;
        this.userId = userId;
        this.gameId = gameId;
        this.cno = cno;
        this.iabOrderId = iabOrderId;
        this.originalJson = originalJson;
        this.signature = signature;
        this.adref = adref;
        this.missed = missed;
    }

    @Override
    protected RequestParamsMap buildRequestParams() {
        // productId, userId and iabOrderId are not sent. Everything put here is hashed into sign,
        // because buildSign hashes the whole map after this method returns.
        RequestParamsMap requestParams = super.buildRequestParams();
        requestParams.put(_GAMEID, gameId);
        requestParams.put(_ADREF, adref);
        requestParams.put(_CNO, cno);
        requestParams.put(_ORDER_JSON, originalJson);
        requestParams.put(_SIGNATURE, signature);
        requestParams.put(_MISSED, missed);

        return requestParams;
    }


    @Override
    public String getUrl() {
        return R2PayRequestURL.getSendPayResultUrl(ctx);
    }

    public String getProductId() {
        return productId;
    }

    public String getUserId() {
        return userId;
    }

    public String getGameId() {
        return gameId;
    }

    public String getCno() {
        return cno;
    }

    public String getIabOrderId() {
        return iabOrderId;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    public String getAdref() {
        return adref;
    }

    public String getMissed() {
        return missed;
    }

    /**
     * Column names must match the ones read in buildPayResultFromCursor exactly, including the
     * spelling pruchase_signature, or that value is lost when the row is read back.
     */
    public ContentValues toContentValues() {
        ContentValues value = new ContentValues();
        value.put("order_id", iabOrderId);
        value.put("product_id", productId);
        value.put("user_id", userId);
        value.put("original_json", originalJson);
        value.put("pruchase_signature", signature);
        value.put("game_id", gameId);
        value.put("cno_id", cno);
        value.put("adref", adref);
        value.put("missed", missed);

        return value;
    }

    /**
     * Rebuilds a request from the cursor's current row and returns null for a null cursor or one
     * past its last row. Each column that is not found leaves its field as an empty string, and
     * any exception while reading gives null rather than a partly filled object.
     */
    public static R2PayResult buildPayResultFromCursor(Context context, Cursor cursor) {
        if (cursor == null || cursor.isAfterLast()) {
            return null;
        }
        try {

            String productId = "";
            String userId = "";
            String gameId = "";
            String cno = "";
            String iabOrderId = "";
            String originalJson = "";
            String signature = "";
            String adref = "";
            String missed = "";

            //order id 
            int tOrderIdIndex = cursor.getColumnIndex("order_id");
            if (tOrderIdIndex >= 0) {
                iabOrderId = cursor.getString(tOrderIdIndex);
            }

            //product id
            int tProductIdIndex = cursor.getColumnIndex("product_id");
            if (tProductIdIndex >= 0) {
                productId = cursor.getString(tProductIdIndex);
            }

            //user id
            int tUserIdIndex = cursor.getColumnIndex("user_id");
            if (tUserIdIndex >= 0) {
                userId = cursor.getString(tUserIdIndex);
            }

            //game id
            int tGameIdIndex = cursor.getColumnIndex("game_id");
            if (tGameIdIndex >= 0) {
                gameId = cursor.getString(tGameIdIndex);
            }

            //cno id
            int tCnoIndex = cursor.getColumnIndex("cno_id");
            if (tCnoIndex >= 0) {
                cno = cursor.getString(tCnoIndex);
            }

            int tOriginalJsonIndex = cursor.getColumnIndex("original_json");
            if (tOriginalJsonIndex >= 0) {
                originalJson = cursor.getString(tOriginalJsonIndex);
            }

            int tSignatureIndex = cursor.getColumnIndex("pruchase_signature");
            if (tSignatureIndex >= 0) {
                signature = cursor.getString(tSignatureIndex);
            }

            int tAdrefIndex = cursor.getColumnIndex("adref");
            if (tAdrefIndex >= 0) {
                adref = cursor.getString(tAdrefIndex);
            }
            int tMissedIndex = cursor.getColumnIndex("missed");
            if (tMissedIndex >= 0) {
                missed = cursor.getString(tMissedIndex);
            }

            // The context is passed in because the rebuilt request needs it for its base
            // parameters and its URL.
            return new R2PayResult(context, productId, userId, gameId, cno, iabOrderId, originalJson, signature, adref, missed);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public String toString() {
        return "R2PayResult [productId=" + productId + ", userId=" + userId
                + ", gameId=" + gameId + ", cno=" + cno + ", iabOrderId="
                + iabOrderId + ", originalJson=" + originalJson + ", signature="
                + signature + ", adref = " + adref + ", missed = " + missed + "]";
    }

}
