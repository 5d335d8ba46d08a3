/*
 * Callback for a connect flow with four outcomes: binding succeeded with bind data, account switch
 * succeeded with login data, an error, or cancellation.
 */
package com.evrania.sdk.callbacks;

import com.evrania.sdk.entity.R2Error;
import com.evrania.sdk.entity.response.ResponseBindThirdPartyUidData;
import com.evrania.sdk.entity.response.ResponseLoginData;

public interface R2ConnectFbCallback {
    
    /**
     * 绑定成功
     * @param data
     */
    void onBindSuccess(ResponseBindThirdPartyUidData data);
    
    /**
     * 切换账号成功
     * @param data
     */
    void onSwitchSuccess(ResponseLoginData data);
    
    /**
     * 异常
     * @param error
     */
    void onError(R2Error error);
    
    /**
     * 被取消
     */
    void onCancel();
}
