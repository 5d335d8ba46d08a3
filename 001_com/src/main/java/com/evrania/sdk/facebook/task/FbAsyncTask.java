package com.evrania.sdk.facebook.task;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.evrania.sdk.facebook.callbacks.TaskCallback;
import com.evrania.sdk.facebook.custom.LoadingView;

/**
 * Facebook util async task Provide common interface : onPreExecute() loading
 * view;onPostExecute() dismiss loading view and Task callback
 * 
 * @param <T>
 *            type of returned response result
 */
public abstract class FbAsyncTask<T> extends AsyncTask<Void, Void, T> implements
		DialogInterface.OnCancelListener {
	// Core element
	private Activity activity;
	// LoadingView
	private boolean showLoadingView;
	private boolean cancelable;
	/**
	 * This stays null when showLoadingView is false, and dismissLoadingView() handles that case.
	 */
	private LoadingView loadingView;
	// Task completion, cancel callback
	private TaskCallback<T> callback;
	// Task completion state
	private boolean isCompleted;

	/**
	 * Default constructor
	 * 
	 * @param activity
	 * @param showLoadingView
	 * @param cancelable
	 * @param callback
	 */
	protected FbAsyncTask(Activity activity, boolean showLoadingView,
			boolean cancelable, TaskCallback<T> callback) {
		this.activity = activity;
		this.showLoadingView = showLoadingView;
		this.cancelable = cancelable;
		this.callback = callback;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		showLoadingView();
	}

	@Override
	protected void onPostExecute(T response) {
		super.onPostExecute(response);
		// If not canceled and execute complete, trigger completion callback
		if (!isCancelled()) {
			// This is set first so a cancel arriving after this point is ignored by onCancel().
			isCompleted = true;
			// Cancel loading view
			dismissLoadingView();
			callback.onCompleted(response);
		}
	}

	/**
	 * Show loading view
	 */
	private void showLoadingView() {
		if (showLoadingView) {
			// FB task loading view
			if (cancelable) {
				loadingView = LoadingView.initCancelableView(activity);
				// Only the cancelable view gets this listener, so a non-cancelable task never
				// calls callback.onCancel() from the dialog.
				loadingView.setOnCancelListener(this);
			} else {
				loadingView = LoadingView.initView(activity);
			}
			loadingView.show();
		}
	}

	/**
	 * Dismiss loading view
	 */
	private void dismissLoadingView() {
		if (loadingView != null && loadingView.isShowing()) {
			// Dismiss is skipped while the activity is finishing, and any exception is printed and
			// ignored. The reference is dropped in both cases.
			if (activity != null && !activity.isFinishing()) {
				try {
					loadingView.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			loadingView = null;
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		if (!isCompleted) {
			// cancel(true) interrupts the background work, and onPostExecute then skips the
			// completion callback.
			cancel(true);
			callback.onCancel();
		}
	}
}
