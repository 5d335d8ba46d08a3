// Stand-in for the OBB unzipper: reports whether the app's OBB directory holds any file to unpack.
package com.myr.zip;

import android.content.Context;

import java.io.File;

public class ObbZip {
    private final Context context;

    public ObbZip(Context context) {
        this.context = context;
    }

    public void onObbZip(IObbZipCallback callback) {
        File dir = context.getObbDir();
        File[] files = dir == null ? null : dir.listFiles();
        callback.onFinish(files != null && files.length > 0);
    }
}
