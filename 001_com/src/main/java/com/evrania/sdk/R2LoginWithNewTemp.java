/*
 * Logs a user in as a guest on Android, showing a loading dialog and reporting the outcome through
 * an R2Callback. doLogin picks the request: a token login when a saved login token exists,
 * otherwise a temporary-ID login. In the isLoginInGame case it first deletes the stored token and
 * temp-ID files and goes straight to the temporary-ID login. doRequest runs R2Login.executeSync on
 * an R2SdkAsyncTask and passes the result to handleResponse, which posts onSuccess or onError to
 * the main thread. The isCancelled and cancelledWithQuit flags link the dialog's cancel listener
 * to every step, so a user cancel stops later results from being delivered.
 */
package com.evrania.sdk;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;

import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.common.utils.LoginInfoUpdateUtil;
import com.evrania.sdk.common.utils.R2Logger;
import com.evrania.sdk.common.utils.R2LoginTokenUtil;
import com.evrania.sdk.common.utils.R2NewTempLoginUtil;
import com.evrania.sdk.common.utils.R2SdkAsyncTask;
import com.evrania.sdk.common.utils.UUIDFactory;
import com.evrania.sdk.config.R2Constants;
import com.evrania.sdk.config.R2RequestURL;
import com.evrania.sdk.entity.R2Error;
import com.evrania.sdk.entity.response.ResponseLoginData;
import com.evrania.sdk.widget.R2LoadingView;

import java.io.File;

public class R2LoginWithNewTemp {
    private R2LoadingView dialog;
    private boolean isProgressDialogUsed = true;

    /**
     * Set true by the dialog's cancel listener; doLogin, doRequest, handleResponse and the quit
     * methods return early while it is set. It is volatile so a write made on one thread is seen
     * by code reading it on another.
     */
    private volatile boolean isCancelled = false;
    /**
     * When true, cancelling the dialog counts as a user cancel and fires loginCallback.onCancel.
     * Code that closes the dialog itself sets it false first.
     */
    private volatile boolean cancelledWithQuit = true;

    public boolean isProgressDialogUsed() {
        return isProgressDialogUsed;
    }

    public void setProgressDialogUsed(boolean isProgressDialogUsed) {
        this.isProgressDialogUsed = isProgressDialogUsed;
    }

    private void showSystemDefaultProgressDialog() {
        if (!isProgressDialogUsed)
            return;

        // 弹出进度条
        if (dialog != null) {
            // Cleared before cancelling the old dialog because that dialog's cancel listener reads
            // this flag to decide whether to report onCancel.
            cancelledWithQuit = false;
            dialog.cancel();
            dialog = null;
        }

        dialog = new R2LoadingView(mainActivity);
        dialog.setCanceledOnTouchOutside(false);
        // The listener marks the login cancelled. Only when cancelledWithQuit is still true does
        // it post onCancel through handler.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                isCancelled = true;
                R2Logger.e("progressDialog is cancelled,now isCancelled = true");

                if (cancelledWithQuit) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            loginCallback.onCancel();
                        }
                    });
                }
            }
        });

        // Reset for the new dialog so a cancel from an earlier dialog does not block this login.
        isCancelled = false;
        cancelledWithQuit = true;

        dialog.show();
    }

    /**
     * Uses cancel rather than dismiss, so the cancel listener runs; callers set cancelledWithQuit
     * to false beforehand to keep it from reporting onCancel.
     */
    private void cancelSystemDefaultProgressDialog() {
        if (!isProgressDialogUsed)
            return;

        if (dialog != null) {
            dialog.cancel();
        }
    }

    private R2Login r2Login;
    public R2Callback<ResponseLoginData> loginCallback;
    private Handler handler;
    public Activity mainActivity;
    private String requestThirdPartyUidType;
    private boolean isLoginInGame;
    private boolean isSaveLoginToken;
    private String r2LoginToken;
    private R2Error r2Error;

    // 构造函数初始化参数
    public R2LoginWithNewTemp(Activity act, R2Callback<ResponseLoginData> callback) {
        mainActivity = act;
        loginCallback = callback;
        requestThirdPartyUidType = "5";
        handler = new Handler(act.getMainLooper());

        r2Error = new R2Error();
    }

    /**
     * Chains through the three-argument constructor, which sets isSaveLoginToken, then sets
     * isLoginInGame. With the two-argument constructor both stay false: nothing is saved and a
     * stored token is tried first.
     */
    public R2LoginWithNewTemp(Activity act, boolean isSaveLoginToken, boolean isLoginInGame, R2Callback<ResponseLoginData> callback) {
        this(act, isSaveLoginToken, callback);
        this.isLoginInGame = isLoginInGame;
    }

    public R2LoginWithNewTemp(Activity activity, boolean isSaveLoginToken, R2Callback<ResponseLoginData> callback) {
        this(activity, callback);
        this.isSaveLoginToken = isSaveLoginToken;
    }

    public void doLogin() {
        showSystemDefaultProgressDialog();

        // If the dialog is shown, the flag was just reset to false. With
        // setProgressDialogUsed(false), it keeps its earlier value, so one earlier cancel blocks
        // every later call.
        if (isCancelled)
            return;

        // A fresh R2Login is built on each call, so no request data carries over from a previous
        // attempt.
        r2Login = new R2Login(mainActivity.getApplicationContext(), null);

        if (isLoginInGame) {
            // 先执行删除操作，然后进行临时登录
            deleteLoginToken();
            deleteTempLoginId();
            doTempLogin();
        } else {
            r2LoginToken = R2LoginTokenUtil.getLoginToken(mainActivity.getApplicationContext());

            // A null or empty token falls back to the temporary-ID login.
            if (!TextUtils.isEmpty(r2LoginToken)) {
                doTokenLogin();
            } else {
                doTempLogin();
            }
        }
    }

    private void doTempLogin() {
        String tempLoginId = getTempLoginId();

        R2Logger.e("doNewTempLogin() is called, tempLoginId = " + tempLoginId);
        // The stored or newly generated ID is sent with type requestThirdPartyUidType; both login
        // kinds share the same request URL.
        r2Login.initThirdPartyUidLoginData(tempLoginId, requestThirdPartyUidType);
        r2Login.setRequestUrl(getNewLoginRequestURL());
        doRequest();
    }

    private void doTokenLogin() {
        R2Logger.d("doTokenLogin is called");
        r2Login.initTokenLoginData(r2LoginToken, "", "");
        r2Login.setRequestUrl(getNewLoginRequestURL());
        doRequest();
    }

    R2SdkAsyncTask<ResponseLoginData> loginWithR2SdkAsyncTask = null;

    /**
     * Cancels any earlier task first, so at most one request from this object is in flight. A null
     * r2Login makes doInBackground return null, which handleResponse treats as a network failure.
     */
    private void doRequest() {
        if (loginWithR2SdkAsyncTask != null) {
            loginWithR2SdkAsyncTask.cancel(true);
            loginWithR2SdkAsyncTask = null;
        }

        if (isCancelled)
            return;

        loginWithR2SdkAsyncTask = new R2SdkAsyncTask<ResponseLoginData>() {

            @Override
            public Activity getOwnerActivity() {
                return mainActivity;
            }

            @Override
            protected ResponseLoginData doInBackground() {
                ResponseLoginData result = null;
                if (r2Login != null) {
                    result = r2Login.executeSync();
                }
                return result;
            }

            @Override
            protected void onPostExecute(ResponseLoginData result) {
                handleResponse(result);
            }

            @Override
            protected void onCancelled() {
            }
        };

        loginWithR2SdkAsyncTask.execute();
    }

    private ResponseLoginData responseLoginData = null;

    /**
     * A null result becomes code "-404", "network problems". Only code "0" counts as success. A
     * null code or msg is turned into "", so a response with no code is reported as an error with
     * code "".
     */
    private void handleResponse(ResponseLoginData result) {
        if (isCancelled)
            return;

        responseLoginData = result;
        // 响应为空（区别于登陆失败，都是网络问题）
        if (responseLoginData == null) {
            R2Logger.e("Login Failed [network problems]");
            r2Error.setCode("-404");
            r2Error.setDesc("network problems");
            quitOnError();
        } else {
            R2Logger.e("Login Succeeded - " + responseLoginData.toString());
            String code = responseLoginData.getCode();
            String msg = responseLoginData.getMsg();
            code = code == null ? "" : code;
            msg = msg == null ? "" : msg;

            // 登陆成功
            if ("0".equals(code)) {
                try {
                    R2Logger.i("r2 uid = " + responseLoginData.getR2Uid());
                    R2Logger.i("login token received = " + !TextUtils.isEmpty(responseLoginData.getToken()));
                    R2Logger.i("fb uid = " + responseLoginData.getFBUid());
                    R2Logger.i("gp uid = " + responseLoginData.getGPUid());
                    R2Logger.i("bound r2 account = " + responseLoginData.getBoundR2Account());
                    R2Logger.i("r2 username = " + responseLoginData.getR2UserName());
                    R2Logger.i("r2 email account = " + responseLoginData.getR2EmailAccount());

                    // 保存
                    if (isSaveLoginToken) {
                        R2Logger.i("Login Successfully,get the valid token and save or update it now");

                        LoginInfoUpdateUtil.update(mainActivity.getApplicationContext(), responseLoginData);
                        // 保存logintoken
                        R2LoginTokenUtil.saveOrUpdateLoginToken(mainActivity.getApplicationContext(), responseLoginData.getToken());
                    }

                    quitOnSuccess();

                } catch (Exception e) {
                    e.printStackTrace();
                    // the server login succeeded; only saving it failed
                    quitOnSuccess();
                }
            }
            // 未登陆成功
            else {
                r2Error.setCode(code);
                r2Error.setDesc(msg);
                quitOnError();
            }
        }
    }

    /**
     * Posts to the main thread. Clearing cancelledWithQuit before closing the dialog keeps its
     * listener from also firing onCancel, though the listener still sets isCancelled until the
     * next doLogin shows a new dialog.
     */
    private void quitOnSuccess() {
        if (isCancelled)
            return;

        handler.post(new Runnable() {
            @Override
            public void run() {
                cancelledWithQuit = false;
                cancelSystemDefaultProgressDialog();

                loginCallback.onSuccess(responseLoginData);
            }
        });
    }

    /**
     * Same pattern as quitOnSuccess, but delivers the r2Error filled in by handleResponse.
     */
    private void quitOnError() {
        if (isCancelled)
            return;

        handler.post(new Runnable() {
            @Override
            public void run() {
                cancelledWithQuit = false;
                cancelSystemDefaultProgressDialog();

                loginCallback.onError(r2Error);
            }
        });
    }

    private void quitOnCancel() {
        if (isCancelled)
            return;

        handler.post(new Runnable() {
            @Override
            public void run() {
                cancelledWithQuit = false;
                cancelSystemDefaultProgressDialog();

                loginCallback.onCancel();
            }
        });
    }


    /**
     * 读取保存的临时登录Id，没有则生成一个，并保存
     *
     * @return 临时登录Id
     */
    private String getTempLoginId() {
        // The ID is saved back even when it was just read, so both a reused ID and a new one end
        // up stored.
        String tempLoginId = R2NewTempLoginUtil.getTempLoginId(mainActivity.getApplicationContext());

        if (TextUtils.isEmpty(tempLoginId)) {
            tempLoginId = generateTempLoginId();
        }

        // 保存tempLoginId
        R2NewTempLoginUtil.saveTempLoginId(mainActivity.getApplicationContext(), tempLoginId);

        return tempLoginId;

    }

    /**
     * 删除之前保存的LoginToken
     */
    private void deleteLoginToken() {
        // The token may be stored in two places, a path from R2Constants and the app files
        // directory, so both are removed.
        String appFilePath = mainActivity.getApplicationContext().getFilesDir().getAbsolutePath();

        String newTokenSaveSDCardPath = R2Constants.getNewTokenSavePath(mainActivity.getApplicationContext());
        String newTokenSaveAppFilePath = appFilePath + File.separator + R2Constants.getNewTokenSaveName();

        R2Logger.e("newTokenSaveSDCardPath = " + newTokenSaveSDCardPath);
        R2Logger.e("newTokenSaveAppFilePath = " + newTokenSaveAppFilePath);

        // 删除原来的loginToken
        deleteFile(newTokenSaveSDCardPath);
        deleteFile(newTokenSaveAppFilePath);
    }

    /**
     * 删除之前保存的tempLoginId
     */
    private void deleteTempLoginId() {
        // Removes both copies of the unencrypted temp-ID file, the R2Constants path and the one
        // under the app files directory.
        String appFilePath = mainActivity.getApplicationContext().getFilesDir().getAbsolutePath();

        String tempLoginIdSDCardPath = R2Constants.getUnEncryptedNewTempLoginIdSavePath(mainActivity.getApplicationContext());
        String tempLoginIdAppFilePath = appFilePath + File.separator + R2Constants.getUnEncryptedNewTempLoginIdSaveName();

        R2Logger.e("tempLoginIdSDCardPath = " + tempLoginIdSDCardPath);
        R2Logger.e("tempLoginIdAppFilePath = " + tempLoginIdAppFilePath);

        deleteFile(tempLoginIdSDCardPath);
        deleteFile(tempLoginIdAppFilePath);
    }

    /**
     * 执行删除操作
     *
     * @param deleteFilePath 删除文件的路径
     */
    private void deleteFile(String deleteFilePath) {
        // An empty path is skipped and a missing file is left alone. Exceptions are logged rather
        // than thrown, so a failed delete never stops the login that follows.
        if (!TextUtils.isEmpty(deleteFilePath)) {
            try {
                File deleteFile = new File(deleteFilePath);

                if (deleteFile.exists()) {
                    boolean result = deleteFile.delete();
                    R2Logger.e("delete file, path = " + deleteFilePath + "----- result :" + result);
                }
            } catch (Exception e) {
                R2Logger.e("deleteFile failed()");
                e.printStackTrace();
            }
        }
    }

    // 生成临时用户的唯一ID（UUID：通用唯一识别码）
    private String generateTempLoginId() {
        return UUIDFactory.generateUUID();
    }

    private String getNewLoginRequestURL() {
        // Resolved with the activity's base context rather than the application context used
        // elsewhere in this class.
        return R2RequestURL.LOGIN.getUrl(mainActivity.getBaseContext());
    }
}
