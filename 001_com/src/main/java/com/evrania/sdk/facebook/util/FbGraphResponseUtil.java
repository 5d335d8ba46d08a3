/*
 * Creates FbGraphResponse instances and flattens the "data" arrays of paged Graph results into one
 * list. getDataFromValidJSONResponses expects the non-null list from getResponseJSONs after a
 * successful error check.
 */
package com.evrania.sdk.facebook.util;

import com.facebook.GraphResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FbGraphResponseUtil {

    public static FbGraphResponse getFbGraphResponse(GraphResponse response) {
        return new FbGraphResponse(response);
    }

    public static FbGraphResponse getFbGraphResponse(List<GraphResponse> responses) {
        return new FbGraphResponse(responses);
    }

    public static List<JSONObject> getDataFromValidJSONResponses(List<JSONObject> resultJSONs) {
        List<JSONObject> dataJSONs = new ArrayList<>();
        for (JSONObject resultJSON : resultJSONs) {
            // Pages are merged in order, so the objects keep the order of pages and then the order
            // within each page.
            dataJSONs.addAll(resolveDataJSON(resultJSON));
        }
        return dataJSONs;
    }

    private static List<JSONObject> resolveDataJSON(JSONObject result) {
        List<JSONObject> dataJSONs = new ArrayList<>();

        try {
            // optJSONArray yields null when "data" is missing or is not an array, so such a page
            // adds nothing.
            JSONArray dataJSONArray = result.optJSONArray("data");
            if (dataJSONArray != null && dataJSONArray.length() > 0) {
                for (int i = 0; i < dataJSONArray.length(); i++) {
                    dataJSONs.add(dataJSONArray.getJSONObject(i));
                }
            }
        } catch (JSONException e) {
            // If an element is not a JSON object, the objects before it are kept and the rest of
            // that page is dropped.
            e.printStackTrace();
        }
        return dataJSONs;
    }
}
