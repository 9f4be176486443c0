// Stand-in for Google Sign-In's GoogleSignInClient: silent sign-in succeeds only when the local
// player is signed in; the sign-in intent opens LocalSignInActivity; sign-out forgets it.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {
    private final Context context;

    GoogleSignInClient(Context context) {
        this.context = context;
        LocalSignInActivity.store(context);
    }

    public Task<GoogleSignInAccount> silentSignIn() {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(context);
        return account != null ? Tasks.forResult(account) : Tasks.forException(new Exception("Sign-in required"));
    }

    public Task<Void> signOut() {
        LocalSignInActivity.setSignedIn(context, false);
        return Tasks.forResult(null);
    }

    public Intent getSignInIntent() {
        return new Intent(context, LocalSignInActivity.class);
    }
}
