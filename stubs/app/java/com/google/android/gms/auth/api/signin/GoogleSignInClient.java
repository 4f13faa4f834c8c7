package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

/*
 * Plain stand-in for Google Sign-In of Play services (not served by the registries here): only the
 * members the game calls. The sign-in is StandInSignInActivity, which returns the account typed
 * into it.
 */
public class GoogleSignInClient {
    private final Activity activity;

    GoogleSignInClient(Activity activity) {
        this.activity = activity;
    }

    public Intent getSignInIntent() {
        return new Intent(activity, StandInSignInActivity.class);
    }
}
