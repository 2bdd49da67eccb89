/*
 * Shows BuyFragment inside the drawer screen from BaseActivity and marks the buy entry as checked
 * in the navigation menu.
 */
package com.priralor.kvadratm2.activity;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.priralor.kvadratm2.BaseActivity;
import com.priralor.kvadratm2.R;
import com.priralor.kvadratm2.activity.ui.buy.BuyFragment;

public class BuyActivity extends BaseActivity {

    private FirebaseAnalytics mFirebaseAnalytics;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.buy_activity);
        // The fragment is added only on a fresh start; after recreation the fragment manager
        // restores the one it already holds.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, BuyFragment.newInstance())
                    .commitNow();
        }

        initDrawer();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        navigationView.setCheckedItem(R.id.nav_buy);
    }

}
