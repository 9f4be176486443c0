// Stand-in for Google Sign-In's Auth.GoogleSignInApi: reads the sign-in screen's result as
// success when the local player is signed in, failure otherwise.
package com.google.android.gms.auth.api;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;

public final class Auth {
    public static final Auth GoogleSignInApi = new Auth();

    private Auth() {
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        return new GoogleSignInResult(GoogleSignIn.getLastSignedInAccount(null));
    }
}
