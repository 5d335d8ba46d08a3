/*
 * Plugs the temp-id login into R2LoginHelper's doLogin step, so a login started through the helper
 * runs doTempLoginUidLogin and reports to the callback handed to the helper.
 */
package com.evrania.sdk.r2api.login;

import android.app.Activity;

import com.evrania.sdk.entity.response.ResponseLoginData;
import com.evrania.sdk.r2api.callback.R2APICallback;

/**
 * 临时账号登录
 *
 */
public class R2TempLogin extends R2LoginHelper {

    public R2TempLogin(Activity act, R2APICallback<ResponseLoginData> callback) {
        super(act, callback);
    }

    @Override
    public void doLogin() {
        doTempLoginUidLogin();
    }
}
