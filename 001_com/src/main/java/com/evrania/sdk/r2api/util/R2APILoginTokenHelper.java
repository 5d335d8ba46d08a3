/*
 * Reads and saves the login token through R2NewLoginTokenUtil. Clearing deletes two token files:
 * one named by R2Constants.getNewTokenSaveName in the app's internal files directory, and one at
 * the path that R2Constants.getNewTokenSavePath returns.
 */
package com.evrania.sdk.r2api.util;

import android.content.Context;
import android.text.TextUtils;

import com.evrania.sdk.common.utils.R2Logger;
import com.evrania.sdk.common.utils.R2NewLoginTokenUtil;
import com.evrania.sdk.config.R2Constants;

import java.io.File;

/**
 * R2API Login Token Helper
 */
public class R2APILoginTokenHelper {

    /**
     * get the saved login token
     */
    public static String getLoginToken(Context context) {
        return R2NewLoginTokenUtil.getLoginToken(context);
    }

    public static void saveOrUpdateLoginToken(Context context, String token) {
        R2NewLoginTokenUtil.saveOrUpdateLoginToken(context, token);
    }

    public static void clearLoginToken(Context context) {
        R2Logger.i("R2APILoginTokenHelper clearLoginToken() called");
        // Without a context neither path can be built, so nothing is deleted.
        if (context == null) {
            return;
        }
        //local file
        clearLoginTokenFromLocal(context);
        //sd file
        clearLoginTokenFromSD(context);
    }

    private static void clearLoginTokenFromLocal(Context context) {
        R2Logger.i("R2APILoginTokenHelper clearLoginTokenFromLocal() called");
        String appFilePath = context.getFilesDir().getAbsolutePath();
        String tokenAppFilePath = appFilePath + File.separator + R2Constants.getNewTokenSaveName();

        deleteTokenFile(tokenAppFilePath);
    }

    private static void clearLoginTokenFromSD(Context context) {
        R2Logger.i("R2APILoginTokenHelper clearLoginTokenFromSD() called");
        String r2apiTokenSavePath = R2Constants.getNewTokenSavePath(context);
        // An empty path means there is no second location to clear.
        if (TextUtils.isEmpty(r2apiTokenSavePath)) {
            return;
        }
        deleteTokenFile(r2apiTokenSavePath);
    }

    private static void deleteTokenFile(String filePath) {
        R2Logger.e("deleteTokenFile called()");
        // Missing files are skipped and the delete result is only logged; exceptions from the File
        // calls are printed and not passed to the caller.
        if (!TextUtils.isEmpty(filePath)) {
            try {
                File file = new File(filePath);
                if (file.exists()) {
                    boolean result = file.delete();
                    R2Logger.i("delete token file (path = " + filePath + "),result => " + result);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
