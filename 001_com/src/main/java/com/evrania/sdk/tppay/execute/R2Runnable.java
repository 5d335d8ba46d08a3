package com.evrania.sdk.tppay.execute;

/**
 * The work R2AsyncTask runs in the background; its result goes to R2ExecuteCallback.onSuccess.
 */
public interface R2Runnable<T> {

    public T run();

}
