/*
 * Keeps one callback per Facebook operation kind (login, share, send game request) in a single
 * process-wide registry, so the code that starts an operation and the code that completes it can
 * pass a listener between them. Each typed register, get and unregister method forwards to a
 * private method keyed by a constant from R2FbConstants.Callback_Reg_Type. A callback stays
 * registered until one of the unregister methods removes it.
 */
package com.evrania.sdk.facebook.util;

import android.util.SparseArray;

import com.evrania.sdk.facebook.callbacks.FbICallback;
import com.evrania.sdk.facebook.constants.R2FbConstants;
import com.evrania.sdk.facebook.entity.FbGameRequestResult;
import com.evrania.sdk.facebook.entity.FbUserInfo;

public class FbCallbackRegister {

    private static FbCallbackRegister SINGLETON;

    // callbacks keyed by type: 10 = login, 11 = share, 12 = send game request
    private SparseArray<FbICallback> registry;

    // lazily created singleton with double-checked locking
    public static FbCallbackRegister getInstance() {
        if (SINGLETON == null) {
            synchronized (FbCallbackRegister.class) {
                if (SINGLETON == null) {
                    SINGLETON = new FbCallbackRegister();
                }
            }
        }
        return SINGLETON;
    }

    private FbCallbackRegister() {
        registry = new SparseArray<>();
    }

    private void register(int type, FbICallback callback) {
        // Registering again for the same type overwrites the earlier callback, so only the latest
        // listener for each operation is kept.
        registry.put(type, callback);
    }

    /**
     * Removing a type that has no entry does nothing.
     */
    public void unregister(int type) {
        registry.remove(type);
    }

    private FbICallback getCallback(int type) {
        // Returns null when no callback is registered for the type, so every caller of the typed
        // getters must null-check the result.
        return registry.get(type);
    }

    public void registerLoginCallback(FbICallback<FbUserInfo> callback) {
        register(R2FbConstants.Callback_Reg_Type.LOGIN, callback);
    }

    public FbICallback<FbUserInfo> getLoginCallback() {
        // The raw callback is returned as a typed one without a check, so each typed getter
        // depends on its matching register method storing that same type parameter under the same
        // key.
        return getCallback(R2FbConstants.Callback_Reg_Type.LOGIN);
    }

    public void unregisterLoginCallback() {
        unregister(R2FbConstants.Callback_Reg_Type.LOGIN);
    }

    public void registerShareCallback(FbICallback<String> callback) {
        register(R2FbConstants.Callback_Reg_Type.SHARE, callback);
    }

    public FbICallback<String> getShareCallback() {
        return getCallback(R2FbConstants.Callback_Reg_Type.SHARE);
    }

    public void unregisterShareCallback() {
        unregister(R2FbConstants.Callback_Reg_Type.SHARE);
    }

    public void registerSendGameRequestCallback(FbICallback<FbGameRequestResult> callback) {
        register(R2FbConstants.Callback_Reg_Type.SEND_GAME_REQUEST, callback);
    }

    public FbICallback<FbGameRequestResult> getSendGameRequestCallback() {
        return getCallback(R2FbConstants.Callback_Reg_Type.SEND_GAME_REQUEST);
    }

    public void unregisterSendGameRequestCallback() {
        unregister(R2FbConstants.Callback_Reg_Type.SEND_GAME_REQUEST);
    }
}
