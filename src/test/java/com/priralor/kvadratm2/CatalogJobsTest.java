package com.priralor.kvadratm2;

import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputEditText;
import com.priralor.kvadratm2.activity.ProjectAddActivity;
import com.priralor.kvadratm2.activity.ProjectDetailActivity;
import com.priralor.kvadratm2.activity.RoomEditActivity;
import com.priralor.kvadratm2.activity.SettingMaterialActivity;
import com.priralor.kvadratm2.activity.SettingRoomActivity;
import com.priralor.kvadratm2.activity.SettingStepActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import static com.priralor.kvadratm2.ScreenSupport.layout;
import static com.priralor.kvadratm2.ScreenSupport.row;
import static com.priralor.kvadratm2.ScreenSupport.texts;
import static com.priralor.kvadratm2.ScreenSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J22, J23, J25, J26, J28, J29: the catalogues run from their screens, against the stub server's catalogue. */
@RunWith(RobolectricTestRunner.class)
public class CatalogJobsTest {

    @Before
    public void setUp() {
        AppTestSupport.startServer();
    }

    /** J28: room names are added (button and Enter), a duplicate is refused, one is deleted; the rest are offered in the room editor. */
    @Test
    public void roomNamesAddRefuseDeleteAndOfferInTheRoomEditor() {
        SettingRoomActivity rooms = Robolectric.buildActivity(SettingRoomActivity.class).setup().get();
        TextInputEditText title = rooms.findViewById(R.id.title);
        title.setText("Гардеробная1");
        title.setSelection(title.length());
        title.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL)); // S16: the user's backspace
        title.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
        rooms.findViewById(R.id.button_add).performClick();
        title.setText("Мастерская");
        title.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        title.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        RecyclerView list = rooms.findViewById(R.id.recyclerView);
        assertEquals(Arrays.asList("Гардеробная", "Мастерская"), texts(list, R.id.textViewTitle));

        title.setText("Мастерская");
        rooms.findViewById(R.id.button_add).performClick();
        assertEquals(rooms.getString(R.string.error_setting_room_exist), title.getError().toString());
        row(list, R.id.textViewTitle, "Гардеробная").findViewById(R.id.button_add).performClick();
        assertEquals(Arrays.asList("Мастерская"), texts(list, R.id.textViewTitle));

        App.getContext().getSharedPref().edit().putInt("projects", 5).commit(); // the free quota the first start gives
        ProjectAddActivity add = Robolectric.buildActivity(ProjectAddActivity.class).setup().get();
        type(add, R.id.project_title, "Квартира");
        type(add, R.id.project_street, "Ленина");
        type(add, R.id.project_client_name, "Иванов");
        add.findViewById(R.id.button_add).performClick();
        ProjectDetailActivity detail = AppTestSupport.next(add, ProjectDetailActivity.class);
        detail.findViewById(R.id.room_add).performClick();
        RoomEditActivity editor = AppTestSupport.next(detail, RoomEditActivity.class);
        AutoCompleteTextView roomTitle = editor.findViewById(R.id.roomTitle);
        roomTitle.setText("Ма");
        AppTestSupport.settle();
        assertEquals(Arrays.asList("Мастерская"), offered(roomTitle));
        roomTitle.setText("Гар");
        AppTestSupport.settle();
        assertEquals(0, offered(roomTitle).size());
    }

    /** J29: stages are added, one is dragged above another and keeps its place when the screen is opened again, one is deleted. */
    @Test
    public void stagesAddReorderByDraggingAndDelete() {
        SettingStepActivity steps = Robolectric.buildActivity(SettingStepActivity.class).setup().get();
        for (String name : new String[]{"Электрика", "Сантехника", "Плитка"}) {
            type(steps, R.id.title, name);
            steps.findViewById(R.id.button_add).performClick();
        }
        RecyclerView list = steps.findViewById(R.id.recyclerView);
        assertEquals(Arrays.asList("Электрика", "Сантехника", "Плитка"), texts(list, R.id.textViewTitle));
        ScreenSupport.drag(list, R.id.handleView, 2, 0);
        assertEquals(Arrays.asList("Плитка", "Электрика", "Сантехника"), texts(list, R.id.textViewTitle));

        SettingStepActivity again = Robolectric.buildActivity(SettingStepActivity.class).setup().get();
        RecyclerView reopened = again.findViewById(R.id.recyclerView);
        assertEquals(Arrays.asList("Плитка", "Электрика", "Сантехника"), texts(reopened, R.id.textViewTitle));
        row(reopened, R.id.textViewTitle, "Электрика").findViewById(R.id.button_add).performClick();
        ScreenSupport.confirm();
        assertEquals(Arrays.asList("Плитка", "Сантехника"), texts(reopened, R.id.textViewTitle));
    }

    /** J22: own materials are added, edited and deleted; rubrics are browsed, a leaf rubric's items come from the
     * catalogue server, and the search narrows the list. */
    @Test
    public void materialsCatalogueBrowseLoadSearchAndOwnMaterials() {
        ScreenSupport.seedCatalogue();
        SettingMaterialActivity materials = Robolectric.buildActivity(SettingMaterialActivity.class).setup().get();
        RecyclerView rubrics = materials.findViewById(R.id.recyclerRubricsView);
        RecyclerView list = materials.findViewById(R.id.recyclerView);
        assertEquals(Arrays.asList("Монтажная пена и герметики", "Напольные покрытия", "Отделочные материалы",
                "Строительные смеси"), texts(rubrics, R.id.rubricTitle));
        assertEquals(0, texts(list, R.id.materialTitle).size());

        materials.findViewById(R.id.button_add).performClick();
        View form = ScreenSupport.dialog(materials, "settingsMaterialDialog");
        type(form, R.id.title, "Саморез 3,5х25");
        type(form, R.id.count, "200");
        type(form, R.id.price, "350");
        form.findViewById(R.id.save).performClick();
        AppTestSupport.settle();
        View own = row(list, R.id.materialTitle, "Саморез 3,5х25");
        assertEquals("350.00 ₽", ((TextView) own.findViewById(R.id.materialPrice)).getText().toString());
        own.findViewById(R.id.edit).performClick();
        form = ScreenSupport.dialog(materials, "settingsMaterialDialog");
        assertEquals("200.0", ((TextView) form.findViewById(R.id.count)).getText().toString());
        type(form, R.id.price, "380");
        form.findViewById(R.id.save).performClick();
        AppTestSupport.settle();
        own = row(list, R.id.materialTitle, "Саморез 3,5х25");
        assertEquals("380.00 ₽", ((TextView) own.findViewById(R.id.materialPrice)).getText().toString());
        own.findViewById(R.id.button_del).performClick();
        ScreenSupport.confirm();
        assertEquals(0, texts(list, R.id.materialTitle).size());

        row(rubrics, R.id.rubricTitle, "Строительные смеси").performClick();
        AppTestSupport.settle();
        assertEquals(Arrays.asList("Строительные смеси", "Штукатурки и шпаклёвки"), texts(rubrics, R.id.rubricTitle));
        assertEquals(Arrays.asList("Наливной пол Основит Скорлайн FK45 R, 20 кг"), texts(list, R.id.materialTitle));
        row(rubrics, R.id.rubricTitle, "Штукатурки и шпаклёвки").performClick();
        AppTestSupport.settle();
        List<String> loaded = texts(list, R.id.materialTitle);
        assertEquals(7, loaded.size());
        assertTrue(loaded.contains("Штукатурка гипсовая Волма Слой 30 кг"));
        assertEquals("504.00 ₽", ((TextView) row(list, R.id.materialTitle, "Штукатурка гипсовая Knauf Ротбанд, 30 кг")
                .findViewById(R.id.materialPrice)).getText().toString());

        type(materials, R.id.searchText, "Шпаклёвка");
        assertEquals(View.GONE, rubrics.getVisibility());
        assertEquals(Arrays.asList("Шпаклёвка гипсовая стартовая 25 кг", "Шпаклёвка финишная Vetonit LR+, 20 кг",
                "Шпаклёвка финишная полимерная 20 кг"), texts(list, R.id.materialTitle));
        materials.findViewById(R.id.searchClear).performClick();
        assertEquals(View.VISIBLE, rubrics.getVisibility());
        layout(rubrics).getChildAt(0).performClick();
        assertEquals("Строительные смеси", texts(rubrics, R.id.rubricTitle).get(0));
    }

    private static List<Object> offered(AutoCompleteTextView field) {
        List<Object> items = new java.util.ArrayList<>();
        for (int i = 0; i < field.getAdapter().getCount(); i++) {
            items.add(field.getAdapter().getItem(i));
        }
        return items;
    }
}
