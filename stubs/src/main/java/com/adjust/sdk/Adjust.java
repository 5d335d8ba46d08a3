// Stand-in for Adjust's Adjust entry class: keeps the config, tracked events and referrer in memory.
package com.adjust.sdk;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class Adjust {

    public static volatile AdjustConfig config;
    public static final List<AdjustEvent> events = new CopyOnWriteArrayList<AdjustEvent>();
    /** Set by AdjustReferrerReceiver. */
    public static volatile String referrer;
    private static volatile String adid;

    /** Starts the stand-in: from here on it has a device id. */
    public static void onCreate(AdjustConfig adjustConfig) {
        config = adjustConfig;
        if (adid == null) {
            adid = UUID.randomUUID().toString();
        }
    }

    public static void trackEvent(AdjustEvent event) {
        events.add(event);
    }

    /** Null until onCreate. */
    public static String getAdid() {
        return adid;
    }
}
