package com.priralor.kvadratm2;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.concurrent.Executors;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/** Runs the app as a user would: the stub server on the port the app's setting names, and the screens the app starts. */
public final class AppTestSupport {
    private static StubServer server;

    private AppTestSupport() {
    }

    /** Starts the stub server once per JVM on the port of R.string.server_url, and makes AsyncTasks run in order. */
    public static void startServer() {
        // Retrofit picks its Android platform (answers delivered on the main thread) by the VM's name, as on a device
        System.setProperty("java.vm.name", "Dalvik");
        // Robolectric does not create the manifest's providers as the system does: the Facebook SDK's init provider
        Robolectric.setupContentProvider(com.facebook.internal.FacebookInitProvider.class,
                "com.priralor.kvadratm2.FacebookInitProvider");
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class,
                "com.priralor.kvadratm2.com.squareup.picasso");
        if (server == null) {
            String url = App.getContext().getString(R.string.server_url);
            server = StubServer.start(android.net.Uri.parse(url).getPort());
        }
        ShadowPausedAsyncTask.overrideExecutor(Executors.newSingleThreadExecutor());
        // AppCompat keeps its live activities in a static list that Robolectric does not empty between tests;
        // a night-mode change would recreate the activities of earlier tests, as no fresh process would
        try {
            java.lang.reflect.Field live = androidx.appcompat.app.AppCompatDelegate.class.getDeclaredField("sActivityDelegates");
            live.setAccessible(true);
            ((java.util.Collection<?>) live.get(null)).clear();
            // FileProvider keeps the files dir it first saw in a static cache, but each test has its own
            java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((java.util.Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Lets background tasks and network answers finish and the main looper run what they posted. */
    public static void settle() {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the activity that {@code from} asked for, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !intent.getComponent().getClassName().equals(expected.getName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " but got " + intent);
        }
        ActivityController<T> controller = Robolectric.buildActivity(expected, intent).setup();
        settle();
        return controller.get();
    }
}
