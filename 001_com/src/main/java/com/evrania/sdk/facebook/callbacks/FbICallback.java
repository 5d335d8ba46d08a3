/*
 * Generic result listener with separate paths for success, cancellation, and an error carried as
 * FbError.
 */
package com.evrania.sdk.facebook.callbacks;

import com.evrania.sdk.facebook.entity.FbError;

public interface FbICallback<T> {

    public void onSuccess(T result);

    public void onCancel();

    public void onError(FbError error);

}
