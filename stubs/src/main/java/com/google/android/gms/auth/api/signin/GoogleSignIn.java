// Stands in for com.google.android.gms.auth.api.signin.GoogleSignIn: keeps the last signed-in account in memory.
// The account chooser is the host or a test: it answers the sign-in intent with chooserResult(id, name).
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.Scope;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public final class GoogleSignIn {

    static final String EXTRA_ID = "com.google.android.gms.auth.id";
    static final String EXTRA_DISPLAY_NAME = "com.google.android.gms.auth.displayName";

    private static GoogleSignInAccount lastAccount;
    private static Set<Scope> askedScopes = new HashSet<>(); // scopes of the sign-in screen opened last

    private GoogleSignIn() {
    }

    /** The chooser's answer when the user picks this account (a null intent means none was picked). */
    public static Intent chooserResult(String id, String displayName) {
        return new Intent().putExtra(EXTRA_ID, id).putExtra(EXTRA_DISPLAY_NAME, displayName);
    }

    public static synchronized GoogleSignInAccount getLastSignedInAccount(Context context) {
        return lastAccount;
    }

    public static boolean hasPermissions(GoogleSignInAccount account, Scope... scopes) {
        return account != null && account.grantedScopes.containsAll(Arrays.asList(scopes));
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    static synchronized void signInScreenOpened(Set<Scope> scopes) {
        askedScopes = new HashSet<>(scopes);
    }

    /** A picked account is signed in with the scopes its screen asked for. */
    static synchronized GoogleSignInAccount signIn(String id, String displayName) {
        lastAccount = new GoogleSignInAccount(id, displayName, askedScopes);
        return lastAccount;
    }

    static synchronized void signOut() {
        lastAccount = null;
    }
}
