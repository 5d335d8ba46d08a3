/*
 * Keeps pending invite upload records in shared preferences as a set of strings, each entry being
 * the JSON text from toJson(). addCache and deleteCache copy the stored set, change the copy and
 * write it back, while getAllCaches parses each entry back into an InviteUploadRequestData.
 * Entries are matched by exact JSON text, so a record can be deleted only when toJson() gives the
 * same string it gave when the record was added.
 */
package com.evrania.sdk.invite.util;

import android.content.Context;
import android.text.TextUtils;

import com.evrania.sdk.common.utils.R2Logger;
import com.evrania.sdk.common.utils.SharedPreferenceUtil;
import com.evrania.sdk.invite.InviteUploadRequestData;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 有奖邀请缓存信息工具类
 */
public class InviteInfoCache {
	
	/**
	 * 增加缓存
	 * @param context
	 * @param inviteInfo
	 */
	public static void addCache(Context context, 
			InviteUploadRequestData inviteInfo){
		R2Logger.d("add Cache called");
		String cacheStr = inviteInfo.toJson();
		R2Logger.d("cacheStr : " + cacheStr);
		if (!TextUtils.isEmpty(cacheStr)) {
			// Working on a new HashSet leaves the stored set untouched until putInviteInfo writes
			// the copy, and adding an identical JSON string changes nothing.
			Set<String> cacheSet = 
					new HashSet<String>(SharedPreferenceUtil.getInviteInfo(context));
			cacheSet.add(cacheStr);
			SharedPreferenceUtil.putInviteInfo(context, cacheSet);
		}
	}
	
	/**
	 * 获取所有缓存
	 * @param context
	 * @return
	 */
	public static Set<InviteUploadRequestData> getAllCaches(Context context){
		R2Logger.d("getAllCaches called");
		Set<InviteUploadRequestData> result = null;
		Set<String> inviteInfos =
				SharedPreferenceUtil.getInviteInfo(context);
		R2Logger.d("inviteInfos : " + inviteInfos);
		// When nothing is stored, the method returns null rather than an empty set.
		if (null != inviteInfos && inviteInfos.size() > 0) {
			result = new HashSet<InviteUploadRequestData>();
			try {
				// A malformed entry throws and ends the loop, so the result holds only the entries
				// parsed before it.
				for (String inviteInfo : inviteInfos) {
					result.add(
							new InviteUploadRequestData(
									context, new JSONObject(inviteInfo)));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	/**
	 * 删除所制定缓存
	 * @param context
	 * @param inviteInfo
	 */
	public static void deleteCache(Context context,
			InviteUploadRequestData inviteInfo){
		R2Logger.d("deleteCache called");
		String deleteInfoStr = inviteInfo.toJson();
		Set<String> inviteInfos =
				new HashSet<String>(SharedPreferenceUtil.getInviteInfo(context));
		if (null != inviteInfos && inviteInfos.contains(deleteInfoStr)) {
			inviteInfos.remove(deleteInfoStr);
			R2Logger.d("remove called, remain inviteInfos: " + inviteInfos);
			SharedPreferenceUtil.putInviteInfo(context, inviteInfos);
		}
	}

}
