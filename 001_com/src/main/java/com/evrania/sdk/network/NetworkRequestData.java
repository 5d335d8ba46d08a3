/*
 * Describes a request for NetworkService: subclasses give the URL and body, and by default the
 * method is POST with one attempt.
 */
package com.evrania.sdk.network;

public abstract class NetworkRequestData {
    public abstract String getUrl();
    public abstract String getParams();
    public String getMethod() {return "POST";}
    public int getRequestTimes() {return 1;}

    public String getRepresentation() { return "NetworkRequestData"; }
}
