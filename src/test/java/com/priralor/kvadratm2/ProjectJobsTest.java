/*
 * Robolectric tests that drive the project list and the project screen through their views,
 * starting from JobsSupport.home(), which leaves one demo project and a quota of five free
 * projects. Each test taps buttons or types into fields and moves to the next activity with
 * AppTestSupport.next or JobsSupport.open. It then checks both the text on screen and the stored
 * rows, read through ReactiveAndroid Select queries and App.getContext().getProjects().
 * AppContainer.project is read after a save to reach the project just made, and the count helper
 * at the end totals a table's rows over a project's rooms.
 */
package com.priralor.kvadratm2;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.priralor.kvadratm2.Helpers.AppContainer;
import com.priralor.kvadratm2.Model.Deletes;
import com.priralor.kvadratm2.Model.Hole;
import com.priralor.kvadratm2.Model.Material;
import com.priralor.kvadratm2.Model.Room;
import com.priralor.kvadratm2.Model.Work;
import com.priralor.kvadratm2.Model.WorkApplicability;
import com.priralor.kvadratm2.Model.Project;
import com.priralor.kvadratm2.activity.BuyActivity;
import com.priralor.kvadratm2.activity.ProjectAddActivity;
import com.priralor.kvadratm2.activity.ProjectDetailActivity;
import com.priralor.kvadratm2.activity.ProjectsActivity;
import com.reactiveandroid.query.Select;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import static com.priralor.kvadratm2.AppTestSupport.layout;
import static com.priralor.kvadratm2.AppTestSupport.text;
import static com.priralor.kvadratm2.AppTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The projects, run from the list and the project screen after the app's first start. */
@RunWith(RobolectricTestRunner.class)
public class ProjectJobsTest {

    /** Search by title, street and client; open the demo project: its rooms, a room's measures, the sums. */
    @Test
    public void findAndOpenAProject() {
        // The list starts with only the demo project, so adding one more gives the two rows
        // checked below.
        ProjectsActivity projects = JobsSupport.home();
        JobsSupport.newProject(projects, "Дача", "Садовая", "Петров Пётр");
        JobsSupport.backToList();
        RecyclerView list = layout(projects.findViewById(R.id.project_list));
        // Two rows: the demo project and the one just added.
        assertEquals(2, list.getChildCount());

        // A partial street is enough to match: only the new project's street starts with this
        // text, so one row is left.
        type(projects, R.id.searchText, "Садов");
        assertEquals("Дача", text(layout(list).getChildAt(0), R.id.project_title));
        assertEquals(1, list.getChildCount());
        // Each call to type replaces the previous query, and rows are read only after layout runs
        // again on the filtered list.
        type(projects, R.id.searchText, "Дача");
        assertEquals(1, layout(list).getChildCount());
        // A client's surname matches the demo project alone, which is how the test reaches its row
        // to open it.
        type(projects, R.id.searchText, "Иванов");
        View demo = layout(list).getChildAt(0);
        assertEquals(1, list.getChildCount());
        assertEquals("Квартира на Ленинском (демо)", text(demo, R.id.project_title));

        demo.findViewById(R.id.project_detail).performClick();
        ProjectDetailActivity detail = AppTestSupport.next(projects, ProjectDetailActivity.class);
        // The expected address keeps the building label and its comma even where that part of the
        // address is empty.
        assertEquals("Ленинский проспект, д. 45, корп. , кв. 112", text(detail, R.id.project_address));
        RecyclerView rooms = layout(detail.findViewById(R.id.room_list));
        assertEquals(2, rooms.getChildCount());
        assertEquals("Спальня", text(rooms.getChildAt(0), R.id.textTitle));
        // Room rows show the work total formatted with a space between thousands and the rouble
        // sign.
        assertEquals("Работ: 51 184 ₽", text(rooms.getChildAt(0), R.id.textWork));
        // Tapping a room row shows its detail panel on the same screen instead of opening another
        // activity.
        rooms.getChildAt(0).performClick();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.room_detail).getVisibility());
        assertEquals("14.00 кв.м.", text(detail, R.id.room_detail_squareFloor));
        // The project total is larger than the sum of works shown on the next line, so it counts
        // more than the works.
        assertEquals("Итого: 94 676.9 ₽", text(detail, R.id.project_sum));
        assertEquals("Видов работ: 14.00, на сумму 65 170 ₽", text(detail, R.id.project_work));
    }

    /** A new project takes one of the free projects; with none left the list refuses and the form leads to buying. */
    @Test
    public void createAProjectWithinTheQuota() {
        ProjectsActivity projects = JobsSupport.home();
        // Five free projects at the start; each new project saved through the form takes one.
        assertEquals(5, (int) App.getContext().getProjects());
        // newProject returns the controller of the project screen opened after saving, so get()
        // reads the new project's header.
        ProjectDetailActivity detail = JobsSupport.newProject(projects, "Офис", "Тверская", "ООО Ромашка").get();
        assertEquals("Офис", text(detail, R.id.project_title));
        assertEquals("Заказчик: ООО Ромашка", text(detail, R.id.project_client_name));
        assertEquals(4, (int) App.getContext().getProjects());

        // Three more projects take the quota from 4 down to 1.
        for (int i = 1; i <= 3; i++) {
            JobsSupport.newProject(projects, "Объект " + i, "Улица " + i, "Клиент " + i);
        }
        assertEquals(1, (int) App.getContext().getProjects());
        // two forms open while one free project is left: the first saved takes it
        projects.findViewById(R.id.btn_project_add).performClick();
        // This form stays open and unsaved while another project is made, to test which save takes
        // the last free project.
        ProjectAddActivity late = AppTestSupport.next(projects, ProjectAddActivity.class);
        // Saving this form uses up the last free project, leaving the late form with none.
        JobsSupport.newProject(projects, "Последний", "Мира", "Клиент 5");
        assertEquals(0, (int) App.getContext().getProjects());

        // With the quota at zero the add button starts no activity and only shows a toast.
        projects.findViewById(R.id.btn_project_add).performClick();
        assertNull(shadowOf(projects).getNextStartedActivity());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("У вас закончились проекты"));
        type(late, R.id.project_title, "Лишний");
        type(late, R.id.project_street, "Мира");
        type(late, R.id.project_client_name, "Клиент 6");
        // The late form, saved with no free project left, opens the buy screen instead of saving.
        late.findViewById(R.id.button_add).performClick();
        AppTestSupport.next(late, BuyActivity.class);
        // Six projects: the demo, the office, three numbered ones and the last one; the late
        // form's project was not stored.
        assertEquals(6, Select.from(Project.class).count());
        // Opening the buy screen grants no licence by itself.
        assertFalse(App.getContext().isLiecenced());
    }

    /** The form checks its required fields: empty title and client are marked, nothing is saved or charged. */
    @Test
    public void emptyRequiredFieldsAreMarked() {
        ProjectsActivity projects = JobsSupport.home();
        // Title and client are left empty while the street is filled, to show that only the
        // required fields are marked.
        ProjectAddActivity add = JobsSupport.fillProject(projects, "", "Лесная", "");
        assertEquals(add.getString(R.string.project_error_not_empty), ((EditText) add.findViewById(R.id.project_title)).getError());
        assertEquals(add.getString(R.string.project_error_not_empty), ((EditText) add.findViewById(R.id.project_client_name)).getError());
        assertNull(((EditText) add.findViewById(R.id.project_street)).getError());
        assertNull(shadowOf(add).getNextStartedActivity());
        assertFalse(add.isFinishing());
        // Only the demo project exists, and the quota is untouched because nothing was saved.
        assertEquals(1, Select.from(Project.class).count());
        assertEquals(5, (int) App.getContext().getProjects());
    }

    /** Edit a project from its row in the list; an edit takes no free project. */
    @Test
    public void editAProject() {
        ProjectsActivity projects = JobsSupport.home();
        // Tapping the row's data area, not its detail button, opens the form in edit mode on that
        // project.
        layout(projects.findViewById(R.id.project_list)).getChildAt(0).findViewById(R.id.project_data).performClick();
        ActivityController<ProjectAddActivity> edit = JobsSupport.open(projects, ProjectAddActivity.class);
        assertEquals("Ленинский проспект", text(edit.get(), R.id.project_street));
        type(edit.get(), R.id.project_title, "Квартира Ивановых");
        // The floor is typed as text and stored in the project's numeric floor field.
        type(edit.get(), R.id.project_floor, "8");
        edit.get().findViewById(R.id.button_add).performClick();
        JobsSupport.close(edit);

        JobsSupport.backToList();
        assertEquals("Квартира Ивановых", text(layout(projects.findViewById(R.id.project_list)).getChildAt(0), R.id.project_title));
        // fetchSingle is enough here because the demo project is the only project stored.
        Project saved = Select.from(Project.class).fetchSingle();
        assertEquals(8, saved.floor);
        // Editing keeps the project's two rooms attached to the same id.
        assertEquals(2, Select.from(Room.class).where("project = ?", saved.getId()).count());
        // An edit leaves the quota at five: only new projects and copies take a free project.
        assertEquals(5, (int) App.getContext().getProjects());
    }

    /** Copy the demo project: the copy has its own rooms with the works, materials and openings; it takes a free project. */
    @Test
    public void copyAProjectWithItsRooms() {
        ProjectsActivity projects = JobsSupport.home();
        Project demo = Select.from(Project.class).fetchSingle();
        // The copy button opens the same form as adding, with the source project named in the
        // activity title.
        layout(projects.findViewById(R.id.project_list)).getChildAt(0).findViewById(R.id.project_copy).performClick();
        ProjectAddActivity copy = AppTestSupport.next(projects, ProjectAddActivity.class);
        // The title field starts empty, so the copy needs a title of its own.
        assertEquals("Копирование проекта Квартира на Ленинском (демо)", copy.getTitle().toString());
        assertEquals("", text(copy, R.id.project_title));
        type(copy, R.id.project_title, "Копия");
        type(copy, R.id.project_street, "Профсоюзная");
        type(copy, R.id.project_client_name, "Сидоров");
        copy.findViewById(R.id.button_add).performClick();
        ProjectDetailActivity detail = AppTestSupport.next(copy, ProjectDetailActivity.class);
        // A copy takes a free project, 5 down to 4.
        assertEquals(4, (int) App.getContext().getProjects());

        RecyclerView rooms = layout(detail.findViewById(R.id.room_list));
        assertEquals(2, rooms.getChildCount());
        assertEquals("Работ: 51 184 ₽", text(rooms.getChildAt(0), R.id.textWork));
        // After the save AppContainer.project holds the copy, while demo was fetched before the
        // copy existed.
        Project made = AppContainer.project;
        // For each room-level table the copy must hold as many rows as the demo, summed over its
        // rooms by the count helper.
        for (Class<?> table : new Class<?>[]{Work.class, Material.class, Hole.class, WorkApplicability.class}) {
            assertEquals(table.getSimpleName(), count(table, demo), count(table, made));
        }
        // The openings are checked by number as well, so an equal count of zero on both sides
        // cannot pass.
        assertEquals(2, count(Hole.class, made));
        // Materials are also tied to the project itself; this query counts them by the project
        // column, not by room.
        assertEquals(11, Select.from(Material.class).where("project = ?", made.getId()).count());
    }

    /** Delete a project from the list after the confirmation; its rooms go with it, the free projects stay as they are. */
    @Test
    public void deleteAProject() {
        ProjectsActivity projects = JobsSupport.home();
        // A second project is added so that a row is still left after the demo is deleted.
        JobsSupport.newProject(projects, "Склад", "Заводская", "Кузнецов");
        JobsSupport.backToList();
        // The demo is fetched by its isDemo flag before deleting, to keep its id and uuid for the
        // checks after it is gone.
        Project demo = Select.from(Project.class).where("isDemo = ?", 1).fetchSingle();
        RecyclerView list = layout(projects.findViewById(R.id.project_list));
        // The newer project is listed first, so the demo is at row 1.
        assertEquals("Квартира на Ленинском (демо)", text(list.getChildAt(1), R.id.project_title));
        list.getChildAt(1).findViewById(R.id.project_del).performClick();
        AppTestSupport.confirm();

        assertEquals(1, layout(list).getChildCount());
        assertEquals("Склад", text(list.getChildAt(0), R.id.project_title));
        // The demo's rooms are removed from the database along with the project.
        assertEquals(0, Select.from(Room.class).where("project = ?", demo.getId()).count());
        assertEquals(0, Select.from(Work.class).count()); // the rooms' works too: no project with works is left
        // A Deletes row records the removed project by type and uuid.
        assertEquals(1, Select.from(Deletes.class).where("type = ? AND uuid = ?", "Project", demo.uuid).count());
        // Deleting does not give the free project back: 4 remain after the warehouse project took
        // one.
        assertEquals(4, (int) App.getContext().getProjects());
    }

    /** Share the project as a .mk2 file; the receiving app reads it through the app's file provider. */
    @Test
    public void shareAProjectFile() throws Exception {
        ProjectsActivity projects = JobsSupport.home();
        layout(projects.findViewById(R.id.project_list)).getChildAt(0).findViewById(R.id.project_detail).performClick();
        ProjectDetailActivity detail = AppTestSupport.next(projects, ProjectDetailActivity.class);
        detail.findViewById(R.id.project_share).performClick();

        // Share starts a chooser whose wrapped EXTRA_INTENT holds the actual send intent.
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/mk2", send.getType());
        assertEquals("Проект Квартира на Ленинском (демо)", send.getStringExtra(Intent.EXTRA_SUBJECT));
        Uri file = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream URI goes through the app's own provider authority, and its first path segment
        // names the provider's files path.
        assertEquals("com.priralor.kvadratm2.provider", file.getAuthority());
        assertEquals("files", file.getPathSegments().get(0));
        // The file name is some prefix, an underscore and the project title with the .mk2
        // extension.
        assertTrue(file.getPath().endsWith("_Квартира на Ленинском (демо).mk2"));
        // The receiving app can read the URI only because the read permission flag is set on the
        // send intent.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        // the file the provider's "files" path leads to
        try (InputStream in = new FileInputStream(new File(detail.getFilesDir(), file.getLastPathSegment()))) {
            // The whole file is read as UTF-8 text and parsed as one JSON object holding the title
            // and the rooms with their works and openings.
            JSONObject json = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            assertEquals("Квартира на Ленинском (демо)", json.getString("title"));
            JSONArray rooms = json.getJSONArray("rooms");
            assertEquals(2, rooms.length());
            assertEquals(9, rooms.getJSONObject(0).getJSONArray("works").length());
            assertEquals(2, rooms.getJSONObject(0).getJSONArray("hole").length());
        }
    }

    /**
     * Adds up the rows of the given table over all rooms of the project, matched by the room
     * column; a project with no rooms gives 0.
     */
    private static int count(Class<?> table, Project project) {
        int n = 0;
        for (Room room : Select.from(Room.class).where("project = ?", project.getId()).fetch()) {
            n += Select.from(table).where("room = ?", room.getId()).count();
        }
        return n;
    }
}
