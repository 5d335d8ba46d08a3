/*
 * Drives one SDK login at a time: a subclass's doLogin calls doTempLoginUidLogin or doTokenLogin.
 * Each shows a loading dialog, builds an R2Login request and hands it to doRequest, which runs it
 * on an R2SdkAsyncTask. The result goes through handleResponse, which on code "0" updates login
 * info and saves the token. quitOnCompleted then closes the dialog and delivers the outcome to the
 * callback on the main thread. The volatile isCancelled and cancelledWithQuit flags are shared by
 * the dialog's cancel listener and these steps: a cancelled login reports OPERATION_CANCEL_CODE
 * instead of a later result, and a normal finish does not also report a cancel.
 */
package com.evrania.sdk.r2api.login;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.evrania.sdk.R2Login;
import com.evrania.sdk.common.utils.LoginInfoUpdateUtil;
import com.evrania.sdk.common.utils.R2Logger;
import com.evrania.sdk.common.utils.R2SdkAsyncTask;
import com.evrania.sdk.config.R2RequestURL;
import com.evrania.sdk.entity.response.ResponseLoginData;
import com.evrania.sdk.r2api.callback.R2APICallback;
import com.evrania.sdk.r2api.config.ResponseCode;
import com.evrania.sdk.r2api.util.R2APILoginTokenHelper;
import com.evrania.sdk.r2api.util.R2APINewTempLoginUtil;
import com.evrania.sdk.widget.R2LoadingView;

/**
 * Login Helper
 *
 */
public abstract class R2LoginHelper {

    protected Activity mMainAct;
    private R2APICallback<ResponseLoginData> mLoginCallback;
    /**
     * Bound to the main looper, so both the completion callback and the cancel callback are posted
     * to the UI thread whatever thread triggers them.
     */
    private Handler mHandler;

    /**
     * Set when the dialog is cancelled and reset each time a new dialog is shown; it is checked
     * before the request starts, when the response is handled and before reporting, so no result
     * follows a cancel.
     */
    private volatile boolean isCancelled = false;
    /**
     * When true, a dialog cancel counts as the user quitting and reports OPERATION_CANCEL_CODE; it
     * is set false before the code cancels the dialog itself.
     */
    private volatile boolean cancelledWithQuit = true;
    private R2LoadingView dialog = null;

    public boolean isProgressDialogUsed() {
        return isProgressDialogUsed;
    }

    public void setProgressDialogUsed(boolean progressDialogUsed) {
        isProgressDialogUsed = progressDialogUsed;
    }

    /**
     * Defaults to true; when false, the show and cancel methods return at once and leave both
     * flags as they are.
     */
    private boolean isProgressDialogUsed = true;

    /**
     * show system default progress dialog
     */
    private void showSystemDefaultProgressDialog() {
        if (!isProgressDialogUsed) return;

        // When an old dialog is replaced, its listener and cancelledWithQuit are cleared first, so
        // its cancel neither flips isCancelled nor reports a cancel for the new login.
        if(dialog != null) {
            cancelledWithQuit = false;
            dialog.setOnCancelListener(null);
            dialog.cancel();
            dialog = null;
        }

        dialog = new R2LoadingView(mMainAct);
        dialog.setCancelable(false);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                isCancelled = true;
                R2Logger.e("progressDialog is cancelled,now isCancelled = true");
                if(cancelledWithQuit) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mLoginCallback != null) {
                                mLoginCallback.onCompleted(ResponseCode.OPERATION_CANCEL_CODE, "operation cancel", null);
                            }
                        }
                    });
                }//end of if(cancelledWithQuit)
            }
        });
        // Reset only after the old dialog is gone, so the new login starts uncancelled and a later
        // cancel counts as a user quit.
        isCancelled = false;
        cancelledWithQuit = true;

        // The dialog is built and the flags are reset even when it can't be shown on a null or
        // finishing activity.
        if (mMainAct != null && !mMainAct.isFinishing()) {
            dialog.show();
        }//end of if(mMainAct != null && !mMainAct.isFinishing())
    }

    /**
     * cancel the progress dialog if showing
     */
    private void cancelSystemDefaultProgressDialog() {
        if (!isProgressDialogUsed) return;

        try {
            // Cancelling fires the listener, which sets isCancelled; quitOnCompleted clears
            // cancelledWithQuit first, so no extra cancel callback is posted.
            if (mMainAct != null && !mMainAct.isFinishing()) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.cancel();
                }
            }
        } catch (Exception e) {
            // If cancel fails, the reference is dropped, so the next show builds a fresh dialog
            // without touching this one.
            e.printStackTrace();
            dialog = null;
        }
    }

    public R2LoginHelper(Activity act, R2APICallback<ResponseLoginData> callback) {
        super();
        mMainAct = act;
        mLoginCallback = callback;
        mHandler = new Handler(Looper.getMainLooper());
    }

    public abstract void doLogin();

    private volatile boolean isTempLogin;

    /**
     * 临时账号登录
     */
    protected void doTempLoginUidLogin() {
        // Set before doRequest so that doInBackground knows to fill in the temp-login data.
        isTempLogin = true;
        showSystemDefaultProgressDialog();
        if (isCancelled) return;
        R2Logger.i("doTempLoginUidLogin() is called");

        //userInfo参数设置为null
        mR2Login = new R2Login(mMainAct.getApplicationContext(), null);
        // No login data is set here; doInBackground adds it on the worker thread because
        // getTempLoginId may call AdvertisingIdClient.getAdvertisingIdInfo, which blocks.
        mR2Login.setRequestUrl(getNewLoginRequestURL());
        doRequest();
    }

    /**
     * 凭借R2Token登陆账号
     *
     * @param token
     */
    protected void doTokenLogin(String token) {
        R2Logger.d("doTokenLogin() is called");
        isTempLogin = false;
        showSystemDefaultProgressDialog();
        if (isCancelled) return;
        mR2Login = new R2Login(mMainAct.getApplicationContext(), null);
        // Token login data is set up front on the calling thread, because it needs no lookup.
        mR2Login.initTokenLoginData(token, "", "");
        mR2Login.setRequestUrl(getNewLoginRequestURL());

        doRequest();
    }

    private String getNewLoginRequestURL() {
        return R2RequestURL.LOGIN.getUrl(mMainAct.getBaseContext());
    }

    private R2Login mR2Login;

    /**
     * Login Task
     */
    R2SdkAsyncTask<ResponseLoginData> loginWithR2SdkAsyncTask = null;

    private void doRequest() {
        // A new login asks any earlier task to cancel and drops it, so the field holds only the
        // latest request.
        if (loginWithR2SdkAsyncTask != null) {
            loginWithR2SdkAsyncTask.cancel(true);
            loginWithR2SdkAsyncTask = null;
        }
        // Checked again because a cancel may have arrived after the caller's own check.
        if (isCancelled) return;

        loginWithR2SdkAsyncTask = new R2SdkAsyncTask<ResponseLoginData>() {
            @Override
            public Activity getOwnerActivity() {
                return mMainAct;
            }

            @Override
            protected ResponseLoginData doInBackground() {
                // A null R2Login yields null, which handleResponse reports as a network problem.
                if (mR2Login != null) {
                    if (isTempLogin) {
                        String tempLoginId = R2APINewTempLoginUtil.getTempLoginId(mMainAct.getApplicationContext());
                        mR2Login.initThirdPartyUidLoginData(tempLoginId, "5");//通常sid取值为5,表示临时账号
                    }//end of if(isTempLogin)
                    return mR2Login.executeSync();
                } else {
                    return null;
                }//end of if(mR2Login != null)
            }

            @Override
            protected void onPostExecute(ResponseLoginData responseLoginData) {
                handleResponse(responseLoginData);
            }

            @Override
            protected void onCancelled() {

            }

        };

        loginWithR2SdkAsyncTask.execute();
    }


    private ResponseLoginData responseLoginData = null;

    /**
     * handle the login response,save token if success and report the error code otherwise
     */
    protected void handleResponse(ResponseLoginData loginData) {
        // Responses that arrive after a cancel are ignored; the cancel path does the reporting.
        if (isCancelled) return;
        responseLoginData = loginData;
        if (responseLoginData == null) {
            R2Logger.e("Login Failed [network problems]");
            quitOnCompleted(ResponseCode.NETWORK_PROPLEM_CODE, "network proplem", null);
        } else {
            R2Logger.e("Login Succeeded");
            /** 通讯成功!**/
            String code = responseLoginData.getCode();
            String msg = responseLoginData.getMsg();

            // A null code becomes "", which fails both the "0" test and Integer.parseInt, so the
            // login reports UNKNOWN_ERROR with an empty message.
            if (code == null) code = "";
            if (msg == null) msg = "";

            //Login Successfully
            if ("0".equals(code)) {
                /*log the uid info
                * and refresh the available login info
                * */
                try {
                    R2Logger.i("r2 uid = " + responseLoginData.getR2Uid());
                    R2Logger.i("fb uid = " + responseLoginData.getFBUid());
                    R2Logger.i("gp uid = " + responseLoginData.getGPUid());

                    R2Logger.i("Login Successfully,get the valid token and save or update it now");
                    // The login info update and the token save both happen before the success
                    // callback is posted; any exception here reports OPERATION_CANCEL_CODE instead
                    // of success.
                    LoginInfoUpdateUtil.update(mMainAct.getApplicationContext(), responseLoginData);

                    //save the new  login token
                    R2APILoginTokenHelper.saveOrUpdateLoginToken(mMainAct.getApplicationContext(), responseLoginData.getToken());
                    quitOnCompleted(ResponseCode.SUCCESS_CODE, "success", responseLoginData);
                } catch (Exception e) {
                    e.printStackTrace();
                    quitOnCompleted(ResponseCode.OPERATION_CANCEL_CODE, "operation cancel", null);
                }
            } else {
                int codeInt = ResponseCode.UNKNOWN_ERROR;
                try {
                    // Server codes pass through as numbers, so "1003" becomes 1003; a non-numeric
                    // code such as "abc" throws and keeps UNKNOWN_ERROR.
                    codeInt = Integer.parseInt(code);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                quitOnCompleted(codeInt, msg, null);
            }
        }//end of if(responseLoginData == null)
    }

    /**
     * 结束loading dialog
     */
    private void quitOnCompleted(final int code, final String msg, final ResponseLoginData loginData) {

        // A cancelled login reports nothing more here, so the callback receives only the cancel.
        if (isCancelled) return;

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Cleared before cancelling, so the listener fired by the cancel sets isCancelled
                // without posting a second, cancel result.
                cancelledWithQuit = false;
                cancelSystemDefaultProgressDialog();

                if (mLoginCallback != null) {
                    mLoginCallback.onCompleted(code, msg, loginData);
                }
            }//end of run
        });//end of mHandler.post

    }


}
