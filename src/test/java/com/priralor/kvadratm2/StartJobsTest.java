/*
 * Drives the launcher MainActivity, the welcome pages, the city dialog of ProjectsActivity and
 * PushActivity under Robolectric, then checks what those screens left in the app's shared
 * preferences and database. Each test starts in setUp, which starts the test server and keeps the
 * preferences for later assertions. Order inside a test matters: a pause and resume of
 * MainActivity is what moves it past the welcome pages into the seed import. The private helpers
 * find the city dialog's view, pick a city in its searchable spinner, and flatten shown texts into
 * one string for substring checks.
 */
package com.priralor.kvadratm2;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.android.material.tabs.TabLayout;
import com.priralor.kvadratm2.Model.Project;
import com.priralor.kvadratm2.Model.Room;
import com.priralor.kvadratm2.Model.SettingMaterial;
import com.priralor.kvadratm2.Model.SettingRubric;
import com.priralor.kvadratm2.Model.SettingWork;
import com.priralor.kvadratm2.Model.SettingWorkGroup;
import com.priralor.kvadratm2.Model.SettingWorkMaterial;
import com.priralor.kvadratm2.Model.Step;
import com.priralor.kvadratm2.Model.WorkApplicability;
import com.priralor.kvadratm2.activity.ProjectsActivity;
import com.priralor.kvadratm2.activity.PushActivity;
import com.reactiveandroid.query.Select;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;
import com.wooplr.spotlight.SpotlightView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.priralor.kvadratm2.AppTestSupport.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The first start, the working city and a push message, from the launcher MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    /**
     * The app's own preferences, taken in setUp; the tests read keys such as projects, welcome,
     * priralor_v8, city_select, city and cityId from it to see what the screens stored.
     */
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        AppTestSupport.startServer();
        // Taken after the server starts and before any activity is built, so every test reads the
        // same preferences the screens write.
        prefs = App.getContext().getSharedPref();
    }

    /** 5 free projects, the welcome pages, the seed catalogue and the demo project in the list; a later import. */
    @Test
    public void firstStartShowsWelcomeThenSeedsAndListsTheDemo() {
        // setup() runs the activity through create, start and resume, which on a clean install
        // performs the first start.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        AppTestSupport.settle();
        // The default 0 makes this fail if the first start never wrote the key at all.
        assertEquals(5, prefs.getInt("projects", 0));

        WelcomeActivity welcome = AppTestSupport.next(main.get(), WelcomeActivity.class);
        TabLayout tabs = welcome.findViewById(R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        // Two taps on the button move from tab 0 to tab 2, the last of the three pages.
        welcome.findViewById(R.id.fab).performClick();
        welcome.findViewById(R.id.fab).performClick();
        assertEquals(2, tabs.getSelectedTabPosition());
        assertTrue(text(welcome.findViewById(R.id.view_pager)).contains("Получите смету"));
        // A third tap on the last page ends the welcome: the activity finishes and the welcome
        // flag is written true.
        welcome.findViewById(R.id.fab).performClick();
        assertTrue(welcome.isFinishing());
        assertTrue(prefs.getBoolean("welcome", false));

        main.pause().resume(); // back on MainActivity: the seed import runs, then the projects open
        AppTestSupport.settle();
        // The default true means a missing key counts as not yet imported, so only an import that
        // wrote false passes here.
        assertFalse(prefs.getBoolean("priralor_v8", true));
        // all of the bundled export: 7 rubrics, 9 materials, 5 stages, 16 works with 12 norms and 3 group links
        assertEquals(7, Select.from(SettingRubric.class).count());
        assertEquals(9, Select.from(SettingMaterial.class).count());
        assertEquals(5, Select.from(Step.class).count());
        assertEquals(16, Select.from(SettingWork.class).count());
        assertEquals(12, Select.from(SettingWorkMaterial.class).count());
        assertEquals(3, Select.from(SettingWorkGroup.class).count());
        // Counts only applicability rows that name no room.
        assertEquals(5, Select.from(WorkApplicability.class).where("room IS NULL").count());
        ProjectsActivity projects = AppTestSupport.next(main.get(), ProjectsActivity.class);
        // fetchSingle returns the one demo project; the null check below turns a missing demo into
        // a clear failure rather than a crash on getId.
        Project demo = Select.from(Project.class).where("isDemo = ?", 1).fetchSingle();
        assertNotNull(demo);
        assertEquals(2, Select.from(Room.class).where("project = ?", demo.getId()).count());
        assertTrue(text(projects.findViewById(R.id.project_list)).contains(demo.title));
        assertEquals(5, prefs.getInt("projects", 0)); // the demo is not charged

        // an update's import keeps a work the user renamed, and stores the export's one beside it
        SettingWork renamed = Select.from(SettingWork.class).orderBy("id").fetch().get(0);
        // The lowest-id work is renamed and saved, then the import flag is set true again so the
        // next resume reruns the import over the user's change.
        renamed.title = "Моя работа";
        renamed.save();
        prefs.edit().putBoolean("priralor_v8", true).commit();
        main.pause().resume();
        AppTestSupport.settle();
        // 16 seeded works plus the export's copy of the renamed one give 17, while the renamed row
        // keeps its own title.
        assertEquals(17, Select.from(SettingWork.class).count());
        assertEquals("Моя работа", Select.from(SettingWork.class).where("id = ?", renamed.getId()).fetchSingle().title);
    }

    /** The first projects screen asks for the city; the chosen one and its id are stored. */
    @Test
    public void citySelectStoresCityAndItsId() {
        // Built directly with city_select unset, so the screen opens the city dialog.
        ProjectsActivity projects = Robolectric.buildActivity(ProjectsActivity.class).setup().get();
        AppTestSupport.settle();
        View dialog = cityDialog(projects);
        // pick fails unless the search finds exactly one row for the city.
        pick(dialog, "Химки");
        dialog.findViewById(R.id.save).performClick();
        AppTestSupport.settle();

        assertTrue(prefs.getBoolean("city_select", false));
        assertEquals("Химки", prefs.getString("city", null));
        assertEquals("5047", prefs.getString("cityId", null));
        assertFalse(hasDialog(projects));
        View decor = projects.getWindow().getDecorView();
        assertTrue(text(decor).contains("Добавление проекта")); // the first projects screen's spotlight
        // The spotlight is found by a tag made of the SpotlightView class name and PROJECTS_FIRST;
        // the down and up pair below is the user's tap on it.
        View spot = decor.findViewWithTag(SpotlightView.class.getName() + ":PROJECTS_FIRST");
        spot.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        spot.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        // A fresh screen reads the preferences written above, so neither the dialog nor the
        // spotlight should come back.
        ProjectsActivity again = Robolectric.buildActivity(ProjectsActivity.class).setup().get();
        AppTestSupport.settle();
        assertFalse(hasDialog(again)); // not asked again
        assertFalse(text(again.getWindow().getDecorView()).contains("Добавление проекта")); // nor shown again
    }

    /** A city without a catalogue id: the notice (dialog_default_city) and the default id 7000; the prompt item saves nothing. */
    @Test
    public void cityWithoutIdFallsBackToTheDefault() {
        ProjectsActivity projects = Robolectric.buildActivity(ProjectsActivity.class).setup().get();
        AppTestSupport.settle();
        View dialog = cityDialog(projects);
        // Saving with only the prompt item selected must leave city_select false; the dialog stays
        // usable for the real pick below.
        dialog.findViewById(R.id.save).performClick();
        assertFalse(prefs.getBoolean("city_select", false));

        pick(dialog, "Калининград");
        dialog.findViewById(R.id.save).performClick();
        AppTestSupport.settle();
        assertEquals("Калининград", prefs.getString("city", null));
        assertEquals("7000", prefs.getString("cityId", null));
        // The notice is the dialog shown last; its ok button must close it.
        android.app.Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        assertTrue(text(notice.getWindow().getDecorView()).contains("города по умолчанию"));
        notice.findViewById(R.id.ok).performClick();
        assertFalse(notice.isShowing());
    }

    /** A push opens MainActivity with extras; it shows the message, the video button opens the video, the promo copies. */
    @Test
    public void pushOpensTheMessageWithVideoAndPromo() {
        String base = App.getContext().getString(R.string.server_url);
        // The image extra is built on the app's server_url string; the other extras are plain text
        // and a video address.
        Intent push = new Intent(App.getContext(), MainActivity.class)
                .putExtra("title", "Скидка на лицензию")
                .putExtra("desc", "Только до конца месяца")
                .putExtra("image", base + "push.png")
                .putExtra("video", "https://video.example/watch")
                .putExtra("promo", "REMONT20");
        // These extras send MainActivity to PushActivity instead of the usual start.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, push).setup();
        AppTestSupport.settle();
        PushActivity screen = AppTestSupport.next(main.get(), PushActivity.class);

        assertEquals("Скидка на лицензию", ((TextView) screen.findViewById(R.id.title)).getText().toString());
        assertEquals("Только до конца месяца", ((TextView) screen.findViewById(R.id.desc)).getText().toString());
        // With an image extra the image view is VISIBLE; compare plainPushCloses, where it is
        // INVISIBLE.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.image).getVisibility());
        assertEquals("REMONT20", ((TextView) screen.findViewById(R.id.promo)).getText().toString());
        Button video = screen.findViewById(R.id.btn);
        assertEquals("Посмотреть видео", video.getText().toString());
        // The video button starts an ACTION_VIEW intent whose data is the video extra.
        video.performClick();
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://video.example/watch", view.getDataString());
        // The copy button puts the promo text as the clipboard's primary clip and shows a toast.
        screen.findViewById(R.id.btn_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("REMONT20", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Промокод скопирован", ShadowToast.getTextOfLatestToast());

        main.pause().resume(); // the push is shown once; back on Main the usual start goes on
        // The welcome flag is still unset in this test, so the usual start opens WelcomeActivity
        // next.
        assertEquals(WelcomeActivity.class.getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
    }

    /** A push with only a title: no image, no promo, and the button just closes the message. */
    @Test
    public void plainPushCloses() {
        // Only a title extra, and PushActivity built directly without MainActivity.
        Intent push = new Intent(App.getContext(), PushActivity.class).putExtra("title", "Новости");
        PushActivity screen = Robolectric.buildActivity(PushActivity.class, push).setup().get();
        // INVISIBLE keeps the image's layout space, while the promo and copy button are GONE and
        // take none.
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.image).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.promo).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.btn_copy).getVisibility());
        Button close = screen.findViewById(R.id.btn);
        assertEquals("Закрыть", close.getText().toString());
        // With no video the button reads as close and finishes the activity.
        close.performClick();
        assertTrue(screen.isFinishing());
    }

    private static boolean hasDialog(ProjectsActivity projects) {
        // True if the fragment manager holds any DialogFragment, shown or not.
        return projects.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof DialogFragment);
    }

    private static View cityDialog(ProjectsActivity projects) {
        for (androidx.fragment.app.Fragment f : projects.getSupportFragmentManager().getFragments()) {
            // Dialog fragments without a view are skipped; the first with one is taken as the city
            // dialog.
            if (f instanceof DialogFragment && f.getView() != null) {
                return f.getView();
            }
        }
        // Reached only when no dialog fragment has a view.
        throw new AssertionError("no city dialog");
    }

    /** Taps the searchable spinner, types the city and taps the one row found. */
    private static void pick(View dialog, String city) {
        SearchableSpinner spinner = dialog.findViewById(R.id.title);
        // A click on the searchable spinner opens its search dialog, which is then the latest
        // dialog.
        spinner.performClick();
        android.app.Dialog search = ShadowDialog.getLatestDialog();
        // The search field and result list sit inside the dialog's android.R.id.custom container.
        ViewGroup content = (ViewGroup) search.findViewById(android.R.id.custom);
        android.widget.EditText field = find(content, android.widget.EditText.class);
        field.setText(city);
        android.widget.ListView list = find(content, android.widget.ListView.class);
        // Typing the city must narrow the list to exactly one row, so a city name matching several
        // rows fails here.
        assertEquals(1, list.getAdapter().getCount());
        // A click at position 0 with a null view selects that row; the spinner must then show the
        // city.
        list.performItemClick(null, 0, 0);
        assertEquals(city, spinner.getSelectedItem().toString());
    }

    /** All the text a view shows, a line each, lists laid out as on a phone screen. */
    static String text(View view) {
        // Joined with line breaks so callers can check with contains across all shown texts.
        return String.join("\n", AppTestSupport.shownTexts(view));
    }
}
