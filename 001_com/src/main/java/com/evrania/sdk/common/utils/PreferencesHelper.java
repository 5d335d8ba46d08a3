package com.evrania.sdk.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Preferences Helper.
 * 
 */
public class PreferencesHelper {

    /**
     * Get Channel Id From AdJust
     * @param context
     * @return
     */
    public static String getChannelIdFromAdjust(Context context){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String REFERRER_KEY = "AdjustInstallReferrer";
        return preferences.getString(REFERRER_KEY, "");
    }

	/**
	 * get name from SharedPreferences since all share preferences have a name
	 * 
	 * @param context
	 * @param preferencesFileName
	 * @param mode
	 * @return
	 */
	public static SharedPreferences getSharedPreferencesByNameWithMode(
			Context context, String preferencesFileName, int mode) {

		return context.getSharedPreferences(preferencesFileName,
				mode);
	}

	/**
	 * With mode = 0
	 * 
	 * @param context
	 * @param preferencesFileName
	 * @return
	 */
	public static SharedPreferences getSharedPreferencesByName(
			Context context, String preferencesFileName) {

		return getSharedPreferencesByNameWithMode(context, preferencesFileName,
				Context.MODE_PRIVATE);
	}

	/**
	 * Get a string from the preferences
	 * 
	 * @param context
	 * @param preferencesFileName
	 * @param key
	 * @return
	 */
	public static String getStringFromSharedPreferences(Context context,
			String preferencesFileName, String key) {
		String value = "";

		if (context == null
				|| !R2Checker.isStringNotNullAndEmpty(preferencesFileName)
				|| !R2Checker.isStringNotNullAndEmpty(key)) {
			return value;
		}

		SharedPreferences sp = getSharedPreferencesByName(context, preferencesFileName);

		if (sp == null) {
			return value;
		}

		value = sp.getString(key, "");

		return value;
	}

	/**
	 * put a key-value as a string into the preferences
	 * 
	 * @param context
	 * @param preferencesFileName
	 * @param key
	 * @param value
	 */
	public static String putStringToSharedPreferences(Context context,
			String preferencesFileName, String key, String value) {

		if (context == null
				|| !R2Checker.isStringNotNullAndEmpty(preferencesFileName)
				|| !R2Checker.isStringNotNullAndEmpty(key)) {
			return null;
		}

		SharedPreferences sp = getSharedPreferencesByName(context, preferencesFileName);

		if (sp == null) {
			return null;
		}

		SharedPreferences.Editor editor = sp.edit();
		editor.putString(key, value);
		editor.commit();

		return value;
	}

	private final static String PREFERENCE_NAME_FOR_ADS = "r2sdkappsflyerinfo";
	private final static String PREFERENCE_KEY_FOR_ADS_SOURCE = "adsource";
	public static void saveAppsFlyerAdSourceInfo(Context context, String source){

		if( source != null && 
			!"".equalsIgnoreCase(source)){

			R2Logger.i("saveAppsFlyerAdSourceInfo => " + source);
			putStringToSharedPreferences( context, 
										  PREFERENCE_NAME_FOR_ADS, 
										  PREFERENCE_KEY_FOR_ADS_SOURCE, 
										  source);
		}
	}

	public static String getAppsFlyerAdSourceInfo(Context context){
		return getStringFromSharedPreferences(context, PREFERENCE_NAME_FOR_ADS, PREFERENCE_KEY_FOR_ADS_SOURCE);
	}
	
}
