/*
 * Static helpers around Google Play services: an availability check, and builders for a plain
 * Google sign-in client, a Games-scoped sign-in client and an achievements client. The two sign-in
 * builders catch any exception and return null instead, so callers must null-check their results.
 * The achievements builder has no such guard and depends on an account already signed in through
 * GoogleSignIn.
 */
package com.evrania.sdk.google.games.util;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.Games;

public class GoogleGamesUtil {

    /**
     * 用来判断设备上是否有google play services
     */
    public static boolean isGooglePlayServicesAvailable(Context context) {
        if (context == null){
            return false;
        }
        boolean result = false;
        // Any exception from the availability query is printed and yields false. Only
        // ConnectionResult.SUCCESS gives true, so a status such as an update being required also
        // counts as unavailable.
        try {
            GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
            int errorCode = googleApiAvailability.isGooglePlayServicesAvailable(context);
            if (ConnectionResult.SUCCESS == errorCode) {
                result = true;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    public static GoogleSignInClient buildGoogleAccountSignInClient(Activity activity, String serverClientID) {
        GoogleGamesLogger.d("GoogleGamesUtil.buildGoogleAccountSignInClient() called");

        try{
            GoogleSignInOptions gso;

            // Comparing with an empty string only tests for emptiness. A null or empty ID builds
            // DEFAULT_SIGN_IN options with no ID token request; any other value asks for an ID
            // token issued for that server client ID.
            if(serverClientID!= null && !"".equalsIgnoreCase(serverClientID)){
                gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestIdToken(serverClientID)
                        .build();
            }else{
                gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .build();
            }

            GoogleSignInClient signInClient = GoogleSignIn.getClient(activity, gso);
            if(signInClient == null){
                return null;
            }

            return  signInClient;
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }


    public static GoogleSignInClient buildSignInClient(final Activity activity) {
        GoogleGamesLogger.d("--- GoogleGamesUtil.buildSignInClient() called ---");

        try{
            // Uses DEFAULT_GAMES_SIGN_IN plus the Games lite scope; unlike
            // buildGoogleAccountSignInClient, no ID token is requested here.
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
                    .requestScopes(Games.SCOPE_GAMES_LITE)
                    .build();
            GoogleSignInClient signInClient = GoogleSignIn.getClient(activity, gso);
            if(signInClient == null){
                return null;
            }

            return  signInClient;
        }catch (Exception e){
            e.printStackTrace();
        }

        return null;
    }


    public static AchievementsClient buildAchievementsClient(Activity activity){
        GoogleGamesLogger.d("GoogleGamesUtil buildAchievementsClient() called");

        // GoogleSignIn.getLastSignedInAccount returns null when no account has signed in, so call
        // this only after a sign-in has completed; exceptions are not caught here.
        return Games.getAchievementsClient(activity, GoogleSignIn.getLastSignedInAccount(activity));
    }

}
