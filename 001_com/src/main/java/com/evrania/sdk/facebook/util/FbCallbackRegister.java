package com.evrania.sdk.facebook.util;

import android.util.SparseArray;

import com.evrania.sdk.facebook.callbacks.FbICallback;
import com.evrania.sdk.facebook.entity.FbGameRequestResult;
import com.evrania.sdk.facebook.entity.FbUserInfo;

/**
 * Holds at most one callback per type, shared process-wide through the singleton.
 */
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

    /**
     * A second registration for the same type replaces the first.
     */
    private void register(int type, FbICallback callback) {
        registry.put(type, callback);
    }

    /**
     * Removing a type with no callback does nothing.
     */
    public void unregistser(int type) {
        registry.remove(type);
    }

    /**
     * Returns null when no callback is registered for the type.
     */
    private FbICallback getCallback(int type) {
        return registry.get(type);
    }

    public void registerLoginCallback(FbICallback<FbUserInfo> callback) {
        register(10, callback);
    }

    /**
     * The cast back to a typed callback holds because only registerLoginCallback stores under 10.
     */
    public FbICallback<FbUserInfo> getLoginCallback() {
        return getCallback(10);
    }

    public void unregisterLoginCallback() {
        unregistser(10);
    }

    public void registerShareCallback(FbICallback<String> callback) {
        register(11, callback);
    }

    public FbICallback<String> getShareCallback() {
        return getCallback(11);
    }

    public void unregisterShareCallback() {
        unregistser(11);
    }

    public void registerSendGameRequestCallback(FbICallback<FbGameRequestResult> callback) {
        register(12, callback);
    }

    public FbICallback<FbGameRequestResult> getSendGameRequestCallback() {
        return getCallback(12);
    }

    public void unregisterSendGameRequestCallback() {
        unregistser(12);
    }
}
