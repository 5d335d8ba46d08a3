/*
 * Handles the AIR-side common call, where the first argument names an action. The matching branch
 * opens a help FAQ screen tagged with the current role, the Glink community home or the R2SDKAPI
 * account screen, or starts the storage check that comes before OBB unzipping. For "ObbUnzip",
 * showPermission dispatches the "ObbUnzip" status event at once when the permission is held.
 * Otherwise it starts PermissionActivity, which dispatches the same event itself once the
 * permission is granted. Errors are reported as "trace" status events instead of being thrown, and
 * results reach AIR only through status events, never through the returned value.
 */
package net.briteno.ane.dydsdk.functions;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.helpshift.support.ApiConfig;
import com.helpshift.support.Metadata;
import com.helpshift.support.Support;
import com.myr.zip.IObbZipCallback;
import com.myr.zip.ObbZip;
import com.naver.glink.android.sdk.Glink;
import com.evrania.sdk.acct.AcctCallback;
import com.evrania.sdk.r2api.R2SDKAPI;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.briteno.ane.dydsdk.DydSdkContext;
import net.briteno.ane.dydsdk.DydSdkEvent;
import net.briteno.ane.dydsdk.DydSdkEventStatus;
import net.briteno.ane.dydsdk.PermissionActivity;

public class CommonFunction implements FREFunction {
    /**
     * Request code passed with the PermissionActivity launch in showPermission.
     */
    private static final int NOT_NOTICE = 1;
    private static final String LOG_TAG = "CommonFunction";
    private static final List<String> FP_SDK_Required_PERMISSIONS;
    private static final String[] STORAGE_PERMISSIONS = {"android.permission.WRITE_EXTERNAL_STORAGE"};
    private AlertDialog alertDialog;
    /**
     * Overwritten with the context of every call, so it holds the most recent one.
     */
    public static FREContext mainContext;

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
    public FREObject call(FREContext context, FREObject[] freObjects) {
        CommonFunction.mainContext = context;
        String actionName = null;
        try {
            actionName = freObjects[0].getAsString();
            // The value is discarded. Reading it means a missing or non-string second argument is
            // traced by the catch, while actionName, read first, keeps its value.
            freObjects[1].getAsString();
        } catch (Exception e) {
            // A bad argument is only traced. actionName then stays null, so the equals call
            // below throws, and the second catch traces that too.
            context.dispatchStatusEventAsync("common参数类型错误！" + e.toString(), "trace");
        }

        try {
            Log.i(LOG_TAG, actionName);
            context.dispatchStatusEventAsync("common function:" + actionName, "trace");
            // setInstallSource, showConversation, adjustTrackEvent, bind and bindSocialInfo, like
            // any unknown name, do nothing beyond the log line and trace event above.
            if (actionName.equals("setInstallSource")) {

            } else if (actionName.equals("showFAQs")) {//显示Faq
                ArrayList<String> tags = new ArrayList<String>();
                // Role name, level and server id are read from the DydSdkContext singleton at call
                // time and attached as custom metadata; the tag list is empty, giving a
                // zero-length array.
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("rolename", DydSdkContext.getInstance().roleName);
                map.put("rolelevel", DydSdkContext.getInstance().roleLevel);
                map.put("serverid", DydSdkContext.getInstance().serverId);
                Metadata metadata = new Metadata(map, tags.toArray(new String[tags.size()]));

                ApiConfig apiConfig = new ApiConfig.Builder().setCustomMetadata(metadata).build();
                Support.showFAQs(DydSdkContext.getInstance().getActivity(), apiConfig);
            } else if (actionName.equals("showConversation")) {
            } else if (actionName.equals("adjustTrackEvent")) {
            } else if (actionName.equals("naver")) {//显示naver插件
                Glink.startHome(DydSdkContext.getInstance().getActivity());
            } else if (actionName.equals("bind")) {

            } else if (actionName.equals("showUserCenter")) {
                //显示用户中心
                R2SDKAPI.getInstance(DydSdkContext.getInstance().getActivity()).launchAccountManagementUI(DydSdkContext.getInstance().getActivity(), "in", new AcctCallback() {
                    @Override
                    public void onCompleted(int code, String msg) {
                        Log.i("r2_sdk_demo", "callback code = " + code);
                        // 作为处理登出回调的事件
                        if (code == 100) {
                            // 切换到登出状态
                            Log.i(LOG_TAG, "onLogout");
                            // Sent through the static DydSdkContext.instance, not the call's
                            // context; other callback codes are only logged.
                            DydSdkContext.instance.dispatchStatusEventAsync("登出操作", DydSdkEventStatus.LOGOUT_COMPLETE);
                        }
                    }
                });
            } else if (actionName.equals("bindSocialInfo")) {

            } else if (actionName.equals("ObbUnzip")) {
                //obb解压
                Log.i(LOG_TAG, "obbZip");
                Log.i(LOG_TAG, "obbZi2");
                showPermission(context);
            }
        } catch (Exception e) {
            context.dispatchStatusEventAsync("common过程错误！" + e.toString(), "trace");
        }
        return null;
    }

    public void showPermission(FREContext context) {
        // Either way AIR receives the same "ObbUnzip" event: here at once, or from
        // PermissionActivity after the grant.
        if (checkPermissions(STORAGE_PERMISSIONS, context)) {
            Log.i(LOG_TAG, "obbZi3");
            context.dispatchStatusEventAsync("ObbUnzip", DydSdkEvent.RECEIVE_MESSAGE);
        } else {
            Intent i = new Intent(context.getActivity(), PermissionActivity.class);
            context.getActivity().startActivityForResult(i, NOT_NOTICE);
        }
    }

    /**
     * Returns false at the first permission not granted; an empty array, or any array on API
     * levels below 23, returns true.
     */
    public boolean checkPermissions(String[] permissions, FREContext context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {//6.0才用动态权限
            return true;
        }
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context.getActivity(), permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public void obbzip(final FREContext context) {
        // Runs the ObbZip extraction for the context's activity; onFinish dispatches the
        // "ObbUnzip" event whatever the success flag is.
        ObbZip obb = new ObbZip(context.getActivity());
        obb.onObbZip(new IObbZipCallback() {
            @Override
            public void onFinish(boolean success) {
                Log.i(LOG_TAG, "obbZi2");
                context.dispatchStatusEventAsync("ObbUnzip", DydSdkEvent.RECEIVE_MESSAGE);
            }
        });
    }
}
