/*
 * Drives the app's settings catalogues (room names, stages, materials and works) through their
 * screens as a user would, with a stub server supplying catalogue data. Each test builds
 * activities with Robolectric, types and clicks, and uses AppTestSupport.settle so background
 * loads and posted callbacks finish before lists are read. Rows are found by their titles rather
 * than their positions, and a screen started by another is opened with AppTestSupport.next, which
 * fails unless that exact activity was requested. Where a screen must reload after a child screen
 * closes, the test keeps its controller and pauses and resumes it.
 */
package com.priralor.kvadratm2;

import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.Spinner;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputEditText;
import com.priralor.kvadratm2.activity.ProjectAddActivity;
import com.priralor.kvadratm2.activity.ProjectDetailActivity;
import com.priralor.kvadratm2.activity.RoomEditActivity;
import com.priralor.kvadratm2.activity.SettingMaterialActivity;
import com.priralor.kvadratm2.activity.SettingRoomActivity;
import com.priralor.kvadratm2.activity.SettingStepActivity;
import com.priralor.kvadratm2.activity.SettingWorkActivity;
import com.priralor.kvadratm2.activity.SettingWorkDetail;
import com.priralor.kvadratm2.activity.SettingWorkDetailGroup;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import java.util.Arrays;
import java.util.List;

import static com.priralor.kvadratm2.AppTestSupport.layout;
import static com.priralor.kvadratm2.AppTestSupport.type;
import static com.priralor.kvadratm2.ScreenSupport.row;
import static com.priralor.kvadratm2.ScreenSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The catalogues run from their screens, against the stub server's catalogue. */
@RunWith(RobolectricTestRunner.class)
public class CatalogJobsTest {

    /**
     * startServer starts the server only once per JVM but reruns the per-test app setup each time,
     * clearing the AppCompat and FileProvider static caches that earlier tests filled.
     */
    @Before
    public void setUp() {
        AppTestSupport.startServer();
        // spinners tell their listener of a new selection when laid out, as on a device, not at once
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    /**
     * Clearing the property stops the real spinner selection mode from carrying over into other
     * test classes in the same JVM.
     */
    @After
    public void tearDown() {
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    /** Room names are added (button and Enter), a duplicate is refused, one is deleted; the rest are offered in the room editor. */
    @Test
    public void roomNamesAddRefuseDeleteAndOfferInTheRoomEditor() {
        SettingRoomActivity rooms = Robolectric.buildActivity(SettingRoomActivity.class).setup().get();
        TextInputEditText title = rooms.findViewById(R.id.title);
        title.setText("Гардеробная1");
        // The cursor is put at the end so the backspace below removes the trailing digit, turning
        // "Гардеробная1" into the "Гардеробная" that the list check expects.
        title.setSelection(title.length());
        title.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL)); // the user's backspace
        title.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
        rooms.findViewById(R.id.button_add).performClick();
        title.setText("Мастерская");
        // A key down and up pair of Enter adds the second name without the add button.
        title.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        title.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        RecyclerView list = rooms.findViewById(R.id.recyclerView);
        assertEquals(Arrays.asList("Гардеробная", "Мастерская"), texts(list, R.id.textViewTitle));

        // Adding a name already in the list must set an error on the field and leave the list
        // unchanged.
        title.setText("Мастерская");
        rooms.findViewById(R.id.button_add).performClick();
        assertEquals(rooms.getString(R.string.error_setting_room_exist), title.getError().toString());
        // In these rows the view with id button_add deletes the row, as the list check after the
        // click shows.
        row(list, R.id.textViewTitle, "Гардеробная").findViewById(R.id.button_add).performClick();
        assertEquals(Arrays.asList("Мастерская"), texts(list, R.id.textViewTitle));

        App.getContext().getSharedPref().edit().putInt("projects", 5).commit(); // the free quota the first start gives
        ProjectAddActivity add = Robolectric.buildActivity(ProjectAddActivity.class).setup().get();
        type(add, R.id.project_title, "Квартира");
        type(add, R.id.project_street, "Ленина");
        type(add, R.id.project_client_name, "Иванов");
        add.findViewById(R.id.button_add).performClick();
        ProjectDetailActivity detail = AppTestSupport.next(add, ProjectDetailActivity.class);
        // The room editor is reached only from a project, so a project is created first and its
        // detail screen opened.
        detail.findViewById(R.id.room_add).performClick();
        RoomEditActivity editor = AppTestSupport.next(detail, RoomEditActivity.class);
        AutoCompleteTextView roomTitle = editor.findViewById(R.id.roomTitle);
        // After the settle the autocomplete's filter has run: "Ма" matches the remaining
        // "Мастерская", while "Гар" matches nothing because "Гардеробная" was deleted.
        roomTitle.setText("Ма");
        AppTestSupport.settle();
        assertEquals(Arrays.asList("Мастерская"), offered(roomTitle));
        roomTitle.setText("Гар");
        AppTestSupport.settle();
        assertEquals(0, offered(roomTitle).size());
    }

    /** Stages are added, one is dragged above another and keeps its place when the screen is opened again, one is deleted. */
    @Test
    public void stagesAddReorderByDraggingAndDelete() {
        SettingStepActivity steps = Robolectric.buildActivity(SettingStepActivity.class).setup().get();
        // Names are added one at a time, so the list starts in insertion order.
        for (String name : new String[]{"Электрика", "Сантехника", "Плитка"}) {
            type(steps, R.id.title, name);
            steps.findViewById(R.id.button_add).performClick();
        }
        RecyclerView list = steps.findViewById(R.id.recyclerView);
        assertEquals(Arrays.asList("Электрика", "Сантехника", "Плитка"), texts(list, R.id.textViewTitle));
        // Dragging the handle of row 2 to position 0 moves "Плитка" to the top and shifts the
        // other two down by one.
        ScreenSupport.drag(list, R.id.handleView, 2, 0);
        assertEquals(Arrays.asList("Плитка", "Электрика", "Сантехника"), texts(list, R.id.textViewTitle));

        // A second instance of the screen reads the stored order, so this shows the drag was saved
        // and not only displayed.
        SettingStepActivity again = Robolectric.buildActivity(SettingStepActivity.class).setup().get();
        RecyclerView reopened = again.findViewById(R.id.recyclerView);
        assertEquals(Arrays.asList("Плитка", "Электрика", "Сантехника"), texts(reopened, R.id.textViewTitle));
        row(reopened, R.id.textViewTitle, "Электрика").findViewById(R.id.button_add).performClick();
        // Deleting a stage asks for confirmation; confirm presses the positive button of the
        // latest platform AlertDialog and settles.
        AppTestSupport.confirm();
        assertEquals(Arrays.asList("Плитка", "Сантехника"), texts(reopened, R.id.textViewTitle));
        ScreenSupport.drag(reopened, R.id.handleView, 1, 0); // the dragged row is the one deleted
        // After the drag, "Сантехника" is first; because the row is looked up by title, the delete
        // must hit the moved row, leaving only "Плитка".
        row(reopened, R.id.textViewTitle, "Сантехника").findViewById(R.id.button_add).performClick();
        AppTestSupport.confirm();
        assertEquals(Arrays.asList("Плитка"), texts(reopened, R.id.textViewTitle));
    }

    /** Own materials are added, edited and deleted; rubrics are browsed, a leaf rubric's items come from the
     * catalogue server, and the search narrows the list. */
    @Test
    public void materialsCatalogueBrowseLoadSearchAndOwnMaterials() {
        ScreenSupport.seedCatalogue();
        SettingMaterialActivity materials = Robolectric.buildActivity(SettingMaterialActivity.class).setup().get();
        RecyclerView rubrics = materials.findViewById(R.id.recyclerRubricsView);
        RecyclerView list = materials.findViewById(R.id.recyclerView);
        assertEquals(Arrays.asList("Монтажная пена и герметики", "Напольные покрытия", "Отделочные материалы",
                "Строительные смеси"), texts(rubrics, R.id.rubricTitle));
        // No own materials exist yet, so the material list is empty while the rubrics are shown.
        assertEquals(0, texts(list, R.id.materialTitle).size());

        ScreenSupport.addMaterial(materials, "Саморез 3,5х25", "350");
        View own = row(list, R.id.materialTitle, "Саморез 3,5х25");
        // Prices show two decimals and the ruble sign, so 350 is shown as "350.00 ₽".
        assertEquals("350.00 ₽", ((TextView) own.findViewById(R.id.materialPrice)).getText().toString());
        own.findViewById(R.id.edit).performClick();
        // AppTestSupport.dialog settles first so the fragment tagged settingsMaterialDialog has
        // created its view before it is read.
        View form = AppTestSupport.dialog(materials, "settingsMaterialDialog");
        assertEquals("1.0", ((TextView) form.findViewById(R.id.count)).getText().toString());
        type(form, R.id.price, "380");
        form.findViewById(R.id.save).performClick();
        AppTestSupport.settle();
        own = row(list, R.id.materialTitle, "Саморез 3,5х25");
        // The row is looked up again after the save because the list has rebound, and it must now
        // show 380 as "380.00 ₽".
        assertEquals("380.00 ₽", ((TextView) own.findViewById(R.id.materialPrice)).getText().toString());
        own.findViewById(R.id.button_del).performClick();
        AppTestSupport.confirm();
        assertEquals(0, texts(list, R.id.materialTitle).size());

        // Clicking a top-level rubric leaves that rubric and its child rubric in the list and
        // shows the rubric's own single item.
        row(rubrics, R.id.rubricTitle, "Строительные смеси").performClick();
        AppTestSupport.settle();
        assertEquals(Arrays.asList("Строительные смеси", "Штукатурки и шпаклёвки"), texts(rubrics, R.id.rubricTitle));
        assertEquals(Arrays.asList("Наливной пол Основит Скорлайн FK45 R, 20 кг"), texts(list, R.id.materialTitle));
        // The child rubric's items are loaded from the stub server, so the settle must come before
        // the seven rows are counted.
        row(rubrics, R.id.rubricTitle, "Штукатурки и шпаклёвки").performClick();
        AppTestSupport.settle();
        List<String> loaded = texts(list, R.id.materialTitle);
        assertEquals(7, loaded.size());
        assertTrue(loaded.contains("Штукатурка гипсовая Волма Слой 30 кг"));
        assertEquals("504.00 ₽", ((TextView) row(list, R.id.materialTitle, "Штукатурка гипсовая Knauf Ротбанд, 30 кг")
                .findViewById(R.id.materialPrice)).getText().toString());

        // Typing in the search field hides the rubric list and narrows the materials to titles
        // matching the text; three loaded items match "Шпаклёвка".
        type(materials, R.id.searchText, "Шпаклёвка");
        assertEquals(View.GONE, rubrics.getVisibility());
        assertEquals(Arrays.asList("Шпаклёвка гипсовая стартовая 25 кг", "Шпаклёвка финишная Vetonit LR+, 20 кг",
                "Шпаклёвка финишная полимерная 20 кг"), texts(list, R.id.materialTitle));
        materials.findViewById(R.id.searchClear).performClick();
        assertEquals(View.VISIBLE, rubrics.getVisibility());
        // The rubric list is laid out so its first row exists before the click, and afterwards
        // "Строительные смеси" is still the first rubric shown.
        layout(rubrics).getChildAt(0).performClick();
        assertEquals("Строительные смеси", texts(rubrics, R.id.rubricTitle).get(0));
    }

    /** An edit the user cancels leaves the next "add" a new material; the one looked at stays. */
    @Test
    public void cancelledEditLeavesTheNextAddANewMaterial() {
        SettingMaterialActivity materials = Robolectric.buildActivity(SettingMaterialActivity.class).setup().get();
        ScreenSupport.addMaterial(materials, "Саморез 3,5х25", "350");
        RecyclerView list = materials.findViewById(R.id.recyclerView);
        // The edit dialog is opened and cancelled; the check below then requires the next add to
        // create a new row instead of overwriting "Саморез 3,5х25".
        row(list, R.id.materialTitle, "Саморез 3,5х25").findViewById(R.id.edit).performClick();
        AppTestSupport.dialog(materials, "settingsMaterialDialog").findViewById(R.id.cancel).performClick();
        AppTestSupport.settle();
        ScreenSupport.addMaterial(materials, "Дюбель 6х40", "120");
        // The newest material is listed first, so "Дюбель 6х40" comes above the earlier one.
        assertEquals(Arrays.asList("Дюбель 6х40", "Саморез 3,5х25"), texts(list, R.id.materialTitle));
        ScreenSupport.addMaterial(materials, "Анкер 10х100", "12,5"); // a decimal comma
        // The typed "12,5" is read as 12.5 and shown as "12.50 ₽".
        assertEquals("12.50 ₽", ((TextView) row(list, R.id.materialTitle, "Анкер 10х100")
                .findViewById(R.id.materialPrice)).getText().toString());
    }

    /** The works of an applicability and type are listed; a work with its prices, stage and a norm of a material
     * found in the catalogue is added and edited, a group of works is made, a work is deleted. */
    @Test
    public void worksCatalogueAddEditGroupAndDelete() {
        ScreenSupport.seedCatalogue();
        // The controller is kept so the works screen can be paused and resumed later, which makes
        // it show works saved by the detail screens.
        ActivityController<SettingWorkActivity> controller = Robolectric.buildActivity(SettingWorkActivity.class).setup();
        SettingWorkActivity works = controller.get();
        RecyclerView applicabilities = works.findViewById(R.id.work_applicability_list);
        assertEquals(Arrays.asList("Потолок", "Стены", "Пол", "Двери", "Окна"), texts(applicabilities, R.id.textTitle));
        // Choosing "Стены" narrows the works to that applicability; the tabs then pick the work
        // type, and tab 1 holds only one work.
        row(applicabilities, R.id.textTitle, "Стены").performClick();
        RecyclerView list = works.findViewById(R.id.work_list);
        assertEquals(Arrays.asList("Покраска стен под ключ", "Грунтовка стен", "Покраска стен в 2 слоя",
                "Шпатлёвка стен под покраску", "Штукатурка стен по маякам"), texts(list, R.id.work_title));
        TabLayout tabs = works.findViewById(R.id.work_type_tabs);
        tabs.getTabAt(1).select();
        assertEquals(Arrays.asList("Демонтаж старых обоев"), texts(list, R.id.work_title));
        // Going back to tab 0 makes the work added below land in the list being checked.
        tabs.getTabAt(0).select();

        // The add button opens an AlertDialog that offers a single work or a group; btn_work_add
        // leads to SettingWorkDetail.
        works.findViewById(R.id.work_add).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.btn_work_add).performClick();
        SettingWorkDetail detail = AppTestSupport.next(works, SettingWorkDetail.class);
        type(detail, R.id.setting_work_title, "Поклейка обоев");
        type(detail, R.id.setting_work_price, "420");
        type(detail, R.id.setting_work_price_exec, "300");
        ScreenSupport.pick(detail.findViewById(R.id.setting_work_step), "Чистовая отделка");
        ScreenSupport.pick(detail.findViewById(R.id.setting_work_measurement), "м²");
        // The quantity "4,5" uses a decimal comma and is shown on the norm row as "4.50 мешок/
        // 1.00 м²", the amount for one unit of the chosen measurement.
        ScreenSupport.addNorm(detail, "клей для", "Клей для плитки усиленный 25 кг", "4,5"); // found in the catalogue
        RecyclerView norms = detail.findViewById(R.id.setting_work_list_material);
        assertEquals(Arrays.asList("Клей для плитки усиленный 25 кг"), texts(norms, R.id.material));
        assertEquals("4.50 мешок/ 1.00 м²", texts(norms, R.id.compusion).get(0));
        detail.findViewById(R.id.setting_work_save).performClick();
        // Saving finishes the detail screen, and the works screen is resumed by hand below so its
        // list includes the new work.
        assertTrue(detail.isFinishing());

        controller.pause().resume();
        View added = row(list, R.id.work_title, "Поклейка обоев");
        // The saved price 420 is shown as "420.00 руб", and the single norm gives a material count
        // of 1.
        assertEquals("420.00 руб", ((TextView) added.findViewById(R.id.work_price)).getText().toString());
        assertEquals("Материалов: 1", ((TextView) added.findViewById(R.id.work_materials)).getText().toString());
        added.findViewById(R.id.button_edit).performClick();
        detail = AppTestSupport.next(works, SettingWorkDetail.class);
        // Reopening the work for editing must restore the chosen stage and the stored executor
        // price.
        assertEquals("Чистовая отделка", ((Spinner) detail.findViewById(R.id.setting_work_step)).getSelectedItem());
        assertEquals("300.00", ((TextView) detail.findViewById(R.id.setting_work_price_exec)).getText().toString());
        type(detail, R.id.setting_work_price, "450,50");
        type(detail, R.id.setting_work_price_exec, ""); // a cleared price keeps the stored one
        detail.findViewById(R.id.setting_work_save).performClick();
        controller.pause().resume();
        // The edited price "450,50" is stored as 450.5 and shown as "450.50 руб".
        assertEquals("450.50 руб", ((TextView) row(list, R.id.work_title, "Поклейка обоев")
                .findViewById(R.id.work_price)).getText().toString());

        works.findViewById(R.id.work_add).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.btn_work_add_group).performClick();
        SettingWorkDetailGroup group = AppTestSupport.next(works, SettingWorkDetailGroup.class);
        type(group, R.id.setting_work_title, "Стены под обои");
        for (String member : new String[]{"Штукатурка стен по маякам", "Поклейка обоев"}) {
            group.findViewById(R.id.setting_work_add).performClick();
            AutoCompleteTextView title = AppTestSupport.dialog(group, "workAddDialog").findViewById(R.id.workTitle);
            // Six characters are typed and the filter is allowed to settle; the popup's list is
            // then reached through the private mPopup field so the first suggestion can be clicked
            // as a tap, which fills in the full title.
            title.setText(member.substring(0, 6));
            AppTestSupport.settle();
            title.showDropDown();
            ListView suggestions = ((ListPopupWindow) ReflectionHelpers.getField(title, "mPopup")).getListView();
            suggestions.performItemClick(suggestions.getAdapter().getView(0, null, suggestions), 0, 0);
            assertEquals(member, title.getText().toString());
            // The dialog is looked up again by tag for its add button, and the settle after the
            // click lets the member appear in the group's list.
            AppTestSupport.dialog(group, "workAddDialog").findViewById(R.id.workAdd).performClick();
            AppTestSupport.settle();
        }
        assertEquals(Arrays.asList("Штукатурка стен по маякам", "Поклейка обоев"),
                texts(group.findViewById(R.id.setting_work_list), R.id.work_title));
        group.findViewById(R.id.setting_work_save).performClick();
        controller.pause().resume();
        // The saved group is listed second, after "Покраска стен под ключ", and only the first two
        // titles are compared.
        assertEquals(Arrays.asList("Покраска стен под ключ", "Стены под обои"), texts(list, R.id.work_title).subList(0, 2));

        row(list, R.id.work_title, "Грунтовка стен").findViewById(R.id.button_del).performClick();
        AppTestSupport.confirm();
        assertFalse(texts(list, R.id.work_title).contains("Грунтовка стен"));
        // Resuming again reloads the list, showing the delete was stored and not only removed from
        // the adapter.
        controller.pause().resume();
        assertFalse(texts(list, R.id.work_title).contains("Грунтовка стен"));
    }

    /** The works catalogue is exported to a JSON file of the seed file's format and offered for sending. */
    @Test
    public void worksCatalogueExportSharesTheSeedFormat() throws Exception {
        ScreenSupport.seedCatalogue();
        SettingWorkActivity works = Robolectric.buildActivity(SettingWorkActivity.class).setup().get();
        works.findViewById(R.id.setting_work_export).performClick();
        // Export starts a chooser whose wrapped intent carries the JSON type and a content URI
        // from the app's FileProvider authority.
        Intent chooser = shadowOf(works).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/json", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.priralor.kvadratm2.provider", stream.getAuthority());
        // The exported file is found by its name suffix; exactly one must exist, and the shared
        // URI's path must end with its name.
        File[] files = works.getFilesDir().listFiles((dir, name) -> name.endsWith("_works_export.json"));
        assertEquals(1, files.length);
        assertTrue(stream.getPath().endsWith(files[0].getName()));

        JSONObject exported = new JSONObject(new String(Files.readAllBytes(files[0].toPath()), StandardCharsets.UTF_8));
        JSONObject seed = new JSONObject(new String(readAll(works.getAssets().open(
                "2021-01-11-22-29-08_works_export.json")), StandardCharsets.UTF_8));
        // The format is checked against the bundled seed asset through the top-level keys, each
        // section's length and the keys of its first element; values are compared only in the two
        // checks below.
        assertEquals(keys(seed), keys(exported));
        for (String section : keys(seed)) {
            JSONArray ours = exported.getJSONArray(section), theirs = seed.getJSONArray(section);
            assertEquals(section, theirs.length(), ours.length());
            assertEquals(section, keys(theirs.getJSONObject(0)), keys(ours.getJSONObject(0)));
        }
        // The entry at index 15 of "works" is "Покраска стен под ключ", and it carries three
        // groups.
        assertEquals("Покраска стен под ключ", exported.getJSONArray("works").getJSONObject(15).getString("title"));
        assertEquals(3, exported.getJSONArray("works").getJSONObject(15).getJSONArray("groups").length());
    }

    /** The prices of the materials used in work norms are brought up to date from the catalogue (the city's prices). */
    @Test
    public void workNormMaterialPricesAreUpdatedFromTheCatalogue() {
        ScreenSupport.seedCatalogue();
        SettingMaterialActivity materials = Robolectric.buildActivity(SettingMaterialActivity.class).setup().get();
        // Refresh shows a progress AlertDialog that must be closed once the settle has let the
        // price update finish.
        materials.findViewById(R.id.button_refresh).performClick();
        AlertDialog progress = (AlertDialog) ShadowDialog.getLatestDialog();
        AppTestSupport.settle();
        assertFalse(progress.isShowing());
        row(materials.findViewById(R.id.recyclerRubricsView), R.id.rubricTitle, "Строительные смеси").performClick();
        AppTestSupport.settle();
        // a norm's material: the catalogue's price in the default city (7000); the seed had 390
        assertEquals("429.00 ₽", ((TextView) row(materials.findViewById(R.id.recyclerView), R.id.materialTitle,
                "Наливной пол Основит Скорлайн FK45 R, 20 кг").findViewById(R.id.materialPrice)).getText().toString());
    }

    /**
     * The keys are sorted so comparisons do not depend on the order in which JSONObject iterates
     * them.
     */
    private static List<String> keys(JSONObject object) {
        List<String> keys = new java.util.ArrayList<>();
        object.keys().forEachRemaining(keys::add);
        java.util.Collections.sort(keys);
        return keys;
    }

    /**
     * Reads the stream into memory in 8 KB chunks until read stops returning bytes.
     */
    private static byte[] readAll(java.io.InputStream in) throws java.io.IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    /**
     * Collects the adapter's items after filtering, which are what the drop-down would offer; an
     * empty list means nothing matched.
     */
    private static List<Object> offered(AutoCompleteTextView field) {
        List<Object> items = new java.util.ArrayList<>();
        for (int i = 0; i < field.getAdapter().getCount(); i++) {
            items.add(field.getAdapter().getItem(i));
        }
        return items;
    }
}
