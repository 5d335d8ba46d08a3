package com.evrania.sdk.common.utils;

import android.content.Context;
import android.text.TextUtils;

import com.evrania.sdk.config.R2Constants;

import org.json.JSONException;
import org.json.JSONObject;

public class NickNameUtils {

	// get nickname
	

	/**
	 * Get Fb Nick name
	 * @param context
	 * @param fbUid
	 * @return
	 */
	public static String getFbNickname(Context context, String fbUid){
		
		String nickname = "";
		String content = getFbNicknameInfo(context);
		if( !TextUtils.isEmpty(content)){
			
			nickname = getName(fbUid, content);
		}
		
		return nickname;
	}
	
	public static String getGoogleGamesNickname(Context context, String googleGamesUid){
		
		String nickname = "";
		String content = getGoogleGamesNicknameInfo(context);
		if( !TextUtils.isEmpty(content)){
			
			nickname = getName(googleGamesUid, content);
		}
		
		return nickname;
	}
	
	// update nick name in the file
	/**
	 * Update Fb Nick name
	 * @param context
	 * @param fbUid
	 * @param fbNickname
	 */
	public static void updateFbNickname(Context context, String fbUid, String fbNickname){
		
		String sourceContent = getFbNicknameInfo(context);
		String newContent = updateName(fbUid, fbNickname, sourceContent);
		
		// if there was a nick name change, save
		if( !newContent.equals(sourceContent)){
			
			saveFbNicknameInfo(context, newContent);
		}
	}
	
	/**
	 * Update Google Game Nick name
	 * @param context
	 * @param googleGamesUid
	 * @param googleGamesNickname
	 */
	public static void updateGoogleGamesNickname(Context context, String googleGamesUid, String googleGamesNickname){
		
		String sourceContent = getGoogleGamesNicknameInfo(context);
		String newContent = updateName(googleGamesUid, googleGamesNickname, sourceContent);
		
		// if there was a nick name change, save
		if( !newContent.equals(sourceContent)){
			
			saveGoogleGamesNicknameInfo(context, newContent);
		}
	}

	// get nickname info from app file and SD_CARD
	
	/**
	 * Get Google game nick name
	 * @param context
	 * @return
	 */
	private static String getGoogleGamesNicknameInfo(Context context){
		
		String content = getGoogleGamesNicknameInfoFromAppFile(context);
		
		// sync
		if( !TextUtils.isEmpty(content)){
			
			saveGoogleGamesNicknameInfoToExSdCard(context, content);
		}
		else{
			
			content = getGoogleGamesNicknameInfoFromExSdCard(context);
			
			// sync
			if( !TextUtils.isEmpty(content)){
				
				saveGoogleGamesNicknameInfoToAppFile(context, content);
			}
		}
		
		return content;
	}
	
	/**
	 * Save Google game nick name
	 * @param context
	 * @param content
	 */
	private static void saveGoogleGamesNicknameInfo(Context context, String content){
		
		saveGoogleGamesNicknameInfoToAppFile(context, content);
		saveGoogleGamesNicknameInfoToExSdCard(context, content);
	}
	
	/**
	 * Get Fb nick name
	 * @param context
	 * @return
	 */
	private static String getFbNicknameInfo(Context context){
		
		String content = getFbNicknameInfoFromAppFile(context);
		
		// sync
		if( !TextUtils.isEmpty(content)){
			
			saveFbNicknameInfoToExSdCard(context, content);
		}
		else{
			
			content = getFbNicknameInfoFromExSdCard(context);
			
			// sync
			if( !TextUtils.isEmpty(content)){
				
				saveFbNicknameInfoToAppFile(context, content);
			}
		}
		
		return content;
	}
	
	/**
	 * Save Fb Game nick name
	 * @param context
	 * @param content
	 */
	private static void saveFbNicknameInfo(Context context, String content){
		
		saveFbNicknameInfoToAppFile(context, content);
		saveFbNicknameInfoToExSdCard(context, content);
	}
	
	/**
	 * Save google game nick name to app file
	 * @param context
	 * @param content
	 * @return
	 */
	private static boolean saveGoogleGamesNicknameInfoToAppFile(Context context, String content){
		
		if( !TextUtils.isEmpty(content)){

			return AppFileHelper.saveContent(context, R2Constants.getGoogleGamesNicknameSaveName(), content);
		}
		
		return false;
	}
	
	/**
	 * Save google game nick name to ex sd
	 * @param context
	 * @param content
	 * @return
	 */
	private static boolean saveGoogleGamesNicknameInfoToExSdCard(Context context, String content){

		if(!R2PermissionUtil.isAccessExternalStoragePermissionGranted(context)) {
			
			return false;
		}
		
		if( !TextUtils.isEmpty(content)){
			
			try{
				
				return FileHelper.saveStringToFile(context, content, R2Constants.getGoogleGamesNicknameSavePath(context));
			} catch (Exception e) {
				
				e.printStackTrace();
				return false;
			} 
		}

		return false;
	}
	
	/**
	 * Get google game nick name from app file
	 * @param context
	 * @return
	 */
	private static String getGoogleGamesNicknameInfoFromAppFile(Context context){

		return AppFileHelper.getContent(context, R2Constants.getGoogleGamesNicknameSaveName());
	}
	
	/**
	 * Get google game nick name from ex sd
	 * @param context
	 * @return
	 */
	private static String getGoogleGamesNicknameInfoFromExSdCard(Context context){
		
		if(!R2PermissionUtil.isAccessExternalStoragePermissionGranted(context)) {
			return null;
		}
		
		String content = null;
		
		try{
			
			content = FileHelper.getStringFromFile(context, R2Constants.getGoogleGamesNicknameSavePath(context));
		}catch(Exception e){
			
			e.printStackTrace();
			return null;
		}
		
		return content;
	}

	/**
	 * Save Fb game nick name to app file
	 * @param context
	 * @param content
	 * @return
	 */
	private static boolean saveFbNicknameInfoToAppFile(Context context, String content){
		
		if( !TextUtils.isEmpty(content)){

			return AppFileHelper.saveContent(context, R2Constants.getFbNicknameSaveName(), content);
		}
		
		return false;
	}
	
	
	/**
	 * Save Fb game nick name to ex sd
	 * @param context
	 * @param content
	 * @return
	 */
	private static boolean saveFbNicknameInfoToExSdCard(Context context, String content){

		if(!R2PermissionUtil.isAccessExternalStoragePermissionGranted(context)) {
			
			return false;
		}
		
		if( !TextUtils.isEmpty(content)){
			
			try{
				
				return FileHelper.saveStringToFile(context, content, R2Constants.getFbNicknameSavePath(context));
			} catch (Exception e) {
				
				e.printStackTrace();
			} 
		}

		return false;
	}
	
	/**
	 * Get Fb game nick name from app file
	 * @param context
	 * @return
	 */
	private static String getFbNicknameInfoFromAppFile(Context context){

		return AppFileHelper.getContent(context, R2Constants.getFbNicknameSaveName());
	}

	/**
	 * Get Fb game nick name from ex sd
	 * @param context
	 * @return
	 */
	private static String getFbNicknameInfoFromExSdCard(Context context){
		
		if(!R2PermissionUtil.isAccessExternalStoragePermissionGranted(context)) {
			return null;
		}
		
		String content = null;
		try{
			
			content = FileHelper.getStringFromFile(context, R2Constants.getFbNicknameSavePath(context));
		}catch(Exception e){
			
			e.printStackTrace();
			return null;
		}
		
		return content;
	}
	
	// helper functions
	
	private static String getName(String uid, String content){
		
		String nickname = "";
		
		if( !TextUtils.isEmpty(uid)){
			if( !TextUtils.isEmpty(content)){
				
				try{
					
					JSONObject contentJSON = new JSONObject(content);
					if( contentJSON.has(uid)){
						
						nickname = contentJSON.optString(uid);
					}
				}
				catch(JSONException e){
					
					e.printStackTrace();
				}
			}
		}
		
		return nickname; 
	}
	
	private static String updateName(String uid, String name, String content){
		
		String result = ""; 
		
		if( !TextUtils.isEmpty(uid)){
			if( !TextUtils.isEmpty(name)){
				
				try{
					
					JSONObject contentJSON = null;
					if( TextUtils.isEmpty(content)){
						
						contentJSON = new JSONObject();
					}
					else{
						
						contentJSON = new JSONObject(content);
					}
					
					contentJSON.put(uid, name);
					result = contentJSON.toString();
				}
				catch(JSONException e){
					
					e.printStackTrace();
				}
			}
		}
		
		return result; 
	}

}
