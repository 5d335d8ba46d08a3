/*
 * Fetches, on a background thread and without a loading view, the list of responses
 * FbGraphRequestUtil returns for friends also in the game, and passes that list to onCompleted.
 */
package com.evrania.sdk.facebook.task;

import com.facebook.GraphResponse;
import com.evrania.sdk.facebook.callbacks.TaskCallback;
import com.evrania.sdk.facebook.util.FbGraphRequestUtil;

import java.util.List;

/**
 * Facebook get all friends who also in game task
 */
public class FbGetAllFriendsInGameTask extends FbAsyncTask<List<GraphResponse>> {

	public FbGetAllFriendsInGameTask(TaskCallback<List<GraphResponse>> callback) {
		super(null, false, false, callback);
	}

	@Override
	protected List<GraphResponse> doInBackground(Void... params) {
		return FbGraphRequestUtil.requestAllFriendsInGame();
	}
}
