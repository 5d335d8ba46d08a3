// Stand-in for the Adobe AIR runtime's FREContext: the host hands it the activity and reads the events it dispatches.
package com.adobe.fre;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class FREContext {

    /** Told of each event as it is dispatched. */
    public interface StatusEventListener {
        void onStatusEvent(String code, String level);
    }

    private volatile Activity activity;
    private volatile StatusEventListener listener;
    private final List<String[]> events = new CopyOnWriteArrayList<String[]>();

    /** The host's part: the activity the extension runs in. */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        if (activity == null) {
            throw new IllegalStateException("no activity handed to the context");
        }
        return activity;
    }

    public void setStatusEventListener(StatusEventListener listener) {
        this.listener = listener;
    }

    public void dispatchStatusEventAsync(String code, String level) {
        events.add(new String[]{code, level});
        StatusEventListener l = listener;
        if (l != null) {
            l.onStatusEvent(code, level);
        }
    }

    /** Every event dispatched so far, in order, each as {code, level}. */
    public List<String[]> getEvents() {
        return new ArrayList<String[]>(events);
    }

    /** The codes of the events dispatched so far with this level, in order. */
    public List<String> getEventCodes(String level) {
        List<String> codes = new ArrayList<String>();
        for (String[] event : events) {
            if (level.equals(event[1])) {
                codes.add(event[0]);
            }
        }
        return codes;
    }

    public abstract Map<String, FREFunction> getFunctions();

    public abstract void dispose();
}
