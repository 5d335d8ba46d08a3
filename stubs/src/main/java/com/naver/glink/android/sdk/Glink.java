// Stand-in for Naver Cafe's Glink: keeps what it is given in memory instead of opening the cafe.
package com.naver.glink.android.sdk;

import android.content.Context;

public class Glink {
    public static volatile String clientId;
    public static volatile String clientSecret;
    public static volatile int cafeId;
    public static volatile String gameUserId;
    public static volatile int homeStarts;

    public static void init(Context context, String clientId, String clientSecret, int cafeId) {
        Glink.clientId = clientId;
        Glink.clientSecret = clientSecret;
        Glink.cafeId = cafeId;
    }

    public static synchronized void startHome(Context context) {
        homeStarts++;
    }

    public static void syncGameUserId(Context context, String gameUserId) {
        Glink.gameUserId = gameUserId;
    }
}
