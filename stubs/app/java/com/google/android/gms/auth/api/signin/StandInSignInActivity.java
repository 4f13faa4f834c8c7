package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/*
 * Plain stand-in for Google Sign-In of Play services (not served by the registries here): only the
 * members the game calls. The sign-in is StandInSignInActivity, which returns the account typed
 * into it.
 */
public class StandInSignInActivity extends Activity {
    public static final String EXTRA_SERVER_AUTH_CODE = "serverAuthCode";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        final EditText account = new EditText(this);
        account.setHint("Account");
        Button signIn = new Button(this);
        signIn.setText("Sign in");
        signIn.setOnClickListener(v -> {
            String name = account.getText().toString().trim();
            if (!name.isEmpty()) {
                // A one-time code of the account, as the game server receives it.
                setResult(RESULT_OK, new Intent().putExtra(EXTRA_SERVER_AUTH_CODE, "auth-" + name));
                finish();
            }
        });
        layout.addView(account);
        layout.addView(signIn);
        setContentView(layout);
    }
}
