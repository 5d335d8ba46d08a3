/*
 * Writes debug and error messages to the Android log under one fixed tag; while the static DEBUG
 * flag is false, both methods log nothing.
 */
package com.evrania.sdk.google.games.util;

import android.util.Log;

public class GoogleGamesLogger {

    private static boolean DEBUG = true;

    private static final String R2_SDK_GOOGLE_GAMES = "r2_sdk_google_games";

    public static void d(String msg){
        if(DEBUG){
            Log.d(R2_SDK_GOOGLE_GAMES, msg);
        }
    }

    public static void e(String msg){
        if(DEBUG){
            Log.e(R2_SDK_GOOGLE_GAMES, msg);
        }
    }
}
