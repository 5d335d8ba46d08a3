/*
 * Builds Facebook Graph API requests signed with the current access token and runs them
 * synchronously. The convenience methods fix the path, fields, page size and HTTP method. They
 * then pass the request to requestSinglePage, which returns one response, or to requestAllPages,
 * which collects every page by following the "next" paging links. Each call blocks the calling
 * thread until the network round trips finish.
 */
package com.evrania.sdk.facebook.util;

import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;

import java.util.ArrayList;
import java.util.List;

public class FbGraphRequestUtil {

    public static GraphResponse requestProfile() {
        FbLogger.d("FbGraphUtil requestProfile() called");
        String graphPath = "/me";
        Bundle params = new Bundle();
        // Limits the profile to the user id and name rather than the default field set.
        params.putString("fields", "id,name");
        HttpMethod httpMethod = HttpMethod.GET;

        return requestSinglePage(graphPath, params, httpMethod);
    }


    public static List<GraphResponse> requestAllGameRequests() {
        FbLogger.d("FbGraphUtil requestAllGameRequests() called");
        String graphPath = "/me/apprequests";
        Bundle params = new Bundle();
        // Sets only the page size, because requestAllPages keeps fetching until no next page
        // exists. A larger limit means fewer round trips, not more results.
        params.putString("limit", "25");
        HttpMethod httpMethod = HttpMethod.GET;
        return requestAllPages(graphPath, params, httpMethod);
    }

    public static List<GraphResponse> requestAllFriendsInGame() {
        FbLogger.d("FbGraphUtil requestAllFriendsInGame() called");
        String graphPath = "/me/friends";
        Bundle params = new Bundle();
        // Asks for 50 friends per page. As with game requests, every page is still fetched.
        params.putString("limit", "50");
        HttpMethod httpMethod = HttpMethod.GET;
        return requestAllPages(graphPath, params, httpMethod);
    }

    public static GraphResponse deleteGameRequest(String uniqueRequestId) {
        FbLogger.d("FbGraphUtil deleteGameRequest() called");
        // The request id is used directly as the Graph path, so the DELETE targets that object.
        String graphPath = "/" + uniqueRequestId;
        Bundle params = new Bundle();
        HttpMethod httpMethod = HttpMethod.DELETE;
        return requestSinglePage(graphPath, params, httpMethod);
    }

    public static GraphResponse requestSinglePage(String graphPath, Bundle params, HttpMethod httpMethod) {
        GraphRequest graphRequest = new GraphRequest(
                AccessToken.getCurrentAccessToken(),
                graphPath,
                params,
                httpMethod
        );

        // executeAndWait blocks, and a failed request comes back as a response carrying an error
        // rather than as an exception.
        return graphRequest.executeAndWait();
    }

    public static List<GraphResponse> requestAllPages(String graphPath, Bundle params, HttpMethod httpMethod) {
        GraphRequest graphRequest = new GraphRequest(
                AccessToken.getCurrentAccessToken(),
                graphPath,
                params,
                httpMethod
        );
        List<GraphResponse> graphResponses = new ArrayList<>();
        // Fills the list in place through the recursive overload, so the pages stay in the order
        // they were fetched.
        requestAllPages(graphResponses, graphRequest);
        return graphResponses;
    }

    // follows the "next" paging links until no further page exists
    private static void requestAllPages(List<GraphResponse> graphResponses, GraphRequest graphRequest) {
        if (graphRequest != null) {
            // Every response is added, including ones that carry an error, and FbGraphResponse
            // checks each one later. Each page adds a recursion level, and the recursion ends when
            // getRequestForPagedResults returns null.
            final GraphResponse graphResponse = graphRequest.executeAndWait();
            graphResponses.add(graphResponse);

            final GraphRequest nextRequest = graphResponse.getRequestForPagedResults(GraphResponse.PagingDirection.NEXT);
            requestAllPages(graphResponses, nextRequest);
        }
    }
}
