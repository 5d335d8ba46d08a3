// Stand-in for the OBB unzipper's callback.
package com.myr.zip;

public interface IObbZipCallback {
    void onFinish(boolean success);
}
