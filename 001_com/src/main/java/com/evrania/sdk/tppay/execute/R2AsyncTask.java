/*
 * Runs an R2Runnable on a background thread through AsyncTask and reports its result to an
 * R2ExecuteCallback on the main thread. start stores the task and callback and then executes, so
 * each instance can only be started once.
 */
package com.evrania.sdk.tppay.execute;

import android.os.AsyncTask;

public class R2AsyncTask<T> extends AsyncTask<Void, Void, T> {

    private R2Runnable<T> mTask;
    private R2ExecuteCallback<T> mCallback;
    /**
     * Ensures that onSuccess or onCancel fires at most once per task, whichever happens first.
     */
    private boolean isCallbacked;

    public void start(R2Runnable<T> runnable, R2ExecuteCallback<T> callback) {
        this.mTask = runnable;
        this.mCallback = callback;
        execute();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected T doInBackground(Void... params) {
        return mTask.run();
    }

    @Override
    protected void onPostExecute(T result) {
        super.onPostExecute(result);
        onSuccessExecute(result);
    }

    protected void onSuccessExecute(T data) {
        if (!isCallbacked) {
            mCallback.onSuccess(data);
            isCallbacked = true;
        }
    }

    protected void onCancelExecute() {
        this.cancel(true);
        if (!isCallbacked) {
            mCallback.onCancel();
            isCallbacked = true;
        }
    }

}
