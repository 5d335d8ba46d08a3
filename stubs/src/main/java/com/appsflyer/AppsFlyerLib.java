// Stand-in for AppsFlyer's AppsFlyerLib: keeps what it is given in memory for a host or test to read.
package com.appsflyer;

import android.app.Application;
import android.content.Context;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppsFlyerLib {

    public static class Event {
        public final String name;
        public final Map<String, Object> values;

        Event(String name, Map<String, Object> values) {
            this.name = name;
            this.values = values;
        }
    }

    private static final AppsFlyerLib instance = new AppsFlyerLib();

    public volatile String devKey;
    public volatile AppsFlyerConversionListener conversionListener;
    public volatile boolean tracking;
    public volatile String customerUserId;
    /** Set by SingleInstallBroadcastReceiver. */
    public volatile String referrer;
    public final List<Event> events = new CopyOnWriteArrayList<Event>();
    private String uid;

    private AppsFlyerLib() {
    }

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        this.devKey = devKey;
        this.conversionListener = listener;
        return this;
    }

    /** Reports the referrer received so far (none gives an empty map) to the conversion listener. */
    public void startTracking(Application app) {
        tracking = true;
        AppsFlyerConversionListener listener = conversionListener;
        if (listener != null) {
            Map<String, String> data = new HashMap<String, String>();
            if (referrer != null) {
                data.put("referrer", referrer);
            }
            // The listener is called at once on this thread with at most the referrer, while
            // AppsFlyer delivers conversion data later from its servers.
            listener.onInstallConversionDataLoaded(data);
        }
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        events.add(new Event(eventName, eventValues == null ? null : new HashMap<String, Object>(eventValues)));
    }

    /** One id per process, made on first request. */
    public synchronized String getAppsFlyerUID(Context context) {
        // The id is kept only in memory, so each process gets a new one, while AppsFlyer keeps its
        // id on the device.
        if (uid == null) {
            uid = UUID.randomUUID().toString();
        }
        return uid;
    }

    public void setCustomerUserId(String customerUserId) {
        this.customerUserId = customerUserId;
    }
}
