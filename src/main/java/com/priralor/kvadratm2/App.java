/*
 * Application class that prepares shared state once per process start. onCreate stores the
 * instance in a static field, opens the private preference file, applies the day/night theme,
 * reads the tablet flag, and starts ReActiveAndroid with AppDatabase and its migrations. It also
 * points the StAX factory lookup used by Apache POI at Aalto classes. Other code reaches this
 * state through getContext(). The rest are preference-backed helpers: a licence expiry check, a
 * project counter that can be raised or lowered, a lazily created Facebook event logger and the
 * device's ANDROID_ID.
 */
package com.priralor.kvadratm2;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;

import androidx.appcompat.app.AppCompatDelegate;

import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.reactiveandroid.ReActiveAndroid;
import com.reactiveandroid.ReActiveConfig;
import com.reactiveandroid.internal.database.DatabaseConfig;

import java.util.Calendar;
import java.util.Date;

public class App extends Application {

    private SharedPreferences sharedPref;
    private Boolean isTablet;
    /**
     * Holds the running instance; it stays null until onCreate assigns it.
     */
    private static App mContext;
    private com.facebook.appevents.AppEventsLogger logger;

    public static App getContext(){
        return mContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Must come before activateNight, which reads preferences through getContext() and would
        // otherwise dereference null.
        mContext = this;

        // Must also be set before activateNight, because getSharedPref() simply returns this
        // field.
        sharedPref = getApplicationContext().getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);

        activateNight();

        isTablet = getResources().getBoolean(R.bool.isTablet);

        // Migrations are listed in order from 1→2 through 16→17, one per step up to the version 17
        // declared on AppDatabase.
        DatabaseConfig config = new DatabaseConfig.Builder(AppDatabase.class)
                .addMigrations(
                        AppDatabase.MIGRATION_1_2,
                        AppDatabase.MIGRATION_2_3,
                        AppDatabase.MIGRATION_3_4,
                        AppDatabase.MIGRATION_4_5,
                        AppDatabase.MIGRATION_5_6,
                        AppDatabase.MIGRATION_6_7,
                        AppDatabase.MIGRATION_7_8,
                        AppDatabase.MIGRATION_8_9,
                        AppDatabase.MIGRATION_9_10,
                        AppDatabase.MIGRATION_10_11,
                        AppDatabase.MIGRATION_11_12,
                        AppDatabase.MIGRATION_12_13,
                        AppDatabase.MIGRATION_13_14,
                        AppDatabase.MIGRATION_14_15,
                        AppDatabase.MIGRATION_15_16,
                        AppDatabase.MIGRATION_16_17
                )
                .build();
        ReActiveAndroid.init(new ReActiveConfig.Builder(this).addDatabaseConfigs(config).build());
        // These properties are set at startup so they are already in place when later code uses
        // POI's XML reading and writing.
        System.setProperty("org.apache.poi.javax.xml.stream.XMLInputFactory",
                "com.fasterxml.aalto.stax.InputFactoryImpl");
        System.setProperty("org.apache.poi.javax.xml.stream.XMLOutputFactory",
                "com.fasterxml.aalto.stax.OutputFactoryImpl");
        System.setProperty("org.apache.poi.javax.xml.stream.XMLEventFactory",
                "com.fasterxml.aalto.stax.EventFactoryImpl");
    }

    public void activateNight() {
        Boolean isNight = getContext().getSharedPref().getBoolean("isNight", false);
        Boolean isAutoNight = getContext().getSharedPref().getBoolean("isAutoNight", false);
        Integer nightFrom = getContext().getSharedPref().getInt("night_from", 19);
        Integer nightTo = getContext().getSharedPref().getInt("night_to", 7);

        // Day mode is the baseline; the branches below only ever switch to night.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);

        if (isNight) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else if (isAutoNight) {

            Integer hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);

            // The window wraps past midnight when from > to. With the defaults 19 and 7: hour 22
            // gives night, hour 5 gives night, and hours 19 and 7 give day because both bounds are
            // exclusive. If from equals to, neither branch matches, so it stays day.
            if (nightFrom > nightTo && (hour > nightFrom || hour < nightTo)) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
            } else if (nightFrom < nightTo && (hour > nightFrom && hour < nightTo)) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
            }
        }
    }

    public SharedPreferences getSharedPref() {
        return sharedPref;
    }

    /**
     * app_valid holds an epoch-millisecond expiry. A missing key or 0 means unlicensed, and the
     * licence stays valid up to and including that exact instant.
     */
    public boolean isLiecenced() {
        Long val = getSharedPref().getLong("app_valid", 0);
        Date date = new Date();
        if (val > 0) {
            Date validTo = new Date(val);
            return !date.after(validTo);
        }
        return false;
    }

    public Integer getProjects() {
        return getSharedPref().getInt("projects", 0);
    }

    public void addProjects(Integer i) {
        SharedPreferences.Editor edit = getSharedPref().edit();
        // Read-modify-write on the stored count; commit() writes synchronously before returning.
        edit.putInt("projects", Integer.valueOf(getSharedPref().getInt("projects", 0)) + i);
        edit.commit();
    }

    public void subProjects(Integer i) {
        SharedPreferences.Editor edit = getSharedPref().edit();
        // The count is not clamped and can go negative. For example, 0 − 1 stores −1.
        Integer projects = Integer.valueOf(getSharedPref().getInt("projects", 0)) - i;
        edit.putInt("projects", projects);
        edit.commit();

        // The analytics event fires on every call that leaves the count below 1, not only when it
        // first reaches 0.
        if (projects < 1) {
            //проекты закончились
            FirebaseAnalytics.getInstance(this).logEvent("projects_empty", new Bundle());
        }

    }

    public Boolean isTablet() {
        return isTablet;
    }

    public AppEventsLogger getFacebookLogger() {
        // Created on first use and reused afterwards.
        if (logger == null) {
            logger = AppEventsLogger.newLogger(this);
        }
        return logger;
    }

    public String getDeviceId_2() {
        return Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }
}
