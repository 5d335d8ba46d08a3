/*
 * Loads received game requests and returns them as FbGameRequestInfo objects. work stores the
 * callback and runs FbGetAllReceivedGameRequestsTask. FbGraphResponseUtil combines the task's list
 * of Graph responses into one wrapped response. A null error leads to parsing the data entries
 * into request objects, while any error is forwarded unchanged. A later work call overwrites the
 * stored callback.
 */
package com.evrania.sdk.facebook.operation;

import com.facebook.GraphResponse;
import com.evrania.sdk.facebook.callbacks.FbICallback;
import com.evrania.sdk.facebook.callbacks.TaskCallback;
import com.evrania.sdk.facebook.entity.FbError;
import com.evrania.sdk.facebook.entity.FbGameRequestInfo;
import com.evrania.sdk.facebook.task.FbGetAllReceivedGameRequestsTask;
import com.evrania.sdk.facebook.util.FbGraphResponse;
import com.evrania.sdk.facebook.util.FbGraphResponseUtil;
import com.evrania.sdk.facebook.util.FbLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FbGetAllReceivedGameRequests {

    private FbICallback<List<FbGameRequestInfo>> callback;

    public void work(FbICallback<List<FbGameRequestInfo>> gameRequestCallback) {
        this.callback = gameRequestCallback;
        getAllReceivedGameRequests();
    }

    private void getAllReceivedGameRequests() {
        FbLogger.d("FbGetAllReceivedGameRequests getAllReceivedGameRequests() called");
        // The task result arrives through this anonymous callback. Cancellation is only logged,
        // and the caller is never told about it.
        new FbGetAllReceivedGameRequestsTask(new TaskCallback<List<GraphResponse>>() {

            @Override
            public void onCancel() {
                FbLogger.d("FbGetAllReceivedGameRequestsTask onCancel() called");
            }

            @Override
            public void onCompleted(List<GraphResponse> result) {
                FbLogger.e("FbGetAllReceivedGameRequestsTask onCompleted() called, responses : " + result);
                parseFbGraphResponse(FbGraphResponseUtil.getFbGraphResponse(result));
            }
        }).execute();
    }

    private void parseFbGraphResponse(FbGraphResponse fbGraphResponse) {
        FbLogger.d("FbGetAllReceivedGameRequests parseFbGraphResponse() called");
        // Success or failure is chosen solely by the wrapped error, never by whether any data came
        // back.
        FbError error = fbGraphResponse.getError();
        if (error == null) {
            FbLogger.d("FbGraphResponse is successfully");
            List<FbGameRequestInfo> fbGameRequestInfos = resolveResult(FbGraphResponseUtil.getDataFromValidJSONResponses(fbGraphResponse.getResponseJSONs()));
            finishOnSuccess(fbGameRequestInfos);
        } else {
            FbLogger.d("FbGraphResponse is error : " + error);
            finishOnError(error);
        }
    }

    /**
     * Each JSON object is parsed completely inside the FbGameRequestInfo constructor. Missing
     * fields there give empty strings or nulls rather than exceptions.
     */
    private List<FbGameRequestInfo> resolveResult(List<JSONObject> dataJSONs) {
        List<FbGameRequestInfo> fbGameRequestInfos = new ArrayList<>();
        for (JSONObject dataJSON : dataJSONs) {
            fbGameRequestInfos.add(new FbGameRequestInfo(dataJSON));
        }
        return fbGameRequestInfos;
    }

    private void finishOnSuccess(List<FbGameRequestInfo> fbGameRequestInfos) {
        FbLogger.d("FbGetAllReceivedGameRequests finishOnSuccess() called, fbGameRequestInfos : " + fbGameRequestInfos);
        if (callback != null) {
            // The same list built in resolveResult is handed over as is.
            callback.onSuccess(fbGameRequestInfos);
        }
    }

    private void finishOnError(FbError error) {
        FbLogger.e("FbGetAllReceivedGameRequests finishOnError() called, error : " + error);
        // The FbError from the response wrapper is passed through without change.
        if (callback != null) {
            callback.onError(error);
        }
    }

}
