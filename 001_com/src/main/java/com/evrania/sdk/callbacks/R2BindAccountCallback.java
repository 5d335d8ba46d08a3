/*
 * Callback reporting an account binding as succeeded or cancelled by the user.
 */
package com.evrania.sdk.callbacks;

public interface R2BindAccountCallback {
    
    /**
     * 绑定账号成功
     */
    void onSuccess();
    
    /**
     * 用户取消绑定账号
     */
    void onCancel();
}
