package net.briteno.ane.dydsdk;

/**
 * Event levels for results sent to ActionScript.
 */
public class DydSdkEventStatus {
    public static final String LOGIN_SUCCESS = "LOGIN_SUCCESS";
    public static final String LOGOUT_COMPLETE = "LOGOUT_COMPLETE";
    public static final String PAY_SUCCESS = "PAY_SUCCESS";
    public static final String PAY_FAIL = "PAY_FAIL";
}
