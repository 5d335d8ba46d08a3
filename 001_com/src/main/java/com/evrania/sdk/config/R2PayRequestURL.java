/*
 * Builds payment endpoint URLs. The Google Play order and result URLs switch to a fixed alternate
 * host when MetadataHelper reports game id 488; otherwise they, like both OneStore URLs, use
 * R2Constants.PAY_DOMAIN, read at call time.
 */
package com.evrania.sdk.config;

import android.content.Context;

import com.evrania.sdk.common.utils.MetadataHelper;

public class R2PayRequestURL {

    // 请求服务器获取订单号
    public static String getPlaceOrderUrl(Context ctx) {
        String currentGameId = MetadataHelper.getGameId(ctx);
        // Only an exact string match of 488 switches hosts; a null game id falls through to
        // PAY_DOMAIN because equals is called on the literal.
        if ("488".equals(currentGameId))
            return "https://pay-alt.game-sdk.example/payment/androidCheck";
        else
            return  R2Constants.PAY_DOMAIN + "/payment/androidCheck";
    }

    // 发送支付成功订单号给服务器
    public static String getSendPayResultUrl(Context ctx) {
        String currentGameId = MetadataHelper.getGameId(ctx);
        if ("488".equals(currentGameId))
            return "https://pay-alt.game-sdk.example/payment/androidresponse";
        else
            return  R2Constants.PAY_DOMAIN + "/payment/androidresponse";
    }

    public static String getOneStorePlaceOrderUrl(Context ctx) {
        return  R2Constants.PAY_DOMAIN + "/payment/onestoreCheck";
    }

    public static String getOneStoreSendPayResultUrl(Context ctx) {
        return  R2Constants.PAY_DOMAIN + "/payment/onestoreResponse";
    }
}
