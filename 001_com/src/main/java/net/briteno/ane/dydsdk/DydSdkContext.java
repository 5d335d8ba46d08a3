package net.briteno.ane.dydsdk;

import android.app.Activity;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.evrania.sdk.R2SDK;
import com.evrania.sdk.common.utils.R2Logger;
import com.evrania.sdk.entity.response.ResponseLoginData;
import com.evrania.sdk.onestore.R2OneStoreApi;
import com.evrania.sdk.r2api.R2SDKAPI;
import com.evrania.sdk.r2api.callback.R2APICallback;

import java.util.HashMap;
import java.util.Map;

import net.briteno.ane.dydsdk.functions.CommonFunction;
import net.briteno.ane.dydsdk.functions.InitFunction;
import net.briteno.ane.dydsdk.functions.LoginFunction;
import net.briteno.ane.dydsdk.functions.LogoutFunction;
import net.briteno.ane.dydsdk.functions.PayFunction;
import net.briteno.ane.dydsdk.functions.TraceFunction;
import net.briteno.ane.dydsdk.functions.UserUpdateFunction;

/**
 * The extension's context. The newest one created is the shared instance the functions, callbacks
 * and PermissionActivity dispatch through; it holds the logged-in uid and the current role.
 */
public class DydSdkContext extends FREContext {

    public static DydSdkContext instance;

    public String roleId;
    public String roleName;
    public String roleLevel;
    public String serverId;
    public String platformUid;
    public boolean isDebug;
    public FirebaseAnalytics mFirebaseAnalytics;

    public DydSdkContext() {
        instance = this;
    }

    public static DydSdkContext getInstance() {
        return instance;
    }

    @Override
    public Map<String, FREFunction> getFunctions() {
        Map<String, FREFunction> functions = new HashMap<String, FREFunction>();
        functions.put("init", new InitFunction());
        functions.put("login", new LoginFunction());
        functions.put("logout", new LogoutFunction());
        functions.put("pay", new PayFunction());
        functions.put("userUpdate", new UserUpdateFunction());
        functions.put("trace", new TraceFunction());
        functions.put("common", new CommonFunction());
        return functions;
    }

    /**
     * SDK set-up: SDK logging follows the sandbox flag, then device activation and the resend of
     * unsent Google Play and OneStore results.
     */
    public void initSdk() {
        Activity act = getActivity();
        R2SDK.IS_R2_SDK_DEBUG_ON = isDebug;
        R2SDKAPI.IS_R2_SDK_DEBUG_ON = isDebug;
        R2SDKAPI.getInstance(act).init();
        R2OneStoreApi.init(act);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(act);
    }

    /**
     * Opens the login UI. The UI calls back only on success; the uid is kept and sent as the code
     * of a LOGIN_SUCCESS event. Without an activity, getActivity throws IllegalStateException.
     */
    public void login(String country) {
        Activity act = getActivity();
        R2Logger.i("DydSdkContext.login country = " + country);
        R2SDKAPI.getInstance(act).loginWithUI(act, new R2APICallback<ResponseLoginData>() {
            @Override
            public void onCompleted(int code, String msg, ResponseLoginData loginData) {
                if (code == R2SDKAPI.RESPONSE_OK && loginData != null) {
                    platformUid = loginData.getR2Uid();
                    dispatchStatusEventAsync(platformUid, DydSdkEventStatus.LOGIN_SUCCESS);
                } else {
                    R2Logger.e("DydSdkContext.login failed: " + code + " " + msg);
                }
            }
        });
    }

    @Override
    public void dispose() {
    }
}
