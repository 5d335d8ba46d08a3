// Stand-in for the OneStore IAP v5 product details.
package com.onestore.iap.api;

public class ProductDetail {

    private final String productId;
    private final String type;
    private final String title;

    public ProductDetail(String productId, String type, String title) {
        this.productId = productId;
        this.type = type;
        this.title = title;
    }

    public String getProductId() {
        return productId;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public String toString() {
        return "ProductDetail [productId=" + productId + ", type=" + type + ", title=" + title + "]";
    }
}
