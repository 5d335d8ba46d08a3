/*
 * Logs in with a locally stored guest id. A worker thread reads the id from R2APINewTempLoginUtil
 * and queries synchronously which Facebook or Google uids it is linked to, and it swaps in a
 * refreshed guest id when either one comes back. Results return to the main thread through a
 * Handler, either as an error to loginCallback or as the chosen id passed to the inherited
 * onThirdPartyLoginFinished.
 */
package com.evrania.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.common.utils.R2Logger;
import com.evrania.sdk.entity.R2Error;
import com.evrania.sdk.entity.response.ResponseLoginData;
import com.evrania.sdk.entity.response.ResponseQueryIdsRelationshipData;
import com.evrania.sdk.r2api.util.R2APINewTempLoginUtil;

public class R2LoginWithGuestId extends R2NewLoginWithThirdPartyUidBindedHelper {


    public R2LoginWithGuestId(Activity activity, R2Callback<ResponseLoginData> loginCallback) {
        super(activity, "5", loginCallback);
    }

    @Override
    public void doThirdPartyLogin() {

        // The Handler is bound to the main looper, so both outcomes run on the UI thread even
        // though the query runs on the new thread.
        Handler handler = new Handler(Looper.getMainLooper());
        // queryR2UidByThirdPartyUidSync blocks, so it runs off the calling thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // This is the same type string that was passed to super in the constructor.
                String thirdPartyType = "5";
                String thirdPartyId = R2APINewTempLoginUtil.getTempLoginId(mainActivity.getApplicationContext());

                ResponseQueryIdsRelationshipData query = R2SDK.getInstance(mainActivity).queryR2UidByThirdPartyUidSync(thirdPartyId, thirdPartyType);

                // A null result is reported as an error with a fixed code and description, and
                // onThirdPartyLoginFinished is not called.
                if (query == null) {
                    R2Logger.d("query result is null, so callback error");
                    final R2Error error = new R2Error();
                    error.setCode("-404");
                    error.setDesc("null network response");

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (loginCallback != null) {
                                loginCallback.onError(error);
                            }
                        }
                    });
                } else {
                    R2Logger.d("query some result return ");
                    // A code other than "0" keeps the original guest id instead of failing, so
                    // only a successful query can trigger a refresh.
                    if (query.getCode().equals("0")) {
                        String fbUid = query.getFBUid();
                        String googleUid = query.getGPUid();
                        R2Logger.d("fbUid = " + fbUid + ", googleUid = " + googleUid);
                        // if this guest id is already bound to a facebook or google account, use a refreshed guest id
                        if (!TextUtils.isEmpty(googleUid) || !TextUtils.isEmpty(fbUid)) {
                            thirdPartyId = R2APINewTempLoginUtil.getRefreshTempLoginId(mainActivity.getApplicationContext());
                        }
                    }
                    // The id is copied into a final local because the posted Runnable can capture
                    // only effectively final variables, and thirdPartyId may have been reassigned.
                    final String guestId = thirdPartyId;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            onThirdPartyLoginFinished(guestId);
                        }
                    });
                }
            }
        }).start();
    }
}
