// Stands in for com.facebook.GraphRequest: answers /me, /me/friends, /me/apprequests (paged) and DELETE /<request id> from FacebookSdk's in-memory account.
package com.facebook;

import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Unlike the SDK, which sends the request to the Graph API, executeAndWait answers only GET /me,
 * /me/friends and /me/apprequests, and DELETE of a stored request id, all from FacebookSdk's
 * memory. Anything else gives error 100, and a missing or stale token gives error 190.
 */
public class GraphRequest {

    private final AccessToken accessToken;
    private final String graphPath;
    private final Bundle parameters;
    private final HttpMethod httpMethod;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.parameters = parameters == null ? new Bundle() : parameters;
        this.httpMethod = httpMethod == null ? HttpMethod.GET : httpMethod;
    }

    public GraphResponse executeAndWait() {
        // Only the session's own token is honoured: a token kept past logOut() no longer is.
        if (accessToken == null || accessToken.isExpired() || accessToken != AccessToken.getCurrentAccessToken()) {
            return new GraphResponse(null, new FacebookRequestError(190, "an active access token is required"), null);
        }
        try {
            if (httpMethod == HttpMethod.GET && "/me".equals(graphPath)) {
                return new GraphResponse(new JSONObject(FacebookSdk.me().toString()), null, null);
            } else if (httpMethod == HttpMethod.GET && "/me/friends".equals(graphPath)) {
                return page(FacebookSdk.friends());
            } else if (httpMethod == HttpMethod.GET && "/me/apprequests".equals(graphPath)) {
                return page(FacebookSdk.appRequests());
            } else if (httpMethod == HttpMethod.DELETE && FacebookSdk.deleteAppRequest(graphPath.substring(1))) {
                return new GraphResponse(new JSONObject().put("success", true), null, null);
            }
        } catch (JSONException e) {
            return new GraphResponse(null, new FacebookRequestError(1, e.getMessage()), null);
        }
        return new GraphResponse(null, new FacebookRequestError(100, "unknown object or path: " + httpMethod + " " + graphPath), null);
    }

    /** One page of {@code limit} items from {@code offset}, with a request for the next page while items remain. */
    private GraphResponse page(List<JSONObject> all) throws JSONException {
        int limit = Math.max(1, Integer.parseInt(parameters.getString("limit", "25")));
        int offset = Integer.parseInt(parameters.getString("offset", "0"));
        JSONArray data = new JSONArray();
        for (int i = offset; i < all.size() && i < offset + limit; i++) {
            data.put(all.get(i));
        }
        GraphRequest next = null;
        if (offset + limit < all.size()) {
            Bundle nextParameters = new Bundle(parameters);
            nextParameters.putString("offset", String.valueOf(offset + limit));
            next = new GraphRequest(accessToken, graphPath, nextParameters, httpMethod);
        }
        return new GraphResponse(new JSONObject().put("data", data), null, next);
    }
}
