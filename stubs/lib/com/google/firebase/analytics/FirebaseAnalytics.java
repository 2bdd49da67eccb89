// Stand-in for Firebase Analytics (com.google.firebase:firebase-analytics), which no reachable registry serves.
// It keeps only the members the app calls; events are written to the debug log and sent nowhere.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    /** Only logs the event name and its parameters (params may be null). */
    public void logEvent(String name, Bundle params) {
        Log.d("FirebaseAnalytics", "event " + name + (params == null ? "" : " " + params));
    }

    public static class Event {
        public static final String SCREEN_VIEW = "screen_view";
        public static final String SELECT_ITEM = "select_item";
        public static final String PURCHASE = "purchase";
    }

    public static class Param {
        public static final String CONTENT_TYPE = "content_type";
        public static final String ITEM_ID = "item_id";
        public static final String METHOD = "method";
        public static final String SCREEN_NAME = "screen_name";
    }
}
