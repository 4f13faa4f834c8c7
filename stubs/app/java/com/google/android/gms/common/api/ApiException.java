package com.google.android.gms.common.api;

/*
 * Plain stand-in for Google Sign-In of Play services (not served by the registries here): only the
 * members the game calls. The sign-in is StandInSignInActivity, which returns the account typed
 * into it.
 */
public class ApiException extends Exception {
    private final int statusCode;

    public ApiException(int statusCode) {
        super(String.valueOf(statusCode));
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
