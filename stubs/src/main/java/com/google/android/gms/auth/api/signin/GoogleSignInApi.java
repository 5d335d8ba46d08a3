// Stands in for com.google.android.gms.auth.api.signin.GoogleSignInApi: reads the chooser's answer.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.Status;

public class GoogleSignInApi {

    public static final int SIGN_IN_CANCELLED = 12501;

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        String id = data == null ? null : data.getStringExtra(GoogleSignIn.EXTRA_ID);
        if (id == null) {
            return new GoogleSignInResult(null, new Status(SIGN_IN_CANCELLED, "no account was chosen"));
        }
        GoogleSignInAccount account = GoogleSignIn.signIn(id, data.getStringExtra(GoogleSignIn.EXTRA_DISPLAY_NAME));
        return new GoogleSignInResult(account, new Status(0, null));
    }
}
