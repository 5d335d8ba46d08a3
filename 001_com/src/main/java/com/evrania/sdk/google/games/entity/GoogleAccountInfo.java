/*
 * A value holder with no setters: the constructor takes the uid first and then the name, and
 * toString quotes both for logging.
 */
package com.evrania.sdk.google.games.entity;

/**
 * The signed-in Google account: its id and display name.
 */
public class GoogleAccountInfo {

    private String uid;
    private String name;

    public GoogleAccountInfo(String uid, String name) {
        this.uid = uid;
        this.name = name;
    }

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "GoogleAccountInfo{" +
                "uid='" + uid + '\'' +
                ", name='" + name + '\'' +
                '}';
    }
}
