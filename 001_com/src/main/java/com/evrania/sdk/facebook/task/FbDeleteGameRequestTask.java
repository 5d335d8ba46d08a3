/*
 * Deletes one game request by its id through FbGraphRequestUtil on a background thread, with no
 * activity and no loading view, and hands the resulting GraphResponse to the callback's
 * onCompleted.
 */
package com.evrania.sdk.facebook.task;

import com.facebook.GraphResponse;
import com.evrania.sdk.facebook.callbacks.TaskCallback;
import com.evrania.sdk.facebook.util.FbGraphRequestUtil;

/**
 * Facebook delete game request task
 */
public class FbDeleteGameRequestTask extends FbAsyncTask<GraphResponse> {
	// Unique request id
	private String uniqueRequestId;

	public FbDeleteGameRequestTask(String uniqueRequestId, TaskCallback<GraphResponse> callback) {
		super(null, false, false, callback);
		this.uniqueRequestId = uniqueRequestId;
	}

	@Override
	protected GraphResponse doInBackground(Void... params) {
		return FbGraphRequestUtil.deleteGameRequest(uniqueRequestId);
	}
}
