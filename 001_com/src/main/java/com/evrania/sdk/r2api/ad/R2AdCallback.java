package com.evrania.sdk.r2api.ad;

/**
 * Called once when the ad dialog closes, whatever closed it.
 */
public interface R2AdCallback {

    void onCancel();
}
