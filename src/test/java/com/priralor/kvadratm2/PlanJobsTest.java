package com.priralor.kvadratm2;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.priralor.kvadratm2.Helpers.AppContainer;
import com.priralor.kvadratm2.Model.Complex;
import com.priralor.kvadratm2.Model.Room;
import com.priralor.kvadratm2.activity.ComplexActivity;
import com.priralor.kvadratm2.activity.ProjectAddActivity;
import com.priralor.kvadratm2.activity.ProjectDetailActivity;
import com.priralor.kvadratm2.activity.ProjectsActivity;
import com.priralor.kvadratm2.activity.RoomEditActivity;
import com.reactiveandroid.query.Select;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import static com.priralor.kvadratm2.AppTestSupport.layout;
import static com.priralor.kvadratm2.AppTestSupport.text;
import static com.priralor.kvadratm2.AppTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A room's plan drawn in ComplexActivity (DrawView), from the room screen of a new project.
 * Plan units are cm; the plan shows at its zoom of 2.5 with no offset, so a point (x, y) is at (2.5x, 2.5y) on screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // areas and lengths are measured along the drawn path, as on a device
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class PlanJobsTest {

    private ActivityController<ProjectDetailActivity> detail;
    private ActivityController<RoomEditActivity> room;
    private ComplexActivity plan;

    /** A new room of a new project, its shape set to "По плану", and "Добавить блок". */
    @Before
    public void setUp() {
        detail = JobsSupport.newProject(JobsSupport.homeInOwnSandbox(), "Дом", "Лесная", "Орлов");
        room = JobsSupport.newRoom(detail.get());
        type(room.get(), R.id.roomTitle, "Зал");
        ((Spinner) room.get().findViewById(R.id.spinner)).setSelection(1);
        AppTestSupport.settle();
        assertEquals(View.VISIBLE, room.get().findViewById(R.id.roomDataComplex).getVisibility());
        room.get().findViewById(R.id.block_add).performClick();
        plan = JobsSupport.open(room.get(), ComplexActivity.class).get();
    }

    /** Presets, undo and redo, a wall's length; saving gives the room its area and perimeters (and a copy of
     * the project keeps the plan). */
    @Test
    public void drawAPlanFromAPreset() {
        menu(R.id.menu_container, 0); // the 4 x 4 m square
        menu(R.id.menu_container, 1); // the L shape
        menu(R.id.actions_container, 0); // undo: the square again
        menu(R.id.actions_container, 1); // redo: the L
        menu(R.id.actions_container, 0); // undo
        tap(400, 200); // the top wall
        assertEquals("400.00", text(plan, R.id.i_measure_length));
        assertEquals("Длина стены, см", ((EditText) plan.findViewById(R.id.i_measure_length)).getHint().toString());
        assertEquals("Высота потолка, см", ((EditText) plan.findViewById(R.id.height)).getHint().toString());
        enter(R.id.i_measure_length, "500"); // corners (150,200) (650,200) (650,600) (150,600)
        for (int x : new int[] {150, 650}) { // both side walls locked in length and in position
            tap(x, 400);
            menu(R.id.actions_container, 4);
            menu(R.id.actions_container, 5);
        }
        tap(400, 200);
        enter(R.id.i_measure_length, "300"); // refused: the top wall cannot change between them
        assertEquals("500.00", text(plan, R.id.i_measure_length));
        assertEquals("Нельзя поменять длину комнаты", ShadowToast.getTextOfLatestToast());
        type(plan, R.id.height, "250");
        plan.findViewById(R.id.complex_save_button).performClick();
        assertTrue(plan.isFinishing());

        Complex saved = Select.from(Complex.class).fetchSingle();
        assertEquals(20f, saved.squareFloor, 0.05);
        assertEquals(18f, saved.perimeterFloor, 0.01);
        assertEquals(45f, saved.squareWall, 0.01); // 18 m x 2.5 m
        assertEquals(1, AppContainer.room.type);
        JobsSupport.keepRoom(room);
        ProjectDetailActivity project = detail.pause().resume().get();
        AppTestSupport.settle();
        layout(project.findViewById(R.id.room_list)).getChildAt(0).performClick();
        assertEquals("20.00 кв.м.", text(project, R.id.room_detail_squareFloor));
        assertEquals("18.00 м.", text(project, R.id.room_detail_perimeterFloor));
        assertEquals("45.00 кв.м.", text(project, R.id.room_detail_squareWall));

        // a copy of the project has the room with its own plan
        ProjectsActivity projects = JobsSupport.backToList();
        layout(projects.findViewById(R.id.project_list)).getChildAt(0).findViewById(R.id.project_copy).performClick();
        ProjectAddActivity copy = AppTestSupport.next(projects, ProjectAddActivity.class);
        type(copy, R.id.project_title, "Дом 2");
        type(copy, R.id.project_street, "Лесная");
        type(copy, R.id.project_client_name, "Орлов");
        copy.findViewById(R.id.button_add).performClick();
        AppTestSupport.next(copy, ProjectDetailActivity.class);
        Room copied = Select.from(Room.class).where("project = ?", AppContainer.project.getId()).fetchSingle();
        Complex copiedPlan = Select.from(Complex.class).where("room = ?", copied.getId()).fetchSingle();
        assertEquals(20f, copiedPlan.squareFloor, 0.05);
        assertEquals(saved.getData().toString(), copiedPlan.getData().toString());
        assertEquals(2, Select.from(Complex.class).count());
    }

    /** Saving before anything is drawn asks for a shape; then walls drawn freehand over the grid. */
    @Test
    public void drawWallsFreehand() {
        plan.findViewById(R.id.complex_save_button).performClick();
        assertEquals("Перед сохранением, создайте форму помещения.", ShadowToast.getTextOfLatestToast());
        assertFalse(plan.isFinishing());

        menu(R.id.menu_container, 3); // walls
        float[][] stroke = {{100, 100}, {200, 100}, {300, 100}, {300, 200}, {300, 300}, {200, 300}, {100, 300}, {100, 200}};
        touch(MotionEvent.ACTION_DOWN, stroke[0][0], stroke[0][1]);
        for (int i = 1; i < stroke.length; i++) {
            touch(MotionEvent.ACTION_MOVE, stroke[i][0], stroke[i][1]);
        }
        touch(MotionEvent.ACTION_UP, 100, 100);
        type(plan, R.id.height, "270");
        plan.findViewById(R.id.complex_save_button).performClick();

        Complex saved = Select.from(Complex.class).fetchSingle();
        assertEquals(4f, saved.squareFloor, 0.05);
        assertEquals(8f, saved.perimeterCeiling, 0.01);
        assertEquals(21.6f, saved.squareWall, 0.01);
        assertEquals(4f, AppContainer.room.squareFloor, 0.05);
    }

    /** A single tap with the pencil leaves a plan of one corner: it is saved with no area, and with a height
     * typed with a decimal comma. */
    @Test
    public void saveASingleTapOfThePencil() {
        menu(R.id.menu_container, 3); // walls
        tap(100, 100);
        type(plan, R.id.height, "262,5");
        plan.findViewById(R.id.complex_save_button).performClick();
        assertTrue(plan.isFinishing());
        Complex saved = Select.from(Complex.class).fetchSingle();
        assertEquals(0f, saved.squareFloor, 0.001);
        assertEquals(262.5f, saved.height, 0.001);
    }

    /** A wall's radius, a corner deleted and a wall split: the new wall starts straight. */
    @Test
    public void curveDeleteACornerAndSplitAWall() {
        menu(R.id.menu_container, 0); // corners (200,200) (600,200) (600,600) (200,600)
        tap(200, 400); // wall 4, the left one
        enter(R.id.i_measure_radius, "50");
        assertEquals("50.0", text(plan, R.id.i_measure_radius));
        tap(400, 200); // wall 1
        tap(200, 200); // its first corner
        menu(R.id.actions_container, 2); // delete the corner: a triangle; its last wall, the curved one, closes it
        tap(366, 366); // on the curve of the last wall
        assertEquals("50.0", text(plan, R.id.i_measure_radius));
        menu(R.id.actions_container, 3); // split it at the middle of its chord, (400,400)
        tap(500, 300); // the new wall from there to (600,200)
        assertEquals(View.VISIBLE, plan.findViewById(R.id.i_measurement_container).getVisibility());
        assertEquals("0.0", text(plan, R.id.i_measure_radius));
        assertEquals("282.84", text(plan, R.id.i_measure_length));
    }

    /** A saved plan shows as a block of the room; the block is opened again and changed, then deleted. */
    @Test
    public void editAndDeleteAPlanBlock() {
        menu(R.id.menu_container, 0);
        plan.findViewById(R.id.complex_save_button).performClick();
        room.pause().resume(); // back on the room screen
        AppTestSupport.settle();
        RecyclerView blocks = layout(room.get().findViewById(R.id.recyclerComplex));
        assertEquals(1, blocks.getChildCount());
        assertEquals("16.00", text(blocks.getChildAt(0), R.id.room_data_squareFloor));
        EditText floor = blocks.getChildAt(0).findViewById(R.id.room_data_squareFloor);
        assertTrue(floor.requestFocus());
        floor.setText(""); // the user empties the floor area and leaves the field
        floor.clearFocus();
        assertEquals(16f, Select.from(Complex.class).fetchSingle().squareFloor, 0.05);

        blocks.getChildAt(0).findViewById(R.id.block_edit).performClick();
        plan = JobsSupport.open(room.get(), ComplexActivity.class).get();
        tap(600, 400); // the right wall
        enter(R.id.i_measure_length, "300");
        plan.findViewById(R.id.complex_save_button).performClick();
        room.pause().resume();
        AppTestSupport.settle();
        assertEquals(1, Select.from(Complex.class).count());
        assertEquals("12.00", text(layout(blocks).getChildAt(0), R.id.room_data_squareFloor));
        assertEquals(12f, AppContainer.room.squareFloor, 0.05);

        layout(blocks).getChildAt(0).findViewById(R.id.block_delete).performClick();
        AppTestSupport.confirm();
        assertEquals(0, layout(blocks).getChildCount());
        assertEquals(0f, AppContainer.room.squareFloor, 0.001);
        assertEquals(0, Select.from(Complex.class).count());
    }

    private void menu(int list, int row) {
        RecyclerView menu = layout(plan.findViewById(list));
        menu.getChildAt(row).findViewById(list == R.id.menu_container ? R.id.i_complex_item : R.id.i_actions_item).performClick();
        AppTestSupport.settle();
    }

    /** Types a wall's measure and presses the keyboard's "done". */
    private void enter(int field, String value) {
        EditText edit = plan.findViewById(field);
        edit.setText(value);
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        AppTestSupport.settle();
    }

    /** A tap at a point of the plan, on the plan as last drawn. */
    private void tap(float x, float y) {
        plan.findViewById(R.id.image).draw(new Canvas(Bitmap.createBitmap(1200, 2400, Bitmap.Config.ARGB_8888)));
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x * 2.5f, y * 2.5f, 0);
        plan.findViewById(R.id.image).dispatchTouchEvent(event);
        event.recycle();
        AppTestSupport.settle();
    }
}
