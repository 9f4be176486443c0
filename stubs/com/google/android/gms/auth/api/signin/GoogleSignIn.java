// Stand-in for Google Sign-In's GoogleSignIn: a local player, signed in through
// LocalSignInActivity and remembered until sign-out.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;

public final class GoogleSignIn {
    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity);
    }

    /** A null context means the last one the sign-in stand-ins saw. */
    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return LocalSignInActivity.isSignedIn(context) ? new GoogleSignInAccount() : null;
    }
}
