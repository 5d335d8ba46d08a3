/*
 * Wraps the AppsFlyer analytics library in a lazily created singleton and reaches every library
 * class, constant and method by name through R2ReflectHelper, so this code compiles without the
 * library. init builds a dynamic proxy for the conversion-listener interface, passes it with the
 * developer key to the library's init, and then starts tracking. The purchase and level helpers
 * fill a fresh map with keys read from the library's constant classes and hand it to trackEvent.
 * All calls go through one cached library instance, and each public method logs its exceptions
 * instead of throwing them.
 */
package com.evrania.sdk.af;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.evrania.sdk.common.utils.R2ReflectHelper;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

/**
 * Only one instance exists, obtained through getInstance, because the private constructor blocks
 * direct creation.
 */
public class R2AF {
    private static final String R2AF_TAG = "r2_af";
    /**
     * Marked volatile so the double-checked locking in getInstance gives other threads a fully
     * constructed object.
     */
    private static volatile R2AF instance = null;
    private R2AF() {};
    /**
     * Checks once without the lock for speed and again inside it, so two threads racing on first
     * use still create a single instance.
     */
    public static R2AF getInstance() {
        if (instance == null) {
            synchronized(R2AF.class){
                if(instance == null) {
                    instance = new R2AF();
                }
            }
        }
        return instance;
    }





    private static final String AppsFlyerLib = "com.appsflyer.AppsFlyerLib";
    private static final String AppsFlyerConversionListener = "com.appsflyer.AppsFlyerConversionListener";
    private static final String AppsFlyerSingleInstallBroadcastReceiver = "com.appsflyer.SingleInstallBroadcastReceiver";
    private static final String AFInAppEventType = "com.appsflyer.AFInAppEventType";
    private static final String AFInAppEventParameterName = "com.appsflyer.AFInAppEventParameterName";

    // Get Constants.AFInAppEventType Value
    public static String getInAppEventType(String fieldName) {
        // Reads a public static field of the event-type constants class by name and turns its
        // value into a String, so getInAppEventType("PURCHASE") yields whatever string the library
        // keeps in its PURCHASE constant.
        return R2ReflectHelper.objectToString(R2ReflectHelper.getStaticFieldObject(AFInAppEventType, fieldName));
    }

    // Get Constants.AFInAppEventParameterName Value
    public static String getInAppEventParameterName(String fieldName) {
        // Does the same lookup against the parameter-name constants, which trackInAppPurchase and
        // trackLevelAchieved use to build map keys such as REVENUE or SCORE.
        return R2ReflectHelper.objectToString(R2ReflectHelper.getStaticFieldObject(AFInAppEventParameterName, fieldName));
    }

    private Object AppsFlyerLibInstance = null;
    // Get AppsFlyerLib Instance
    private Object getAppsFlyerLibInstance() {
        // Filled on the first call by the library's static getInstance; a null result leaves the
        // field empty, so the next call asks again.
        if (AppsFlyerLibInstance == null) {
            AppsFlyerLibInstance = R2ReflectHelper.invokeStaticMethod(AppsFlyerLib, "getInstance", new Class[] {}, new Object[] {});
        }
        return AppsFlyerLibInstance;
    }







    // Init
    private Object ConversionListenerProxy = null;
    /**
     * Answers every call made on the listener proxy, matching callbacks by method name and
     * ignoring case, because the interface is only known at runtime.
     */
    private InvocationHandler ConversionListenerProxyInvocationHandler = new InvocationHandler() {
        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {

            String name = method.getName();
            Log.e(R2AF_TAG, "ConversionListenerProxy:"+name+" called");
            Object firstArg = null;
            if(args != null && args.length > 0) {
                firstArg = args[0];
            }
                    // The three Object methods are answered here so the proxy can be logged or
                    // kept in hash-based collections; equals compares by identity with the other
                    // argument.
                    if ("equals".equalsIgnoreCase(name)) {
                        return proxy == args[0];
                    } else if ("hashCode".equalsIgnoreCase(name)) {
                        // Fixed hash value, which agrees with equals because the proxy only ever
                        // equals itself.
                        return Integer.valueOf("19870708");
                    } else if ("toString".equalsIgnoreCase(name)) {
                        return "ConversionListenerProxyInvocationHandler";
                    }if ("onInstallConversionDataLoaded".equalsIgnoreCase(name)) {
                        // Conversion data arrives as a map in the first argument and is only
                        // logged; nothing is stored or passed on.
                        Map<String, String> paramMap = null;
                        if (firstArg != null) {
                            try {
                                paramMap = (Map<String, String>) firstArg;
                                Log.i(R2AF_TAG, "onInstallConversionDataLoaded,paramMap => " + paramMap);
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }
                    } else if ("onInstallConversionFailure".equalsIgnoreCase(name)){
                        String paramString = "";
                        if (firstArg != null) {
                            // Failure callbacks carry an error value first, which is turned into
                            // text only for the log.
                            paramString = R2ReflectHelper.objectToString(firstArg);
                            Log.e(R2AF_TAG, "onInstallConversionFailure => " + paramString);
                        }
                    } else if ("onAppOpenAttribution".equalsIgnoreCase(name)){
                        Map<String, String> paramMap = null;
                        if (firstArg != null) {
                            try {
                                paramMap = (Map<String, String>) firstArg;
                                Log.i(R2AF_TAG, "onAppOpenAttribution,paramMap => " + paramMap);
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }
                    } else if ("onAttributionFailure".equalsIgnoreCase(name)){
                        String paramString = "";
                        if (firstArg != null) {
                            paramString = R2ReflectHelper.objectToString(firstArg);
                            Log.e(R2AF_TAG, "onAttributionFailure => " + paramString);
                        }
                    }

            // Every branch except the three Object methods falls through to here, so each listener
            // callback gets null.
            return null;
        }
    };
    /**
     * Call this once before any tracking call: it builds the listener proxy, initialises the
     * library with the key and the application context, then calls startTracking, which is skipped
     * if any earlier step throws.
     */
    public void init(Application app, String AF_DEV_KEY) {
        Class<?> ConversionListenerClass = null;
        try {
            Log.i(R2AF_TAG, "init is calling");

            ConversionListenerClass = Class.forName(AppsFlyerConversionListener);
            // The proxy is defined in this class's loader, which must also be able to see the
            // listener interface found just above.
            ConversionListenerProxy = Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {ConversionListenerClass}, ConversionListenerProxyInvocationHandler);


            // The declared parameter types must match the library's init(String, listener,
            // Context) signature so the reflective lookup finds it.
            R2ReflectHelper.invokeMethod(AppsFlyerLib,
                    "init",
                    getAppsFlyerLibInstance(),
                    new Class[]{
                            String.class,
                            ConversionListenerClass,
                            Context.class},
                    new Object[]{
                            AF_DEV_KEY,
                            ConversionListenerProxy,
                            app.getApplicationContext()});
            Log.i(R2AF_TAG, "init is called successfully");

            // after init, start tracking
            startTracking(app);
        } catch (Exception e) {
            Log.e(R2AF_TAG,"init Exception => " + e.toString());
            e.printStackTrace();
        }
    }

    // start Tracking
    public void startTracking(Application app) {
        // Called by init and also public; each call passes the Application to the library's
        // startTracking and logs any exception instead of throwing.
        try {
            Log.i(R2AF_TAG, "startTracking is calling");
            R2ReflectHelper.invokeMethod(AppsFlyerLib,
                    "startTracking",
                    getAppsFlyerLibInstance(),
                    new Class[]{
                            Application.class},
                    new Object[]{
                            app});
            Log.i(R2AF_TAG, "startTracking is called successfully");
        } catch (Exception e) {
            Log.e(R2AF_TAG,"startTracking Exception => " + e.toString());
            e.printStackTrace();
        }
    }

    // Track Event
    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        try {
            Log.i(R2AF_TAG, "trackEvent is calling, [ eventName = " + eventName + ", eventValues = " + eventValues +" ]");
            // The declared types Context, String and Map select the library's method; any
            // exception is logged and swallowed.
            R2ReflectHelper.invokeMethod(AppsFlyerLib,
                    "trackEvent",
                    getAppsFlyerLibInstance(),
                    new Class[]{
                            Context.class,
                            String.class,
                            Map.class},
                    new Object[]{
                            context,
                            eventName,
                            eventValues});
            Log.i(R2AF_TAG, "trackEvent is called successfully");
        } catch (Exception e) {
            Log.e(R2AF_TAG,"trackEvent exception => " + e.toString());
            e.printStackTrace();
        }
    }

    // Track In App Purchase
    public void trackInAppPurchase(Context context, String productId, double money, String currency, Map<String, Object> extraData) {
        // debug
        Log.i(R2AF_TAG, "trackInAppPurchase is calling...");

        // A new map keeps the caller's extraData untouched, and its entries go in first, so the
        // product, revenue and currency set below replace any entries with the same keys.
        Map<String, Object> eventValues = new HashMap<>();
        if (extraData != null && extraData.size() > 0) {
            eventValues.putAll(extraData);
        }

        eventValues.put(getInAppEventParameterName("CONTENT_ID"), productId);
        eventValues.put(getInAppEventParameterName("REVENUE"), money);
        // default currency is USD
        if (currency == null || "".equalsIgnoreCase(currency)) {
            // A null or empty currency becomes USD, and any other value passes through unchanged,
            // so "eur" stays "eur".
            eventValues.put(getInAppEventParameterName("CURRENCY"), "USD");
        } else {
            eventValues.put(getInAppEventParameterName("CURRENCY"), currency);
        }

        // Sent as the library's PURCHASE event type, read by name from its constants class.
        trackEvent(context, getInAppEventType("PURCHASE"), eventValues);
    }


    // Track Level Achieved
    public void trackLevelAchieved(Context context, int level, double score, Map<String, Object> extraData) {
        // debug
        Log.i(R2AF_TAG, "trackLevelAchieved is calling...");

        // Follows the same pattern as the purchase helper: extraData is copied first, LEVEL and
        // SCORE then overwrite any matching keys, and the map goes out as the LEVEL_ACHIEVED
        // event.
        Map<String, Object> eventValues = new HashMap<>();
        if (extraData != null && extraData.size() > 0) {
            eventValues.putAll(extraData);
        }

        eventValues.put(getInAppEventParameterName("LEVEL"), level);
        eventValues.put(getInAppEventParameterName("SCORE"), score);
        trackEvent(context, getInAppEventType("LEVEL_ACHIEVED"), eventValues);
    }





    /**
     * Returns the library's user ID as text, or an empty string when the reflective call throws.
     */
    public String getAppsFlyerUID(Context context) {
        String AppsFlyerUIDString = "";
        try {
            Log.i(R2AF_TAG, "getAppsFlyerUID is calling");
            Object AppsFlyerUIDObject = R2ReflectHelper.invokeMethod(AppsFlyerLib, "getAppsFlyerUID", getAppsFlyerLibInstance(), new Class[] {Context.class}, new Object[]{context});
            AppsFlyerUIDString = R2ReflectHelper.objectToString(AppsFlyerUIDObject);
            // debug
            Log.i(R2AF_TAG, "getAppsFlyerUID is called successfully");
        } catch (Exception e) {
            AppsFlyerUIDString = "";
            Log.e(R2AF_TAG,"getAppsFlyerUID exception => " + e.toString());
        }
        return AppsFlyerUIDString;
    }

    /**
     * Passes the ID straight through; a failure only prints a stack trace, without the tagged log
     * line the other methods write.
     */
    public void setCustomerUserId(String customerUserId) {
        try {
            Log.i(R2AF_TAG, "setCustomerUserId is calling");
            R2ReflectHelper.invokeMethod(AppsFlyerLib, "setCustomerUserId",
                    getAppsFlyerLibInstance(),
                    new Class[]{String.class},
                    new Object[]{customerUserId});
            Log.i(R2AF_TAG, "setCustomerUserId is called successfully");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards the broadcast to a new instance of the library's receiver on each call; newInstance
     * needs a public no-argument constructor.
     */
    public void onReceive(Context context, Intent intent) {
        Class<?> ReferrerReceiverClass = null;
        try {
            Log.i(R2AF_TAG,"R2AF.onReceive is calling");
            ReferrerReceiverClass = Class.forName(AppsFlyerSingleInstallBroadcastReceiver);
            Object ReferrerReceiverObject = ReferrerReceiverClass.newInstance();
            R2ReflectHelper.invokeMethod(AppsFlyerSingleInstallBroadcastReceiver,
                    "onReceive",
                    ReferrerReceiverObject,
                    new Class[]{
                            Context.class,
                            Intent.class},
                    new Object[]{
                            context,
                            intent});
            Log.i(R2AF_TAG,"R2AF.onReceive is called successfully");
        } catch (Exception e) {
            Log.e(R2AF_TAG,"R2AF.onReceive Exception => " + e.toString());
            e.printStackTrace();
        }
    }


}
