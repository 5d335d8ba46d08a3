/*
 * Persists the fields of a login response for later use. It saves the current account info object,
 * then the new-user flag and user id through SharedPreferenceUtil. The source-info string is saved
 * only when the response carries one. data must be non-null, because its getters are called
 * directly.
 */
package com.evrania.sdk.common.utils;

import android.content.Context;

import com.evrania.sdk.entity.CurrentAccountInfo;
import com.evrania.sdk.entity.response.ResponseLoginData;

public class LoginInfoUpdateUtil {

	public static void update(Context context, ResponseLoginData data) {
		R2Logger.d("LoginInfoUpdateUtil update() called");
		
		//------------------- 保存 current account info可复用使用------------------------------------------
        CurrentAccountInfo accountInfo = new CurrentAccountInfo((data));
        CurrentAccountInfo.saveCurrentAccountInfo(context, accountInfo);

        //------------------- 保存 是否新用户信息------------------------------------------------------
        SharedPreferenceUtil.putIsNewUser(context, data.isNewUser());
        
        //------------------- 保存 userId UID信息------------------------------------------------------
        SharedPreferenceUtil.putUserId(context,data.getR2Uid());
        
        //------------------- 保存 AppsFlyer转化信息-----------------------------------------------
        String appsFlyerSourceInfo = data.getAppsFlyerSourceInfo();
        // A null or empty value is only logged, so any previously saved source info is not
        // overwritten here.
        if ( appsFlyerSourceInfo == null || "".equalsIgnoreCase(appsFlyerSourceInfo) ) {
        	R2Logger.e("AppsFlyer SourceInfo is NOT returned");
        }
        else {
        	//save the "AppsFlyer SourceInfo"
        	PreferencesHelper.saveAppsFlyerAdSourceInfo(context, appsFlyerSourceInfo);
        }
	}
}
