/*
 * Takes a third-party uid that a subclass obtains in execute() and either binds it to a given R2
 * account or switches the session to the R2 account it maps to. Binding is a single
 * R2ThirdPartyUidBind request. Switching first runs R2IdsRelationshipQuery, and if that returns an
 * R2 uid it logs in with R2Login, then stores the token and login info. If the query fails with
 * code 306 while enableCreateNewAccount is true, a LoginChoiceDialog asks the player before the
 * same login runs. Each path that finishes reports through quitOnBindCompleted or
 * quitOnSwitchCompleted, whichever has a callback.
 */
package com.evrania.sdk.r2api.helper;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.evrania.sdk.R2IdsRelationshipQuery;
import com.evrania.sdk.R2Login;
import com.evrania.sdk.R2ThirdPartyUidBind;
import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.common.utils.LoginInfoUpdateUtil;
import com.evrania.sdk.common.utils.R2Logger;
import com.evrania.sdk.config.R2RequestURL;
import com.evrania.sdk.entity.R2Error;
import com.evrania.sdk.entity.response.ResponseBindThirdPartyUidData;
import com.evrania.sdk.entity.response.ResponseLoginData;
import com.evrania.sdk.entity.response.ResponseQueryIdsRelationshipData;
import com.evrania.sdk.r2api.callback.R2APICallback;
import com.evrania.sdk.r2api.config.ResponseCode;
import com.evrania.sdk.r2api.util.R2APILoginTokenHelper;
import com.evrania.sdk.widget.LoginChoiceDialog;

public abstract class  R2BindOrSwitchHelper {

    /**
     * Supplies the application context for requests, tokens and resources, and serves directly as
     * the host for the choice dialog.
     */
    protected Activity mAct;
    /**
     * Non-null only in bind mode. While it is null, quitOnBindCompleted does nothing.
     */
    protected R2APICallback<ResponseBindThirdPartyUidData> mBindCallback = null;
    /**
     * Non-null only in switch mode. While it is null, quitOnSwitchCompleted does nothing.
     */
    protected R2APICallback<ResponseLoginData> mSwitchCallback = null;

    /**
     * Read only by bindThirdPartyUid. The switch path never uses it.
     */
    private String mR2Uid = null;

    /**
     * These hold the uid and type across the dialog, because onConfirm runs later and reads them
     * instead of method arguments.
     */
    private volatile String currentThirdPartyUid;
    private volatile String currentThirdPartyType;

    /**
     * Stored so either dialog listener can dismiss it. It is reset to null once cancelled.
     */
    private LoginChoiceDialog loginChoiceDialog;

    /**
     * False by default. When true, a lookup that fails with code 306 offers the confirm dialog
     * instead of ending with an error.
     */
    public volatile Boolean enableCreateNewAccount = false;

    /**
     * Null arguments leave the field defaults in place, so the callback that is non-null decides
     * which mode the helper is in.
     */
    public R2BindOrSwitchHelper(Activity act, String r2Uid, R2APICallback<ResponseBindThirdPartyUidData> bindCallback, R2APICallback<ResponseLoginData> switchCallback) {

        mAct = act;

        if (r2Uid != null) {
            mR2Uid = r2Uid;
        }

        if (bindCallback != null) {
            mBindCallback = bindCallback;
        }

        if (switchCallback != null) {
            mSwitchCallback = switchCallback;
        }

    }

    /**
     * Implementations obtain the third-party uid here and then call bindThirdPartyUid or
     * switchWithThirdPartyUid.
     */
    public abstract void execute();

    public abstract void logoutThirdParty();

    /**
     * Sends the bind request asynchronously. The outcome reaches the caller only through
     * quitOnBindCompleted, as SUCCESS_CODE with the data, the parsed server code, or
     * OPERATION_CANCEL_CODE.
     */
    public void bindThirdPartyUid(final String thirdPartyUid, final String thirdPartyType) {
        R2Logger.i("bindThirdPartyUid() called in the thread = " + Thread.currentThread().getId());
        R2ThirdPartyUidBind bind = new R2ThirdPartyUidBind(mAct.getApplicationContext(), mR2Uid, thirdPartyUid, thirdPartyType, new R2Callback<ResponseBindThirdPartyUidData>() {
            @Override
            public void onSuccess(ResponseBindThirdPartyUidData result) {

                quitOnBindCompleted(ResponseCode.SUCCESS_CODE, "success", result);
            }

            @Override
            public void onError(final R2Error error) {

                logoutThirdParty();

                // The numeric code comes from parseErrorCode, and the message from the error's
                // description.
                quitOnBindCompleted(parseErrorCode(error), error.getDesc(), null);
            }

            @Override
            public void onCancel() {

                logoutThirdParty();

                quitOnBindCompleted(ResponseCode.OPERATION_CANCEL_CODE, "operation cancel", null);
            }
        });
        bind.executeAsync();
    }

    /**
     * Looks up the R2 uid mapped to this third-party uid. The looked-up uid is only checked for
     * presence: the login that follows sends the third-party uid and type again.
     */
    public void switchWithThirdPartyUid(final String thirdPartyUid, final String thirdPartyType) {

        R2Logger.i("switchWithThirdPartyUid() called in the thread = " + Thread.currentThread().getId());

        R2IdsRelationshipQuery query = new R2IdsRelationshipQuery(mAct.getApplicationContext(), thirdPartyUid, thirdPartyType, new R2Callback<ResponseQueryIdsRelationshipData>() {
            @Override
            public void onSuccess(ResponseQueryIdsRelationshipData result) {

                // A successful lookup with no R2 uid ends as UNKNOWN_ERROR, and on this branch
                // logoutThirdParty is not called.
                if (result == null || TextUtils.isEmpty(result.getR2Uid())) {
                    //query success,but the r2uid is null or empty
                    quitOnSwitchCompleted(ResponseCode.UNKNOWN_ERROR, "unknown error", null);
                } else {
                    loginWithThirdPartyUid(thirdPartyUid, thirdPartyType, new R2Callback<ResponseLoginData>() {
                        @Override
                        public void onSuccess(ResponseLoginData responseLoginData) {

                            R2Logger.i("r2 uid = " + responseLoginData.getR2Uid());
                            R2Logger.i("login token received = " + (responseLoginData.getToken() != null));
                            R2Logger.i("fb uid = " + responseLoginData.getFBUid());
                            R2Logger.i("gp uid = " + responseLoginData.getGPUid());
                            R2Logger.i("bound r2 account = " + responseLoginData.getBoundR2Account());
                            R2Logger.i("r2 username = " + responseLoginData.getR2UserName());
                            R2Logger.i("r2 email account = " + responseLoginData.getR2EmailAccount());

                            //save or update the login token
                            R2Logger.i("Login Successfully,get the valid token and save or update it now");
                            // The token and the login info are both stored before the switch
                            // callback is invoked with SUCCESS_CODE.
                            R2APILoginTokenHelper.saveOrUpdateLoginToken(mAct.getApplicationContext(), responseLoginData.getToken());

                            LoginInfoUpdateUtil.update(mAct.getApplicationContext(), responseLoginData);

                            quitOnSwitchCompleted(ResponseCode.SUCCESS_CODE, "success", responseLoginData);

                        }

                        @Override
                        public void onCancel() {

                            logoutThirdParty();

                            quitOnSwitchCompleted(ResponseCode.OPERATION_CANCEL_CODE, "operation cancel", null);
                        }

                        @Override
                        public void onError(R2Error error) {

                            logoutThirdParty();

                            quitOnSwitchCompleted(parseErrorCode(error), error.getDesc(), null);
                        }
                    });
                }

            }

            @Override
            public void onError(R2Error error) {

                // The code is compared as a string, ignoring case. If the flag is off or the code
                // is anything else, the flow signs out and reports the parsed error.
                if (enableCreateNewAccount && "306".equalsIgnoreCase(error.getCode())) {
                    tryToCreateTheNewAccount(thirdPartyUid, thirdPartyType);
                } else {

                    logoutThirdParty();

                    quitOnSwitchCompleted(parseErrorCode(error), error.getDesc(), null);
                }
            }

            @Override
            public void onCancel() {

                logoutThirdParty();

                quitOnSwitchCompleted(ResponseCode.OPERATION_CANCEL_CODE, "operation cancel", null);
            }
        });
        query.executeAsync();
    }

    /**
     * Picks the dialog text by type: "2" uses the fb-specific hint, while "3" and "8" share the
     * generic hint.
     */
    private void tryToCreateTheNewAccount(final String thirdPartyUid, final String thirdPartyType) {
        // Saved before the dialog opens so the confirm listener can use them after the player
        // answers.
        currentThirdPartyUid = thirdPartyUid;
        currentThirdPartyType = thirdPartyType;

        if ("2".equalsIgnoreCase(thirdPartyType)) {
            switchFacebook();
        } else if ("3".equalsIgnoreCase(thirdPartyType)) {
            switchGoogle();
        } else if ("8".equalsIgnoreCase(thirdPartyType)) {
            switchGoogle();
        }

    }

    private void switchFacebook() {
        // The string is looked up by resource name at runtime instead of through a generated R id.
        int dialog_fb_create_hint_id = getStringId(mAct.getBaseContext(), "r2_as_dialog_create_fb_account_hint");
        showAccountSwitchDialog(dialog_fb_create_hint_id);
    }

    private void switchGoogle() {
        int dialog_create_hint_id = getStringId(mAct.getBaseContext(), "r2_as_dialog_create_account_hint");
        showAccountSwitchDialog(dialog_create_hint_id);
    }

    private int getStringId(Context context, String name) {
        // getIdentifier returns 0 when the package has no string resource with that name.
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }

    private void showAccountSwitchDialog(int resId) {
        R2Logger.i("showAccountSwitchDialog called ");
        String message = mAct.getApplicationContext().getResources().getString(resId);

        // The dialog shows a single message. Confirm runs the login, and cancel signs out and
        // reports OPERATION_CANCEL_CODE.
        loginChoiceDialog = new LoginChoiceDialog(mAct, new String[]{message});
        loginChoiceDialog.setOnChoiceListener(new LoginChoiceDialog.OnChoiceListener() {

            @Override
            public void onConfirm() {
                // Dismisses the dialog and drops the reference before continuing, the same way as
                // in onCancel.
                if (loginChoiceDialog != null) {
                    loginChoiceDialog.cancel();
                    loginChoiceDialog = null;
                }

                // Runs the same login as the lookup's success branch, using the uid and type saved
                // by tryToCreateTheNewAccount.
                R2Logger.i("showAccountSwitchDialog.onConfirm() called ");
                //player agree to create a new game account

                loginWithThirdPartyUid(currentThirdPartyUid, currentThirdPartyType, new R2Callback<ResponseLoginData>() {
                    @Override
                    public void onSuccess(ResponseLoginData responseLoginData) {

                        R2Logger.i("r2 uid = " + responseLoginData.getR2Uid());
                        R2Logger.i("login token received = " + (responseLoginData.getToken() != null));
                        R2Logger.i("fb uid = " + responseLoginData.getFBUid());
                        R2Logger.i("gp uid = " + responseLoginData.getGPUid());
                        R2Logger.i("bound r2 account = " + responseLoginData.getBoundR2Account());
                        R2Logger.i("r2 username = " + responseLoginData.getR2UserName());
                        R2Logger.i("r2 email account = " + responseLoginData.getR2EmailAccount());

                        //save or update the login token
                        R2Logger.i("Login Successfully,get the valid token and save or update it now");
                        R2APILoginTokenHelper.saveOrUpdateLoginToken(mAct.getApplicationContext(), responseLoginData.getToken());

                        LoginInfoUpdateUtil.update(mAct.getApplicationContext(), responseLoginData);


                        quitOnSwitchCompleted(ResponseCode.SUCCESS_CODE, "success", responseLoginData);
                    }

                    @Override
                    public void onCancel() {

                        logoutThirdParty();

                        quitOnSwitchCompleted(ResponseCode.OPERATION_CANCEL_CODE, "operation cancel", null);
                    }

                    @Override
                    public void onError(R2Error error) {

                        logoutThirdParty();

                        quitOnSwitchCompleted(parseErrorCode(error), error.getDesc(), null);
                    }
                });
            }

            @Override
            public void onCancel() {
                if (loginChoiceDialog != null) {
                    loginChoiceDialog.cancel();
                    loginChoiceDialog = null;
                }
                R2Logger.i("showAccountSwitchDialog.onCancel() called ");
                R2Logger.e("the player refuses to create a new game account");
                //log out of the third party account

                logoutThirdParty();

                quitOnSwitchCompleted(ResponseCode.OPERATION_CANCEL_CODE, "operation cancel", null);
            }
        });
        loginChoiceDialog.show();

    }

    /**
     * Builds an R2Login with third-party credentials, points it at the LOGIN URL resolved for this
     * context, and sends it asynchronously. The given callback receives the outcome.
     */
    private void loginWithThirdPartyUid(String thirdPartyUid, String thirdPartyType, R2Callback<ResponseLoginData> callback) {
        R2Logger.i("loginWithThirdPartyUid() called in the thread = " + Thread.currentThread().getId());
        R2Login r2Login = new R2Login(mAct.getApplicationContext(), callback);
        r2Login.initThirdPartyUidLoginData(thirdPartyUid, thirdPartyType);
        r2Login.setRequestUrl(R2RequestURL.LOGIN.getUrl(mAct.getApplicationContext()));
        r2Login.executeAsync();
    }

    /**
     * Null-safe, so a subclass can call both completion methods without knowing the mode.
     */
    protected void quitOnBindCompleted(int code, String msg, ResponseBindThirdPartyUidData bindData) {
        if (mBindCallback != null) {
            mBindCallback.onCompleted(code, msg, bindData);
        }
    }

    /**
     * Forwards the code, message and login data unchanged to the switch callback, if one is set.
     */
    protected void quitOnSwitchCompleted(int code, String msg, ResponseLoginData switchData) {
        if (mSwitchCallback != null) {
            mSwitchCallback.onCompleted(code, msg, switchData);
        }
    }

    /**
     * Turns the server's string code into an int, for example "306" gives 306. A null or
     * non-numeric code makes Integer.parseInt throw, and the method then returns UNKNOWN_ERROR.
     */
    private int parseErrorCode(R2Error error) {
        int code = ResponseCode.UNKNOWN_ERROR;
        String codeStr = error.getCode();
        try {
            code = Integer.parseInt(codeStr);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return code;
    }
}
