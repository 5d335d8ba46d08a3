/*
 * Reads meta-data values declared for the app's own package through PackageManager. The string
 * lookup falls back to reading the entry as a positive int when no string value is found, and the
 * int lookup returns -1 when the bundle cannot be reached. The named getters wrap fixed keys: the
 * channel ID defaults to "Google Play", and the game ID is the int lookup turned into text.
 */
package com.evrania.sdk.common.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * A Metadata reader.
 * 
 */
public class MetadataHelper {

	/**
	 * Get Metadata As String By Name from AndroidManifest
	 * @param ctx
	 * @param metaDataName
	 * @return
	 * 
	 */
	public static String getMetadataAsStringByName(Context ctx , String metaDataName){
		
		// A missing context or key returns null without touching PackageManager.
		if( ctx == null ||
			metaDataName == null || 
			"".equals(metaDataName)) {
			
			return null;
		}
		
		String data = null;
		PackageManager pm = null;
		ApplicationInfo appInfo = null;
		Bundle metaData = null;
		try {
			
			pm = ctx.getPackageManager();
			if( pm == null ) {
				
				return null;
			}
			
			// Without the GET_META_DATA flag, ApplicationInfo.metaData would not be filled in.
			appInfo = pm.getApplicationInfo(ctx.getPackageName(),PackageManager.GET_META_DATA);
			if( appInfo == null ) {
				
				return null;
			}
			
			metaData = appInfo.metaData;
			if( metaData == null ) {
				
				return null;
			}
			
			// Bundle.getString returns null when the stored value is not a String, for example an
			// integer meta-data entry, which leads into the int fallback below.
			data = metaData.getString(metaDataName);
		}
		catch (Exception e) {
			
			data = null;
		}
		
		// for int Metadata
		if( data == null || "".equals(data)) {
			
			try {
				int tempIntData = 0;
				
				// If getApplicationInfo threw, metaData is still null here; the resulting
				// exception is caught and data stays null.
				tempIntData = metaData.getInt(metaDataName);
				
				// Bundle.getInt returns 0 for an absent key, so only positive values count: 42
				// becomes "42", while 0 or a negative value leaves data null.
				if( tempIntData > 0 ) {
					
					R2Logger.i(metaDataName + " is considered as an integer");
					data = "" + tempIntData;
				}
			}
			catch(Exception e) {
				
				data = null;
			}
		}
		
		// An empty string is returned as null, so callers only need a null check.
		if(data != null && !"".equals(data)) {
		
			return data;
		}
		
        return null;
    }
	
	public static int getMetadataAsIntByName(Context ctx, String metaDataName) {
		
		// Returns -1 when the inputs, PackageManager, ApplicationInfo or bundle are missing, but 0
		// when the bundle exists and the key is absent.
		int intData = -1;
		
		if( ctx == null ||
			metaDataName == null || 
			"".equals(metaDataName)) {
			
			return -1;
		}
		
		PackageManager pm = null;
		ApplicationInfo appInfo = null;
		Bundle metaData = null;
		try {
			
			pm = ctx.getPackageManager();
			if( pm == null ) {
				
				return -1;
			}
			
			appInfo = pm.getApplicationInfo(ctx.getPackageName(),PackageManager.GET_META_DATA);
			if( appInfo == null ) {
				
				return -1;
			}
			
			metaData = appInfo.metaData;
			if( metaData == null ) {
				
				return -1;
			}
			
			intData = metaData.getInt(metaDataName);
			
			R2Logger.i("int => Metadata (" + metaDataName + ") = " + intData);
		}
		catch (Exception e) {
			
			e.printStackTrace();
		}
		
        return intData;
	}
	
	/**
	 * Get channel id
	 * @param ctx
	 * @return
	 */
	public static String getChannelId(Context ctx){
		
        String channelId = getMetadataAsStringByName(ctx,"R2_CHANNEL_ID");
        if (TextUtils.isEmpty(channelId)){
            // Used when the key is absent, empty or not a positive int.
            channelId = "Google Play";
        }
        return channelId;
    }

	/**
	 * Get game id
	 * @param ctx
	 * @return
	 */
    public static String getGameId(Context ctx){
    	
        // Gives "-1" when metadata is unreachable, for example "1234" for an ID of 1234.
        return "" + getMetadataAsIntByName(ctx, "R2_GAME_ID");
    }    
    
	/**
	 * Get google iab public key
	 * @param ctx
	 * @return
	 */
    public static String getGoogleIabPublicKey(Context ctx){
    	
        return getMetadataAsStringByName(ctx,"GOOGLE_IAB_PUBLIC_KEY");
    }    
    
	/**
	 * Get R2_OP_PLATFORM
	 * @param ctx
	 * @return
	 */
    public static String getOpPlatform(Context ctx){
    	
        return getMetadataAsStringByName(ctx, "R2_OP_PLATFORM");
    }
    
	/**
	 * Get R2_USER_TERMS_URL
	 * @param ctx
	 * @return
	 */
    public static String getUserTermsUrl(Context ctx){
    	
        return getMetadataAsStringByName(ctx, "R2_USER_TERMS_URL");
    }
}
