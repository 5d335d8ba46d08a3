// Stands in for com.facebook.FacebookRequestError.
package com.facebook;

/**
 * Keeps only a code and a message, far less than the SDK class holds.
 */
public final class FacebookRequestError {

    private final int errorCode;
    private final String errorMessage;

    public FacebookRequestError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public String toString() {
        return "{errorCode: " + errorCode + ", errorMessage: " + errorMessage + "}";
    }
}
