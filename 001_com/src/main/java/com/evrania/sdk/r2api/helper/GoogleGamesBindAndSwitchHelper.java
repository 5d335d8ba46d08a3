/*
 * Binds a Google Games id to the r2Uid given at construction and, when the server refuses that
 * bind, offers the user an account switch instead. The flow runs from bindAndSwitchGoogleGames to
 * a new Google Games login and then the server bind request. Bind errors 1008, 1009 and 1010 open
 * a choice dialog; its confirm button logs in with the Google Games id on a worker thread and
 * handles the reply on the main thread. mGoogleGamesLoginResult, mBindCallback and isNewR2Uid
 * carry state between these asynchronous steps, and results reach the caller only through
 * quitOnCompleted.
 */
package com.evrania.sdk.r2api.helper;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.evrania.sdk.R2Login;
import com.evrania.sdk.R2ThirdPartyUidBind;
import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.common.utils.LoginInfoUpdateUtil;
import com.evrania.sdk.common.utils.R2Checker;
import com.evrania.sdk.common.utils.R2Logger;
import com.evrania.sdk.config.R2RequestURL;
import com.evrania.sdk.entity.R2Error;
import com.evrania.sdk.entity.response.ResponseBindThirdPartyUidData;
import com.evrania.sdk.entity.response.ResponseLoginData;
import com.evrania.sdk.google.games.R2GoogleGamesApi;
import com.evrania.sdk.google.games.callback.GoogleGamesCallback;
import com.evrania.sdk.google.games.entity.GoogleGamesError;
import com.evrania.sdk.google.games.entity.GoogleGamesUserInfo;
import com.evrania.sdk.r2api.callback.GGBindAndSwitchCallback;
import com.evrania.sdk.r2api.config.ResponseCode;
import com.evrania.sdk.r2api.util.R2APILoginTokenHelper;
import com.evrania.sdk.widget.LoginChoiceDialog;

/**
 * 1.登录r2Uid.
 * 2.引导用户登录gganId(GoogleGames).
 * 3.将第1步成功后的r2Uid,与第2步登录的ggaId进行绑定
 *
 */
public class GoogleGamesBindAndSwitchHelper {

    private Activity mAct;
    private Context mCtx;
    private String mR2Uid;
    /**
     * Set by a successful Google Games login, then read by the bind request, the dialog's login
     * request and the final switch result; it stays null until that login succeeds.
     */
    private GoogleGamesUserInfo mGoogleGamesLoginResult;
    /**
     * The login and bind steps report through this callback rather than directly to the caller, so
     * bindAndSwitchGoogleGames can turn bind errors into a switch.
     */
    private GoogleGamesCallback<GoogleGamesUserInfo> mBindCallback;
    private GGBindAndSwitchCallback mBindAndSwitchCallback;
    /**
     * Set from the bind error code before the dialog opens. It decides whether a successful switch
     * reports SWITCH_TO_NEW_ACCOUNT (after 1008) or SWITCH_TO_OLD_ACCOUNT (after 1009 or 1010).
     */
    private boolean isNewR2Uid;

    public GoogleGamesBindAndSwitchHelper(Activity act, String r2Uid) {
        mAct = act;
        mCtx = act.getApplicationContext();
        mR2Uid = r2Uid;
    }

    /**
     * 将用户登录到r2Uid中后的r2Uid与gganId绑定
     */
    public void bindAndSwitchGoogleGames(GGBindAndSwitchCallback callback) {
        R2Logger.e("bindAndSwitchGoogleGames is called");

        // Must be stored before anything can finish, since quitOnCompleted reports nothing while
        // this is null.
        mBindAndSwitchCallback = callback;
        bindGoogleGames(true, new GoogleGamesCallback<GoogleGamesUserInfo>() {
            @Override
            public void onSuccess(GoogleGamesUserInfo loginResult) {
                quitOnCompleted(ResponseCode.BOUND_SUCCESS, ResponseCode.BOUND_SUCCESS_MSG, loginResult, null);
            }

            @Override
            public void onError(GoogleGamesError error) {
                R2Logger.e("bind r2Uid and googleGames error, error = " + error);
                if (error != null) {
                    // 1008 leads to a create-account prompt and 1009 or 1010 to a switch prompt.
                    // For example, 1009 sets isNewR2Uid false, so a confirmed switch ends with
                    // code 3. Any other code logs Google Games out and goes straight to the
                    // caller.
                    switch (error.getCode()) {
                        case 1008:
                            isNewR2Uid = true;
                            handle1008Error();
                            break;
                        case 1009:
                            isNewR2Uid = false;
                            handle1009Error();
                            break;
                        case 1010:
                            isNewR2Uid = false;
                            handle1010Error();
                            break;
                        default:
                            R2GoogleGamesApi.logout(mAct);
                            quitOnCompleted(error.getCode(), error.getMsg(), null, null);
                            break;
                    }
                } else {
                    // A null error carries no code, so it is reported as UNKNOWN_ERROR.
                    R2GoogleGamesApi.logout(mAct);
                    quitOnCompleted(ResponseCode.UNKNOWN_ERROR, ResponseCode.UNKNOWN_ERROR_MSG, null, null);
                }
            }

            @Override
            public void onCancel() {
                R2Logger.e("bind googlegamesUid is cancelled");
                quitOnCompleted(ResponseCode.OPERATION_CANCEL_CODE, ResponseCode.OPERATION_CANCEL_MSG, null, null);
            }
        });
    }

    /**
     * 绑定
     */
    private void bindGoogleGames(boolean isUsedForSwitch, GoogleGamesCallback<GoogleGamesUserInfo> callback) {
        R2Logger.e("bindGoogleGames is called, is UsedForSwitch : " + isUsedForSwitch);

        mBindCallback = callback;

        // Logging out first means each bind starts from a logged-out Google Games state.
        R2GoogleGamesApi.logout(mAct);
        R2GoogleGamesApi.login(mAct, new GoogleGamesCallback<GoogleGamesUserInfo>() {
            @Override
            public void onSuccess(GoogleGamesUserInfo googleGamesUserInfo) {
                R2Logger.e("obtain the google uid success");
                // Kept in a field because executeBind, the dialog and handleResponse all need this
                // same user info later.
                mGoogleGamesLoginResult = googleGamesUserInfo;
                executeBind();
            }

            @Override
            public void onCancel() {
                mBindCallback.onCancel();
            }

            @Override
            public void onError(GoogleGamesError error) {
                R2Logger.e("obtain the google uid failure");
                mBindCallback.onError(error);
            }
        });
    }

    /**
     * 绑定 r2Uid 和 ggaUid
     */
    private void executeBind() {
        // Pairs mR2Uid with the Google Games user id under type "3", the same type string the
        // dialog's login request uses.
        R2ThirdPartyUidBind bind = new R2ThirdPartyUidBind(
                mCtx,
                mR2Uid,
                mGoogleGamesLoginResult.getUserId(),
                "3",
                new R2Callback<ResponseBindThirdPartyUidData>() {

                    @Override
                    public void onSuccess(ResponseBindThirdPartyUidData bindResult) {
                        R2Logger.e("bind googlegames uid : " + bindResult.getInputTPUid() + ", success");
                        mBindCallback.onSuccess(mGoogleGamesLoginResult);
                    }

                    @Override
                    public void onError(R2Error error) {
                        // Server codes arrive as strings. "1008" becomes 1008 and opens the
                        // create-account dialog, while a non-numeric code stays -1 and falls to
                        // the default branch of the error switch.
                        int code = -1;
                        try {
                            code = Integer.parseInt(error.getCode());
                        } catch (NumberFormatException exception) {
                            exception.printStackTrace();
                        }
                        String desc = error.getDesc();
                        mBindCallback.onError(new GoogleGamesError(code, desc));
                    }

                    @Override
                    public void onCancel() {
                        R2GoogleGamesApi.logout(mAct);
                        mBindCallback.onCancel();
                    }
                });
        bind.executeAsync();
    }

    /**
     * The dialog currently shown, if any; each listener cancels it and clears the field, so a
     * second callback finds null and does nothing.
     */
    private LoginChoiceDialog loginChoiceDialog;

    /**
     * 弹出提示用户正在使用的账号已经绑定过ggaId了, 提示用户切换或新建账号
     */
    private void showAccountSwitchDialog(int resId) {
        // resId comes from getStringId, which looks the hint string up by name at runtime.
        String message = mAct.getApplicationContext().getResources().getString(resId);

        loginChoiceDialog = new LoginChoiceDialog(mAct, new String[]{
                message
        });
        loginChoiceDialog.setOnChoiceListener(new LoginChoiceDialog.OnChoiceListener() {
            @Override
            public void onConfirm() {
                if (loginChoiceDialog != null) {
                    loginChoiceDialog.cancel();
                    loginChoiceDialog = null;
                }

                R2Logger.e("user switches or creates the another r2Uid");

                // The login is keyed by the Google Games user id rather than mR2Uid, so the
                // account returned is the one the server ties to that id.
                R2Login r2Login = new R2Login(mCtx, null);
                r2Login.initThirdPartyUidLoginData(mGoogleGamesLoginResult.getUserId(), "3");
                r2Login.setRequestUrl(R2RequestURL.LOGIN.getUrl(mCtx));

                doRequest(r2Login);
            }

            @Override
            public void onCancel() {
                if (loginChoiceDialog != null) {
                    loginChoiceDialog.cancel();
                    loginChoiceDialog = null;
                }

                R2Logger.e("user cancels to switch or create the another r2Uid");

                // Declining the switch undoes the Google Games login and reports a cancel.
                R2GoogleGamesApi.logout(mAct);
                quitOnCompleted(ResponseCode.OPERATION_CANCEL_CODE, ResponseCode.OPERATION_CANCEL_MSG, null, null);
            }
        });

        loginChoiceDialog.show();
    }

    /**
     * executeSync blocks, so it runs on a new thread; the result is posted to the main looper so
     * handleResponse and the caller's callback run on the main thread.
     */
    private void doRequest(final R2Login r2Login) {
        // 请求服务端切换的方式
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 开始请求
                ResponseLoginData tempResponseLoginData = null;

                if (r2Login != null) {
                    tempResponseLoginData = r2Login.executeSync();
                }
                // Copied into a final local because the posted Runnable can capture only
                // effectively final variables.
                final ResponseLoginData responseLoginData = tempResponseLoginData;
                // 回到主线程处理结果
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        handleResponse(responseLoginData);
                    }
                });
            }
        }).start();

    }

    private void handleResponse(ResponseLoginData responseLoginData) {
        // A null response is treated as a network failure, and the Google Games login is undone
        // before reporting it.
        if (responseLoginData == null) {
            R2Logger.e("Login Failed [network problems]");

            R2GoogleGamesApi.logout(mAct);
            quitOnCompleted(ResponseCode.NETWORK_PROPLEM_CODE, ResponseCode.NETWORK_PROPLEM_MSG, null, null);

            return;
        }

        R2Logger.d("switch Succeeded - " + responseLoginData.toString());

        String code = responseLoginData.getCode();
        String msg = responseLoginData.getMsg();

        // Null code and msg become empty strings. An empty code is not "0" and fails parseInt, so
        // it ends as error -1 with an empty message.
        if (code == null) {
            code = "";
        }
        if (msg == null) {
            msg = "";
        }

        // Only code "0" counts as success. The local account table and token are updated only when
        // a non-empty token came back, yet the switch result is reported either way.
        if ("0".equals(code)) {
            try {
                R2Logger.i("r2 uid = " + responseLoginData.getR2Uid());
                R2Logger.i("login token present = " + R2Checker.isStringNotNullAndEmpty(responseLoginData.getToken()));
                R2Logger.i("fb uid = " + responseLoginData.getFBUid());
                R2Logger.i("gp uid = " + responseLoginData.getGPUid());
                R2Logger.i("r2 username = " + responseLoginData.getR2UserName());
                R2Logger.i("r2 email account = " + responseLoginData.getR2EmailAccount());

                // 判断Token是否有效
                if (R2Checker.isStringNotNullAndEmpty(responseLoginData.getToken())) {
                    R2Logger.i("Login Successfully, get the valid token and save or update it now");
                    // 更新本地的账号用户表
                    LoginInfoUpdateUtil.update(mCtx, responseLoginData);
                    // 存储Token
                    R2APILoginTokenHelper.saveOrUpdateLoginToken(mCtx, responseLoginData.getToken());
                }

                // The outcome code depends on which bind error started the switch, not on anything
                // in this response.
                if (isNewR2Uid) {
                    quitOnCompleted(ResponseCode.SWITCH_TO_NEW_ACCOUNT, ResponseCode.SWITCH_TO_NEW_ACCOUNT_MSG, mGoogleGamesLoginResult, responseLoginData);
                } else {
                    quitOnCompleted(ResponseCode.SWITCH_TO_OLD_ACCOUNT, ResponseCode.SWITCH_TO_OLD_ACCOUNT_MSG, mGoogleGamesLoginResult, responseLoginData);
                }
            } catch (Exception e) {
                e.printStackTrace();

                // Any exception while saving or reporting becomes UNKNOWN_ERROR, with Google Games
                // logged out.
                R2GoogleGamesApi.logout(mAct);
                quitOnCompleted(ResponseCode.UNKNOWN_ERROR, ResponseCode.UNKNOWN_ERROR_MSG, null, null);
            }
        } else {
            // 响应错误码
            int errorCode = -1;
            try {
                // For example, code "1020" is passed on as 1020, while "E1" becomes -1; msg is
                // passed through unchanged.
                errorCode = Integer.parseInt(code);
            } catch (NumberFormatException exception) {
                exception.printStackTrace();
            }
            R2GoogleGamesApi.logout(mAct);
            quitOnCompleted(errorCode, msg, null, null);
        }
    }

    /**
     * 错误码1008: 提示用户新建账号
     */
    private void handle1008Error() {
        // The three handlers differ only in hint text, because the caller sets isNewR2Uid before
        // calling them.
        R2Logger.e("handle1008Error called");
        showAccountSwitchDialog(getStringId(mCtx, "r2_as_dialog_create_account_hint"));
    }

    /**
     * 错误码1009: 提示用户切换账号
     */
    private void handle1009Error() {
        R2Logger.e("handle1009Error called");
        showAccountSwitchDialog(getStringId(mCtx, "r2_as_dialog_switch_account_hint"));
    }

    /**
     * 错误码1010: 提示用户切换账号
     */
    private void handle1010Error() {
        R2Logger.e("handle1010Error called");
        showAccountSwitchDialog(getStringId(mCtx, "r2_as_dialog_switch_account_hint"));
    }

    /**
     * Resolves a string resource by name within the app's package; getIdentifier returns 0 when no
     * such resource exists.
     */
    private int getStringId(Context context, String name) {
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }

    /**
     * The single exit to the caller; when no callback has been registered, the result is dropped.
     */
    private void quitOnCompleted(int code, String msg, GoogleGamesUserInfo googleGamesLoginResult, ResponseLoginData loginData) {
        if (mBindAndSwitchCallback != null) {
            mBindAndSwitchCallback.onCompleted(code, msg, googleGamesLoginResult, loginData);
        }
    }
}
