// Stand-in for Helpshift's Support: records each FAQ screen asked for instead of showing it.
package com.helpshift.support;

import android.app.Activity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Support {
    public static final List<ApiConfig> faqsShown = new CopyOnWriteArrayList<ApiConfig>();

    public static void showFAQs(Activity activity, ApiConfig config) {
        faqsShown.add(config);
    }
}
