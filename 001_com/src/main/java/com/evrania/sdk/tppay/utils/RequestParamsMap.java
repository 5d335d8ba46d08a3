/*
 * Keeps request parameters sorted by key, adds an MD5 "sign" entry computed over their values, and
 * builds a URL-encoded form string. getRequestStr signs first, so "sign" appears in its output.
 */
package com.evrania.sdk.tppay.utils;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * 请求数据的键值对<br>
 * 之所以用这个类，是因为它的key具有排序功能，而排序是为了按字典序排列的。
 * 该类继承自TreeMap
 * 
 */
public class RequestParamsMap extends TreeMap<String, String> {

    private static final long serialVersionUID = -7665561539811646544L;
    /**
     * Appended to the joined values before hashing, so changing it changes every sign.
     */
    private static final String MD5_PRIVATE_KEY = "YOUR_MD5_PRIVATE_KEY";
    private static final String KEY_SIGN = "sign";

    /**
     * 重写TreeMap的put方法<br>
     * 在数据为空时，不保存
     *
     */
    @Override
    public String put(String key, String value) {
        // Null or empty values are dropped and "" is returned in place of the previous value, so
        // such a put neither adds nor clears a key.
        if(TextUtils.isEmpty(value)) {
            return "";
        }

        return super.put(key, value);
    }

    /**
     * 得到用来请求的字符串
     * 
     */
    public String getRequestStr() {

        sign();

        String result = "";
        StringBuilder sb = new StringBuilder();

        Set<Map.Entry<String, String>> entrySet = entrySet();
        String key = "";
        String value = "";
        String encodedValue = "";
        try {
            for (Map.Entry<String, String> entry : entrySet) {

                key = entry.getKey();
                value = entry.getValue();

                // Values are URL-encoded but keys are not. For example, a=1 and b="x y" give
                // "a=1&b=x+y&sign=...".
                encodedValue = URLEncoder.encode(value, "utf-8");
                sb.append(key + "=" + encodedValue + "&");
            }

            // Removes the trailing '&'. An empty map gets no sign and leaves the result as "".
            if(sb.length() > 1) {
                sb.deleteCharAt(sb.length() - 1);
                result = sb.toString();
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            result = "";
        }

        return result;
    }

    // md5签名
    private void sign() {
        StringBuilder sb = new StringBuilder();

        Set<Map.Entry<String, String>> entrySet = entrySet();
        String value = "";
        // Values are joined in key order with no separators. The "sign" key sorts among the others
        // by plain String order, so any sign already in the map is joined into the next one.
        for(Map.Entry<String, String> entry : entrySet) {
            value = entry.getValue();
            sb.append(value);
        }

        String unsigned = sb.toString();

        if(!TextUtils.isEmpty(unsigned)) {
            String sign = MessageDigestHelper.MD5_DIGEST_HEX((unsigned + MD5_PRIVATE_KEY)).toLowerCase(Locale.US);
            put(KEY_SIGN, sign);
        }
    }

}
