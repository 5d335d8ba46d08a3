/*
 * Read-only view of one friend entry taken from a Graph API JSON object, with a profile picture
 * address derived from the id.
 */
package com.evrania.sdk.facebook.entity;

import org.json.JSONObject;

public class FbFriendInGame {

    private String name;
    private String image;
    private String userId;

    public FbFriendInGame(JSONObject friendJSON) {
        userId = friendJSON.optString("id", "");
        name = friendJSON.optString("name", "");
        // Built from the id alone. A missing id gives an address with an empty id segment rather
        // than null.
        image = "https://graph.facebook.com/" + userId + "/picture";
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getUserId() {
        return userId;
    }

    @Override
    public String toString() {
        return "FbFriendInGame{" +
                "name='" + name + '\'' +
                ", image='" + image + '\'' +
                ", userId='" + userId + '\'' +
                '}';
    }
}
