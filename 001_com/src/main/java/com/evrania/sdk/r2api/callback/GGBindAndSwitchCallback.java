package com.evrania.sdk.r2api.callback;

import com.evrania.sdk.entity.response.ResponseLoginData;
import com.evrania.sdk.google.games.entity.GoogleGamesUserInfo;

/**
 * 将r2Uid与谷歌uid绑定或切换后的callback
 *
 */
public interface GGBindAndSwitchCallback {

    /**
     * 绑定或切换后的回调
     *
     * @param response               切换时服务端返回的数据
     */
    void onCompleted(final int code, final String msg, final GoogleGamesUserInfo googleGamesLoginResult, final ResponseLoginData response);

}
