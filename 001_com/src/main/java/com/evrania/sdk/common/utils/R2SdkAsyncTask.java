/*
 * Runs doInBackground on a new thread, then posts onPostExecute or onCancelled to the owner
 * activity's UI thread. The cancel flag is checked only after the background work ends, and it
 * does not interrupt the work. If getOwnerActivity returns null, neither callback runs.
 */
package com.evrania.sdk.common.utils;

import android.app.Activity;

public abstract class R2SdkAsyncTask<T> {
	
	/**
	 * volatile makes a cancel set on another thread visible to the worker thread.
	 */
	private volatile boolean isCancelled = false;
	
	public void cancel(boolean cancel) {
		isCancelled = cancel;
	}

	protected abstract T doInBackground();
	
	protected abstract void onPostExecute(T t);
	
	public abstract Activity getOwnerActivity();
	
	protected abstract void onCancelled();
	
	private Thread thread = null;

	/**
	 * Each call starts a fresh thread and replaces the stored reference, so a task can be run more
	 * than once.
	 */
	public void execute() {

		thread = new Thread(new Runnable() {
			public void run() {
				final T result = doInBackground();
				if (getOwnerActivity() == null) {
					// maybe activity has been destroyed
					return;
				}
				if (isCancelled) {
					// canceled
					getOwnerActivity().runOnUiThread(new Runnable() {

						@Override
						public void run() {
							onCancelled();
						}

					});
					return;
				}
				getOwnerActivity().runOnUiThread(new Runnable() {
					public void run() {
						onPostExecute(result);
					}
				});
			}
		});

		thread.start();
	}
}
