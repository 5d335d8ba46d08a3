/*
 * Turns Graph responses into either an FbError or usable JSON. The single-response constructor
 * fills responseJSON and the list constructor fills responseJSONs. Both use
 * parseErrorFromGraphResponse, which treats a response as successful only when it has a JSON body.
 * Callers should check getError first, because the JSON getters return null after an error. The
 * constructors are package-private, so instances come from code in this package such as
 * FbGraphResponseUtil.
 */
package com.evrania.sdk.facebook.util;

import com.facebook.FacebookRequestError;
import com.facebook.GraphResponse;
import com.evrania.sdk.facebook.constants.R2FbConstants;
import com.evrania.sdk.facebook.entity.FbError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FbGraphResponse {

    private FbError error;
    private JSONObject responseJSON;
    private List<JSONObject> responseJSONs;

    FbGraphResponse(GraphResponse response) {
        validGraphResponse(response);
    }

    FbGraphResponse(List<GraphResponse> responses) {
        validGraphResponses(responses);
    }

    private void validGraphResponse(GraphResponse response) {
        error = parseErrorFromGraphResponse(response);
        if (error == null) {
            // Reaching here means the response is non-null and has JSON, because the parser
            // returns null only in that case.
            responseJSON = response.getJSONObject();
        }
    }

    private FbError parseErrorFromGraphResponse(GraphResponse response) {
        /*
        null response -> -7005
        no JSON and no request error -> -7004
        otherwise the facebook error code is prefixed with "77",
        keeping its sign: -101 -> -77101, 5 -> 775
         */
        FbError error = null;

        if (response == null) {
            error = new FbError(R2FbConstants.ErrorCode.GRAPH_RESPONSE_NULL, "GRAPH RESPONSE IS NULL");
        } else if (response.getJSONObject() == null) {
            final FacebookRequestError fbError = response.getError();
            if (fbError == null) {
                error = new FbError(R2FbConstants.ErrorCode.GRAPH_RESPONSE_ERROR_NULL, "GRAPH RESPONSE ERROR IS NULL");
            } else {
                int tempErrCode = fbError.getErrorCode();
                // When the concatenation no longer fits in an int, parseInt throws and the raw
                // code is kept. For example, code 99999999 becomes "7799999999", which is above
                // 2147483647.
                try {
                    if (tempErrCode < 0) {
                        int plusErrCode = -tempErrCode;
                        tempErrCode = Integer.parseInt("-" + "77" + plusErrCode);
                    } else {
                        tempErrCode = Integer.parseInt("77" + tempErrCode);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    tempErrCode = fbError.getErrorCode();
                }
                error = new FbError(tempErrCode, fbError.toString());
            }
        }

        return error;
    }

    private void validGraphResponses(List<GraphResponse> responses) {
        // An empty list leaves error null and an empty JSON list.
        responseJSONs = new ArrayList<>();
        for (GraphResponse graphResponse : responses) {
            error = parseErrorFromGraphResponse(graphResponse);
            if (error != null) {
                // The first failing page drops all pages collected so far, later pages are not
                // inspected, and error holds that page's error.
                responseJSONs = null;
                return;
            }
            responseJSONs.add(graphResponse.getJSONObject());
        }
    }

    public FbError getError() {
        return error;
    }

    public JSONObject getResponseJSON() {
        return responseJSON;
    }

    public List<JSONObject> getResponseJSONs() {
        return responseJSONs;
    }
}
