/*
 * Listener for a background task: either completion with its result, or cancellation.
 */
package com.evrania.sdk.facebook.callbacks;

public interface TaskCallback<T> {

    void onCompleted(T result);

    void onCancel();
}
