/*
 * Receives either a task's result or a cancellation notice from R2AsyncTask.
 */
package com.evrania.sdk.tppay.execute;

public interface R2ExecuteCallback<T> {

    public void onSuccess(T data);

    public void onCancel();

}
