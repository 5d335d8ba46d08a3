package com.evrania.sdk.google.iab.entity;

/**
 * Outcome of sending a pay result: FAILED when no code came back, SUCCESS_AND_VALID for code 0 or
 * 1, SUCCESS_BUT_INVALID for any other code.
 */
public enum NotifyResult {

    FAILED,
    SUCCESS_AND_VALID,
    SUCCESS_BUT_INVALID;

    /**
     * True when the server answered with a code, valid or not.
     */
    public boolean isSuccess() {
        return this != FAILED;
    }

    public boolean isValid() {
        return this == SUCCESS_AND_VALID;
    }
}
