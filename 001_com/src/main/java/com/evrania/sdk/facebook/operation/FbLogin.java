/*
 * Runs a Facebook login inside FbUtilActivity, then fetches the user's profile to report an
 * FbUserInfo. work first registers a LoginManager callback on the activity's callback manager,
 * then starts the login with read or publish permissions. An SDK success triggers
 * FbRequestProfileTask. Its response is checked for an id, stored in local name mappings, and
 * passed to the listener taken from FbCallbackRegister. Every outcome (success, error or cancel)
 * notifies that listener, unregisters it, and finishes the activity.
 */
package com.evrania.sdk.facebook.operation;

import android.text.TextUtils;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.evrania.sdk.common.utils.NickNameUtils;
import com.evrania.sdk.common.utils.SharedPreferenceUtil;
import com.evrania.sdk.facebook.FbUtilActivity;
import com.evrania.sdk.facebook.callbacks.FbICallback;
import com.evrania.sdk.facebook.callbacks.TaskCallback;
import com.evrania.sdk.facebook.constants.R2FbConstants;
import com.evrania.sdk.facebook.entity.FbError;
import com.evrania.sdk.facebook.entity.FbUserInfo;
import com.evrania.sdk.facebook.task.FbRequestProfileTask;
import com.evrania.sdk.facebook.util.FbCallbackRegister;
import com.evrania.sdk.facebook.util.FbGraphResponse;
import com.evrania.sdk.facebook.util.FbGraphResponseUtil;
import com.evrania.sdk.facebook.util.FbLogger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

public class FbLogin {

    private FbUtilActivity mAct;
    /**
     * Fetched from the register once, at construction, so unregistering later does not clear this
     * reference.
     */
    private FbICallback<FbUserInfo> loginCallback;

    private Set<String> permissions;
    private boolean withPublishPermissions;

    public FbLogin(FbUtilActivity activity, ArrayList<String> permissions, boolean withPublishPermissions) {
        this.mAct = activity;
        this.withPublishPermissions = withPublishPermissions;
        loginCallback = FbCallbackRegister.getInstance().getLoginCallback();

        // Permissions are copied into a set, so duplicates collapse; null or empty input gives an
        // empty set.
        if (permissions == null || permissions.size() == 0) {
            this.permissions = new HashSet<>();
        } else {
            this.permissions = new HashSet<>(permissions);
        }
    }

    public void work() {
        // Registration happens before the login call so that the callback is already attached when
        // the activity receives the login result.
        registerFbCallback();
        if (withPublishPermissions) {
            logInWithPublishPermissions();
        } else {
            logInWithReadPermissions();
        }
    }

    private void registerFbCallback() {
        LoginManager.getInstance().registerCallback(mAct.getCallbackManager(), new FacebookCallback<LoginResult>() {

            @Override
            public void onSuccess(LoginResult loginResult) {
                FbLogger.d("FacebookCallback onSuccess() called");
                // The id and name that get reported come from the profile request, not from
                // loginResult.
                requestProfile();
            }

            @Override
            public void onCancel() {
                FbLogger.e("FacebookCallback onCancel() called");
                finishOnCancel();
            }

            @Override
            public void onError(FacebookException error) {
                FbLogger.e("FacebookCallback onError() called, error : " + error.getLocalizedMessage());
                // SDK failures are mapped to LOGIN_ERR with the exception's localized message.
                finishOnError(new FbError(R2FbConstants.ErrorCode.LOGIN_ERR, error.getLocalizedMessage()));
            }
        });
    }

    private void requestProfile() {
        FbLogger.d("FbLogin requestProfile() called");
        new FbRequestProfileTask(mAct, new TaskCallback<GraphResponse>() {

            @Override
            public void onCancel() {
                FbLogger.d("FbRequestProfileTask onCancel() called");
                // Logs out before reporting the cancel, so a cancelled profile fetch does not
                // leave the fresh access token in place.
                LoginManager.getInstance().logOut();
                finishOnCancel();
            }

            @Override
            public void onCompleted(GraphResponse result) {
                FbLogger.d("FbRequestProfileTask onCompleted() called, response : " + result);
                parseFbGraphResponse(FbGraphResponseUtil.getFbGraphResponse(result));
            }
        }).execute();
    }

    private void parseFbGraphResponse(FbGraphResponse fbGraphResponse) {
        FbLogger.d("FbLogin parseFbGraphResponse() called");
        FbUserInfo loginResult = null;
        FbError error = null;

        // A present response JSON takes priority over any error. For example,
        // {"id":"1","name":"n"} gives FbUserInfo("1","n"), while {"name":"n"} without an id gives
        // error code -7006.
        JSONObject responseJSON = fbGraphResponse.getResponseJSON();
        if (responseJSON != null) {
            FbLogger.e("FbGraphResponse is successfully, responseJSON : " + responseJSON);
            String id = responseJSON.optString("id", "");
            String name = responseJSON.optString("name", "");

            if (!TextUtils.isEmpty(id)) {
                // 更新本地存储的UID和名称的映射
                NickNameUtils.updateFbNickname(mAct.getApplicationContext(), id, name);
                loginResult = new FbUserInfo(id, name);
            } else {
                error = new FbError(R2FbConstants.ErrorCode.GRAPH_ME_RESPONSE_JSON_PARSE_ERR,
                        "response not contains uid");
            }
        } else {
            // The wrapper's error is used only when there is no JSON.
            error = fbGraphResponse.getError();
            FbLogger.d("FbGraphResponse is error : " + error);
        }

        if (error != null) {
            finishOnError(error);
        } else {
            finishOnSuccess(loginResult);
        }
    }

    private void logInWithReadPermissions() {
        FbLogger.d("FbLogin logInWithReadPermissions() called");
        LoginManager.getInstance().logInWithReadPermissions(mAct, permissions);
    }

    private void logInWithPublishPermissions() {
        FbLogger.d("FbLogin logInWithPublishPermissions() called");
        LoginManager.getInstance().logInWithPublishPermissions(mAct, permissions);
    }

    /**
     * The mapping is written here through SharedPreferenceUtil, in addition to the NickNameUtils
     * update done during parsing.
     */
    private void finishOnSuccess(FbUserInfo loginResult) {
        FbLogger.d("FbLogin finishOnSuccess() called, loginResult : " + loginResult);
        // 往本地存储写入FACEBOOK登录用户名和ID的映射
        SharedPreferenceUtil.putFacebookIdNameMapping(mAct.getBaseContext(), loginResult.getUserId(), loginResult.getName());

        if (loginCallback != null) {
            loginCallback.onSuccess(loginResult);
        }

        // finish runs after the listener is notified on every path, so the listener sees the
        // result before the activity closes.
        finish();
    }

    private void finishOnError(FbError error) {
        FbLogger.e("FbLogin finishOnError() called, error : " + error);
        if (loginCallback != null) {
            loginCallback.onError(error);
        }

        finish();
    }

    private void finishOnCancel() {
        FbLogger.e("FbLogin finishOnCancel() called");
        if (loginCallback != null) {
            loginCallback.onCancel();
        }

        finish();
    }

    private void finish() {
        // Clears the login listener held by FbCallbackRegister, then closes the hosting activity.
        FbCallbackRegister.getInstance().unregisterLoginCallback();
        mAct.finish();
    }
}
