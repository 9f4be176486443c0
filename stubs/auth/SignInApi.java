// Stand-in for Google Sign-In's Auth.GoogleSignInApi: reads the sign-in screen's result as
// success when the local player is signed in, failure otherwise.
package auth;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;

import signin.SignInResult;

public final class SignInApi {
    public static final SignInApi googleSignInApi = new SignInApi();

    private SignInApi() {
    }

    public SignInResult getSignInResultFromIntent(Intent data) {
        return new SignInResult(GoogleSignIn.getLastSignedInAccount(null));
    }
}
