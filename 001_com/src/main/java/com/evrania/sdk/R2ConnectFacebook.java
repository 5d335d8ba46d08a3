/*
 * Links a Facebook uid to the current r2Uid. When the server answers 1008, 1009 or 1010, it offers
 * to log in with that Facebook uid instead. doConnect shows a loading view and starts an async
 * third-party bind, and mBindCallback routes the result to the outer R2ConnectFbCallback. On the
 * switch path an AlertDialog asks for confirmation, an R2Login then runs on an R2SdkAsyncTask, and
 * handleResponse reports onSwitchSuccess or an error. Two volatile flags shared by these steps
 * decide whether closing the loading view counts as a user cancel.
 */
package com.evrania.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.callbacks.R2ConnectFbCallback;
import com.evrania.sdk.common.utils.LoginInfoUpdateUtil;
import com.evrania.sdk.common.utils.R2Checker;
import com.evrania.sdk.common.utils.R2Logger;
import com.evrania.sdk.common.utils.R2LoginTokenUtil;
import com.evrania.sdk.common.utils.R2SdkAsyncTask;
import com.evrania.sdk.common.utils.SharedPreferenceUtil;
import com.evrania.sdk.config.R2RequestURL;
import com.evrania.sdk.entity.R2Error;
import com.evrania.sdk.entity.response.ResponseBindThirdPartyUidData;
import com.evrania.sdk.entity.response.ResponseLoginData;
import com.evrania.sdk.widget.R2LoadingView;

public class R2ConnectFacebook {

    private R2ConnectFbCallback mCallback;
    private Activity mAct;
    private Context mCtx;
    private String mR2Uid;
    private String mFbUid;

    /**
     * Set by the loading view's cancel listener and cleared whenever a new loading view is shown.
     * While it is true, the error handlers, doRequest and handleResponse stop without calling
     * back.
     */
    private volatile boolean isCancelled = false;
    /**
     * Decides whether cancelling the loading view reports onCancel to the caller. Each path that
     * closes the view itself clears this flag first, so only a cancel by the user, such as the
     * back key, reaches the caller.
     */
    private volatile boolean cancelledWithQuit = true;

    private R2LoadingView dialog = null;
    private boolean isProgressDialogUsed = true;

    public boolean isProgressDialogUsed() {
        return isProgressDialogUsed;
    }

    public void setProgressDialogUsed(boolean isProgressDialogUsed) {
        this.isProgressDialogUsed = isProgressDialogUsed;
    }

    /**
     * Replaces any current loading view. The old view is cancelled with cancelledWithQuit false so
     * that closing it is not reported, and then both flags are reset for the new view. When the
     * progress dialog is turned off, nothing changes, including isCancelled.
     */
    private void showSystemDefaultProgressDialog() {
        if (!isProgressDialogUsed) {
            return;
        }

        if (dialog != null) {
            cancelledWithQuit = false;
            dialog.cancel();
            dialog = null;
        }

        dialog = new R2LoadingView(mAct);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                isCancelled = true;

                R2Logger.e("progressDialog is cancelled,now isCancelled = true");
                if (cancelledWithQuit) {
                    mCallback.onCancel();/** it would be dispatched as a cancel event even when the user push back button*/
                }
            }
        });

        isCancelled = false;
        cancelledWithQuit = true;

        dialog.show();
    }

    private void cancelSystemDefaultProgressDialog() {
        if (!isProgressDialogUsed) {
            return;
        }

        if (dialog != null) {
            dialog.cancel();
        }
    }

    public R2ConnectFacebook(Activity act, String r2Uid, String fbUid, R2ConnectFbCallback callback) {
        mAct = act;
        // The application context serves the network requests and resource lookups, while the
        // activity is kept for the dialogs.
        mCtx = act.getApplicationContext();
        mR2Uid = r2Uid;
        mFbUid = fbUid;
        mCallback = callback;
    }

    public void doConnect() {
        showSystemDefaultProgressDialog();

        // Binds with the type code "2", the same code later used to log in with mFbUid. The
        // Handler inside executeAsync is created here, so the caller's thread needs a Looper.
        new R2ThirdPartyUidBind(mCtx, mR2Uid, mFbUid, "2", mBindCallback).executeAsync();
    }

    /**
     * In each branch the outer callback is called first. The loading view is then closed with
     * cancelledWithQuit false, so that closing is not reported as a cancel.
     */
    private R2Callback<ResponseBindThirdPartyUidData> mBindCallback = new R2Callback<ResponseBindThirdPartyUidData>() {
        @Override
        public void onSuccess(ResponseBindThirdPartyUidData result) {
            R2Logger.e("bind r2Uid and fbUid success, so bind Facebook success with current r2Uid");

            mCallback.onBindSuccess(result);

            cancelledWithQuit = false;/**逹標了，因此即使当前zh_r2_loadingview失去焦点，也不觸發cancel callback*/
            cancelSystemDefaultProgressDialog();
        }

        @Override
        public void onCancel() {
            R2Logger.e("bind r2Uid and fbUid cancel");
            mCallback.onCancel();/**informs the outer caller that it is cancelled to bind Facebook account*/

            cancelledWithQuit = false;
            cancelSystemDefaultProgressDialog();
        }

        @Override
        public void onError(R2Error error) {
            R2Logger.e("bind r2Uid and fbUid error");
            if (error != null) {
                String code = error.getCode();
                // Code 1008 shows the create-account hint, and 1009 and 1010 show the
                // switch-account hint. Each returns early if isCancelled is set, and none of them
                // calls the outer onError.
                if ("1008".equals(code)) {
                    handle1008Error();

                } else if ("1009".equals(code)) {
                    handle1009Error();

                } else if ("1010".equals(code)) {
                    handle1010Error();

                } else {
                    mCallback.onError(error); /** other error codes are handled in the outer scope*/
                }
            } else {
                mCallback.onError(error);
            }

            cancelledWithQuit = false;
            cancelSystemDefaultProgressDialog();
        }
    };

    private void handle1010Error() {
        if (isCancelled) {
            return;
        }

        showAccountSwitchDialog(getStringId(mCtx, "r2_as_dialog_switch_fb_account_hint"));
    }

    private void handle1009Error() {
        if (isCancelled) {
            return;
        }

        showAccountSwitchDialog(getStringId(mCtx, "r2_as_dialog_switch_fb_account_hint"));
    }

    private void handle1008Error() {
        if (isCancelled) {
            return;
        }

        showAccountSwitchDialog(getStringId(mCtx, "r2_as_dialog_create_fb_account_hint"));
    }

    private void showAccountSwitchDialog(int resId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mAct);
        builder.setMessage(resId);
        // Not cancelable, so the dialog closes only through its buttons. Confirm starts a login
        // with the Facebook uid, and cancel reports onCancel.
        builder.setCancelable(false);
        builder.setPositiveButton(getStringId(mCtx, "r2_as_dialog_confirm"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                R2Logger.e("user switches or creates the another r2Uid");

                /**
                 * login again with the Facebook uid
                 */

                final R2Login r2Login = new R2Login(mCtx, null);
                // R2Login gets no callback because doRequest runs it through executeSync. Its URL
                // must be set here because R2Login starts with an empty one.
                r2Login.initThirdPartyUidLoginData(mFbUid, "2");
                r2Login.setRequestUrl(R2RequestURL.LOGIN.getUrl(mCtx));

                // Must come before doRequest. It resets isCancelled, which the cancel listener may
                // have set when the bind result closed the earlier loading view, and doRequest
                // sends nothing while that flag is true.
                showSystemDefaultProgressDialog();

                doRequest(r2Login);
            }
        });
        builder.setNegativeButton(getStringId(mCtx, "r2_as_dialog_cancel"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                R2Logger.e("user cancels to switch or create the another r2Uid, so connecting with facebook is considered to be a cancel operation");
                mCallback.onCancel();/**informs the outer caller that it is switching/creating r2Uid is cancelled; based on the returned value, user can do his logic*/
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    R2SdkAsyncTask<ResponseLoginData> loginWithR2SdkAsyncTask = null;

    private void doRequest(final R2Login r2Login) {
        // Only one login task is kept, so a task that is still pending is cancelled before a new
        // one starts.
        if (loginWithR2SdkAsyncTask != null) {
            loginWithR2SdkAsyncTask.cancel(true);
            loginWithR2SdkAsyncTask = null;
        }

        if (isCancelled) {
            return;
        }

        loginWithR2SdkAsyncTask = new R2SdkAsyncTask<ResponseLoginData>() {
            @Override
            public Activity getOwnerActivity() {
                return mAct;
            }

            @Override
            protected ResponseLoginData doInBackground() {
                if (r2Login != null) {
                    return r2Login.executeSync();
                }
                return null;
            }

            @Override
            protected void onPostExecute(ResponseLoginData responseLoginData) {
                // The loading view is closed quietly before the result is handled, so neither
                // success nor failure is reported as a cancel.
                cancelledWithQuit = false;
                cancelSystemDefaultProgressDialog();

                handleResponse(responseLoginData);
            }

            @Override
            protected void onCancelled() {

            }
        };
        loginWithR2SdkAsyncTask.execute();
    }

    private void handleResponse(ResponseLoginData loginData) {
        if (isCancelled) {
            return;
        }

        ResponseLoginData responseLoginData = loginData;
        R2Error r2Error = new R2Error();

        // A null result is reported as error -404, not as a cancel as in
        // R2ApiRequest.executeAsync.
        if (responseLoginData == null) {

            R2Logger.e("Login Failed [network problems]");

            r2Error.setCode("-404");
            r2Error.setDesc("network problems");

            mCallback.onError(r2Error);

        } else {

            R2Logger.e("Login Succeeded - " + responseLoginData.toString());

            String code = responseLoginData.getCode();
            String msg = responseLoginData.getMsg();
            code = code == null ? "" : code;
            msg = msg == null ? "" : msg;

            if ("0".equals(code)) {

                try {

                    R2Logger.i("r2 uid = " + responseLoginData.getR2Uid());
                    R2Logger.i("login token received = " + R2Checker.isStringNotNullAndEmpty(responseLoginData.getToken()));
                    R2Logger.i("fb uid = " + responseLoginData.getFBUid());
                    R2Logger.i("gp uid = " + responseLoginData.getGPUid());
                    R2Logger.i("r2 username = " + responseLoginData.getR2UserName());
                    R2Logger.i("r2 email account = " + responseLoginData.getR2EmailAccount());

                    // Only a non-empty token updates the stored Facebook flag, the login info and
                    // the saved token. onSwitchSuccess is called afterwards whether or not a token
                    // came back.
                    if (R2Checker.isStringNotNullAndEmpty(responseLoginData.getToken())) {//valid token
                        /**
                         * when the user log in successfully with fb account before,
                         * update the user's fb connection status to be true
                         */
                        R2Logger.i("Login Successfully,get the valid token and save or update it now");
                        SharedPreferenceUtil.putBoolean(mAct.getApplicationContext(), "R2_FACEBOOK_TOKEN", true);

                        LoginInfoUpdateUtil.update(mCtx, responseLoginData);
                        R2LoginTokenUtil.saveOrUpdateLoginToken(mAct, responseLoginData.getToken());
                    }

                    mCallback.onSwitchSuccess(responseLoginData);/**the connected account(now it is old r2Uid/account) had been switched to the account(new r2Uid/account) with the login token*/

                } catch (Exception e) {
                    e.printStackTrace();
                    mCallback.onCancel();
                }

            } else {

                // Any code other than "0" reaches the caller with the server's code and message,
                // including a null code that became "".
                r2Error.setCode(code);
                r2Error.setDesc(msg);

                mCallback.onError(r2Error);
            }
        }
    }

    /**
     * getIdentifier looks the name up as a string resource in the app's own package and returns 0
     * when no such resource exists.
     */
    private int getStringId(Context context, String str) {
        return context.getResources().getIdentifier(str, "string", context.getPackageName());
    }
}
