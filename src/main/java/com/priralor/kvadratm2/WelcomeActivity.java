/*
 * Shows a tabbed ViewPager of welcome pages from SectionsPagerAdapter; setupWithViewPager keeps
 * the tabs in step with the pager. The floating button steps to the next tab. On the last tab it
 * instead stores "welcome" as true in the app's shared preferences and closes the activity.
 */
package com.priralor.kvadratm2;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.priralor.kvadratm2.ui.welcome.SectionsPagerAdapter;

public class WelcomeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        SectionsPagerAdapter sectionsPagerAdapter = new SectionsPagerAdapter(this, getSupportFragmentManager());
        ViewPager viewPager = (ViewPager)findViewById(R.id.view_pager);
        viewPager.setAdapter(sectionsPagerAdapter);
        TabLayout tabs = findViewById(R.id.tabs);
        tabs.setupWithViewPager(viewPager);
        FloatingActionButton fab = findViewById(R.id.fab);

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Example: with 3 tabs and the third selected, next is 3, which equals
                // getTabCount, so the activity finishes instead of selecting a tab.
                int next = tabs.getSelectedTabPosition() + 1;
                if(next == tabs.getTabCount()) {
                    // Last tab reached: remember that the welcome screen was shown
                    SharedPreferences sharedPreferences = App.getContext().getSharedPref();
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putBoolean("welcome", true);
                    // commit writes synchronously, so the flag is saved before finish runs.
                    editor.commit();
                    finish();
                }
                else tabs.getTabAt(next).select();
            }
        });
    }
}
