/*
 * Walks the app through the screens it opens on a first run under Robolectric, with the stub
 * server started first, and prints the visible texts of each screen so a reader sees what a user
 * would. MainActivity is built first; then each intent it or the latest screen starts is turned
 * into a new activity, the main looper is settled, and the screen and any of its shown dialog
 * fragments are printed. WelcomeActivity is paged through with its fab until it finishes, after
 * which MainActivity is paused and resumed so it gets the chance to start its next screen.
 */
package com.priralor.kvadratm2;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (README): the app from MainActivity under Robolectric, with the stub server running.
 * It follows each screen the app opens on a first run and prints what it shows.
 * Run with: mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        AppTestSupport.startServer();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        AppTestSupport.settle();
        print(main.get());
        Activity current = main.get();
        // The chain is capped at ten screens, so a screen that keeps starting others cannot loop
        // forever.
        for (int step = 0; step < 10; step++) {
            Intent intent = shadowOf(main.get()).getNextStartedActivity();
            // MainActivity is asked first so an intent from its resume wins; only when it started
            // nothing is the screen built last asked.
            if (intent == null && current != main.get()) {
                intent = shadowOf(current).getNextStartedActivity();
            }
            if (intent == null) {
                break;
            }
            Class<? extends Activity> next;
            try {
                next = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
            current = Robolectric.buildActivity(next, intent).setup().get();
            AppTestSupport.settle();
            print(current);
            // Every screen reached is cast to FragmentActivity, so a plain Activity in the chain
            // would throw ClassCastException here.
            for (androidx.fragment.app.Fragment fragment : ((androidx.fragment.app.FragmentActivity) current)
                    .getSupportFragmentManager().getFragments()) {
                if (fragment instanceof androidx.fragment.app.DialogFragment && fragment.getView() != null) {
                    System.out.println("  [dialog " + fragment.getClass().getSimpleName() + "]");
                    printTexts(fragment.getView(), "    ");
                }
            }
            if (current instanceof WelcomeActivity) {
                // the user pages through the welcome tabs with the fab, which closes it on the last page
                while (!current.isFinishing()) {
                    current.findViewById(R.id.fab).performClick();
                }
                System.out.println("  (welcome pages read, closed)");
                // Pausing and resuming MainActivity gives it a fresh resume after the welcome
                // screen closed, and any screen it starts then is picked up by the next pass.
                main.pause().resume();
                AppTestSupport.settle();
            }
        }
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName() + " (" + activity.getTitle() + ")");
        printTexts(activity.getWindow().getDecorView(), "  ");
    }

    /**
     * Empty texts are skipped and line breaks become spaces, so each shown text prints as one
     * output line.
     */
    private static void printTexts(View view, String indent) {
        for (String text : AppTestSupport.shownTexts(view)) {
            if (!text.isEmpty()) {
                System.out.println(indent + text.replace('\n', ' '));
            }
        }
    }
}
