// Stands in for com.facebook.GraphResponse.
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {

    public enum PagingDirection {
        NEXT, PREVIOUS
    }

    private final JSONObject jsonObject;
    private final FacebookRequestError error;
    private final GraphRequest nextRequest;

    /**
     * The next page's request is handed in here, while the SDK derives it from the paging links in
     * the reply.
     */
    GraphResponse(JSONObject jsonObject, FacebookRequestError error, GraphRequest nextRequest) {
        this.jsonObject = jsonObject;
        this.error = error;
        this.nextRequest = nextRequest;
    }

    public JSONObject getJSONObject() {
        return jsonObject;
    }

    public FacebookRequestError getError() {
        return error;
    }

    /** Only forward paging is kept; PREVIOUS gives null. */
    public GraphRequest getRequestForPagedResults(PagingDirection direction) {
        return direction == PagingDirection.NEXT ? nextRequest : null;
    }

    @Override
    public String toString() {
        return "{GraphResponse: " + (error != null ? error : jsonObject) + "}";
    }
}
