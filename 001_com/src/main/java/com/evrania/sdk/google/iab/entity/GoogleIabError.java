/*
 * A billing error as a numeric code and a description, both fixed at construction; toString prints
 * them in brackets for logs.
 */
package com.evrania.sdk.google.iab.entity;

public class GoogleIabError {

    private int code;
    private String description;

    public GoogleIabError(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return "GoogleIabError = [code=" + code + ",description=" + description + "]";
    }
}
