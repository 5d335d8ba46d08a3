/*
 * Requests the user's profile on a background thread behind a cancelable loading view; completion
 * passes the response to onCompleted, and cancelling the view first stops the task and calls
 * onCancel.
 */
package com.evrania.sdk.facebook.task;

import android.app.Activity;

import com.facebook.GraphResponse;
import com.evrania.sdk.facebook.callbacks.TaskCallback;
import com.evrania.sdk.facebook.util.FbGraphRequestUtil;

/**
 * Get Facebook me profile GraphResponse task
 */
public class FbRequestProfileTask extends FbAsyncTask<GraphResponse> {

	public FbRequestProfileTask(Activity activity, TaskCallback<GraphResponse> callback) {
		super(activity, true, true, callback);
	}

	@Override
	protected GraphResponse doInBackground(Void... params) {
		return FbGraphRequestUtil.requestProfile();
	}
}
