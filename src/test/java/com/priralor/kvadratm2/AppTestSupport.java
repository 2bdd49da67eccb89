package com.priralor.kvadratm2;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/** Runs the app as a user would: the stub server on the port the app's setting names, and the screens the app starts. */
public final class AppTestSupport {
    private static StubServer server;

    private AppTestSupport() {
    }

    /** Starts the stub server once per JVM on the port of R.string.server_url, and the app as {@link #startApp}. */
    public static void startServer() {
        startApp();
        if (server == null) {
            String url = App.getContext().getString(R.string.server_url);
            server = StubServer.start(android.net.Uri.parse(url).getPort());
        }
    }

    /** What a fresh process of the app has: its providers, AsyncTasks run in order, no state of earlier tests. */
    public static void startApp() {
        // Retrofit picks its Android platform (answers delivered on the main thread) by the VM's name, as on a device
        System.setProperty("java.vm.name", "Dalvik");
        // Robolectric does not create the manifest's providers as the system does: the Facebook SDK's init provider
        Robolectric.setupContentProvider(com.facebook.internal.FacebookInitProvider.class,
                "com.priralor.kvadratm2.FacebookInitProvider");
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class,
                "com.priralor.kvadratm2.com.squareup.picasso");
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

    /** Lays the list out on a phone-wide, tall screen so its rows exist. */
    public static RecyclerView layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
        return list;
    }

    public static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    public static void type(Activity activity, int id, String text) {
        type(activity.getWindow().getDecorView(), id, text);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** Confirms the app's question (a platform AlertDialog). */
    public static void confirm() {
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    /** The content of the dialog fragment the activity shows under {@code tag}. */
    public static View dialog(FragmentActivity activity, String tag) {
        settle();
        return activity.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    /** The first view of the given class under {@code root}, depth first. */
    public static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts of the visible views under {@code view}, in tree order, lists laid out as on a phone screen. */
    public static List<String> shownTexts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof RecyclerView) {
            layout((RecyclerView) view);
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
