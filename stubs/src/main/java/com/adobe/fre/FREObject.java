// Stand-in for the Adobe AIR runtime's FREObject: an ActionScript value handed to a function.
package com.adobe.fre;

public class FREObject {

    private final Object value;

    private FREObject(Object value) {
        this.value = value;
    }

    public static FREObject newObject(String value) {
        return new FREObject(value);
    }

    public static FREObject newObject(int value) {
        return new FREObject(value);
    }

    /** A value of another type throws ClassCastException. */
    public String getAsString() {
        return (String) value;
    }

    public int getAsInt() {
        return (Integer) value;
    }
}
