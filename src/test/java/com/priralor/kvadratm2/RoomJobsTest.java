/*
 * Robolectric tests for the rooms of a project: setUp makes a fresh project with
 * JobsSupport.newProject and keeps its ProjectDetailActivity controller, so each test starts on a
 * project with no rooms. Tests open RoomEditActivity with JobsSupport.newRoom, type the room's
 * sides and work its tabs, tab 1 for works and tab 2 for materials, through dialogs found by tag
 * with AppTestSupport.dialog. After JobsSupport.keepRoom, detail.pause().resume() followed by
 * settle reloads the project screen before its rows are read. AppContainer.room and
 * AppContainer.project point at the room and project being edited, and the helpers at the end look
 * up rows and material amounts against them.
 */
package com.priralor.kvadratm2;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Spinner;
import android.widget.Switch;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.priralor.kvadratm2.Helpers.AppContainer;
import com.priralor.kvadratm2.Model.Deletes;
import com.priralor.kvadratm2.Model.Hole;
import com.priralor.kvadratm2.Model.Material;
import com.priralor.kvadratm2.Model.Room;
import com.priralor.kvadratm2.Model.SettingMaterial;
import com.priralor.kvadratm2.Model.SettingWork;
import com.priralor.kvadratm2.Model.SettingWorkGroup;
import com.priralor.kvadratm2.Model.WorkApplicability;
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
import org.robolectric.shadows.ShadowToast;

import java.util.Date;

import static com.priralor.kvadratm2.AppTestSupport.layout;
import static com.priralor.kvadratm2.AppTestSupport.text;
import static com.priralor.kvadratm2.AppTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rooms of a new project, from the project screen and the room screen's pages. */
@RunWith(RobolectricTestRunner.class)
public class RoomJobsTest {

    /**
     * Catalogue title of the paint shared by the ceiling and wall painting works; its amount is
     * checked as the works change.
     */
    private static final String PAINT = "Краска интерьерная Tikkurila Euro 7 белая, 9 л";

    /**
     * Project screen controller kept across a test, so it can be paused and resumed to reload
     * after the room screen closes.
     */
    private ActivityController<ProjectDetailActivity> detail;

    @Before
    public void setUp() {
        // Each test gets a new project made through the form, rooms empty.
        detail = JobsSupport.newProject(JobsSupport.home(), "Квартира", "Тверская", "Смирнов");
    }

    /** A room by its sides shows its areas and perimeters; a new room is kept or discarded at the prompt. */
    @Test
    public void addARoomByItsDimensions() {
        ActivityController<RoomEditActivity> edit = JobsSupport.newRoom(detail.get());
        RoomEditActivity room = edit.get();
        // The height is typed with a comma as its decimal separator, and it is read as 2.5.
        JobsSupport.typeRoom(room, "Кухня", "4", "3", "2,5");
        type(room, R.id.room_data_height, "2,5,"); // a second separator is dropped
        assertEquals("2,5", text(room, R.id.room_data_height));
        // Floor and ceiling are both 4 × 3 = 12.0.
        assertEquals("12.0", text(room, R.id.room_data_squareFloor));
        assertEquals("12.0", text(room, R.id.room_data_squareCeiling));
        // Walls are the perimeter times the height: 14 × 2.5 = 35.0.
        assertEquals("35.0", text(room, R.id.room_data_squareWall));
        // Floor perimeter is 2 × (4 + 3) = 14.0.
        assertEquals("14.0", text(room, R.id.room_data_perimeterFloor));
        // Going back from a room that has not been saved yet asks whether to keep it.
        room.onBackPressed();
        ShadowAlertDialog prompt = shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog());
        assertEquals("Сохранить помещение?", prompt.getTitle().toString());
        // The positive answer keeps the room.
        JobsSupport.answer(Dialog.BUTTON_POSITIVE);
        JobsSupport.close(edit);

        // Pausing and resuming the project screen makes it reload its rooms after the room screen
        // closed.
        ProjectDetailActivity project = detail.pause().resume().get();
        AppTestSupport.settle();
        RecyclerView rooms = layout(project.findViewById(R.id.room_list));
        assertEquals(1, rooms.getChildCount());
        assertEquals("Кухня", text(rooms.getChildAt(0), R.id.textTitle));
        rooms.getChildAt(0).performClick();
        // The project screen formats areas with two decimals and a unit, while the room editor
        // shows one decimal.
        assertEquals("12.00 кв.м.", text(project, R.id.room_detail_squareFloor));
        assertEquals("35.00 кв.м.", text(project, R.id.room_detail_squareWall));
        assertEquals("14.00 м.", text(project, R.id.room_detail_perimeterFloor));

        // A second new room is opened and dropped at the same prompt, to show that the negative
        // answer stores nothing.
        ActivityController<RoomEditActivity> second = JobsSupport.newRoom(project);
        second.get().onBackPressed();
        JobsSupport.answer(Dialog.BUTTON_NEGATIVE);
        JobsSupport.close(second);
        detail.pause().resume();
        AppTestSupport.settle();
        assertEquals(1, layout(project.findViewById(R.id.room_list)).getChildCount());
        // The database holds one room, not only the list.
        assertEquals(1, Select.from(Room.class).where("project = ?", AppContainer.project.getId()).count());
    }

    /** Works take their quantities from the room, a group adds its works, materials follow the norms;
     * a work is edited and deleted (deleting takes off the material by the norm's unit). */
    @Test
    public void addEditAndDeleteWorks() {
        // A 4 × 3 × 2.5 m room, already on its works page.
        ActivityController<RoomEditActivity> edit = worksOfANewRoom();
        RoomEditActivity room = edit.get();

        // the ceiling comes first
        View dialog = addWork(room, "Покраска потолка в 2 слоя");
        // The quantity defaults to the ceiling area, 12, and the price comes from the catalogue.
        assertEquals("12.00", text(dialog, R.id.workCount));
        assertEquals("350.00", text(dialog, R.id.workPrice));
        // Add saves the work and leaves the dialog open; cancel then closes it.
        dialog.findViewById(R.id.workAdd).performClick();
        dialog.findViewById(R.id.workCancel).performClick();
        AppTestSupport.settle();

        // Row 1 of the applicability list selects the walls, which changes both the default
        // quantity and the works shown.
        layout(room.findViewById(R.id.work_applicability_list)).getChildAt(1).performClick(); // walls
        dialog = addWork(room, "Покраска стен под ключ");
        assertEquals("35.00", text(dialog, R.id.workCount));
        dialog.findViewById(R.id.workAdd).performClick();
        dialog.findViewById(R.id.workCancel).performClick();
        AppTestSupport.settle();
        RecyclerView works = layout(room.findViewById(R.id.work_list));
        // The wall group adds three works, and the list shows the selected walls' works, not the
        // ceiling's.
        assertEquals(3, works.getChildCount());
        // The paint norm is one unit per 35 m², shared by both painting works: (12 + 35) / 35.
        assertEquals(47 / 35f, material(PAINT), 0.001);
        // Primer at one unit per 50 m² and putty at one per 16 m², both for the 35 m² of wall.
        assertEquals(35 / 50f, material("Грунтовка глубокого проникновения Ceresit CT 17, 10 л"), 0.001);
        assertEquals(35 / 16f, material("Шпаклёвка финишная Vetonit LR+, 20 кг"), 0.001);

        View painting = row(works, "Покраска стен в 2 слоя");
        painting.findViewById(R.id.workEdit).performClick();
        dialog = AppTestSupport.dialog(room, "workAddDialog");
        assertEquals("Сохранить", text(dialog, R.id.workAdd));
        type(dialog, R.id.workCount, ""); // refused, and the work stays as it was
        dialog.findViewById(R.id.workAdd).performClick();
        // The edit saves only once a count is typed; the empty count before it was refused.
        type(dialog, R.id.workCount, "30");
        dialog.findViewById(R.id.workAdd).performClick();
        AppTestSupport.settle();
        assertEquals("30.00", text(row(layout(works), "Покраска стен в 2 слоя"), R.id.workCount));
        // Paint follows the new quantity: (12 + 30) / 35.
        assertEquals(42 / 35f, material(PAINT), 0.001);

        row(layout(works), "Покраска стен в 2 слоя").findViewById(R.id.workDel).performClick();
        AppTestSupport.confirm();
        assertEquals(2, layout(works).getChildCount());
        // With the wall painting gone, only the ceiling's 12 m² of paint is left: 12 / 35.
        assertEquals(12 / 35f, material(PAINT), 0.001);
        ((TabLayout) room.findViewById(R.id.tabLayout)).getTabAt(2).select(); // the materials page follows the works
        AppTestSupport.settle();
        // The materials page shows exactly the room's stored Material rows.
        assertEquals(Select.from(Material.class).where("room = ?", AppContainer.room.getId()).count(),
                layout(room.findViewById(R.id.material_list)).getChildCount());

        // Saves the room and closes its screen, so the project screen can be reloaded.
        JobsSupport.keepRoom(edit);
        ProjectDetailActivity project = detail.pause().resume().get();
        AppTestSupport.settle();
        // 12 x 350 + 35 x 60 + 35 x 380
        assertEquals("Работ: 19 600 ₽", text(layout(project.findViewById(R.id.room_list)).getChildAt(0), R.id.textWork));
    }

    /** Windows and doors added, copied and deleted, a sill switched off and on; the room's measures follow, on the works
     * page too. */
    @Test
    public void addCopyAndDeleteOpenings() {
        // A 4 × 3 × 2.5 m room again, with a dot as the decimal separator this time.
        ActivityController<RoomEditActivity> edit = JobsSupport.newRoom(detail.get());
        RoomEditActivity room = edit.get();
        JobsSupport.typeRoom(room, "Гостиная", "4", "3", "2.5");
        View dialog = addWindow(room);
        // Spinner position 1 is the door kind, as the door count below confirms: 0.9 m wide, 2 m
        // high, 0.1 m deep.
        typeHole(dialog, 1, "0.9", "2", "0.1");
        dialog.findViewById(R.id.add).performClick();
        dialog.findViewById(R.id.cancel).performClick();
        AppTestSupport.settle();
        // One window from addWindow and one door; the dialog stayed open between them.
        assertEquals(1, AppContainer.room.windowCount);
        assertEquals(1, AppContainer.room.doorCount);
        // Only the door's width, 0.9, is counted in the hole part of the floor perimeter; the
        // window adds nothing there.
        assertEquals(0.9f, AppContainer.room.perimeterFloorHole, 0.001);

        RecyclerView holes = layout(room.findViewById(R.id.recyclerHoles));
        assertEquals(2, holes.getChildCount());
        // The window comes first in the list, shown with its width.
        assertEquals("1.20", text(holes.getChildAt(0), R.id.width));
        // Copying a window adds another window and raises the room's window count at once.
        holes.getChildAt(0).findViewById(R.id.hole_copy).performClick();
        assertEquals(2, AppContainer.room.windowCount);
        layout(holes).getChildAt(1).findViewById(R.id.hole_delete).performClick(); // the door
        AppTestSupport.confirm();
        layout(holes).getChildAt(1).findViewById(R.id.hole_delete).performClick(); // the copied window
        AppTestSupport.confirm();
        // Only the original window is left, with no door, so the floor perimeter goes back to the
        // full 14 m.
        assertEquals(1, layout(holes).getChildCount());
        Switch sill = layout(holes).getChildAt(0).findViewById(R.id.sill);
        // The switch saves on its own tap, without pressing add in any dialog.
        sill.performClick(); // a tap on the switch alone is saved
        // The stored sill flag is 0 after switching it off; the next tap switches it back on for
        // the jamb and sill checks.
        assertEquals(0, Select.from(Hole.class).where("room = ?", AppContainer.room.getId()).fetchSingle().sill);
        sill.performClick();

        // the works page counts the jambs of the one window left: (1.2 + 1.5 + 1.5) x 0.2
        ((TabLayout) room.findViewById(R.id.tabLayout)).getTabAt(1).select();
        AppTestSupport.settle();
        layout(room.findViewById(R.id.work_applicability_list)).getChildAt(4).performClick(); // windows
        // Jamb area is the top and two sides times the depth: (1.2 + 1.5 + 1.5) × 0.2 = 0.84.
        assertEquals("0.84", text(addWork(room, "Штукатурка оконных откосов"), R.id.workCount));
        AppTestSupport.dialog(room, "workAddDialog").findViewById(R.id.workCancel).performClick();
        AppTestSupport.settle();

        JobsSupport.keepRoom(edit);
        ProjectDetailActivity project = detail.pause().resume().get();
        AppTestSupport.settle();
        layout(project.findViewById(R.id.room_list)).getChildAt(0).performClick();
        // 35 - 1.8 = 33.20, the one window left taken off the walls.
        assertEquals("33.20 кв.м.", text(project, R.id.room_detail_squareWall)); // 35 - 1.2 x 1.5
        assertEquals("14.00 м.", text(project, R.id.room_detail_perimeterFloor));
        assertEquals("0.84 кв.м.", text(project, R.id.room_detail_holeWindowJambs));
        // Sill length is the window's width, 1.20, since the sill was switched back on.
        assertEquals("1.20 м.", text(project, R.id.room_detail_sillLength));
    }

    /** A material added from the catalogue's suggestions, edited and deleted (the suggestions are not
     * repeated when the dialog opens again). */
    @Test
    public void addEditAndDeleteMaterials() {
        ActivityController<RoomEditActivity> edit = JobsSupport.newRoom(detail.get());
        RoomEditActivity room = edit.get();
        ((TabLayout) room.findViewById(R.id.tabLayout)).getTabAt(2).select();
        AppTestSupport.settle();
        room.findViewById(R.id.material_add).performClick();
        View dialog = AppTestSupport.dialog(room, "materialAddDialog");
        AutoCompleteTextView title = dialog.findViewById(R.id.materialTitle);
        int catalogue = Select.from(SettingMaterial.class).count();
        // Before anything is picked, the suggestions hold every catalogue material.
        assertEquals(catalogue, title.getAdapter().getCount());
        // Picking a suggestion fills the dialog from the catalogue, price included.
        JobsSupport.pick(title, "Плинтус напольный ПВХ 58 мм, 2,5 м");
        assertEquals("180.00", text(dialog, R.id.materialPrice));
        type(dialog, R.id.materialCount, "6");
        dialog.findViewById(R.id.materialAdd).performClick();
        AppTestSupport.settle();

        RecyclerView materials = layout(room.findViewById(R.id.material_list));
        assertEquals(1, materials.getChildCount());
        // The list shows the count with one decimal.
        assertEquals("6.0", text(materials.getChildAt(0), R.id.materialCount));
        materials.getChildAt(0).findViewById(R.id.materialEdit).performClick();
        dialog = AppTestSupport.dialog(room, "materialAddDialog");
        // In edit mode the dialog keeps the add title while its button reads save.
        assertEquals("Добавить материал", shadowOf(ShadowDialog.getLatestDialog()).getTitle().toString());
        assertEquals("Сохранить", text(dialog, R.id.materialAdd));
        AppTestSupport.settle();
        // the suggestions for the material's name: the catalogue's one, not one per opening of the dialog
        assertEquals(1, ((AutoCompleteTextView) dialog.findViewById(R.id.materialTitle)).getAdapter().getCount());
        type(dialog, R.id.materialCount, "8");
        dialog.findViewById(R.id.materialAdd).performClick();
        AppTestSupport.settle();
        assertEquals("8.0", text(layout(materials).getChildAt(0), R.id.materialCount));
        assertEquals(1, Select.from(Material.class).where("room = ?", AppContainer.room.getId()).count());

        JobsSupport.keepRoom(edit);
        ProjectDetailActivity project = detail.pause().resume().get();
        AppTestSupport.settle();
        // 8 × 180 = 1 440, the edited count at the catalogue price.
        assertEquals("Материалов: 1 440 ₽", text(layout(project.findViewById(R.id.room_list)).getChildAt(0), R.id.textMaterial));

        layout(project.findViewById(R.id.room_list)).getChildAt(0).performClick();
        // With the room selected, roomEdit reopens it in the room screen as an existing room.
        project.findViewById(R.id.roomEdit).performClick();
        edit = JobsSupport.open(project, RoomEditActivity.class);
        ((TabLayout) edit.get().findViewById(R.id.tabLayout)).getTabAt(2).select();
        AppTestSupport.settle();
        layout(edit.get().findViewById(R.id.material_list)).getChildAt(0).findViewById(R.id.materialDel).performClick();
        AppTestSupport.confirm();
        assertEquals(0, layout(edit.get().findViewById(R.id.material_list)).getChildCount());
        // A room that already exists closes without asking to save.
        edit.get().onBackPressed(); // an existing room closes without the prompt
        JobsSupport.close(edit);
        detail.pause().resume();
        AppTestSupport.settle();
        // After the material is deleted the room's material sum is zero.
        assertEquals("Материалов: 0 ₽", text(layout(project.findViewById(R.id.room_list)).getChildAt(0), R.id.textMaterial));
    }

    /** Delete a room from the project screen after the confirmation; the project's total follows. */
    @Test
    public void deleteARoom() {
        ActivityController<RoomEditActivity> edit = worksOfANewRoom();
        View dialog = addWork(edit.get(), "Покраска потолка в 2 слоя");
        dialog.findViewById(R.id.workAdd).performClick();
        dialog.findViewById(R.id.workCancel).performClick();
        JobsSupport.keepRoom(edit);
        ProjectDetailActivity project = detail.pause().resume().get();
        AppTestSupport.settle();
        // The work alone is 12 × 350 = 4 200, so the 5 640 total counts more than this one work's
        // price.
        assertEquals("Итого: 5 640 ₽", text(project, R.id.project_sum));
        // The room is fetched before deleting, to keep its id and uuid for the checks after it is
        // gone.
        Room bedroom = Select.from(Room.class).where("project = ?", AppContainer.project.getId()).fetchSingle();
        layout(project.findViewById(R.id.room_list)).getChildAt(0).performClick();
        // Deleting acts on the room selected by the tap above and asks for confirmation first.
        project.findViewById(R.id.room_del).performClick();
        ShadowAlertDialog prompt = shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog());
        assertEquals("Вы действительно хотите удалить объект?", prompt.getMessage().toString());
        AppTestSupport.confirm();

        assertEquals(0, layout(project.findViewById(R.id.room_list)).getChildCount());
        // The detail panel hides once its room is gone.
        assertEquals(View.INVISIBLE, project.findViewById(R.id.room_detail).getVisibility());
        assertEquals("Итого: 0 ₽", text(project, R.id.project_sum));
        // The room row is gone, and so are its applicability rows.
        assertNull(Select.from(Room.class).where("id = ?", bedroom.getId()).fetchSingle());
        assertEquals(0, Select.from(WorkApplicability.class).where("room = ?", bedroom.getId()).count());
        // A Deletes row records the removed room by type and uuid.
        assertEquals(1, Select.from(Deletes.class).where("type = ? AND uuid = ?", "Room", bedroom.uuid).count());
    }

    /** A group's members take their quantities from the room by their own sill flag: in a window group
     * the sill counts the sill length, the plaster the jambs. */
    @Test
    public void groupMembersCountByTheirOwnSillFlag() {
        // a group as the works catalogue keeps it: a window group of the seed's sill and jambs works
        SettingWork group = new SettingWork();
        // The group's fields are set directly and saved to the works catalogue, since the seed has
        // no such group.
        group.title = "Окно под ключ";
        group.applicability = 4;
        group.measurement = 1;
        group.price = 1550;
        group.isGroup = 1;
        group.save();
        // Each member links the group to a seeded catalogue work found by its title.
        for (String title : new String[]{"Установка подоконника", "Штукатурка оконных откосов"}) {
            SettingWorkGroup member = new SettingWorkGroup();
            member.groupId = group;
            member.settingWork = Select.from(SettingWork.class).where("title = ?", title).fetchSingle();
            member.save();
        }
        ActivityController<RoomEditActivity> edit = JobsSupport.newRoom(detail.get());
        RoomEditActivity room = edit.get();
        JobsSupport.typeRoom(room, "Детская", "4", "3", "2.5");
        // Adds a window with a sill, then closes the dialog.
        addWindow(room).findViewById(R.id.cancel).performClick();
        AppTestSupport.settle();

        ((TabLayout) room.findViewById(R.id.tabLayout)).getTabAt(1).select();
        AppTestSupport.settle();
        layout(room.findViewById(R.id.work_applicability_list)).getChildAt(4).performClick(); // windows
        // Adding the group stores its members as separate works, not the group itself.
        addWork(room, "Окно под ключ").findViewById(R.id.workAdd).performClick();
        AppTestSupport.settle();
        RecyclerView works = layout(room.findViewById(R.id.work_list));
        // Two rows: the sill work and the jamb plaster, one per member.
        assertEquals(2, works.getChildCount());
        // The sill work takes the sill length, the window width 1.20.
        assertEquals("1.20", text(row(works, "Установка подоконника"), R.id.workCount));
        // The jamb plaster takes the jamb area, (1.2 + 1.5 + 1.5) × 0.2 = 0.84.
        assertEquals("0.84", text(row(works, "Штукатурка оконных откосов"), R.id.workCount));
    }

    /** A work with its price cleared is not added; priced again, it is added as a new work with its materials. */
    @Test
    public void aWorkWithoutAPriceIsNotAdded() {
        ActivityController<RoomEditActivity> edit = worksOfANewRoom();
        RoomEditActivity room = edit.get();
        View dialog = addWork(room, "Покраска потолка в 2 слоя");
        // The catalogue price is cleared, so add has no price to store.
        type(dialog, R.id.workPrice, "");
        dialog.findViewById(R.id.workAdd).performClick();
        AppTestSupport.settle();
        // No row was added.
        assertEquals(0, layout(room.findViewById(R.id.work_list)).getChildCount());

        // The same dialog, still open, is priced and added again.
        type(dialog, R.id.workPrice, "400");
        dialog.findViewById(R.id.workAdd).performClick();
        AppTestSupport.settle();
        // The button still reads add, so the dialog remains ready for another work rather than
        // switching to edit.
        assertEquals("+ Добавить", text(dialog, R.id.workAdd)); // still open for the next work
        assertEquals(1, layout(room.findViewById(R.id.work_list)).getChildCount());
        // Materials come with the work once it is added: 12 / 35 of the paint.
        assertEquals(12 / 35f, material(PAINT), 0.001);
    }

    /** Unlicensed, a project 30 days old can no longer be edited from its screen: rooms are not added, opened
     * or deleted and the project form does not open; sharing still works. */
    @Test
    public void anExpiredProjectRefusesEditing() {
        ActivityController<RoomEditActivity> edit = JobsSupport.newRoom(detail.get());
        JobsSupport.typeRoom(edit.get(), "Кухня", "4", "3", "2.5");
        JobsSupport.keepRoom(edit);
        // the project was made 31 days ago
        AppContainer.project.dateCreate = new Date(System.currentTimeMillis() - 31L * 24 * 3600 * 1000);
        // Saving stores the backdated date so the resumed screen reads it; the L in 31L keeps the
        // product, 2 678 400 000 ms, in long range, as it exceeds the int maximum.
        AppContainer.project.save();
        ProjectDetailActivity project = detail.pause().resume().get();
        AppTestSupport.settle();
        // A room is selected so that roomEdit and room_del have a room to act on.
        layout(project.findViewById(R.id.room_list)).getChildAt(0).performClick();
        for (int id : new int[]{R.id.room_add, R.id.roomEdit, R.id.room_del, R.id.btn_project_edit}) {
            // Toasts are reset before each tap so the check reads the toast from that button and
            // not an earlier one.
            ShadowToast.reset();
            project.findViewById(id).performClick();
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Срок редактирования проекта истёк"));
            assertNull(shadowOf(project).getNextStartedActivity());
        }
        // The delete button was refused, so the room is still stored.
        assertEquals(1, Select.from(Room.class).where("project = ?", AppContainer.project.getId()).count());
        project.findViewById(R.id.project_share).performClick();
        // Sharing only reads the project, so it still starts the chooser after editing has
        // expired.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(project).getNextStartedActivity().getAction());
    }

    /** "Добавить проём": a window 1.2 x 1.5 m, 0.2 m deep, with a sill; the dialog stays open for the next. */
    private static View addWindow(RoomEditActivity room) {
        // The openings dialog is found by its tag once the add button is tapped.
        room.findViewById(R.id.hole_add).performClick();
        View dialog = AppTestSupport.dialog(room, "holeAddDialog");
        // Spinner position 0 is the window kind; the height uses a comma, the width and depth a
        // dot.
        typeHole(dialog, 0, "1.2", "1,5", "0.2");
        ((Switch) dialog.findViewById(R.id.sill)).setChecked(true);
        dialog.findViewById(R.id.add).performClick();
        return dialog;
    }

    private static void typeHole(View dialog, int kind, String width, String height, String depth) {
        ((Spinner) dialog.findViewById(R.id.type)).setSelection(kind);
        type(dialog, R.id.width, width);
        type(dialog, R.id.height, height);
        type(dialog, R.id.length, depth);
    }

    /** A new room of 4 x 3 x 2.5 m, on its works page. */
    private ActivityController<RoomEditActivity> worksOfANewRoom() {
        // The room is saved to the works page without its prompt: typeRoom fills it, then the tab
        // switches.
        ActivityController<RoomEditActivity> edit = JobsSupport.newRoom(detail.get());
        JobsSupport.typeRoom(edit.get(), "Спальня", "4", "3", "2.5");
        ((TabLayout) edit.get().findViewById(R.id.tabLayout)).getTabAt(1).select();
        AppTestSupport.settle();
        return edit;
    }

    private static View addWork(RoomEditActivity room, String title) {
        // Opens the work dialog and picks the title from its suggestions, which fills quantity and
        // price; nothing is added until workAdd is tapped.
        room.findViewById(R.id.work_add).performClick();
        View dialog = AppTestSupport.dialog(room, "workAddDialog");
        JobsSupport.pick((AutoCompleteTextView) dialog.findViewById(R.id.workTitle), title);
        return dialog;
    }

    /**
     * Returns the first row whose title starts with the given text, so a title can be matched by
     * its opening words.
     */
    private static View row(RecyclerView list, String titleStart) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i), R.id.workTitle).startsWith(titleStart)) {
                return list.getChildAt(i);
            }
        }
        // Failing here names the missing title in the test's output.
        throw new AssertionError("no row " + titleStart);
    }

    /** The room's amount of a material, or 0 when the room has none. */
    private static float material(String title) {
        // Looks up the material by the current AppContainer.room and its title; fetchSingle gives
        // null when there is none.
        Material m = Select.from(Material.class).where("room = ? AND title = ?", AppContainer.room.getId(), title).fetchSingle();
        return m == null ? 0 : m.count;
    }
}
