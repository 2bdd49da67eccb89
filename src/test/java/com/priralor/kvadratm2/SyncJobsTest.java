/*
 * Drives the app's screens under Robolectric to check that projects, own materials and the works
 * catalogue made on one device reach a second device of the same user through the test server
 * started before each test, and that edits and deletes made there come back. Each test works on
 * device "A", switches the shared Devices helper to "B", then back to "A", and builds fresh
 * activities after every switch. Pulling a swipe-refresh view or tapping the sync button carries
 * changes both ways, and the assertions read the visible row texts.
 */
package com.priralor.kvadratm2;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.priralor.kvadratm2.activity.ProjectAddActivity;
import com.priralor.kvadratm2.activity.ProjectDetailActivity;
import com.priralor.kvadratm2.activity.ProjectsActivity;
import com.priralor.kvadratm2.activity.SettingMaterialActivity;
import com.priralor.kvadratm2.activity.SettingWorkActivity;
import com.priralor.kvadratm2.activity.SettingWorkDetail;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static com.priralor.kvadratm2.AppTestSupport.type;
import static com.priralor.kvadratm2.ScreenSupport.row;
import static com.priralor.kvadratm2.ScreenSupport.texts;
import static org.junit.Assert.assertEquals;

/** Projects, own materials and the works catalogue synced between two devices of one user. */
@RunWith(RobolectricTestRunner.class)
public class SyncJobsTest {

    /**
     * Title of the demo project that seeding the catalogue brings on the first start; it is
     * matched against row titles and is the one project every list in the first test keeps.
     */
    private static final String DEMO = "Квартира на Ленинском (демо)";

    /**
     * JUnit builds a new test class instance for each test method, so every test gets its own
     * Devices helper.
     */
    private final ScreenSupport.Devices devices = new ScreenSupport.Devices();

    @Before
    public void setUp() {
        // Started before every test so that sign-in, pulls and sync buttons have a server to talk
        // to.
        AppTestSupport.startServer();
        // Set before any activity is built so that the spinners made in the tests see it; tearDown
        // clears it so it does not carry over to other tests in the same JVM.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        // commit writes synchronously, so both preferences are stored before the first activity
        // reads them.
        App.getContext().getSharedPref().edit().putInt("projects", 5).putBoolean("city_select", true).commit();
    }

    @After
    public void tearDown() {
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    /** Projects made before signing in go up once the user has signed in, the second device receives them
     * (the demo project with its rooms, works and materials too); its edit and delete go up and come down to the first
     * device. */
    @Test
    public void projectsSyncBetweenTwoDevices() throws Exception {
        ScreenSupport.seedCatalogue(); // the first start brings the demo project
        // The controller is kept, not just the activity, so the test can drive pause and resume
        // below.
        ActivityController<ProjectsActivity> first = Robolectric.buildActivity(ProjectsActivity.class).setup();
        addProject(first.get(), "Квартира на Ленина");
        addProject(first.get(), "Дача");
        // Takes the list screen through onPause and onResume again after returning from the two
        // add screens.
        first.pause().resume();
        ScreenSupport.pull(first.get().findViewById(R.id.project_list_refresh)); // not signed in yet: the call is refused
        ScreenSupport.signIn(ScreenSupport.newPhone());
        ScreenSupport.pull(first.get().findViewById(R.id.project_list_refresh));
        // The second pull, made after signing in, is the one that must report success.
        assertEquals("Обновление прошло успешно.", ShadowToast.getTextOfLatestToast());
        // A snapshot of the demo project's screen on device A, compared field by field with device
        // B's screen later.
        String[] demo = demo(first.get());
        assertEquals("[Спальня, Коридор]", demo[0]);

        devices.use("B");
        ProjectsActivity second = Robolectric.buildActivity(ProjectsActivity.class).setup().get();
        RecyclerView list = second.findViewById(R.id.project_list);
        // Before its first pull, device B lists nothing, so every title it shows after that pull
        // came from the server.
        assertEquals(0, texts(list, R.id.project_title).size());
        ScreenSupport.pull(second.findViewById(R.id.project_list_refresh));
        assertEquals(Arrays.asList("Дача", "Квартира на Ленина", DEMO), texts(list, R.id.project_title));
        // The whole demo screen matches: room titles, room sums, the works, materials and total
        // texts.
        assertEquals(Arrays.asList(demo), Arrays.asList(demo(second)));
        row(list, R.id.project_title, "Дача").findViewById(R.id.project_del).performClick();
        // Accepts the confirmation dialog that the delete button opens.
        AppTestSupport.confirm();
        row(list, R.id.project_title, "Квартира на Ленина").findViewById(R.id.project_data).performClick();
        ProjectAddActivity edit = AppTestSupport.next(second, ProjectAddActivity.class);
        type(edit, R.id.project_title, "Квартира на Мира");
        edit.findViewById(R.id.button_add).performClick();
        // One pull sends both the delete and the rename; the list then holds only the renamed
        // project and the demo.
        ScreenSupport.pull(second.findViewById(R.id.project_list_refresh));
        assertEquals(Arrays.asList("Квартира на Мира", DEMO), texts(list, R.id.project_title));

        devices.use("A");
        ProjectsActivity again = Robolectric.buildActivity(ProjectsActivity.class).setup().get();
        // Device A still shows its old list, because changes from B arrive only when A pulls.
        assertEquals(Arrays.asList("Дача", "Квартира на Ленина", DEMO), texts(again.findViewById(R.id.project_list), R.id.project_title));
        ScreenSupport.pull(again.findViewById(R.id.project_list_refresh));
        assertEquals(Arrays.asList("Квартира на Мира", DEMO), texts(again.findViewById(R.id.project_list), R.id.project_title));
    }

    /** Own materials go to the second device; a material deleted there is deleted on the first. */
    @Test
    public void ownMaterialsAndTheirDeletesSyncBetweenTwoDevices() throws Exception {
        // Signs in before anything is made, unlike the first test, where projects are made while
        // signed out.
        ScreenSupport.signIn(ScreenSupport.newPhone());
        SettingMaterialActivity first = Robolectric.buildActivity(SettingMaterialActivity.class).setup().get();
        ScreenSupport.addMaterial(first, "Саморез 3,5х25", "350");
        ScreenSupport.addMaterial(first, "Дюбель 6х40", "120");
        // This pull uploads the two new materials.
        ScreenSupport.pull(first.findViewById(R.id.material_list_refresh));

        devices.use("B");
        SettingMaterialActivity second = Robolectric.buildActivity(SettingMaterialActivity.class).setup().get();
        RecyclerView list = second.findViewById(R.id.recyclerView);
        ScreenSupport.pull(second.findViewById(R.id.material_list_refresh));
        assertEquals(Arrays.asList("Дюбель 6х40", "Саморез 3,5х25"), texts(list, R.id.materialTitle));
        // The price typed as "350" is shown with two decimals and the ruble sign.
        assertEquals("350.00 ₽", ((TextView) row(list, R.id.materialTitle, "Саморез 3,5х25")
                .findViewById(R.id.materialPrice)).getText().toString());
        row(list, R.id.materialTitle, "Дюбель 6х40").findViewById(R.id.button_del).performClick();
        AppTestSupport.confirm();
        // Pulls after the confirmed delete so the removal goes up before switching back to device
        // A.
        ScreenSupport.pull(second.findViewById(R.id.material_list_refresh));

        devices.use("A");
        SettingMaterialActivity again = Robolectric.buildActivity(SettingMaterialActivity.class).setup().get();
        ScreenSupport.pull(again.findViewById(R.id.material_list_refresh));
        assertEquals(Arrays.asList("Саморез 3,5х25"), texts(again.findViewById(R.id.recyclerView), R.id.materialTitle));
    }

    /** A work with a norm of an own material (no catalogue uri) goes to the second device; a norm added there
     * comes back to the first device. */
    @Test
    public void worksCatalogueSyncsBetweenTwoDevices() throws Exception {
        ScreenSupport.seedCatalogue();
        ScreenSupport.signIn(ScreenSupport.newPhone());
        // Adds the own material first so that the norm below can pick it by title.
        ScreenSupport.addMaterial(Robolectric.buildActivity(SettingMaterialActivity.class).setup().get(), "Клей обойный", "300");
        ActivityController<SettingWorkActivity> works = Robolectric.buildActivity(SettingWorkActivity.class).setup();
        RecyclerView list = openWalls(works.get());
        // The add button opens a dialog, and the dialog's own add button opens the work detail
        // screen.
        works.get().findViewById(R.id.work_add).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.btn_work_add).performClick();
        SettingWorkDetail detail = AppTestSupport.next(works.get(), SettingWorkDetail.class);
        type(detail, R.id.setting_work_title, "Поклейка обоев");
        type(detail, R.id.setting_work_price, "420");
        // Searches by the prefix "Клей об", picks the full title and enters the rate with a comma
        // decimal separator.
        ScreenSupport.addNorm(detail, "Клей об", "Клей обойный", "0,2");
        saveAndSync(detail, works);

        devices.use("B");
        // Device B seeds its own catalogue so the catalogue material used below exists there; the
        // own material can only come from the sync.
        ScreenSupport.seedCatalogue();
        ActivityController<SettingWorkActivity> second = Robolectric.buildActivity(SettingWorkActivity.class).setup();
        // Syncs before opening the walls, so the list is read after the received work is stored.
        sync(second.get());
        RecyclerView received = openWalls(second.get());
        View work = row(received, R.id.work_title, "Поклейка обоев");
        // The works screen writes prices with "руб", while the materials screen uses "₽".
        assertEquals("420.00 руб", ((TextView) work.findViewById(R.id.work_price)).getText().toString());
        // The received work keeps its one norm, the one that points at the own material.
        assertEquals("Материалов: 1", ((TextView) work.findViewById(R.id.work_materials)).getText().toString());
        work.findViewById(R.id.button_edit).performClick();
        detail = AppTestSupport.next(second.get(), SettingWorkDetail.class);
        ScreenSupport.addNorm(detail, "Грунтовка гл", "Грунтовка глубокого проникновения Ceresit CT 17, 10 л", "0,2");
        saveAndSync(detail, second);

        devices.use("A");
        SettingWorkActivity again = Robolectric.buildActivity(SettingWorkActivity.class).setup().get();
        sync(again);
        // The norm added on device B is counted on device A, giving two.
        assertEquals("Материалов: 2", ((TextView) row(openWalls(again), R.id.work_title, "Поклейка обоев")
                .findViewById(R.id.work_materials)).getText().toString());
    }

    /** What the demo project's screen shows: its rooms, works and materials and their sums. */
    private static String[] demo(ProjectsActivity projects) {
        // Opens the demo project's detail screen from its row on the list.
        row(projects.findViewById(R.id.project_list), R.id.project_title, DEMO).findViewById(R.id.project_detail).performClick();
        ProjectDetailActivity detail = AppTestSupport.next(projects, ProjectDetailActivity.class);
        RecyclerView rooms = detail.findViewById(R.id.room_list);
        // Five texts: the room titles and the room sums, each as a list's toString, then the
        // works, materials and total fields.
        return new String[]{texts(rooms, R.id.textTitle).toString(), texts(rooms, R.id.textSum).toString(),
                ((TextView) detail.findViewById(R.id.project_work)).getText().toString(),
                ((TextView) detail.findViewById(R.id.project_material)).getText().toString(),
                ((TextView) detail.findViewById(R.id.project_sum)).getText().toString()};
    }

    private static void addProject(ProjectsActivity projects, String title) {
        // Fills in the title, street and client name, saves, and expects the project detail screen
        // to open next.
        projects.findViewById(R.id.btn_project_add).performClick();
        ProjectAddActivity add = AppTestSupport.next(projects, ProjectAddActivity.class);
        type(add, R.id.project_title, title);
        type(add, R.id.project_street, "Ленина");
        type(add, R.id.project_client_name, "Иванов");
        add.findViewById(R.id.button_add).performClick();
        AppTestSupport.next(add, ProjectDetailActivity.class);
    }

    /** Opens the walls' works and returns their list. */
    private static RecyclerView openWalls(SettingWorkActivity works) {
        // Taps the "Стены" row of the applicability list, then returns the works list it fills.
        row(works.findViewById(R.id.work_applicability_list), R.id.textTitle, "Стены").performClick();
        return works.findViewById(R.id.work_list);
    }

    /** Saves the work and syncs the catalogue from the list it came from. */
    private static void saveAndSync(SettingWorkDetail detail, ActivityController<SettingWorkActivity> works) {
        // Saves the detail, then pauses and resumes the list activity before syncing from it.
        detail.findViewById(R.id.setting_work_save).performClick();
        works.pause().resume();
        sync(works.get());
    }

    private static void sync(SettingWorkActivity works) {
        // After tapping the sync button, AppTestSupport.settle runs before the caller reads any
        // list.
        works.findViewById(R.id.setting_work_sync).performClick();
        AppTestSupport.settle();
    }
}
