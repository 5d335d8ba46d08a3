package com.evrania.sdk.facebook.entity;

/**
 * A Facebook user: the logged-in user, or the sender or recipient of a game request.
 */
public class FbUserInfo {

    private String userId;
    private String name;

    public FbUserInfo(String userId, String name) {
        this.userId = userId;
        this.name = name;
    }

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "FbUserInfo{" +
                "userId='" + userId + '\'' +
                ", name='" + name + '\'' +
                '}';
    }
}
