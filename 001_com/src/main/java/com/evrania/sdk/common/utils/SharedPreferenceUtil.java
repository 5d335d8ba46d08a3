/*
 * Stores SDK user state in one private SharedPreferences file, r2_sdk_sp, through static typed
 * get/put wrappers that reopen the file on every call and write with commit. Named helpers fix the
 * keys for the ad reference, new-user flag, user id, invite set and terms flag. The mapping
 * helpers build keys from a caller's value instead, so every key shares one namespace. Missing
 * keys read back as defaults: an empty string, 0, false or an empty set.
 */
package com.evrania.sdk.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

public class SharedPreferenceUtil {
    /**
     * Every accessor opens this file with MODE_PRIVATE, so only the calling app can see the data,
     * and all keys below live in it together.
     */
    private final static String NAME = "r2_sdk_sp";

    private final static String IS_NEW_USER = "r2_is_new";
    private final static String USER_ID = "r2_userid";
    private final static String INVITE_INFO = "r2_invite_info";

    public static String getString(Context context, final String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        // A missing key yields an empty string, so callers cannot tell an absent value from a
        // stored empty one.
        return sharedPreferences.getString(key, "");
    }

    public static void putString(Context context, final String key, final String value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        // commit() writes synchronously on the calling thread; its boolean result is discarded, so
        // a failed write goes unnoticed.
        sharedPreferences.edit().putString(key, value).commit();
    }

    public static int getInt(Context context, final String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getInt(key, 0);
    }

    public static void putInt(Context context, final String key, final int value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        sharedPreferences.edit().putInt(key, value).commit();
    }

    public static boolean getBoolean(Context context, final String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(key, false);
    }

    public static void putBoolean(Context context, final String key, final boolean value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        sharedPreferences.edit().putBoolean(key, value).commit();
    }

    public static Set<String> getStringSet(Context context, final String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        // A fresh empty HashSet is the default when the key is missing; SharedPreferences
        // documents that a set returned for a stored key must not be modified.
        return sharedPreferences.getStringSet(key, new HashSet<String>());
    }

    public static void putStringSet(Context context, final String key, final Set<String> value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        sharedPreferences.edit().putStringSet(key, value).commit();
    }

    private final static String ADREF_KEY = "adref";
    public final static String getAdRef(Context context) {
        return getString(context, ADREF_KEY);
    }

    public final static void putAdRef(Context context, final String value) {
        putString(context, ADREF_KEY, value);
    }

    public static void putIsNewUser(Context context, final boolean isNew) {
        putBoolean(context, IS_NEW_USER, isNew);
    }

    public static boolean getIsNewUser(Context context) {
        return getBoolean(context, IS_NEW_USER);
    }

    public static void putUserId(Context context, final String userid) { putString(context, USER_ID, userid);}

    public static String getUserId(Context context) {
        return getString(context, USER_ID);
    }

    public static Set<String> getInviteInfo(Context context) { return getStringSet(context, INVITE_INFO); }

    public static void putInviteInfo(Context context, Set<String> inviteInfos) { putStringSet(context, INVITE_INFO, inviteInfos);}

    public static void saveReadingUserTermsFlag(Context context) {
        // 200 is the marker value; any other stored int, including the default 0 when nothing was
        // saved, makes alreadyReadUserTerms return false.
        putInt(context, "alreadyLoggedInAndReadTerms", 200);
    }

    public static boolean alreadyReadUserTerms(Context context) {
        int value = getInt(context, "alreadyLoggedInAndReadTerms");

        if (value == 200) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * product_id itself is the key, with no prefix, in the same file as the fixed keys, so an id
     * equal to another key reads and overwrites that same entry.
     */
    public static void putProductCnoUserIdMapping(Context context, String product_id, String payload) {
        putString(context, product_id, payload);
    }

    public static String getProductCnoUserIdMapping(Context context, String product_id) {
        return getString(context, product_id);
    }

    /**
     * Nothing is stored unless both openId and nickname are non-empty; the key is "fb" plus
     * openId, e.g. openId 123 gives fb123.
     */
    public static void putFacebookIdNameMapping(Context context, String openId, String nickname) {
        if (!TextUtils.isEmpty(openId) && !TextUtils.isEmpty(nickname)) {
            putString(context, "fb" + openId, nickname);
        }
    }

    /**
     * With no saved entry this returns an empty string; a null openId concatenates to the key
     * fbnull.
     */
    public static String getFacebookIdNameMapping(Context context, String openId) {
        return getString(context, "fb" + openId);
    }

    /**
     * Same rule as the Facebook mapping but with the ga prefix, so equal ids from the two
     * providers stay under separate keys.
     */
    public static void putGoogleAccountIdNameMapping(Context context, String openId, String nickname) {
        if (!TextUtils.isEmpty(openId) && !TextUtils.isEmpty(nickname)) {
            putString(context, "ga" + openId, nickname);
        }
    }

    public static String getGoogleAccountIdNameMapping(Context context, String openId) {
        return getString(context, "ga" + openId);
    }

}
