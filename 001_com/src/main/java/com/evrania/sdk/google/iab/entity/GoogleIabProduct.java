/*
 * Takes a snapshot of one SkuDetails at construction, so later reads go to these fields rather
 * than to the billing object.
 */
package com.evrania.sdk.google.iab.entity;

import com.android.billingclient.api.SkuDetails;

/**
 * Details of one in-app product, copied from the billing library's SkuDetails.
 */
public class GoogleIabProduct {

    private String sku;
    private String type;
    /**
     * Formatted price text as billing supplies it, with the currency symbol, for display only.
     */
    private String price;
    /**
     * Price in micros, millionths of the currency unit: 1990000 means 1.99 in priceCurrencyCode.
     * Use it for arithmetic instead of parsing price.
     */
    private long priceAmountMicros;
    private String priceCurrencyCode;
    private String title;
    private String description;

    public GoogleIabProduct(SkuDetails skuDetails) {
        sku = skuDetails.getSku();
        // The billing SKU type, such as "inapp" for one-time products or "subs" for subscriptions.
        type = skuDetails.getType();
        price = skuDetails.getPrice();
        priceAmountMicros = skuDetails.getPriceAmountMicros();
        priceCurrencyCode = skuDetails.getPriceCurrencyCode();
        title = skuDetails.getTitle();
        description = skuDetails.getDescription();
    }

    public String getSku() {
        return sku;
    }

    public String getType() {
        return type;
    }

    public String getPrice() {
        return price;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return "GoogleIabProduct = [sku=" + sku + ",type=" + type + ",price=" + price
                + ",priceAmountMicros=" + priceAmountMicros + ",priceCurrencyCode=" + priceCurrencyCode
                + ",title=" + title + ",description=" + description + "]";
    }
}
