package com.google.android.gms.auth.api.signin;

/*
 * Plain stand-in for Google Sign-In of Play services (not served by the registries here): only the
 * members the game calls. The sign-in is StandInSignInActivity, which returns the account typed
 * into it.
 */
public class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions();

    public static class Builder {
        public Builder(GoogleSignInOptions options) {
        }

        public Builder requestServerAuthCode(String serverClientId) {
            return this;
        }

        public Builder requestEmail() {
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions();
        }
    }
}
