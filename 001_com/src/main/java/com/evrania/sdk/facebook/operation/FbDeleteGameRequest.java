/*
 * Deletes one game request by its unique id and reports the outcome to an FbICallback. work stores
 * the callback and starts FbDeleteGameRequestTask. The task's response is wrapped by
 * FbGraphResponseUtil, and the wrapped error alone decides between success and error. The callback
 * field is shared state, so a second work call replaces the listener for any results that arrive
 * later.
 */
package com.evrania.sdk.facebook.operation;

import com.facebook.GraphResponse;
import com.evrania.sdk.facebook.callbacks.FbICallback;
import com.evrania.sdk.facebook.callbacks.TaskCallback;
import com.evrania.sdk.facebook.entity.FbError;
import com.evrania.sdk.facebook.task.FbDeleteGameRequestTask;
import com.evrania.sdk.facebook.util.FbGraphResponse;
import com.evrania.sdk.facebook.util.FbGraphResponseUtil;
import com.evrania.sdk.facebook.util.FbLogger;

public class FbDeleteGameRequest {

    private String uniqueRequestId;
    private FbICallback<Void> callback;

    public FbDeleteGameRequest(String uniqueRequestId) {
        this.uniqueRequestId = uniqueRequestId;
    }

    public void work(FbICallback<Void> callback) {
        this.callback = callback;
        deleteGameRequest();
    }

    private void deleteGameRequest() {
        FbLogger.d("FbDeleteGameRequest deleteGameRequest() called");
        new FbDeleteGameRequestTask(uniqueRequestId, new TaskCallback<GraphResponse>() {

            // Cancellation is only logged; the caller's callback gets no notification in that
            // case.
            @Override
            public void onCancel() {
                FbLogger.d("FbDeleteGameRequestTask onCancel() called");
            }

            @Override
            public void onCompleted(GraphResponse result) {
                FbLogger.e("FbDeleteGameRequestTask onCompleted() called, response : " + result);
                parseFbGraphResponse(FbGraphResponseUtil.getFbGraphResponse(result));
            }
        }).execute();
    }

    private void parseFbGraphResponse(FbGraphResponse fbGraphResponse) {
        FbLogger.d("FbDeleteGameRequest parseFbGraphResponse() called");
        FbError error = fbGraphResponse.getError();
        // A null error counts as success; no response body is read.
        if (error == null) {
            FbLogger.d("FbGraphResponse is successfully");
            finishOnSuccess();
        } else {
            FbLogger.d("FbGraphResponse is error : " + error);
            finishOnError(error);
        }
    }

    private void finishOnSuccess() {
        FbLogger.d("FbDeleteGameRequest finishOnSuccess() called");
        if (callback != null) {
            // The result type is Void, so null is the only value that can be passed.
            callback.onSuccess(null);
        }
    }

    private void finishOnError(FbError error) {
        FbLogger.e("FbDeleteGameRequest finishOnError() called, error : " + error);
        // A null callback is allowed; the outcome is then only logged.
        if (callback != null) {
            callback.onError(error);
        }
    }
}
