/*
 * Passes the country string from AIR to DydSdkContext.login and keeps the call's context in a
 * field. Login results are not returned here, and the method returns null.
 */
package net.briteno.ane.dydsdk.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import net.briteno.ane.dydsdk.DydSdkContext;

/**
 * Ane接口，用来被flash调用的。
 */
public class LoginFunction implements FREFunction {

    private static final String LOG_TAG = "FUN_ANE";
    private static int loginOperationFlag;
    /**
     * Set on each call before login starts.
     */
    private FREContext context;

    @Override
    public FREObject call(FREContext context, FREObject[] arg) {
        // 1. get arg
        String country = null;
        try {
            // If reading fails, country stays null and is still passed to login.
            country = arg[0].getAsString();
        } catch (Exception e) {
            context.dispatchStatusEventAsync("登录参数类型错误！" + e.toString(), "trace");
        }

        // 2. exe
        try {
            this.context = context;
            context.dispatchStatusEventAsync("开始登录操作", "trace");
            // Only IllegalStateException is caught and traced here; other exceptions from login
            // leave this method.
            DydSdkContext.getInstance().login(country);
        } catch (IllegalStateException e) {
            context.dispatchStatusEventAsync("登陆操作错误：" + e.toString(), "trace");
        }
        return null;
    }
}
