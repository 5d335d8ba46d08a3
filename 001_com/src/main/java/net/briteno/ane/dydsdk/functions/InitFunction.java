/*
 * Reads a server id, role name and environment name from the AIR arguments, traces them, and turns
 * on the DydSdkContext debug flag when the environment is "sandbox". It then calls initSdk. The
 * flag is set before initSdk so that initialisation sees it; a non-sandbox value leaves the flag
 * as it was rather than clearing it.
 */
package net.briteno.ane.dydsdk.functions;

import android.app.AlertDialog;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import java.util.Arrays;
import java.util.List;

import net.briteno.ane.dydsdk.DydSdkContext;

public class InitFunction implements FREFunction {

    private static final String LOG_TAG = "FUN_ANE";
    private static final List<String> FP_SDK_Required_PERMISSIONS;
    private AlertDialog alertDialog;

    static {
        FP_SDK_Required_PERMISSIONS = Arrays.asList(new String[]{
                "android.permission.INTERNET",
                "android.permission.ACCESS_WIFI_STATE",
                "android.permission.ACCESS_NETWORK_STATE",
                "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE",
        });
    }

    @Override
    public FREObject call(FREContext context, FREObject[] arg) {
        // These defaults survive a failed read: if arg[1] fails, serverId keeps its value while
        // roleName and gameEnv stay null.
        int serverId = 0;
        String roleName = null;
        String gameEnv = null;
        try {
            serverId = arg[0].getAsInt();
            roleName = arg[1].getAsString();
            gameEnv = arg[2].getAsString();

        } catch (Exception e) {
            context.dispatchStatusEventAsync("初始化参数类型错误！" + e.toString(), "trace");
        }

        context.dispatchStatusEventAsync("开始创建API操作：" + serverId + " " + roleName + " " + gameEnv, "trace");
        context.dispatchStatusEventAsync("准备阶段A1.6", "trace");
        String region = String.valueOf(serverId);
        // 初始化相关信息
        if (gameEnv.equals("sandbox"))
            DydSdkContext.getInstance().isDebug = true;

        DydSdkContext.getInstance().initSdk();
        return null;
    }
}
