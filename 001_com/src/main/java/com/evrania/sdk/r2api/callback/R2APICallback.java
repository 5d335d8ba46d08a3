package com.evrania.sdk.r2api.callback;

/**
 * R2SDKAPI接口的结果回调
 *
 */
public interface R2APICallback<T> {

    /**
     * @param code 200 on success, otherwise a code from ResponseCode or the server
     */
    void onCompleted(int code, String msg, T data);

}
