package com.evrania.sdk.r2api.ad;

import org.json.JSONObject;

/**
 * The ad config answered by the sdk server. Bad or missing JSON leaves status 0, which shows
 * nothing.
 */
public class R2AdResponse {

    public int status = 0;
    public String imageUrl = null;
    public String imageLinkUrl = null;
    public int width = 0;
    public int height = 0;

    public R2AdResponse() {
    }

    public void initWithJsonString(String jsonString) {
        try {
            JSONObject json = new JSONObject(jsonString);
            status = json.optInt("status", 0);
            imageUrl = json.optString("imageUrl", null);
            imageLinkUrl = json.optString("imageLinkUrl", null);
            width = json.optInt("width", 0);
            height = json.optInt("height", 0);
        } catch (Exception e) {
            status = 0;
            e.printStackTrace();
        }
    }
}
