// Stand-in for Google's sign-in screen (the stand-ins' own class, declared in the manifest): it
// signs in the local player and finishes at once with RESULT_OK. The signed-in state is kept in
// its own SharedPreferences file for the sign-in stand-ins.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

public class LocalSignInActivity extends Activity {
    private static Context last;

    /** The state's store; a null context means the last one seen. */
    public static SharedPreferences store(Context context) {
        if (context != null) {
            last = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        return last == null ? null : last.getSharedPreferences("local_sign_in", Context.MODE_PRIVATE);
    }

    public static boolean isSignedIn(Context context) {
        SharedPreferences prefs = store(context);
        return prefs != null && prefs.getBoolean("signed_in", false);
    }

    public static void setSignedIn(Context context, boolean signedIn) {
        store(context).edit().putBoolean("signed_in", signedIn).commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSignedIn(this, true);
        setResult(RESULT_OK, new Intent());
        finish();
    }
}
