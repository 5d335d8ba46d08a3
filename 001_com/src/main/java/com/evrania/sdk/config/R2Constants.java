/*
 * Holds SDK configuration: server base URLs, the version, and names for metadata entries,
 * preference files and account storage, plus builders for file paths on external storage. Each
 * path builder first asks R2PermissionUtil whether external-storage access is granted. If it is
 * not, the builder returns an empty string; if it is, it joins the external storage root, the
 * android/data/rt directory and a file name. The account file sits directly in that directory. The
 * other files go in a subdirectory named after the app package, under names that
 * MessageDigestHelper.MD5_DIGEST_HEX computes from fixed strings, each ...SaveName method paired
 * with a ...SavePath method.
 */
package com.evrania.sdk.config;

import android.content.Context;
import android.os.Environment;

import com.evrania.sdk.common.utils.MessageDigestHelper;
import com.evrania.sdk.common.utils.R2PermissionUtil;

import java.io.File;

public final class R2Constants
{
    /**
     * Both domains are public and not final, so they can be reassigned at run time;
     * R2PayRequestURL reads PAY_DOMAIN on each call, but R2RequestURL copies SDK_DOMAIN once when
     * its constants are built, so a later change does not reach those URLs.
     */
    public static String SDK_DOMAIN =  "https://sdk.game-sdk.example";
    public static String PAY_DOMAIN =  "https://pay.game-sdk.example";


    public static final class VERSION
    {
        /**
         * CODE and NAME are separate literals with nothing linking them, so a version change must
         * update both.
         */
        public static final int CODE = 804;
        public static final String NAME = "v8.0.4";
    }

    public static final String RESPONSE_OK = "0";

    public static final String R2UID = "r2uid";

    public static final String ACTIVATION_FLAG = "ActivationFlagIsSent";


    public static final class DEBUGGER
    {
        public static final String SDK_TAG = "r2_sdk";
    }

    public static final class GAME_META_DATA
    {
        public static final String R2_GAME_ID = "R2_GAME_ID";
        public static final String R2_OP_PLATFORM = "R2_OP_PLATFORM";
        public static final String R2_CHANNEL_ID = "R2_CHANNEL_ID";
        public static final String GOOOGLE_IAB_PUBLIC_KEY = "GOOGLE_IAB_PUBLIC_KEY";
        public static final String R2_USER_TERMS_URL = "R2_USER_TERMS_URL";

    }

    public static final class PATH
    {
        /**
         * Resolved against the external storage root, not the app's private data directory.
         */
        public static final String R2_SD_FILE_PATH = "android/data/rt";
    }

    public static final class ACCOUNT
    {
        public static final String R2_ACCOUNT_PREF_FILE_NAME = "r2ac";
        public static final String R2_ACCOUNT_PREF_KEY_NAME = "nacct";
        public static final String R2_ACCOUNT_SD_FILE_NAME = "r2ac";

        public static final String R2_OLD_TEMP_ACCOUNT_PREF_FILE_NAME = "UserInfoR2";
        public static final String R2_OLD_TEMP_ACCOUNT_PREF_KEY_NAME = "account";
    }

    public static final class SP
    {
        public static final String FACEBOOK_TOKEN = "R2_FACEBOOK_TOKEN";
    }

    public static final class PAYMENT_TYPE
    {
        public static final String GOOGLEPLAY = "googleplay";
        public static final String ONESTORE = "onestore";
    }

    public static String getAccountFilePath(Context context)
    {
        // Without external-storage permission the empty path is returned unchanged, so callers
        // must check for it before opening a file.
        boolean isPermissionGranted = R2PermissionUtil.isAccessExternalStoragePermissionGranted(context);
        String path = "";

        if (isPermissionGranted)
        {
            // Example: with a storage root of /storage/emulated/0 this gives
            // /storage/emulated/0/android/data/rt/r2ac; no package directory is added, so any app
            // calling this gets the same path.
            path = Environment.getExternalStorageDirectory() + File.separator + PATH.R2_SD_FILE_PATH + File.separator + ACCOUNT.R2_ACCOUNT_SD_FILE_NAME;
        }
        return path;
    }

    public static String getFbNicknameSaveName() {
        // The name is recomputed from the fixed string on each call rather than stored.
        return MessageDigestHelper.MD5_DIGEST_HEX("r2fbnickname");
    }

    public static String getFbNicknameSavePath(Context context)
    {
        boolean isPermissionGranted = R2PermissionUtil.isAccessExternalStoragePermissionGranted(context);
        String path = "";

        if (isPermissionGranted)
        {
            // The package name adds a per-app directory, e.g.
            // root/android/data/rt/<package>/<getFbNicknameSaveName result>; whether that
            // directory exists is not checked here.
            path = Environment.getExternalStorageDirectory() + File.separator + PATH.R2_SD_FILE_PATH + File.separator + context.getPackageName() + File.separator + getFbNicknameSaveName();
        }

        return path;
    }

    public static String getGoogleGamesNicknameSaveName() {
        return MessageDigestHelper.MD5_DIGEST_HEX("r2ggnickname");
    }

    public static String getGoogleGamesNicknameSavePath(Context context)
    {
        boolean isPermissionGranted = R2PermissionUtil.isAccessExternalStoragePermissionGranted(context);
        String path = "";

        if (isPermissionGranted)
        {
            // Same layout as the Facebook nickname path, differing only in the file name.
            path = Environment.getExternalStorageDirectory() + File.separator + PATH.R2_SD_FILE_PATH + File.separator + context.getPackageName() + File.separator + getGoogleGamesNicknameSaveName();
        }

        return path;
    }

    // 用户中心的token
    public static String getTokenSaveName() {
        return MessageDigestHelper.MD5_DIGEST_HEX("r2tokensavename");
    }

    public static String getTokenSavePath(Context context)
    {
        boolean isPermissionGranted = R2PermissionUtil.isAccessExternalStoragePermissionGranted(context);
        String path = "";

        if (isPermissionGranted)
        {
            // The token file shares the per-package directory with the nickname files, so all of
            // them become unreachable together when permission is missing.
            path = Environment.getExternalStorageDirectory() + File.separator + PATH.R2_SD_FILE_PATH + File.separator + context.getPackageName() + File.separator + getTokenSaveName();
        }

        return path;
    }

    // 用户中心的新token
    public static String getNewTokenSaveName() {
        // Its seed string differs from getTokenSaveName's, so the two token files get different
        // names.
        return MessageDigestHelper.MD5_DIGEST_HEX("r2newtokensavename");
    }

    public static String getNewTokenSavePath(Context context)
    {
        boolean isPermissionGranted = R2PermissionUtil.isAccessExternalStoragePermissionGranted(context);
        String path = "";

        if (isPermissionGranted)
        {
            path = Environment.getExternalStorageDirectory() + File.separator + PATH.R2_SD_FILE_PATH + File.separator + context.getPackageName() + File.separator + getNewTokenSaveName();
        }

        return path;
    }

    // 用户中心的上次登录Id
    public static String getLastLoginAccountSaveName() {
        return MessageDigestHelper.MD5_DIGEST_HEX("r2lastloginaccountsavename");
    }

    public static String getLastLoginAccountSavePath(Context context)
    {
        boolean isPermissionGranted = R2PermissionUtil.isAccessExternalStoragePermissionGranted(context);
        String path = "";

        if (isPermissionGranted)
        {
            // Built the same way as the token paths, with the last-login seed giving the file
            // name.
            path = Environment.getExternalStorageDirectory() + File.separator + PATH.R2_SD_FILE_PATH + File.separator + context.getPackageName() + File.separator + getLastLoginAccountSaveName();
        }

        return path;
    }

    // 激活标记
    public static String getActivationFlagSaveName() {
        return MessageDigestHelper.MD5_DIGEST_HEX("r2activationflagsavename");
    }

    public static String getActivationFlagSavePath(Context context)
    {
        boolean isPermissionGranted = R2PermissionUtil.isAccessExternalStoragePermissionGranted(context);
        String path = "";

        if (isPermissionGranted)
        {
            // Like every package-scoped path here, this is an empty string until storage
            // permission is granted.
            path = Environment.getExternalStorageDirectory() + File.separator + PATH.R2_SD_FILE_PATH + File.separator + context.getPackageName() + File.separator + getActivationFlagSaveName();
        }

        return path;
    }

    // 新版本临时账户
    public static String getNewTempLoginIdSaveName() {
        return MessageDigestHelper.MD5_DIGEST_HEX("r2newtemploginidsavename");
    }

    public static String getNewTempLoginIdSavePath(Context context)
    {
        boolean isPermissionGranted = R2PermissionUtil.isAccessExternalStoragePermissionGranted(context);
        String path = "";

        if (isPermissionGranted)
        {
            path = Environment.getExternalStorageDirectory() + File.separator + PATH.R2_SD_FILE_PATH + File.separator + context.getPackageName() + File.separator + getNewTempLoginIdSaveName();
        }

        return path;
    }

    // 未加密的新版本临时账户
    public static String getUnEncryptedNewTempLoginIdSaveName() {
        // Its seed differs from getNewTempLoginIdSaveName's, so the encrypted and unencrypted
        // temporary login id files do not overwrite each other.
        return MessageDigestHelper.MD5_DIGEST_HEX("r2UnEncryptednewtemploginidsavename");
    }

    public static String getUnEncryptedNewTempLoginIdSavePath(Context context)
    {
        boolean isPermissionGranted = R2PermissionUtil.isAccessExternalStoragePermissionGranted(context);
        String path = "";

        if (isPermissionGranted)
        {
            path = Environment.getExternalStorageDirectory() + File.separator + PATH.R2_SD_FILE_PATH + File.separator + context.getPackageName() + File.separator + getUnEncryptedNewTempLoginIdSaveName();
        }

        return path;
    }

    public static String getR2APITempLoginIdSaveName()
    {
        return MessageDigestHelper.MD5_DIGEST_HEX("r2apitemploginidsavename");
    }

    public static String getR2APITempLoginIdSavePath(Context context)
    {
        boolean isPermissionGranted = R2PermissionUtil.isAccessExternalStoragePermissionGranted(context);
        String path = "";

        if (isPermissionGranted)
        {
            // A third temporary login id file in the same per-package directory, named from its
            // own seed.
            path = Environment.getExternalStorageDirectory() + File.separator + PATH.R2_SD_FILE_PATH + File.separator + context.getPackageName() + File.separator + getR2APITempLoginIdSaveName();
        }

        return path;
    }
}
