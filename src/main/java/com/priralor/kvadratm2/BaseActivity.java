/*
 * Base activity for screens that use the navigation drawer. Subclasses call initDrawer after
 * setting a layout that contains toolbar, drawer_layout and nav_view. It sets up the toolbar
 * toggle and fills the header from App preferences with the user name and either the licence
 * expiry date or the number of remaining projects. Drawer taps start the matching activity, and
 * Back closes an open drawer before leaving the screen.
 */
package com.priralor.kvadratm2;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.priralor.kvadratm2.activity.AboutActivity;
import com.priralor.kvadratm2.activity.BuyActivity;
import com.priralor.kvadratm2.activity.ProjectsActivity;
import com.priralor.kvadratm2.activity.SettingMaterialActivity;
import com.priralor.kvadratm2.activity.SettingRoomActivity;
import com.priralor.kvadratm2.activity.SettingStepActivity;
import com.priralor.kvadratm2.activity.SettingWorkActivity;
import com.priralor.kvadratm2.activity.SettingsActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class BaseActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    protected DrawerLayout drawerLayout;
    protected NavigationView navigationView;

    /**
     * Returns the install time in epoch milliseconds. Above API 8 it reads firstInstallTime;
     * otherwise it uses the APK file's last-modified time. It returns 0 if the package is not
     * found.
     */
    public static long getAppFirstInstallTime(Context context) {
        try {
            if (Build.VERSION.SDK_INT > 8) {
                return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
            } else {
                ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
                File file = new File(appInfo.sourceDir);
                return file.lastModified();
            }
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();

        // Tapping the item already checked for this screen returns at once, without starting
        // anything or closing the drawer.
        if (item.isChecked()) {
            return true;
        }

        if (id == R.id.nav_projects) {
            startActivity(new Intent(getApplicationContext(), ProjectsActivity.class));
        } else if (id == R.id.nav_materials) {
            startActivity(new Intent(getApplicationContext(), SettingMaterialActivity.class));
        } else if (id == R.id.nav_work) {
            startActivity(new Intent(getApplicationContext(), SettingWorkActivity.class));
        } else if (id == R.id.nav_rooms) {
            startActivity(new Intent(getApplicationContext(), SettingRoomActivity.class));
        } else if (id == R.id.nav_steps) {
            startActivity(new Intent(getApplicationContext(), SettingStepActivity.class));
        } else if (id == R.id.nav_buy) {
            startActivity(new Intent(getApplicationContext(), BuyActivity.class));
        } else if (id == R.id.nav_settings) {
            startActivity(new Intent(getApplicationContext(), SettingsActivity.class));
        } else if (id == R.id.nav_about) {
            startActivity(new Intent(getApplicationContext(), AboutActivity.class));
        }

        // Every other id, including ones not matched above, closes the drawer afterwards.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void onBackPressed() {
        // drawerLayout stays null until initDrawer runs, so screens that never call it get the
        // default Back behaviour.
        if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Requires a content view that contains these ids; otherwise findViewById returns null and the
     * calls below fail.
     */
    public void initDrawer() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        drawerLayout = findViewById(R.id.drawer_layout);
        navigationView = drawerLayout.findViewById(R.id.nav_view);


        View header = navigationView.getHeaderView(0);
        TextView headerInfo = header.findViewById(R.id.header);
        // Shows an empty name when user_name has never been saved.
        headerInfo.setText(getString(R.string.nav_header_title, App.getContext().getSharedPref().getString("user_name", "")));
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(toggle);
        // Makes the toolbar icon match the drawer's current open or closed state.
        toggle.syncState();


        TextView valid = header.findViewById(R.id.valid);

        // With a valid licence, the header shows the expiry date as dd.MM.yyyy. Without one, it
        // shows how many projects remain.
        if (App.getContext().isLiecenced()) {

            Long val = App.getContext().getSharedPref().getLong("app_valid", 0);
            SimpleDateFormat formatter = new SimpleDateFormat("dd.MM.yyyy");
            valid.setText("Лицензия: PRO до " + formatter.format(new Date(val)));

        } else {
            Integer projects = App.getContext().getSharedPref().getInt("projects", 0);
            // The count is passed both to pick the plural form and as the format argument; for
            // example, 3 selects the form for 3 and inserts "3".
            valid.setText("Осталось: " + getResources().getQuantityString(R.plurals.plurals_project_btn, projects, projects));
        }

        NavigationView nvDrawer = findViewById(R.id.nav_view);
        // This is the same view as navigationView; this activity receives item taps through
        // onNavigationItemSelected.
        nvDrawer.setNavigationItemSelectedListener(this);

        // A null tint list leaves menu icons in their own colours.
        nvDrawer.setItemIconTintList(null);

    }
}
