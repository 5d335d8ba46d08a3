/*
 * Runs an R2Task on the AsyncTask background thread while a progress view is shown, then reports
 * to an R2TCallback. It calls onCompleted when the work finishes, or onCancel when the view is
 * dismissed before that.
 */
package com.evrania.sdk.r2api.executor;

import android.os.AsyncTask;

/**
 * R2Task的异步任务
 *
 */
public class R2AsyncTask<T> extends AsyncTask<Void, Void, T> {

    private R2Task<T> mTask;
    private R2ProgressView mR2ProgressView;
    private R2TCallback<T> mTCallback;
    private boolean isCompleted;

    public R2AsyncTask(R2Task<T> task, R2ProgressView r2ProgressView, R2TCallback<T> callback) {
        mTask = task;
        mR2ProgressView = r2ProgressView;
        mTCallback = callback;
    }

    @Override
    protected void onPreExecute() {
        mR2ProgressView.setOnDismissListener(new R2ProgressView.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (!isCompleted()) {
                    cancel(true);
                    mTCallback.onCancel();
                }
            }
        });
        mR2ProgressView.show();
    }

    @Override
    protected T doInBackground(Void... params) {
        return mTask.execute();
    }

    @Override
    protected void onPostExecute(T result) {
        if (!isCancelled()) {
            // Set before dismiss() so that if dismissing fires the listener, the completed task is
            // not treated as a user cancel.
            isCompleted = true;
            mR2ProgressView.dismiss();
            mTCallback.onCompleted(result);
        }
    }

    public boolean isCompleted() {
        return isCompleted;
    }
}
