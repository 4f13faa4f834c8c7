package com.google.android.gms.auth.api.signin;

/*
 * Plain stand-in for Google Sign-In of Play services (not served by the registries here): only the
 * members the game calls. The sign-in is StandInSignInActivity, which returns the account typed
 * into it.
 */
public class GoogleSignInAccount {
    private final String serverAuthCode;

    GoogleSignInAccount(String serverAuthCode) {
        this.serverAuthCode = serverAuthCode;
    }

    public String getServerAuthCode() {
        return serverAuthCode;
    }
}
