/*
 * Maps each server API action to its endpoint URL, built once from a shared domain and chosen per
 * call from the game id in the app's metadata.
 */
package com.evrania.sdk.config;

import android.content.Context;

import com.evrania.sdk.common.utils.MetadataHelper;

public enum R2RequestURL
{
    REGISTER("signup"),
    LOGIN("login"),
    GAME_LOGIN("gameLogin"),
    GAME_CREATE_ROLE("createRole"),
    OLD_ACCOUNT_LOGIN("oldlogin"),
    RESET_PASSWORD("resetPwd"),

    BIND_R2_ACCOUNT_TO_R2_UID("bindUser"),
    BIND_NEW_REGISTERED_ACCOUNT_TO_R2_UID("resetUser"),
    BIND_THIRD_PARTY_UID_TO_R2_UID("bind"),
    DEVICE_ACTIVATION("active"),

    QUERY_IDS_RELATIONSHIP("bindQuery"),
    QUERY_R2_UIDS_BY_THIRD_PARTY_UIDS("batchBindQuery"),
    UNBIND_THIRD_PARTY_UID_TO_R2_UID("unbind");

    private String requestUrl;

    R2RequestURL(String url)
    {
        // Built once when the enum loads, so LOGIN yields SDK_DOMAIN + "/api/login".
        requestUrl = R2Constants.SDK_DOMAIN + "/api/" + url;
    }

    public String getUrl(Context ctx) {
        String currentGameId = MetadataHelper.getGameId(ctx);
        // Only this game id gets a different host, and replace leaves the URL as it is if that
        // host text is absent.
        if ("488".equals(currentGameId))
            return requestUrl.replace("sdk.game-sdk.example", "sdk-alt.game-sdk.example");
        else
            return requestUrl;
    }
}
