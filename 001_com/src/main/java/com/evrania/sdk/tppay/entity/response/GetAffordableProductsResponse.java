/*
 * Reads a price list from a reply's data object and keys the products by id, tagging each one with
 * the country and currency sent alongside the list.
 */
package com.evrania.sdk.tppay.entity.response;

import android.text.TextUtils;

import com.evrania.sdk.tppay.entity.ProductInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 获取地区可用商品列表的响应
public class GetAffordableProductsResponse extends BaseResponse {

    private static final String _COUNTRY = "country";
    private static final String _CURRENCY = "currency";
    private static final String _PRODUCTS = "prices";
    private static final String _ID = "id";
    private static final String _PRICE = "price";

    /**
     * These fields are set by parseData, which runs inside the superclass constructor before this
     * class's field initializers; adding an initializer here would overwrite the parsed values
     * afterwards.
     */
    private String country;
    private String currency;

    private Map<String, ProductInfo> productsInfo;

    public GetAffordableProductsResponse(String rawResponse) {
        super(rawResponse);
    }

    @Override
    protected void parseData(JSONObject dataJSON) {
        // Country and currency must be read before the products, because each ProductInfo is built
        // from them.
        country = dataJSON.optString(_COUNTRY, "");
        currency = dataJSON.optString(_CURRENCY, "");
        JSONArray productsJSON = dataJSON.optJSONArray(_PRODUCTS);
        if (productsJSON != null) {
            parseProductsJSON(productsJSON);
        }
    }

    private void parseProductsJSON(JSONArray productsJSON) {
        // The map stays null when data or the prices array is missing. Entries with an empty id
        // are skipped, and a repeated id keeps the last entry read.
        productsInfo = new HashMap<String, ProductInfo>();
        for (int i = 0; i < productsJSON.length(); i++) {
            JSONObject productJSON;
            try {
                productJSON = (JSONObject) productsJSON.get(i);
                String productId = productJSON.optString(_ID, "");
                String price = productJSON.optString(_PRICE, "");
                if (!TextUtils.isEmpty(productId)) {
                    productsInfo.put(productId, new ProductInfo(productId, country, currency, price));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public Map<String, ProductInfo> getProductsInfo() {
        return productsInfo;
    }

}
