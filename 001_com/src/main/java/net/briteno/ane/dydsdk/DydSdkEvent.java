package net.briteno.ane.dydsdk;

/**
 * Event levels for general messages sent to ActionScript; the code carries the message.
 */
public class DydSdkEvent {
    public static final String RECEIVE_MESSAGE = "RECEIVE_MESSAGE";
}
