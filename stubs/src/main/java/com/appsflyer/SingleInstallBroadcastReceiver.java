// Stand-in for AppsFlyer's install-referrer receiver: hands the referrer extra to AppsFlyerLib.
package com.appsflyer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SingleInstallBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        AppsFlyerLib.getInstance().referrer = intent.getStringExtra("referrer");
    }
}
