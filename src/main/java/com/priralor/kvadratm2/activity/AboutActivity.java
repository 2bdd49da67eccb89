/*
 * Shows the about screen and fills its version line from the build's VERSION_NAME.
 */
package com.priralor.kvadratm2.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.priralor.kvadratm2.BuildConfig;
import com.priralor.kvadratm2.R;

/**
 * Says what the app is and which version is installed.
 */
public class AboutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first, or the version view is not found; a VERSION_NAME of 1.2
        // gives "Версия 1.2".
        setContentView(R.layout.about_activity);

        ((TextView) findViewById(R.id.about_version)).setText("Версия " + BuildConfig.VERSION_NAME);
    }
}
