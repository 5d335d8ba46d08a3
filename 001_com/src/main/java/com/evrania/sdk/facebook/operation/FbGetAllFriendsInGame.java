/*
 * Fetches friends through FbGetAllFriendsInGameTask and delivers them as FbFriendInGame objects.
 * The task returns a list of Graph responses, which FbGraphResponseUtil combines into one wrapped
 * response. If that response has no error, its data entries are converted one by one. The callback
 * stored by work is the only shared state, and it receives either onSuccess or onError.
 */
package com.evrania.sdk.facebook.operation;

import com.facebook.GraphResponse;
import com.evrania.sdk.facebook.callbacks.FbICallback;
import com.evrania.sdk.facebook.callbacks.TaskCallback;
import com.evrania.sdk.facebook.entity.FbError;
import com.evrania.sdk.facebook.entity.FbFriendInGame;
import com.evrania.sdk.facebook.task.FbGetAllFriendsInGameTask;
import com.evrania.sdk.facebook.util.FbGraphResponse;
import com.evrania.sdk.facebook.util.FbGraphResponseUtil;
import com.evrania.sdk.facebook.util.FbLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FbGetAllFriendsInGame {

    private FbICallback<List<FbFriendInGame>> callback;

    public void work(FbICallback<List<FbFriendInGame>> callback) {
        this.callback = callback;
        requestAllFriendsInGame();
    }

    private void requestAllFriendsInGame() {
        FbLogger.d("FbGetAllFriendsInGame requestAllFriendsInGame() called");
        new FbGetAllFriendsInGameTask(new TaskCallback<List<GraphResponse>>() {

            // Cancellation is only logged and never reaches the callback.
            @Override
            public void onCancel() {
                FbLogger.d("FbGetAllFriendsInGameTask onCancel() called");
            }

            @Override
            public void onCompleted(List<GraphResponse> result) {
                FbLogger.d("FbGetAllFriendsInGameTask onCompleted() called, responses : " + result);
                parseFbGraphResponse(FbGraphResponseUtil.getFbGraphResponse(result));
            }
        }).execute();
    }

    private void parseFbGraphResponse(FbGraphResponse fbGraphResponse) {
        FbLogger.d("FbGetAllFriendsInGame parseFbGraphResponse() called");
        FbError error = fbGraphResponse.getError();
        if (error == null) {
            FbLogger.d("FbGraphResponse is successfully");
            // getDataFromValidJSONResponses yields one list of JSONObject entries from the
            // response JSONs, and each entry becomes one friend.
            List<FbFriendInGame> fbInGameFriends = resolveResult(FbGraphResponseUtil.getDataFromValidJSONResponses(fbGraphResponse.getResponseJSONs()));
            finishOnSuccess(fbInGameFriends);
        } else {
            FbLogger.d("FbGraphResponse is error : " + error);
            finishOnError(error);
        }
    }

    /**
     * Keeps the input order and produces one entry per object. An empty input gives an empty list,
     * which is still delivered as success.
     */
    private List<FbFriendInGame> resolveResult(List<JSONObject> dataJSONs) {
        List<FbFriendInGame> fbFriendsInGame = new ArrayList<>();
        for (JSONObject dataJSON : dataJSONs) {
            fbFriendsInGame.add(new FbFriendInGame(dataJSON));
        }
        return fbFriendsInGame;
    }

    private void finishOnSuccess(List<FbFriendInGame> fbInGameFriends) {
        FbLogger.d("FbGetAllFriendsInGame finishOnSuccess() called, fbInGameFriends : " + fbInGameFriends);
        // Without a callback, the result is only logged.
        if (callback != null) {
            callback.onSuccess(fbInGameFriends);
        }
    }

    private void finishOnError(FbError error) {
        FbLogger.e("FbGetAllFriendsInGame finishOnError() called, error : " + error);
        if (callback != null) {
            callback.onError(error);
        }
    }
}
