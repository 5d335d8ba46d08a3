/*
 * Holds a game request's message, title, payload and recipient filter. It writes them to a Parcel
 * so the same request can be rebuilt on the receiving side of an intent.
 */
package com.evrania.sdk.facebook.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What a game request says. It travels to FbUtilActivity inside the intent, so it is Parcelable.
 */
public class FbGameRequestContent implements Parcelable {

    private String message; // shown to the recipients, required
    private String title; // optional
    private String data; // optional, handed back with the received request
    private int filter; // 1 = app users, 2 = app non-users, anything else = no filter

    public FbGameRequestContent(String message, String title, String data, int filter) {
        this.message = message;
        this.title = title;
        this.data = data;
        this.filter = filter;
    }

    protected FbGameRequestContent(Parcel in) {
        // Reads three strings and then the int, in exactly the order writeToParcel writes them.
        // Changing one order without the other would silently swap title, message and data.
        this(in.readString(), in.readString(), in.readString(), in.readInt());
    }

    public String getMessage() {
        return message;
    }

    public String getTitle() {
        return title;
    }

    public String getData() {
        return data;
    }

    public int getFilter() {
        return filter;
    }

    @Override
    public int describeContents() {
        // 0 because none of the fields is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(message);
        dest.writeString(title);
        dest.writeString(data);
        dest.writeInt(filter);
    }

    /**
     * Parcelable requires this public static CREATOR field; Android calls it to rebuild single
     * instances and arrays from a Parcel.
     */
    public static final Creator<FbGameRequestContent> CREATOR = new Creator<FbGameRequestContent>() {
        @Override
        public FbGameRequestContent createFromParcel(Parcel in) {
            return new FbGameRequestContent(in);
        }

        @Override
        public FbGameRequestContent[] newArray(int size) {
            return new FbGameRequestContent[size];
        }
    };

    @Override
    public String toString() {
        return "FbGameRequestContent{" +
                "message='" + message + '\'' +
                ", title='" + title + '\'' +
                ", data='" + data + '\'' +
                ", filter=" + filter +
                '}';
    }
}
