// Stand-in for Google Sign-In's GoogleSignInResult: success carries the local player's account.
package signin;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public class SignInResult {
    private final GoogleSignInAccount account;

    public SignInResult(GoogleSignInAccount account) {
        this.account = account;
    }

    public boolean isSuccess() {
        return account != null;
    }

    public GoogleSignInAccount getSignInAccount() {
        return account;
    }

    public Status getStatus() {
        return new Status();
    }

    /** Stand-in for the result's Status: no message of its own, so the app shows its own text. */
    public static final class Status {
        public String getStatusMessage() {
            return null;
        }
    }
}
