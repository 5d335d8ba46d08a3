package com.evrania.sdk.sec;

public class NetworkDataProtectionKey {

    // placeholder, in the style of LocalDataProtection's key; the stand-in server shares it
    private static final String KEY = "REPLACE_ME_NET16";

    public static String get() {
        return KEY;
    }
}
