/*
 * Forwards initialization, opening the home screen and user-id syncing to same-named static
 * methods of a class that is looked up by its fully qualified name at runtime, so no compile-time
 * reference to that class is needed. One lazily created singleton serves every call. Each method
 * builds parameter-type and argument arrays and hands them to R2ReflectHelper. Any exception is
 * only logged, so callers get no failure signal.
 */
package com.evrania.sdk.cafeplug;

import android.content.Context;
import android.util.Log;

import com.evrania.sdk.af.R2AF;
import com.evrania.sdk.common.utils.R2ReflectHelper;

public class R2CafePlug {
	
	private static final String R2CafePlug_TAG = "r2_cafe_plug";
	
	/**
	 * volatile so that threads skipping the lock in getInstance see a fully constructed instance.
	 */
	private static volatile R2CafePlug instance = null;
	
	private static final String Glink = "com.naver.glink.android.sdk.Glink";
	
	
	public static R2CafePlug getInstance() {
		if ( instance == null ) {
			// Double-checked locking on the R2AF class object, which any other code synchronizing
			// on that class also uses.
			synchronized ( R2AF.class ) {
				if ( instance == null ) {
					instance = new R2CafePlug();
				}
			}
		}
		return instance;
	}
	
	private R2CafePlug() {
		
	}
	
	public void init(Context context, String clientId, String clientSecret, int cafeId) {
		// The secret is written as *** so its value does not reach the log.
		Log.i(R2CafePlug_TAG, "R2CafePlug.init called with ( clientId = " + clientId + ", clientSecret = ***" + ", cafeId = " + cafeId + " )");
		try {
			// The primitive int.class entry selects a signature taking a primitive int, and cafeId
			// is autoboxed to Integer in the argument array.
			R2ReflectHelper.invokeStaticMethod(Glink, "init",
	                new Class[]{
	                        Context.class,
	                        String.class,
	                        String.class,
	                        int.class,
	                }, new Object[]{
	                		context,
	                		clientId,
	                		clientSecret,
	                		cafeId
	                });
		} 
		catch(Exception e) {
			Log.e(R2CafePlug_TAG, "init Exception => " + e.toString());
			e.printStackTrace();
		}
	}
	
	public void startHome(Context context) {
		Log.i(R2CafePlug_TAG, "R2CafePlug.startHome called");
		try {
			R2ReflectHelper.invokeStaticMethod(Glink, "startHome",
	                new Class[]{
	                        Context.class,
	                }, new Object[]{
	                		context,
	                });
		} 
		catch(Exception e) {
			Log.e(R2CafePlug_TAG, "startHome Exception => " + e.toString());
			e.printStackTrace();
		}
	}
	
	public void syncGameUserId(Context context, String gameUserId) {
		try {
			R2ReflectHelper.invokeStaticMethod(Glink, "syncGameUserId",
	                new Class[]{
	                        Context.class,
	                        String.class,
	                }, new Object[]{
	                		context,
	                		gameUserId,
	                });
		} 
		catch(Exception e) {
			Log.e(R2CafePlug_TAG, "syncGameUserId Exception => " + e.toString());
			e.printStackTrace();
		}
	}
}
