package com.priralor.kvadratm2;

import android.app.Dialog;
import android.view.View;
import android.widget.AutoCompleteTextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.priralor.kvadratm2.Helpers.AppContainer;
import com.priralor.kvadratm2.Model.Material;
import com.priralor.kvadratm2.Model.Room;
import com.priralor.kvadratm2.activity.ProjectDetailActivity;
import com.priralor.kvadratm2.activity.RoomEditActivity;
import com.reactiveandroid.query.Select;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static com.priralor.kvadratm2.JobsSupport.rows;
import static com.priralor.kvadratm2.JobsSupport.text;
import static com.priralor.kvadratm2.JobsSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** J9, J11-J14: the rooms of a new project, from the project screen and the room screen's pages. */
@RunWith(RobolectricTestRunner.class)
public class RoomJobsTest {

    private static final String PAINT = "Краска интерьерная Tikkurila Euro 7 белая, 9 л";

    private ActivityController<ProjectDetailActivity> detail;

    @Before
    public void setUp() {
        detail = JobsSupport.newProject(JobsSupport.home(), "Квартира", "Тверская", "Смирнов");
    }

    /** J9: a room by its sides shows its areas and perimeters; a new room is kept or discarded at the prompt. */
    @Test
    public void addARoomByItsDimensions() {
        ActivityController<RoomEditActivity> edit = JobsSupport.newRoom(detail.get());
        RoomEditActivity room = edit.get();
        JobsSupport.typeRoom(room, "Кухня", "4", "3", "2,5");
        assertEquals("12.0", text(room, R.id.room_data_squareFloor));
        assertEquals("12.0", text(room, R.id.room_data_squareCeiling));
        assertEquals("35.0", text(room, R.id.room_data_squareWall));
        assertEquals("14.0", text(room, R.id.room_data_perimeterFloor));
        room.onBackPressed();
        ShadowAlertDialog prompt = shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog());
        assertEquals("Сохранить помещение?", prompt.getTitle().toString());
        JobsSupport.answer(Dialog.BUTTON_POSITIVE);
        JobsSupport.close(edit);

        ProjectDetailActivity project = detail.pause().resume().get();
        AppTestSupport.settle();
        RecyclerView rooms = rows(project.findViewById(R.id.room_list));
        assertEquals(1, rooms.getChildCount());
        assertEquals("Кухня", text(rooms.getChildAt(0), R.id.textTitle));
        rooms.getChildAt(0).performClick();
        assertEquals("12.00 кв.м.", text(project, R.id.room_detail_squareFloor));
        assertEquals("35.00 кв.м.", text(project, R.id.room_detail_squareWall));
        assertEquals("14.00 м.", text(project, R.id.room_detail_perimeterFloor));

        ActivityController<RoomEditActivity> second = JobsSupport.newRoom(project);
        second.get().onBackPressed();
        JobsSupport.answer(Dialog.BUTTON_NEGATIVE);
        JobsSupport.close(second);
        detail.pause().resume();
        AppTestSupport.settle();
        assertEquals(1, rows(project.findViewById(R.id.room_list)).getChildCount());
        assertEquals(1, Select.from(Room.class).where("project = ?", AppContainer.project.getId()).count());
    }

    /** J12: works take their quantities from the room, a group adds its works, materials follow the norms;
     * a work is edited and deleted (S20: deleting takes off the material by the norm's unit). */
    @Test
    public void addEditAndDeleteWorks() {
        ActivityController<RoomEditActivity> edit = JobsSupport.newRoom(detail.get());
        RoomEditActivity room = edit.get();
        JobsSupport.typeRoom(room, "Спальня", "4", "3", "2.5");
        ((TabLayout) room.findViewById(R.id.tabLayout)).getTabAt(1).select();
        AppTestSupport.settle();

        // the ceiling comes first
        View dialog = addWork(room, "Покраска потолка в 2 слоя");
        assertEquals("12.00", text(dialog, R.id.workCount));
        assertEquals("350.00", text(dialog, R.id.workPrice));
        dialog.findViewById(R.id.workAdd).performClick();
        dialog.findViewById(R.id.workCancel).performClick();
        AppTestSupport.settle();

        rows(room.findViewById(R.id.work_applicability_list)).getChildAt(1).performClick(); // walls
        dialog = addWork(room, "Покраска стен под ключ");
        assertEquals("35.00", text(dialog, R.id.workCount));
        dialog.findViewById(R.id.workAdd).performClick();
        dialog.findViewById(R.id.workCancel).performClick();
        AppTestSupport.settle();
        RecyclerView works = rows(room.findViewById(R.id.work_list));
        assertEquals(3, works.getChildCount());
        assertEquals(47 / 35f, material(PAINT), 0.001);
        assertEquals(35 / 50f, material("Грунтовка глубокого проникновения Ceresit CT 17, 10 л"), 0.001);
        assertEquals(35 / 16f, material("Шпаклёвка финишная Vetonit LR+, 20 кг"), 0.001);

        View painting = row(works, "Покраска стен в 2 слоя");
        painting.findViewById(R.id.workEdit).performClick();
        dialog = JobsSupport.dialog(room, "workAddDialog");
        assertEquals("Сохранить", text(dialog, R.id.workAdd));
        type(dialog, R.id.workCount, "30");
        dialog.findViewById(R.id.workAdd).performClick();
        AppTestSupport.settle();
        assertEquals("30.00", text(row(rows(works), "Покраска стен в 2 слоя"), R.id.workCount));
        assertEquals(42 / 35f, material(PAINT), 0.001);

        row(rows(works), "Покраска стен в 2 слоя").findViewById(R.id.workDel).performClick();
        JobsSupport.confirm();
        assertEquals(2, rows(works).getChildCount());
        assertEquals(12 / 35f, material(PAINT), 0.001);

        JobsSupport.keepRoom(edit);
        ProjectDetailActivity project = detail.pause().resume().get();
        AppTestSupport.settle();
        // 12 x 350 + 35 x 60 + 35 x 380
        assertEquals("Работ: 19 600 ₽", text(rows(project.findViewById(R.id.room_list)).getChildAt(0), R.id.textWork));
    }

    private static View addWork(RoomEditActivity room, String title) {
        room.findViewById(R.id.work_add).performClick();
        View dialog = JobsSupport.dialog(room, "workAddDialog");
        JobsSupport.pick((AutoCompleteTextView) dialog.findViewById(R.id.workTitle), title);
        return dialog;
    }

    private static View row(RecyclerView list, String titleStart) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i), R.id.workTitle).startsWith(titleStart)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + titleStart);
    }

    /** The room's amount of a material, or 0 when the room has none. */
    private static float material(String title) {
        Material m = Select.from(Material.class).where("room = ? AND title = ?", AppContainer.room.getId(), title).fetchSingle();
        return m == null ? 0 : m.count;
    }
}
