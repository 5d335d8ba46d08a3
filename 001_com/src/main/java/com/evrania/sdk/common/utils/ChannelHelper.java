package com.evrania.sdk.common.utils;

import android.content.Context;

public class ChannelHelper {
	/**
	 * @return get the r2-channel-id from adjust sdk or the meta-data configured in AndroidManifest.xml
	 * 
	 */
	public static String getR2ChannelId(Context context) {
		// Never returns null: a null context, or nothing found in either source, gives "".
		if ( context == null ) {
			return "";
		}
		
		String channelID = "";
		
		//the r2-channel-id configured in AndroidManifest.xml has higher priority for use.
		//first get the channel id from meta-data
		channelID = MetadataHelper.getChannelId(context);
		
		// The manifest meta-data wins; the value saved from Adjust is only a fallback.
		if ( channelID == null || "".equals(channelID)) {
			//get the channel id saved from the Adjust sdk
			channelID = PreferencesHelper.getChannelIdFromAdjust(context);
		}
		
		if ( channelID == null || "".equals(channelID)) {
			channelID = "";
		}
		
		return channelID;
	}
	
}
