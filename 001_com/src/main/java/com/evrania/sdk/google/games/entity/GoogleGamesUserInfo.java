package com.evrania.sdk.google.games.entity;

/**
 * The signed-in Games player. Note the constructor order: name first, then the player id.
 */
public class GoogleGamesUserInfo {

    private String name;
    private String userId;

    public GoogleGamesUserInfo(String name, String userId) {
        this.name = name;
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "GoogleGamesUserInfo{" +
                "name='" + name + '\'' +
                ", userId='" + userId + '\'' +
                '}';
    }
}
