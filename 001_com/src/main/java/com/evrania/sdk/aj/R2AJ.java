/*
 * Wraps the Adjust attribution library in a lazily created singleton and reaches its classes,
 * constants and static methods by name through reflection. init builds a config object from the
 * app token and an environment constant, sets verbose logging and hands it to the library's
 * onCreate. Later calls track events, forward referrer broadcasts or read the getAdid value. Each
 * method catches and logs its own exceptions, so they do not reach the caller.
 */
package com.evrania.sdk.aj;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.evrania.sdk.common.utils.R2ReflectHelper;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class R2AJ {
    private static final String R2AJ_TAG="r2_aj";
    /**
     * Marked volatile so the double-checked locking in getInstance hands other threads a fully
     * built object.
     */
    private static volatile R2AJ instance = null;
    private R2AJ() {};
    public static R2AJ getInstance() {
        if(instance == null){
            synchronized(R2AJ.class){
                if(instance==null){
                    instance = new R2AJ();
                }
            }
        }
        return instance;
    }

    private static final String Adjust = "com.adjust.sdk.Adjust";
    private static final String AdjustEvent = "com.adjust.sdk.AdjustEvent";
    private static final String AdjustConfig = "com.adjust.sdk.AdjustConfig";
    private static final String LogLevel = "com.adjust.sdk.LogLevel";
    private static final String AdjustReferrerReceiver = "com.adjust.sdk.AdjustReferrerReceiver";







    // Get Constants.AdjustConfig Value
    private static String getAdjustConfigEnvironment(String fieldName) {
        // Reads a static field of the config class, such as ENVIRONMENT_SANDBOX, and returns its
        // value as text for the config constructor.
        return R2ReflectHelper.objectToString(R2ReflectHelper.getStaticFieldObject(AdjustConfig, fieldName));
    }
    // Get Constants.LogLevel Value
    private static Object getAdjustLogLevel(String level) {
        // Returns the log-level enum constant with the given name, such as VERBOSE, as a plain
        // Object because the enum type is unknown at compile time.
        return R2ReflectHelper.getEnumValue(LogLevel, level);
    }




    // init
    public void init(Application app, String app_token, String debug_mode) {
        // Any debug_mode other than "sandbox" in any letter case, null included, selects the
        // production environment; the built config is then given verbose logging and passed to the
        // static onCreate.
        Class<?> AdjustConfigClass = null;
        try {
            Log.i(R2AJ_TAG,"init is calling");
            AdjustConfigClass = Class.forName(AdjustConfig);
            // Looks up the public constructor taking (Context, String, String), which receives the
            // context, the app token and the environment string.
            Constructor constructor = AdjustConfigClass.getConstructor(Context.class,String.class,String.class);
            // production environment unless debug_mode is "sandbox"
            String debug_mode_str = getAdjustConfigEnvironment("ENVIRONMENT_PRODUCTION");
            if ("sandbox".equalsIgnoreCase(debug_mode)) {
                debug_mode_str = getAdjustConfigEnvironment("ENVIRONMENT_SANDBOX");
            }

            Object AdjustConfigObject = constructor.newInstance(app.getApplicationContext(), app_token, debug_mode_str);


            // The parameter type is the runtime LogLevel class, so the enum value from
            // getAdjustLogLevel matches it.
            R2ReflectHelper.invokeMethod(AdjustConfig,
                    "setLogLevel",
                    AdjustConfigObject,
                    new Class[]{Class.forName(LogLevel)},
                    new Object[]{getAdjustLogLevel("VERBOSE")});


            // start
            R2ReflectHelper.invokeStaticMethod(Adjust, "onCreate", new Class[]{AdjustConfigClass}, new Object[]{AdjustConfigObject});
            Log.i(R2AJ_TAG,"init is called successfully");

        } catch (Exception e) {
            Log.e(R2AJ_TAG,"init Exception => " + e.toString());
            e.printStackTrace();
        }
    }

    // track Event
    public void trackEvent(Object adjustEventObj) {
        // adjustEventObj is typed Object because the event class is found only at runtime, and it
        // must be an instance of that class for the static trackEvent call.
        Class<?> AdjustEventClass = null;
        try {
            Log.i(R2AJ_TAG,"trackEvent is calling");
            AdjustEventClass = Class.forName(AdjustEvent);
            R2ReflectHelper.invokeStaticMethod(Adjust, "trackEvent", new Class[]{AdjustEventClass}, new Object[]{adjustEventObj});
            Log.i(R2AJ_TAG,"trackEvent is called successfully");
        } catch (Exception e) {
            Log.e(R2AJ_TAG,"trackEvent Exception => " + e.toString());
            e.printStackTrace();
        }
    }

    // track InApp Purchase
    public void trackInAppPurchase(String adjustToken, double adjustMoney, String adjustCurrency, String orderId, HashMap<String, String> callbackParameters) {
        // Builds an event from the token, sets revenue and currency, adds the order ID only when
        // it is non-null and non-empty, copies the callback parameters, then tracks it through
        // trackEvent.
        Class<?> AdjustEventClass = null;
        try {
            Log.i(R2AJ_TAG,"trackInAppPurchase is calling");
            AdjustEventClass = Class.forName(AdjustEvent);
            Constructor constructor = AdjustEventClass.getConstructor(String.class);
            Object AdjustEventObject = constructor.newInstance(adjustToken);
            // Declared with primitive double so setRevenue(double, String) is found; adjustMoney
            // is boxed into the argument array and unboxed when the method is invoked.
            R2ReflectHelper.invokeMethod(AdjustEvent, "setRevenue", AdjustEventObject, new Class[]{double.class,String.class}, new Object[]{adjustMoney,adjustCurrency});
            if (null != orderId && !"".equalsIgnoreCase(orderId)) {
                R2ReflectHelper.invokeMethod(AdjustEvent, "setOrderId", AdjustEventObject, new Class[]{String.class}, new Object[]{orderId});
            }

            // add each entry as an event callback parameter
            if (callbackParameters != null && callbackParameters.size() > 0) {
                Set<String> keys = callbackParameters.keySet();
                Iterator<String> its = keys.iterator();
                // Each key-value pair becomes one callback parameter, in the map's iteration
                // order, which HashMap does not fix.
                while (null != its && its.hasNext()) {
                    String k = its.next();
                    String v = callbackParameters.get(k);
                    // AdjustEventClass.getName() gives the same name as the AdjustEvent constant
                    // that the other calls use.
                    R2ReflectHelper.invokeMethod(AdjustEventClass.getName(), "addCallbackParameter",  AdjustEventObject, new Class[]{String.class,String.class}, new Object[]{k,v});
                }
            }
            trackEvent(AdjustEventObject);
            Log.i(R2AJ_TAG,"trackInAppPurchase is called successfully");
        } catch (Exception e) {
            Log.e(R2AJ_TAG,"trackInAppPurchase Exception => " + e.toString());
            e.printStackTrace();
        }
    }


    /**
     * Creates a fresh library receiver on every call and forwards the broadcast to it; newInstance
     * needs a public no-argument constructor.
     */
    public void onReceive(Context context, Intent intent) {
        Class<?> AdjustReferrerReceiverClass = null;
        try {
            Log.i(R2AJ_TAG,"R2AJ.onReceive is calling");
            AdjustReferrerReceiverClass = Class.forName(AdjustReferrerReceiver);
            Object AdjustReferrerReceiverObject = AdjustReferrerReceiverClass.newInstance();
            R2ReflectHelper.invokeMethod(AdjustReferrerReceiver,
                    "onReceive",
                    AdjustReferrerReceiverObject,
                    new Class[]{
                            Context.class,
                            Intent.class},
                    new Object[]{
                            context,
                            intent});
            Log.i(R2AJ_TAG,"R2AJ.onReceive is called successfully");
        } catch (Exception e) {
            Log.e(R2AJ_TAG,"R2AJ.onReceive Exception => " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Returns the library's getAdid result as text, or null when the call throws, unlike
     * R2AF.getAppsFlyerUID, which falls back to an empty string.
     */
    public String getAdid() {
        String adid = null;
        try {
            Log.i(R2AJ_TAG,"getAdid is calling");
            Object rstObj = R2ReflectHelper.invokeStaticMethod(Adjust, "getAdid", new Class[]{}, new Object[]{});
            adid = R2ReflectHelper.objectToString(rstObj);
            Log.i(R2AJ_TAG,"Adjust Adid = " + adid);
        } catch (Exception e) {
            Log.e(R2AJ_TAG,"getAdid Exception => " + e.toString());
            e.printStackTrace();
            adid = null;
        }
        return adid;
    }



}
