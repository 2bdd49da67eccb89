/*
 * Shows the personal screen: the personal_activity layout, with a new PersonalFragment placed into
 * its container on first creation.
 */
package com.priralor.kvadratm2.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.priralor.kvadratm2.R;
import com.priralor.kvadratm2.activity.ui.personal.PersonalFragment;

public class PersonalActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_activity);
        // A non-null saved state means the fragment manager brings the earlier fragment back
        // itself; commitNow runs the replace at once rather than later on the main thread.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, PersonalFragment.newInstance())
                    .commitNow();
        }
    }
}
