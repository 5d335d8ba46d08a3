// Stands in for com.google.android.gms.auth.api.signin.GoogleSignInAccount.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

import java.util.Set;

/**
 * Has no email even when the email scope is granted, unlike the library, which offers getEmail.
 */
public class GoogleSignInAccount {

    private final String id;
    private final String displayName;
    final Set<Scope> grantedScopes;

    GoogleSignInAccount(String id, String displayName, Set<Scope> grantedScopes) {
        this.id = id;
        this.displayName = displayName;
        this.grantedScopes = grantedScopes;
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    /** No ID token is issued by the stand-in. */
    public String getIdToken() {
        return null;
    }

    @Override
    public String toString() {
        return "GoogleSignInAccount{id=" + id + ", displayName=" + displayName + ", scopes=" + grantedScopes + "}";
    }
}
