/*
 * Singleton facade for an account SDK: each public call checks its arguments, builds a fresh
 * request or login-flow object, configures it and starts it. Server requests come in pairs: the
 * async form takes an R2Callback and calls executeAsync, and the Sync form passes a null callback
 * and returns what executeSync returns. Activity-based login flows are started with doLogin or
 * doConnect on a helper object. The one shared state is the application Context captured by the
 * first getInstance call, so getInstance with a non-null Context must come before any other call.
 * The class also handles the runtime permission check, logout from every provider, and opening the
 * app's store page.
 */
package com.evrania.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;

import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.callbacks.R2ConnectFbCallback;
import com.evrania.sdk.callbacks.R2RequestPermissionCallback;
import com.evrania.sdk.common.utils.DeviceActivationHelper;
import com.evrania.sdk.common.utils.DeviceUtil;
import com.evrania.sdk.common.utils.LoginInfoUpdateUtil;
import com.evrania.sdk.common.utils.NickNameUtils;
import com.evrania.sdk.common.utils.R2Checker;
import com.evrania.sdk.common.utils.R2Logger;
import com.evrania.sdk.common.utils.R2LoginTokenUtil;
import com.evrania.sdk.common.utils.R2NewLoginTokenUtil;
import com.evrania.sdk.common.utils.RegexUtil;
import com.evrania.sdk.common.utils.UUIDFactory;
import com.evrania.sdk.config.R2RequestURL;
import com.evrania.sdk.entity.R2Error;
import com.evrania.sdk.entity.response.ResponseBindNewRegisteredAccountData;
import com.evrania.sdk.entity.response.ResponseBindR2AccountData;
import com.evrania.sdk.entity.response.ResponseBindThirdPartyUidData;
import com.evrania.sdk.entity.response.ResponseGameLoginData;
import com.evrania.sdk.entity.response.ResponseLoginData;
import com.evrania.sdk.entity.response.ResponseQueryIdsRelationshipData;
import com.evrania.sdk.entity.response.ResponseQueryR2UidsByTPUidsData;
import com.evrania.sdk.entity.response.ResponseResetPasswordData;
import com.evrania.sdk.entity.response.ResponseUnbindThirdPartyUidData;
import com.evrania.sdk.facebook.R2FacebookApi;
import com.evrania.sdk.google.games.R2GoogleGamesApi;
import com.evrania.sdk.r2api.util.R2APILoginTokenHelper;

import java.util.HashSet;

/**
 * Instance state is only mAppContext; every request gets its own helper object, so concurrent
 * calls share nothing here beyond that Context.
 */
public class R2SDK {
    /**
     * 标记代码是外网模式还是调试模式。
     */
    public volatile static boolean IS_R2_SDK_DEBUG_ON = true;

    /**
     * Volatile so that the double-checked locking in getInstance never lets another thread see a
     * reference to a partly constructed object.
     */
    private volatile static R2SDK instance = null;

    /**
     * Returns null for a null Context, without touching the singleton. Only the first successful
     * call's Context is kept; later calls just need a non-null Context to get the same instance
     * back.
     */
    public static R2SDK getInstance(Context context) {
        if (context == null) {
            return null;
        }

        if (instance == null) {

            // The second null check inside the lock stops two threads that both passed the outer
            // check from each creating an instance.
            synchronized (R2SDK.class) {
                if (instance == null) {
                    // The application Context is stored instead of the caller's Context, so a
                    // long-lived singleton never holds on to an Activity.
                    instance = new R2SDK(context.getApplicationContext());
                }
            }
        }

        return instance;
    }

    /**
     * Used by every request that is not given a Context or Activity by its caller; the
     * Activity-based login flows use their own Activity instead.
     */
    private Context mAppContext = null;

    private R2SDK(Context appContext) {
        mAppContext = appContext;
    }

    /**
     * Hands the stored application Context to DeviceActivationHelper; nothing here stops repeated
     * calls, so any once-only behaviour depends on that helper.
     */
    public void init() {
        DeviceActivationHelper.sendActivationFlagToSdkServerIfHasNotYet(mAppContext);
    }

    /**
     * 检查是否已经有token登录存在
     *
     * @return Token是否存在
     */
    public boolean isTokenExists(Context context) {
        // Uses the Context passed in, not mAppContext. It returns true only when the stored token
        // is neither null nor "", because TextUtils.isEmpty covers both.
        R2Logger.i("isTokenExists() called in the thread = " + Thread.currentThread().getId());
        String token = R2LoginTokenUtil.getLoginToken(context);
        return !TextUtils.isEmpty(token);
    }

    /**
     * 使用存在的Token进行登录
     *
     * @param callback
     */
    public void loginWithToken(final Activity act, final R2Callback<ResponseLoginData> callback) {
        R2Logger.i("loginWithToken() called in the thread = " + Thread.currentThread().getId());
        // No argument checks here; the helper gets the Activity and callback as given, and doLogin
        // starts its flow.
        R2LoginWithOnlyToken login = new R2LoginWithOnlyToken(act, callback);
        login.doLogin();
    }

    // ---------- Start: Facebook and Google Games Login -----------
    /**
     * 使用Facebook账号登录（仅FB）
     *
     * @param callback
     */
    public void loginWithFacebookUid(final Activity act, final R2Callback<ResponseLoginData> callback) {
        R2Logger.i("R2SDK.loginWithFacebookUid() called in the thread = " + Thread.currentThread().getId());
        // Same pattern as loginWithToken: one helper object per call, with the Facebook-id flow
        // started at once.
        R2LoginWithFacebookId login = new R2LoginWithFacebookId(act, callback);
        login.doLogin();
    }

    /**
     * 使用GoogleGames账号登录（仅GG）
     *
     * @param callback
     */
    public void loginWithGoogleGamesUid(final Activity act, final R2Callback<ResponseLoginData> callback) {
        R2Logger.i("R2SDK.loginWithGoogleGamesUid() called in the thread = " + Thread.currentThread().getId());
        // A new helper per call, so two overlapping calls run two independent Google Games flows.
        R2LoginWithGoogleGamesId login = new R2LoginWithGoogleGamesId(act, callback);
        login.doLogin();
    }

    /**
     * 使用GoogleAccount账号登录（仅GG）
     *
     * @param callback
     */
    public void loginWithGoogleAccountUid(final Activity act, final R2Callback<ResponseLoginData> callback) {
        R2Logger.i("R2SDK.loginWithGoogleAccountUid() called in the thread = " + Thread.currentThread().getId());
        // The Google Account flow differs from the Google Games one only in the helper class built
        // here.
        R2LoginWithGoogleAccountId login = new R2LoginWithGoogleAccountId(act, callback);
        login.doLogin();
    }

    /**
     * 使用 Guest id 用户登录
     *
     * @param act
     * @param callback
     */
    public void loginWithGuestUid(final Activity act, final R2Callback<ResponseLoginData> callback) {
        R2Logger.i("R2SDK loginWithGuestUid() called in the thread = " + Thread.currentThread().getId());
        // Like the other Activity-based logins, neither the Activity nor the callback is
        // null-checked before the helper is built.
        R2LoginWithGuestId login = new R2LoginWithGuestId(act, callback);
        login.doLogin();
    }

    /**
     * 游戏登录（新角色时先创角色，再进行游戏登录）
     *
     * @param context
     * @param r2Uid       R2用户Uid（R2账号登录返回的Uid）
     * @param roleId      游戏角色Id
     * @param roleName    角色名。
     * @param gameLevel   角色等级
     * @param serverId    服务器Id。
     * @param isNewGameRole 该R2用户Uid下，是否为新的角色
     * @param callback    请求回调
     */
    public void gameRoleAccountLogin(
        Context context,
        String r2Uid,
        String roleId,
        String roleName,
        String gameLevel,
        String serverId,
        boolean isNewGameRole,
        R2Callback<ResponseGameLoginData> callback) {
        // For an existing role one GAME_LOGIN request is sent. For a new role a GAME_CREATE_ROLE
        // request with the same role data goes first, and the login is chained after it.
        R2Logger.i("R2SDK.gameRoleAccountLogin() called in the thread = " + Thread.currentThread().getId());
        // For a new role the login request goes out once the create-role request has succeeded,
        // so the callback is called once, with the login's result.
        if (isNewGameRole) {
            // This inner callback sits between the create-role request and the caller. Cancel and
            // error are forwarded when the caller's callback is non-null, and the create-role
            // success data is dropped.
            R2GameAccountLogin gameNewRoleLogin = new R2GameAccountLogin(context, new R2Callback<ResponseGameLoginData>() {
                @Override
                public void onSuccess(ResponseGameLoginData data) {
                    // Re-enters this method with isNewGameRole false, so the second pass takes the
                    // GAME_LOGIN branch and the recursion is one level deep. For example, a new
                    // role "r1" on server "s2" gives create-role, then login, then
                    // callback.onSuccess with the login's data.
                    gameRoleAccountLogin(context, r2Uid, roleId, roleName, gameLevel, serverId, false, callback);
                }

                @Override
                public void onCancel() {
                    if (callback != null)
                        callback.onCancel();
                }

                @Override
                public void onError(R2Error error) {
                    if (callback != null)
                        callback.onError(error);
                }
            });
            // Setup order is uid, role data, then URL; the URL picks the endpoint and must be set
            // before executeAsync sends the request.
            gameNewRoleLogin.setR2Uid(r2Uid);
            gameNewRoleLogin.initGameLoginData(roleId, roleName, gameLevel, serverId);
            gameNewRoleLogin.setRequestUrl(R2RequestURL.GAME_CREATE_ROLE.getUrl(context));
            gameNewRoleLogin.executeAsync();
            return;
        }
        // Here the caller's callback goes straight to the request and is not null-checked, unlike
        // the forwarding in the new-role branch.
        R2GameAccountLogin gameLogin = new R2GameAccountLogin(context, callback);
        gameLogin.setR2Uid(r2Uid);
        gameLogin.initGameLoginData(roleId, roleName, gameLevel, serverId);
        gameLogin.setRequestUrl(R2RequestURL.GAME_LOGIN.getUrl(context));
        gameLogin.executeAsync();
    }

    // ---------- End: Facebook and Google Games Login -----------

    // -------- Start: request permission related api on android 6.0 start ----------

    /**
     * 请求处于危险级别的外部存储储存权限WRITE_EXTERNAL_STORAGE
     * 该方法的主要作用是，当在安卓6.0及以上系统中，
     * 如果外部存储WRITE_EXTERNAL_STORAGE权限处于危险级别，那么发现没有权限，会主动向用户申请权限。
     * 如果在安卓6.0版本以下的系统，则直接回调onGranted()。
     *
     * @param context
     * @param callback
     */
    public void requestExternalStoragePermission(Context context, R2RequestPermissionCallback callback) {
        // Thin wrapper that fixes the permission string; all the decision logic is in
        // requestPermission.
        requestPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE", callback);
    }

    /**
     * 请求处于危险级别的权限，目前主要使用于外部存储
     * 该方法的主要作用是，当在安卓6.0及以上系统中，
     * 如果该权限处于危险级别，那么发现没有权限，会主动向用户申请权限。
     * 如果在安卓6.0版本以下的系统，则直接回调onGranted()。
     *
     * @param context
     * @param permission     当用户申请到权限后，会返回的权限
     * @param callback
     */
    private void requestPermission(Context context, String permission, R2RequestPermissionCallback callback) {
        // The runtime check runs only when the device and the app's target SDK both pass the
        // DeviceUtil checks. Otherwise the permission counts as granted. The callback is
        // dereferenced on both grant paths, so it must not be null.
        Log.e("r2_sdk", "requestPermission() -- permission = " + permission + ", called in the thread = " + Thread.currentThread().getId());
        if (DeviceUtil.isAndroidSixPointZeroOrHigher() && DeviceUtil.isTargetSDKVersionExceedM(context)) {
            R2Logger.e("sdk is or exceeds 23, so need to request permission = " + permission);
            if (PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(context,
                    permission)) {
                R2Logger.e("the permission = " + permission + ", is already granted");
                // Already granted: onGranted is called synchronously on the calling thread with a
                // one-element array holding the requested permission.
                callback.onGranted(new String[] {permission});
            } else {
                // Not yet granted: the permission and callback are handed to
                // R2RequestPermissionActivity, and this method does not call the callback itself
                // on this branch.
                R2RequestPermissionActivity.launchActivity(context, permission, callback);
            }
        } else {
            //在安卓6.0版本以下的系统，直接认为已经授权
            R2Logger.e("sdk no need to requset permission = " + permission + ",  at run time, it is considered to be granted the permission");
            // Same one-element array shape as the granted branch, so callers handle both paths
            // alike.
            callback.onGranted(new String[] {permission});
        }
    }

    // -------- Start: request permission related api on android 6.0 end ----------

    // ---------- Start: R2 Account and Third Party Account Slave Login -----------
    /**
     * R2账号注册。
     *
     * @param account
     * @param password
     * @param callback
     */
    public void register(String account, String password, R2Callback<ResponseLoginData> callback) {
        R2Logger.i("register() called in the thread = " + Thread.currentThread().getId());

        // On a null callback or an empty account or password the method returns after logging
        // only, so the caller gets no callback at all.
        if (callback == null || R2Checker.isStringNullOrEmpty(account) || R2Checker.isStringNullOrEmpty(password)) {
            R2Logger.i("register() called with null arguments");
            return;
        }

        R2Register register = new R2Register(mAppContext, account, password, callback);
        register.executeAsync();
    }

    /**
     * 同步的R2账号注册方法
     *
     * @param account
     * @param password
     * @return
     */
    public ResponseLoginData registerSync(String account, String password) {
        R2Logger.i("registerSync() called in the thread = " + Thread.currentThread().getId());

        if (R2Checker.isStringNullOrEmpty(account) || R2Checker.isStringNullOrEmpty(password)) {
            R2Logger.i("registerSync() called with null arguments");
            return null;
        }

        // A null callback marks the synchronous form; the result comes back on the calling thread,
        // and the early return above yields null for empty input.
        R2Register register = new R2Register(mAppContext, account, password, null);
        return register.executeSync();
    }


    /**
     * 仅使用R2账号登录
     *
     * @param account
     * @param password
     * @param callback
     */
    public void loginWithAccountPassword(String account, String password, R2Callback<ResponseLoginData> callback) {
        R2Logger.i("loginWithAccountPassword() called in the thread = " + Thread.currentThread().getId());

        // Only the callback is checked here; account and password go to the request unvalidated,
        // including empty values.
        if (callback == null) {
            R2Logger.e("loginWithAccountPassword() called with no callback");
            return;
        }
        // Request setup follows a fixed order: login data, then the LOGIN endpoint URL, then
        // executeAsync.
        R2Login r2Login = new R2Login(mAppContext, callback);
        r2Login.initR2AccountLoginData(account, password);
        r2Login.setRequestUrl(R2RequestURL.LOGIN.getUrl(mAppContext));
        r2Login.executeAsync();
    }

    /**
     * R2账号登录接口
     * @param account
     * @param password
     * @param callback
     */
    public void loginWithAccountPasswordInGame (String account, String password, final R2Callback<ResponseLoginData> callback) {
        // The callback is dereferenced without a null check. Validation runs email first, then
        // password, so input failing both reports only "301".
        R2Logger.i("loginWithAccountPasswordInGame() called in the thread = " + Thread.currentThread().getId());


        // 检查账号是否合法
        if(!RegexUtil.validEmail(account)) {
            // email 格式不正确
            callback.onError(new R2Error("301","Email address format is not correct"));
            return;
        }

        // 检查密码是否合法
        if(!RegexUtil.validPassword(password)) {
            // 密码格式不正确
            callback.onError(new R2Error("303","Password format is not correct"));
            return;
        }
        // 登录成功后保存token
        R2Callback<ResponseLoginData> cb = new R2Callback<ResponseLoginData>() {
            @Override
            public void onSuccess(ResponseLoginData result) {
                // The token is passed as returned; this wrapper does not check it for emptiness,
                // unlike the one in loginWithNewTempInGame.
                R2NewLoginTokenUtil.saveOrUpdateLoginToken(mAppContext, result.getToken());
                callback.onSuccess(result);
            }

            @Override
            public void onCancel() {
                callback.onCancel();
            }

            @Override
            public void onError(R2Error error) {
                callback.onError(error);
            }
        };
        // Delegates to loginWithAccountPassword with the wrapper, which is never null, so that
        // method's callback check always passes.
        loginWithAccountPassword(account, password, cb);
    }

    /**
     * 同步的R2账号登录方法
     *
     * @param account
     * @param password
     * @return
     */
    public ResponseLoginData loginWithAccountPasswordSync(String account, String password) {
        R2Logger.i("loginWithAccountPasswordSync() called in the thread = " + Thread.currentThread().getId());

        // Empty input returns null without any request, so null covers both bad input and whatever
        // executeSync itself returns.
        if (R2Checker.isStringNullOrEmpty(account) || R2Checker.isStringNullOrEmpty(password)) {
            R2Logger.i("loginWithAccountPasswordSync() called with null arguments");
            return null;
        }
        R2Login r2Login = new R2Login(mAppContext, null);
        r2Login.initR2AccountLoginData(account, password);
        r2Login.setRequestUrl(R2RequestURL.LOGIN.getUrl(mAppContext));
        return r2Login.executeSync();
    }

    /**
     * 第三方授权登录
     *
     * @param thirdPartyUid
     * @param callback
     */
    public void loginWithThirdPartyUid(String thirdPartyUid, String thirdPartyType, R2Callback<ResponseLoginData> callback) {
        // Returns after logging only, without invoking the callback, when the checked arguments
        // are missing.
        if (callback == null || R2Checker.isStringNullOrEmpty(thirdPartyUid) || R2Checker.isStringNullOrEmpty(thirdPartyUid)) {
            R2Logger.i("loginWithThirdPartyUid() called with null arguments");
            return;
        }
        R2Logger.i("loginWithThirdPartyUid() called in the thread = " + Thread.currentThread().getId());
        // Same R2Login object and LOGIN endpoint as the account-password login; only
        // initThirdPartyUidLoginData differs, which selects the third-party form of the request.
        R2Login r2Login = new R2Login(mAppContext, callback);
        r2Login.initThirdPartyUidLoginData(thirdPartyUid, thirdPartyType);
        r2Login.setRequestUrl(R2RequestURL.LOGIN.getUrl(mAppContext));
        r2Login.executeAsync();
    }

    /**
     * 同步的第三方授权登录
     *
     * @param thirdPartyUid
     * @return
     */
    public ResponseLoginData loginWithThirdPartyUidSync(String thirdPartyUid, String thirdPartyType) {
        R2Logger.i("loginWithThirdPartyUidSync() called in the thread = " + Thread.currentThread().getId());

        if (R2Checker.isStringNullOrEmpty(thirdPartyUid) || R2Checker.isStringNullOrEmpty(thirdPartyUid)) {
            R2Logger.i("loginWithThirdPartyUidSync() called with null arguments");
            return null;
        }
        // Synchronous counterpart: null callback, same LOGIN URL, and the result of executeSync is
        // returned directly.
        R2Login r2Login = new R2Login(mAppContext, null);
        r2Login.initThirdPartyUidLoginData(thirdPartyUid, thirdPartyType);
        r2Login.setRequestUrl(R2RequestURL.LOGIN.getUrl(mAppContext));
        return r2Login.executeSync();
    }

    /**
     * 临时第三方授权登录
     */
    public void loginWithTemp(final Activity act, R2Callback<ResponseLoginData> callback) {
        R2Logger.i("loginWithTemp() called in the thread = " + Thread.currentThread().getId());

        // Both the Activity and the callback are required; a null in either ends the call with
        // only a log entry.
        if (act == null || callback == null) {
            R2Logger.e("loginWithTemp() called with null arguments");
            return;
        }
        // The variable has the shared helper type R2LoginWithThirdPartyUidBindedHelper, so only
        // doLogin from that base is used here.
        R2LoginWithThirdPartyUidBindedHelper login = new R2LoginWithOnlyTemp(act, callback);
        login.doLogin();
    }

    /**
     * GooogleGames授权登录，检查FB登录状态
     *
     * @param act
     * @param needCheckFacebookToken
     * @param callback
     */
    public void loginWithGoogleGames(
            final Activity act,
            boolean needCheckFacebookToken,
            final R2Callback<ResponseLoginData> callback
    ) {
        R2Logger.i("loginWithGoogleGames(boolean checkFacebookToken) called in the thread = " + Thread.currentThread().getId());
        // This overload fixes checkTempLoginCount at 3 and forwards needCheckFacebookToken from
        // the caller.
        R2LoginWithThirdPartyUidBindedHelper login = new R2LoginWithGoogleGames(
                act,
                needCheckFacebookToken,
                3,
                callback
        );
        login.doLogin();
    }

    /**
     *
     * 普通的授权登录，不检查FB也不绑定
     *
     * @param act
     * @param callback
     */
    public void loginWithGoogleGames(
            final Activity act,
            final R2Callback<ResponseLoginData> callback
    ) {
        R2Logger.i("loginWithGoogleGames() called in the thread = " + Thread.currentThread().getId());
        // The two-argument constructor is used, so the flags take whatever defaults that
        // constructor sets; this overload does not pick them.
        R2LoginWithThirdPartyUidBindedHelper login = new R2LoginWithGoogleGames(
                act,
                callback
        );
        login.doLogin();
    }

    /**
     * 第三方授权登录，检查FB登录状态以及检查临时账号绑定
     *
     * @param act
     * @param needCheckFacebookToken
     * @param checkTempLoginCount
     * @param callback
     */
    public void loginWithGoogleGames(
            final Activity act,
            boolean needCheckFacebookToken,
            int checkTempLoginCount,
            final R2Callback<ResponseLoginData> callback
    ) {
        R2Logger.i("loginWithGoogleGames(boolean checkFacebookToken, int checkTempLoginCount) called in the thread = " + Thread.currentThread().getId());
        // The fullest Google Games overload; the other non-NoPlus variants reach the same
        // constructor with fixed values, except the two-argument one.
        R2LoginWithThirdPartyUidBindedHelper login = new R2LoginWithGoogleGames(
                act,
                needCheckFacebookToken,
                checkTempLoginCount,
                callback
        );
        login.doLogin();
    }

    /**
     * 第三方登录检查FB登录后的临时账号登录判断
     *
     * @param act
     * @param callback
     */
    public void loginWithGoogleGamesAndCheckTemp(
        final Activity act,
        final R2Callback<ResponseLoginData> callback
    ) {
        R2Logger.i("loginWithGoogleGamesAndCheckTemp() called in the thread = " + Thread.currentThread().getId());
        // Shorthand for the four-argument overload with needCheckFacebookToken false and
        // checkTempLoginCount 1.
        loginWithGoogleGames(
            act,
                false,
            1,
            callback
        );
    }

    /**
     *
     * GoogleGames授权登录（NoPlus）
     *
     * @param act
     * @param needCheckFacebookToken
     * @param checkTempLoginCount
     * @param callback
     */
    public void loginWithGoogleGamesNoPlus(
            final Activity act,
            boolean needCheckFacebookToken,
            int checkTempLoginCount,
            final R2Callback<ResponseLoginData> callback
    ) {
        R2Logger.i("loginWithGoogleGamesNoPlus() called in the thread = " + Thread.currentThread().getId());
        // Differs from loginWithGoogleGames only by the extra true argument to the constructor,
        // which selects the NoPlus form of the flow.
        R2LoginWithThirdPartyUidBindedHelper login = new R2LoginWithGoogleGames(
                act,
                needCheckFacebookToken,
                checkTempLoginCount,
                true,
                callback
        );
        login.doLogin();
    }

    /**
     *
     * 普通的授权登录，不检查FB也不绑定
     *
     * @param act
     * @param callback
     */
    public void loginWithGoogleGamesNoPlus (
        final Activity act,
        R2Callback<ResponseLoginData> callback
    ) {
        // Unlike the two-argument loginWithGoogleGames, this goes through the full constructor
        // with explicit values false and 0.
        loginWithGoogleGamesNoPlus(act, false, 0, callback);
    }

    /**
     * 第三方登录检查FB登录后的临时账号登录判断
     *
     * @param act
     * @param callback
     */
    public void loginWithGoogleGamesNoPlusAndCheckTemp (
        final Activity act,
        R2Callback<ResponseLoginData> callback
    ) {
        // Same as the overload above except checkTempLoginCount is 1, matching
        // loginWithGoogleGamesAndCheckTemp.
        loginWithGoogleGamesNoPlus(act, false, 1, callback);
    }
    // ---------- End: R2 Account and Third Party Account Login -----------

    /**
     * 重置密码
     *
     * @param account
     * @param callback
     */
    public void resetPassword(String account, R2Callback<ResponseResetPasswordData> callback) {
        R2Logger.i("resetPassword() called in the thread = " + Thread.currentThread().getId());
        // No argument checks; account and callback go to R2PasswordReset as given.
        R2PasswordReset resetPassword = new R2PasswordReset(mAppContext, account, callback);
        resetPassword.executeAsync();
    }

    /**
     * 同步的重置密码
     *
     * @param account
     * @return
     */
    public ResponseResetPasswordData resetPasswordSync(String account) {
        R2Logger.i("resetPasswordSync() called in the thread = " + Thread.currentThread().getId());
        // A null callback selects the synchronous path, and the response object is returned to the
        // caller.
        R2PasswordReset resetPassword = new R2PasswordReset(mAppContext, account, null);
        return resetPassword.executeSync();
    }

    /**
     * R2 UID绑定R2账号
     *
     * @param r2Uid R2Uid
     * @param account 账号
     * @param password 密码
     * @param callback 回调
     */
    public void bindR2Account(final String r2Uid, final String account, final String password, final R2Callback<ResponseBindR2AccountData> callback) {
        R2Logger.i("bindR2Account() called in the thread = " + Thread.currentThread().getId());
        // No argument checks here; validation, if any, is left to R2AccountBind and the server.
        R2AccountBind accountBind = new R2AccountBind(mAppContext, r2Uid, account, password, callback);
        accountBind.executeAsync();
    }

    /**
     * 同步R2 UID绑定R2账号
     *
     * @param r2Uid R2UID
     * @param account 账号
     * @param password 密码
     *
     * @see #bindR2Account(String, String, String, R2Callback)
     *
     * @return 绑定账号结果
     */
    public ResponseBindR2AccountData bindR2AccountSync(final String r2Uid, final String account, final String password) {
        R2Logger.i("bindR2AccountSync() called in the thread = " + Thread.currentThread().getId());
        R2AccountBind accountBind = new R2AccountBind(mAppContext, r2Uid, account, password, null);
        return accountBind.executeSync();
    }

    /**
     * 绑定新注册账号
     *
     * @param r2Uid
     * @param account
     * @param password
     * @param callback
     */
    public void bindNewRegisteredAccount(final String r2Uid, final String account, final String password, final R2Callback<ResponseBindNewRegisteredAccountData> callback) {
        R2Logger.i("bindNewRegisteredAccount() called in the thread = " + Thread.currentThread().getId());

        // A missing callback or r2Uid returns silently. Format problems after that are reported
        // through callback.onError with the same "301"/"303" codes as
        // loginWithAccountPasswordInGame.
        if (callback == null || R2Checker.isStringNullOrEmpty(r2Uid)) {
            R2Logger.e("bindNewRegisteredAccount() called with null arguments");
            return;
        }

        // 检查账号是否合法
        if(!RegexUtil.validEmail(account)) {
            // email 格式不正确
            callback.onError(new R2Error("301","Email address format is not correct"));
            return;
        }

        // 检查密码是否合法
        if(!RegexUtil.validPassword(password)) {
            // 密码格式不正确
            callback.onError(new R2Error("303","Password format is not correct"));
            return;
        }

        // The request is built only after all checks pass, so malformed input never reaches the
        // network.
        R2NewRegisteredAccountBind newRegisteredAccountBind = new R2NewRegisteredAccountBind(mAppContext, r2Uid, account, password, callback);
        newRegisteredAccountBind.executeAsync();
    }

    /**
     * 同步的绑定新注册的账号
     *
     * @param r2Uid
     * @param account
     * @param password
     * @return
     */
    public ResponseBindNewRegisteredAccountData bindNewRegisteredAccountSync(final String r2Uid, final String account, final String password) {
        R2Logger.i("bindNewRegisteredAccountSync() called in the thread = " + Thread.currentThread().getId());
        // The synchronous form checks only for empty strings; it does not run the email and
        // password format checks of the async form.
        if (R2Checker.isStringNullOrEmpty(r2Uid) ||
                R2Checker.isStringNullOrEmpty(account) ||
                R2Checker.isStringNullOrEmpty(password)) {
            R2Logger.e("bindNewRegisteredAccountSync() called with null arguments");
            return null;
        }
        R2NewRegisteredAccountBind newRegisteredAccountBind = new R2NewRegisteredAccountBind(mAppContext, r2Uid, account, password, null);
        return newRegisteredAccountBind.executeSync();
    }

        /**
         * 绑定新注册的第三方账号
         *
         * @param r2Uid     R2Uid
         * @param thirdPartyUid  第三方uid
         * @param thirdPartyType 第三方类型
         * @param callback  回调
         */
    public void bindThirdPartyUid(String r2Uid, String thirdPartyUid, String thirdPartyType, final R2Callback<ResponseBindThirdPartyUidData> callback) {
        R2Logger.i("bindThirdPartyUid() called in the thread = " + Thread.currentThread().getId());

        // All four arguments are required; any missing one ends the call with a log entry and no
        // callback.
        if (callback == null || R2Checker.isStringNullOrEmpty(r2Uid) || R2Checker.isStringNullOrEmpty(thirdPartyUid) || R2Checker.isStringNullOrEmpty(thirdPartyType)) {
            R2Logger.e("bindThirdPartyUid() called with null arguments");
            return;
        }

        R2ThirdPartyUidBind thirdPartyUidBind = new R2ThirdPartyUidBind(mAppContext, r2Uid, thirdPartyUid, thirdPartyType, callback);
        thirdPartyUidBind.executeAsync();
    }

    /**
     * 同步的绑定新注册的第三方账号
     *
     * @param r2Uid
     * @param thirdPartyUid
     * @param thirdPartyType
     * @return
     */
    public ResponseBindThirdPartyUidData bindThirdPartyUidSync(String r2Uid, String thirdPartyUid, String thirdPartyType) {
        R2Logger.i("bindThirdPartyUidSync() called in the thread = " + Thread.currentThread().getId());
        // Empty input yields null, the same value a caller may get from executeSync, so null alone
        // does not tell the two apart.
        if (R2Checker.isStringNullOrEmpty(r2Uid) || R2Checker.isStringNullOrEmpty(thirdPartyUid) || R2Checker.isStringNullOrEmpty(thirdPartyType)) {
            R2Logger.e("bindThirdPartyUidSync() called with null arguments");
            return null;
        }
        R2ThirdPartyUidBind thirdPartyUidBind = new R2ThirdPartyUidBind(mAppContext, r2Uid, thirdPartyUid, thirdPartyType, null);
        return thirdPartyUidBind.executeSync();
    }

    /**
     * 解绑第三方账号
     *
     * @param r2Uid          R2用户Uid（R2账号登录返回的Uid）
     * @param thirdPartyType 第三方平台类型
     * @param callback       请求回调
     */
    public void unbindThridPartyUid(String r2Uid, final String thirdPartyType, final R2Callback<ResponseUnbindThirdPartyUidData> callback) {
        R2Logger.i("unbindThridPartyUid() called in the thread = " + Thread.currentThread().getId());

        // Unbinding needs only r2Uid and the platform type, not the third-party uid.
        if (callback == null || R2Checker.isStringNullOrEmpty(r2Uid) || R2Checker.isStringNullOrEmpty(thirdPartyType)) {
            R2Logger.e("unbindThridPartyUid() called with null arguments");
            return;
        }

        R2ThirdPartyUidUnbind thirdPartyUidUnbind = new R2ThirdPartyUidUnbind(mAppContext, r2Uid, thirdPartyType, callback);
        thirdPartyUidUnbind.executeAsync();
    }

    /**
     * 通过R2Uid，查询该R2账号绑定的第三方UId
     *
     * @param r2Uid    R2用户Uid（R2账号登录返回的Uid）
     * @param callback 请求回调
     */
    public void queryThirdPartyUIdByR2Uid(String r2Uid, final R2Callback<ResponseQueryIdsRelationshipData> callback) {
        R2Logger.i("queryThirdPartyUIdByR2Uid() called in the thread = " + Thread.currentThread().getId());

        if (R2Checker.isStringNullOrEmpty(r2Uid) || callback == null) {
            R2Logger.e("queryThirdPartyUIdByR2Uid() called with null arguments");
            return;
        }

        // The one-string constructor of R2IdsRelationshipQuery means lookup by r2Uid; the
        // two-string constructor used below means lookup by third-party uid and type.
        R2IdsRelationshipQuery r2IdsRelationshipQuery = new R2IdsRelationshipQuery(mAppContext, r2Uid, callback);
        r2IdsRelationshipQuery.executeAsync();
    }

    /**
     * 通过R2Uid，同步查询该R2账号绑定的第三方UId
     *
     * @param r2UId R2用户id
     * @return 查询R2UID结果
     */
    public ResponseQueryIdsRelationshipData queryThirdPartyUIdByR2UidSync(String r2UId) {
        R2Logger.i("queryThirdPartyUIdByR2UidSync() called in the thread = " + Thread.currentThread().getId());
        if (R2Checker.isStringNullOrEmpty(r2UId)) {
            R2Logger.e("queryThirdPartyUIdByR2UidSync() called with null arguments");
            return null;
        }

        // Returns null for empty input before any request is built.
        R2IdsRelationshipQuery r2IdsRelationshipQuery = new R2IdsRelationshipQuery(mAppContext, r2UId, null);
        return r2IdsRelationshipQuery.executeSync();
    }

    /**
     * 通过第三方UId，查询绑定的R2账号的R2UId
     *
     * @param thirdPartyUid  第三方UId
     * @param thirdPartyType 第三方类型
     * @param callback       请求回调
     */
    public void queryR2UidByThirdPartyUid(String thirdPartyUid, String thirdPartyType, final R2Callback<ResponseQueryIdsRelationshipData> callback) {
        R2Logger.i("queryR2UidByThirdPartyUid() called in the thread = " + Thread.currentThread().getId());
        if (R2Checker.isStringNullOrEmpty(thirdPartyUid) || R2Checker.isStringNullOrEmpty(thirdPartyType) || callback == null) {
            R2Logger.e("queryR2UidByThirdPartyUid() called with null arguments");
            return;
        }

        // The same response type as the r2Uid lookup; the direction is chosen only by which
        // constructor is called.
        R2IdsRelationshipQuery r2IdsRelationshipQuery = new R2IdsRelationshipQuery(mAppContext, thirdPartyUid, thirdPartyType, callback);
        r2IdsRelationshipQuery.executeAsync();
    }

    /**
     * 通过第三方UId，同步查询绑定的R2账号的R2UId
     *
     * @param thirdPartyUid  第三方UId
     * @param thirdPartyType 第三方类型
     * @return 查询R2UID结果
     */
    public ResponseQueryIdsRelationshipData queryR2UidByThirdPartyUidSync(String thirdPartyUid, String thirdPartyType) {
        R2Logger.i("queryR2UidByThirdPartyUidSync() called in the thread = " + Thread.currentThread().getId());
        if (R2Checker.isStringNullOrEmpty(thirdPartyUid) || R2Checker.isStringNullOrEmpty(thirdPartyType)) {
            R2Logger.e("queryR2UidByThirdPartyUidSync() called with null arguments");
            return null;
        }
        R2IdsRelationshipQuery r2IdsRelationshipQuery = new R2IdsRelationshipQuery(mAppContext, thirdPartyUid, thirdPartyType, null);
        return r2IdsRelationshipQuery.executeSync();
    }

    /**
     * 通过给定的第三方UID集合，批量查询绑定的R2账号的R2UID
     *
     * @param thirdPartyUids 第三方Uid集合
     * @param thirdPartyType 第三方类型
     * @param callback       回调
     */
    public void queryR2UidsByThirdPartyUids(HashSet<String> thirdPartyUids, String thirdPartyType, final R2Callback<ResponseQueryR2UidsByTPUidsData> callback) {
        R2Logger.i("queryR2UidsByThirdPartyUids() called in the thread = " + Thread.currentThread().getId());
        // Only a null set is rejected; an empty HashSet still goes to R2UidsBatchQuery.
        if (thirdPartyUids == null || R2Checker.isStringNullOrEmpty(thirdPartyType) || callback == null) {
            R2Logger.e("queryR2UidsByThirdPartyUids() called with null arguments");
            return;
        }
        R2UidsBatchQuery r2UidsBatchQuery = new R2UidsBatchQuery(mAppContext, thirdPartyUids, thirdPartyType, callback);
        r2UidsBatchQuery.executeAsync();
    }

    /**
     * 通过给定的第三方UID集合，批量查询绑定的R2账号的R2UID
     *
     * @param thirdPartyUids 第三方UID集合
     * @param thirdPartyType 第三方类型
     * @return 查询R2UID结果
     */
    public ResponseQueryR2UidsByTPUidsData queryR2UidsByThirdPartyUidsSync(HashSet<String> thirdPartyUids, String thirdPartyType) {
        R2Logger.i("queryR2UidsByThirdPartyUidsSync() called in the thread = " + Thread.currentThread().getId());
        if (thirdPartyUids == null || R2Checker.isStringNullOrEmpty(thirdPartyType)) {
            R2Logger.e("queryR2UidsByThirdPartyUidsSync() called with null arguments");
            return null;
        }
        // Synchronous batch form; same checks as above minus the callback.
        R2UidsBatchQuery r2UidsBatchQuery = new R2UidsBatchQuery(mAppContext, thirdPartyUids, thirdPartyType, null);
        return r2UidsBatchQuery.executeSync();
    }

    /**
     * 连接Facebook已有R2帐号
     *
     * @param r2Uid
     * @param thirdPartyUid
     * @param callback
     */
    public void connectFacebook(final Activity act, String r2Uid, String thirdPartyUid, final R2ConnectFbCallback callback) {
        R2Logger.i("connectFacebook() called in the thread = " + Thread.currentThread().getId());

        // TextUtils.isEmpty rejects both null and "" for the two ids; any failed check ends the
        // call with only a log entry.
        if (act == null || TextUtils.isEmpty(r2Uid) || TextUtils.isEmpty(thirdPartyUid) || callback == null)  {
            R2Logger.e("connectFacebook() called with null arguments");
            return;
        }

        // doConnect starts the connect flow on the given Activity, and the R2ConnectFbCallback
        // receives its outcome.
        R2ConnectFacebook connect = new R2ConnectFacebook(act, r2Uid, thirdPartyUid, callback);
        connect.doConnect();
    }

    /**
     * 使用newTemp账号登录
     *
     * @param callback
     */
    public void loginWithNewTemp(Activity act, final R2Callback<ResponseLoginData> callback) {
        R2Logger.i("loginWithNewTemp() called in the thread = " + Thread.currentThread().getId());
        if (act == null || callback == null)  {
            R2Logger.e("loginWithNewTemp() called with null arguments");
            return;
        }

        // Like loginWithTemp, both Activity and callback must be non-null before the flow starts.
        R2LoginWithNewTemp login = new R2LoginWithNewTemp(act, callback);
        login.doLogin();
    }

    /**
     * 在游戏内使用new temp 进行登录处理
     * @param act
     * @param callback
     */
    public void loginWithNewTempInGame (final Activity act, final R2Callback<ResponseLoginData> callback) {
        R2Logger.i("loginWithNewTempInGame() called in the thread = " + Thread.currentThread().getId());
        if (act == null || callback == null)  {
            R2Logger.e("loginWithNewTempInGame() called with null arguments");
            return;
        }

        // On success the login info is updated and then the token is saved, both only when the
        // token is non-empty. The caller's onSuccess runs either way.
        R2Callback<ResponseLoginData> cb = new R2Callback<ResponseLoginData>() {
            @Override
            public void onSuccess(ResponseLoginData result) {
                String token = result.getToken();
                if(!TextUtils.isEmpty(token)) {
                    // 登录成功信息更新
                    LoginInfoUpdateUtil.update(act.getApplicationContext(), result);

                    // token保存
                    R2NewLoginTokenUtil.saveOrUpdateLoginToken(act.getApplicationContext(), token);
                }
                // 回调客户端
                callback.onSuccess(result);
            }

            @Override
            public void onCancel() {
                callback.onCancel();
            }

            @Override
            public void onError(R2Error error) {
                callback.onError(error);
            }
        };

        // A new UUID is generated on every call, so each call logs in with a third-party uid never
        // used before, as type "5".
        String tempUid = UUIDFactory.generateUUID();
        // 使用新生成的uid，以第三方类型"5"登录
        loginWithThirdPartyUid(tempUid, "5", cb);
    }

    /**
     * 使用Facebook账号登录（仅FB）
     *
     * @param callback
     */
    public void loginWithFacebook(Activity act, final R2Callback<ResponseLoginData> callback) {
        R2Logger.i("loginWithFacebook() called in the thread = " + Thread.currentThread().getId());
        if (act == null || callback == null)  {
            R2Logger.e("loginWithFacebook() called with null arguments");
            return;
        }

        // Same base helper type as loginWithTemp; the Facebook subclass decides the flow.
        R2LoginWithThirdPartyUidBindedHelper login = new R2LoginWithFacebook(act, callback);
        login.doLogin();
    }

    /**
     * 使用Facebook执行常规登录接口（仅FB）
     *
     * @param callback
     */
    public void loginFacebook(Activity act, final R2Callback<ResponseLoginData> callback) {
        R2Logger.i("loginFacebook() called in the thread = " + Thread.currentThread().getId());

        // 先退出fb登录
        R2FacebookApi.logout();

        if (act == null || callback == null)  {
            R2Logger.e("loginFacebook() called with null arguments");
            return;
        }

        // Unlike loginWithFacebook, this uses R2LoginWithFacebookNoSaveToken.
        R2LoginWithFacebookNoSaveToken login = new R2LoginWithFacebookNoSaveToken(act, callback);
        login.doLogin();
    }

    // ---------- End: R2 Account and Third Party Account Slave Login -----------

    // ---------- Start: R2 SDK support api for App start -----------
    /**
     * 注销
     */
    public void logout(Activity activity) {
        // The Activity is dereferenced immediately, so it must not be null. The stored token is
        // cleared first, then the Facebook, Google Games and Google Account sessions are ended in
        // turn.
        R2Logger.i("R2SDK logout() called in the thread = " + Thread.currentThread().getId());
        //Clear token.
        R2APILoginTokenHelper.clearLoginToken(activity.getApplicationContext());
        //Facebook logout
        R2FacebookApi.logout();
        //Google Games logout.
        R2GoogleGamesApi.logout(activity);
        //Google Account logout.
        R2GoogleGamesApi.logoutGoogleAccount(activity);
    }

    /**
     * 获取 facebook nickname
     * @param context
     * @param fbUid
     * @return
     */
    public String getFacebookName(Context context, String fbUid) {
        R2Logger.d("R2SDK getFacebookName called, fbUid = " + fbUid);
        // Pure delegation; the lookup and any caching live in NickNameUtils.
        return NickNameUtils.getFbNickname(context, fbUid);
    }

    /**
     * 获取 google games nickname
     *
     * @param context
     * @param googleGamesUid
     * @return
     */
    public String getGoogleGamesName(Context context, String googleGamesUid) {
        R2Logger.d("R2SDK getGoogleGamesName called, googleGamesUid = " + googleGamesUid);
        // Mirrors getFacebookName for the Google Games uid.
        return NickNameUtils.getGoogleGamesNickname(context, googleGamesUid);
    }

    /**
     * rate app, 唤起google play，跳转到应用页面
     *
     * @param act
     * @param bundleId
     */
    public void rateAppInGooglePlay(Activity act, String bundleId) {
        // Returns before building any Intent if the Activity is null or bundleId is null or "".
        if (act == null || TextUtils.isEmpty(bundleId)) {
            R2Logger.e("failed to rate,invalid arguments");
            return;
        }
        R2Logger.d("start to rate => " + bundleId);
        try {
            String url = "market://details?id=" + bundleId;
            Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // Restricts the Intent to the Play Store app's package. If that app is not present,
            // startActivity throws and the catch below falls back to the web page.
            in.setPackage("com.android.vending");
            // NO_HISTORY keeps the store page off the back stack once the user leaves it;
            // MULTIPLE_TASK lets it open as a separate task.
            in.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            // FLAG_ACTIVITY_NEW_DOCUMENT exists from API 21; older devices get
            // FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET, which shares its flag value.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ) {
                in.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
            } else {
                in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            }
            act.startActivity(in);
        } catch (Exception e) {
            R2Logger.e("rating exception e1 => " + e.getLocalizedMessage());
            e.printStackTrace();
            try {
                // The fallback has no package or flags, so any app that handles https links, such
                // as a browser, can open the store page. A failure here is only logged.
                act.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + bundleId)));
            }catch (Exception ee) {
                R2Logger.e("rating exception e2 => " + ee.getLocalizedMessage());
                ee.printStackTrace();
            }
        }
    }
    // ---------- End: R2 SDK support api for App end -----------
}
