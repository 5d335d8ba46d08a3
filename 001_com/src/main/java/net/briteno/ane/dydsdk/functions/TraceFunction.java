/*
 * Sends an analytics event named by the first argument to both AppsFlyer and Firebase, with at
 * most one parameter. That parameter's key is the second argument and its value the third. An
 * empty or null key sends the event with no parameters. Afterwards the key text is parsed as JSON;
 * the parsed object is discarded and only a failure is traced.
 */
package net.briteno.ane.dydsdk.functions;

import android.os.Bundle;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.appsflyer.AppsFlyerLib;

import java.util.HashMap;
import java.util.Map;

import net.briteno.ane.dydsdk.DydSdkContext;

import org.json.JSONObject;

public class TraceFunction implements FREFunction {

    @Override
    public FREObject call(FREContext context, FREObject[] arg) {
        // 1. get arg
        String eventName = null, traceName = null, traceObject = null;
        try {
            eventName = arg[0].getAsString();
            traceName = arg[1].getAsString();
            traceObject = arg[2].getAsString();


            Map<String, Object> eventValue = new HashMap<String, Object>();
                if ((traceName!=null && !traceName.equals(""))&&(traceName!=null && !traceName.equals("")))
                    eventValue.put(traceName, traceObject);
            // A failure here, or a missing argument above, skips the Firebase call as well and is
            // traced by the catch.
            AppsFlyerLib.getInstance().trackEvent(DydSdkContext.getInstance().getActivity(),eventName, eventValue);
            Bundle eventBundle = new Bundle();
            if ((traceName!=null && !traceName.equals(""))&&(traceName!=null && !traceName.equals("")))
            eventBundle.putString(traceName, traceObject);
            DydSdkContext.getInstance().mFirebaseAnalytics.logEvent(eventName, eventBundle);
        } catch (Exception e) {
            context.dispatchStatusEventAsync("Trace参数类型错误！" + e.toString(), "trace");
        }

        // 2. 开始业务逻辑
        try {
            new JSONObject(traceName);
        } catch (Exception e) {
            context.dispatchStatusEventAsync("Trace过程错误！" + e.toString(), "trace");
        }

        return null;
    }
}
