package com.priralor.kvadratm2;

import android.app.Activity;
import android.content.SharedPreferences;
import android.widget.Checkable;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;

import com.priralor.kvadratm2.activity.AboutActivity;
import com.priralor.kvadratm2.activity.BuyActivity;
import com.priralor.kvadratm2.activity.ProjectsActivity;
import com.priralor.kvadratm2.activity.SettingMaterialActivity;
import com.priralor.kvadratm2.activity.SettingRoomActivity;
import com.priralor.kvadratm2.activity.SettingStepActivity;
import com.priralor.kvadratm2.activity.SettingWorkActivity;
import com.priralor.kvadratm2.activity.SettingsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings, about, and the screens the drawer names. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    private SharedPreferences prefs;

    @Before
    public void setUp() {
        AppTestSupport.startServer();
        prefs = App.getContext().getSharedPref();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get(); // the first start: 5 free projects
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the welcome pages belong to the first start
        }
        prefs.edit().putBoolean("city_select", true).commit();
    }

    /** Night mode, night by hours, the executor percent and the sync date reset, from the drawer's Settings. */
    @Test
    public void settingsAreSavedAndApplied() {
        ProjectsActivity projects = Robolectric.buildActivity(ProjectsActivity.class).setup().get();
        tap(projects, R.id.nav_settings);
        ActivityController<SettingsActivity> screen = Robolectric.buildActivity(SettingsActivity.class,
                shadowOf(projects).getNextStartedActivity()).setup();
        SettingsActivity settings = screen.get();
        assertEquals("19:00", ((Spinner) settings.findViewById(R.id.s_from)).getSelectedItem());
        assertEquals("07:00", ((Spinner) settings.findViewById(R.id.s_to)).getSelectedItem());

        settings.findViewById(R.id.swch_night).performClick();
        assertTrue(prefs.getBoolean("isNight", false));
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        AppTestSupport.settle();
        screen.get().findViewById(R.id.swch_night).performClick(); // the screen came back in the night theme
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
        AppTestSupport.settle();

        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        screen.get().findViewById(R.id.chck_hight).performClick();
        hours(screen, (hour + 22) % 24, (hour + 2) % 24); // night from two hours ago till two hours from now
        assertTrue(prefs.getBoolean("isAutoNight", false));
        assertEquals((hour + 22) % 24, prefs.getInt("night_from", -1));
        assertEquals((hour + 2) % 24, prefs.getInt("night_to", -1));
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        hours(screen, (hour + 2) % 24, (hour + 4) % 24); // night comes later today: day now
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());

        settings = screen.get();
        assertTrue(((Checkable) settings.findViewById(R.id.chck_hight)).isChecked());
        assertFalse(((Checkable) settings.findViewById(R.id.swch_night)).isChecked());
        assertEquals((hour + 2) % 24, ((Spinner) settings.findViewById(R.id.s_from)).getSelectedItemPosition());
        ((TextView) settings.findViewById(R.id.percentExec)).setText("15");
        assertEquals(15, prefs.getInt("percent_exec", -1));
        prefs.edit().putLong("lastDateSettingsWorks", 1700000000000L).commit();
        settings.findViewById(R.id.btn_date_clear).performClick();
        assertEquals(0L, prefs.getLong("lastDateSettingsWorks", -1));
        assertEquals("Даты сброшены", ShadowToast.getTextOfLatestToast());
    }

    /** Picks the hours in the two spinners, one after the other, as the user does. */
    private static void hours(ActivityController<SettingsActivity> screen, int from, int to) {
        ((Spinner) screen.get().findViewById(R.id.s_from)).setSelection(from);
        AppTestSupport.settle(); // a change of theme brings the screen back anew
        ((Spinner) screen.get().findViewById(R.id.s_to)).setSelection(to);
        AppTestSupport.settle();
    }

    /** The drawer's "О приложении" opens About with the app's name and version. */
    @Test
    public void aboutFromTheDrawer() {
        ProjectsActivity projects = Robolectric.buildActivity(ProjectsActivity.class).setup().get();
        tap(projects, R.id.nav_about);
        AboutActivity about = AppTestSupport.next(projects, AboutActivity.class);
        assertEquals("Квадрат м2", ((TextView) about.findViewById(R.id.about_title)).getText().toString());
        assertEquals("Версия 1.202", ((TextView) about.findViewById(R.id.about_version)).getText().toString());
    }

    /** The drawer opens each screen it names (About: see above), marks it there, and its header shows the projects left. */
    @Test
    public void drawerOpensItsScreensAndShowsProjectsLeft() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        TextView valid = settings.navigationView.getHeaderView(0).findViewById(R.id.valid);
        assertEquals("Осталось: 5 проектов", valid.getText().toString());
        tap(settings, R.id.nav_settings); // the current screen: nothing opens
        assertNull(shadowOf(settings).getNextStartedActivity());

        int[] items = {R.id.nav_projects, R.id.nav_materials, R.id.nav_work, R.id.nav_rooms, R.id.nav_steps, R.id.nav_buy};
        Class<?>[] screens = {ProjectsActivity.class, SettingMaterialActivity.class, SettingWorkActivity.class,
                SettingRoomActivity.class, SettingStepActivity.class, BuyActivity.class};
        for (int i = 0; i < items.length; i++) {
            tap(settings, items[i]);
            BaseActivity screen = (BaseActivity) AppTestSupport.next(settings, screens[i].asSubclass(Activity.class));
            assertEquals(items[i], screen.navigationView.getCheckedItem().getItemId());
        }
    }

    /** Taps a drawer item as the user does. */
    private static void tap(BaseActivity host, int item) {
        host.navigationView.getMenu().performIdentifierAction(item, 0);
    }
}
