/*
 * Shows the login screen: the login_activity layout, with a new LoginFragment placed into its
 * container on first creation.
 */
package com.priralor.kvadratm2.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.priralor.kvadratm2.R;
import com.priralor.kvadratm2.activity.ui.login.LoginFragment;

public class LoginActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);
        // After a recreation the fragment manager restores the existing fragment, so replacing it
        // again would discard that state; commitNow attaches it before onCreate returns.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, LoginFragment.newInstance())
                    .commitNow();
        }
    }
}
