/*
 * Hosts RecoveryFragment in the container view; the fragment is added only on a fresh start,
 * because after recreation the fragment manager restores the old one and a second add would stack
 * a duplicate, and commitNow attaches it before onCreate returns.
 */
package com.priralor.kvadratm2.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.priralor.kvadratm2.R;
import com.priralor.kvadratm2.activity.ui.recovery.RecoveryFragment;

public class RecoveryActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recovery_activity);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, RecoveryFragment.newInstance())
                    .commitNow();
        }
    }

}
