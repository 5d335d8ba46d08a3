/*
 * Loads every game request the user has received through FbGraphRequestUtil on a background thread
 * with no loading view, and gives the response list to the callback's onCompleted.
 */
package com.evrania.sdk.facebook.task;

import com.facebook.GraphResponse;
import com.evrania.sdk.facebook.callbacks.TaskCallback;
import com.evrania.sdk.facebook.util.FbGraphRequestUtil;

import java.util.List;

/**
 * Request all received Facebook game requests
 */
public class FbGetAllReceivedGameRequestsTask extends FbAsyncTask<List<GraphResponse>> {

	public FbGetAllReceivedGameRequestsTask(TaskCallback<List<GraphResponse>> callback) {
		super(null, false, false, callback);
	}

	@Override
	protected List<GraphResponse> doInBackground(Void... params) {
		return FbGraphRequestUtil.requestAllGameRequests();
	}
}
