/*
 * Lazily created singleton whose only behaviour is reporting whether either SDK debug flag is on.
 */
package com.evrania.sdk.common.utils;

import com.evrania.sdk.R2SDK;
import com.evrania.sdk.r2api.R2SDKAPI;

public class R2LoggerHelper {
	
	public boolean isDebugOn() {
		
		return R2SDK.IS_R2_SDK_DEBUG_ON || R2SDKAPI.IS_R2_SDK_DEBUG_ON;
	}

	private R2LoggerHelper() {
		
	}

	/**
	 * volatile lets the double-checked locking in getInstance publish a fully constructed instance
	 * to other threads.
	 */
	private static volatile R2LoggerHelper instance = null;

	public static R2LoggerHelper getInstance() {
		
		if (instance == null) {
			
			synchronized (R2LoggerHelper.class) {
				
				if (instance == null) {
					
					instance = new R2LoggerHelper();
				}
			}
		}
		
		return instance;
	}
}
