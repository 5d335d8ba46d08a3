/*
 * Holds one tracked purchase record made of a product id, a token and an amount. toContentValues
 * stores it as a database row, and buildR2AdjustDataFromCursor reads it back using the same three
 * column names.
 */
package com.evrania.sdk.google.iab.entity;

import android.content.ContentValues;
import android.database.Cursor;

public class R2AdjustData {

    private String productId = "";
    private String trackToken = "";
    private double trackAmount = 0.0d;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getTrackToken() {
        return trackToken;
    }

    public void setTrackToken(String trackToken) {
        this.trackToken = trackToken;
    }

    public double getTrackAmount() {
        return trackAmount;
    }

    public void setTrackAmount(double trackAmount) {
        this.trackAmount = trackAmount;
    }

    /**
     * Matches on product id alone, and only when the target's id is non-empty; token and amount
     * are not compared.
     */
    public boolean isEqualsTo(R2AdjustData target) {

        if (target == null) {
            return false;
        }

        String targetProductId = target.getProductId();
        if (targetProductId != null && !"".equals(targetProductId) && targetProductId.equals(productId)) {
            return true;
        }

        return false;
    }

    /**
     * A record that has an amount but no product id or no token still counts as empty.
     */
    public boolean isEmpty() {
        if (this.productId == null || "".equals(this.productId)) {
            return true;
        }

        if (this.trackToken == null || "".equals(this.trackToken)) {
            return true;
        }

        return false;
    }

    public ContentValues toContentValues() {
        ContentValues value = new ContentValues();
        value.put("google_product_id", productId);
        value.put("token", trackToken);
        value.put("amount", Double.valueOf(trackAmount));
        return value;
    }

    /**
     * Reads the cursor's current row without moving the cursor. Columns that are not found keep
     * their defaults (empty strings, 0.0), and any exception gives null.
     */
    public static R2AdjustData buildR2AdjustDataFromCursor(Cursor cursor) {
        if (cursor == null || cursor.isAfterLast()) {
            return null;
        }
        try {
            R2AdjustData adjustData = new R2AdjustData();
            int index = cursor.getColumnIndex("google_product_id");
            if (index >= 0) {
                adjustData.setProductId(cursor.getString(index));
            }

            index = cursor.getColumnIndex("token");
            if (index >= 0) {
                adjustData.setTrackToken(cursor.getString(index));
            }

            index = cursor.getColumnIndex("amount");
            if (index >= 0) {
                adjustData.setTrackAmount(cursor.getDouble(index));
            }

            return adjustData;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public String toString() {
        return "R2AdjustData [productId=" + productId + ", trackToken="
                + trackToken + ", trackAmount=" + trackAmount + "]";
    }

}
