/*
 * Receives an R2Task's outcome: its result on completion, or a cancellation.
 */
package com.evrania.sdk.r2api.executor;

/**
 * R2Task的结果回调
 *
 */
public interface R2TCallback<T> {

    void onCompleted(T result);

    void onCancel();
}
