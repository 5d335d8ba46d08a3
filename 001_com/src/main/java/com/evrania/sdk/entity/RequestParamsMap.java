/*
 * Collects request parameters in a TreeMap, so they stay sorted by key, and joins them into a
 * URL-encoded query string.
 */
package com.evrania.sdk.entity;

import android.text.TextUtils;

import java.net.URLEncoder;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * 依key排序的請求參數，可轉換為url編碼字串
 */
public class RequestParamsMap extends TreeMap<String, String> {

    @Override
    public String put(String key, String value) {
        // Rejected pairs are not stored, and "" comes back in place of a previous value; accepted
        // pairs return TreeMap's usual result.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            /**
             * key或value為null或者是空字串，則不加入此參數
             */
            return "";
        }
        return super.put(key, value);
    }

    /**
     * 以key=value&key=value形式回傳，value經utf-8 url編碼
     *
     * @return
     */
    public String getURLEncodeRepresentation() {
        String representation = "";
        Set<Map.Entry<String, String>> entrySet = this.entrySet();
        try {
            StringBuilder stringBuilder = new StringBuilder();
            for (Map.Entry<String, String> entry : entrySet) {
                // Only values are encoded, not keys. For example, entries a="x y" and b="2" give
                // "a=x+y&b=2" in key order, with the trailing & trimmed below. An encoding failure
                // leaves the result as "".
                String utf8EncodeValue = URLEncoder.encode(entry.getValue(),
                        "utf-8");
                stringBuilder.append(entry.getKey());
                stringBuilder.append("=");
                stringBuilder.append(utf8EncodeValue);
                stringBuilder.append("&");
            }
            representation = stringBuilder.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (representation.length() > 0) {
            representation = representation.substring(0,
                    representation.length() - 1);
        }
        return representation;
    }




}
