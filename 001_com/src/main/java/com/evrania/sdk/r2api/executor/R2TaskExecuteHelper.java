/*
 * Holds a task and progress view, and starts a new R2AsyncTask on each execute call, because one
 * AsyncTask instance can run only once.
 */
package com.evrania.sdk.r2api.executor;

/**
 * R2Task.execute暴露的Helper
 *
 */
public class R2TaskExecuteHelper<T> {

    private R2Task<T> mTask;
    private R2ProgressView mR2ProgressView;
    private R2AsyncTask<T> mCustomAsyncTask;

    public R2TaskExecuteHelper(R2Task<T> task, R2ProgressView r2ProgressView) {
        mTask = task;
        mR2ProgressView = r2ProgressView;
    }

    public void execute(R2TCallback<T> callback) {
        mCustomAsyncTask = new R2AsyncTask<>(mTask, mR2ProgressView, callback);
        mCustomAsyncTask.execute();
    }
}
