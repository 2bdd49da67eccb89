package com.priralor.kvadratm2;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.priralor.kvadratm2.Model.Project;
import com.priralor.kvadratm2.activity.BuyActivity;
import com.priralor.kvadratm2.activity.ProjectAddActivity;
import com.priralor.kvadratm2.activity.ProjectDetailActivity;
import com.priralor.kvadratm2.activity.ProjectsActivity;
import com.reactiveandroid.query.Select;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.priralor.kvadratm2.JobsSupport.rows;
import static com.priralor.kvadratm2.JobsSupport.text;
import static com.priralor.kvadratm2.JobsSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J3-J8: the projects, run from the list and the project screen after the app's first start. */
@RunWith(RobolectricTestRunner.class)
public class ProjectJobsTest {

    /** J3: search by title, street and client; open the demo project: its rooms, a room's measures, the sums. */
    @Test
    public void findAndOpenAProject() {
        ProjectsActivity projects = JobsSupport.home();
        JobsSupport.newProject(projects, "Дача", "Садовая", "Петров Пётр");
        JobsSupport.backToList();
        RecyclerView list = rows(projects.findViewById(R.id.project_list));
        assertEquals(2, list.getChildCount());

        type(projects, R.id.searchText, "Садов");
        assertEquals("Дача", text(rows(list).getChildAt(0), R.id.project_title));
        assertEquals(1, list.getChildCount());
        type(projects, R.id.searchText, "Дача");
        assertEquals(1, rows(list).getChildCount());
        type(projects, R.id.searchText, "Иванов");
        View demo = rows(list).getChildAt(0);
        assertEquals(1, list.getChildCount());
        assertEquals("Квартира на Ленинском (демо)", text(demo, R.id.project_title));

        demo.findViewById(R.id.project_detail).performClick();
        ProjectDetailActivity detail = AppTestSupport.next(projects, ProjectDetailActivity.class);
        assertEquals("Ленинский проспект, д. 45, корп. , кв. 112", text(detail, R.id.project_address));
        RecyclerView rooms = rows(detail.findViewById(R.id.room_list));
        assertEquals(2, rooms.getChildCount());
        assertEquals("Спальня", text(rooms.getChildAt(0), R.id.textTitle));
        assertEquals("Работ: 51 184 ₽", text(rooms.getChildAt(0), R.id.textWork));
        rooms.getChildAt(0).performClick();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.room_detail).getVisibility());
        assertEquals("14.00 кв.м.", text(detail, R.id.room_detail_squareFloor));
        assertEquals("Итого: 94 676.9 ₽", text(detail, R.id.project_sum));
        assertEquals("Видов работ: 14.00, на сумму 65 170 ₽", text(detail, R.id.project_work));
    }

    /** J4: a new project takes one of the free projects; with none left the list refuses and the form leads to buying. */
    @Test
    public void createAProjectWithinTheQuota() {
        ProjectsActivity projects = JobsSupport.home();
        assertEquals(5, (int) App.getContext().getProjects());
        ProjectDetailActivity detail = JobsSupport.newProject(projects, "Офис", "Тверская", "ООО Ромашка").get();
        assertEquals("Офис", text(detail, R.id.project_title));
        assertEquals("Заказчик: ООО Ромашка", text(detail, R.id.project_client_name));
        assertEquals(4, (int) App.getContext().getProjects());

        for (int i = 1; i <= 3; i++) {
            JobsSupport.newProject(projects, "Объект " + i, "Улица " + i, "Клиент " + i);
        }
        assertEquals(1, (int) App.getContext().getProjects());
        // two forms open while one free project is left: the first saved takes it
        projects.findViewById(R.id.btn_project_add).performClick();
        ProjectAddActivity late = AppTestSupport.next(projects, ProjectAddActivity.class);
        JobsSupport.newProject(projects, "Последний", "Мира", "Клиент 5");
        assertEquals(0, (int) App.getContext().getProjects());

        projects.findViewById(R.id.btn_project_add).performClick();
        assertNull(shadowOf(projects).getNextStartedActivity());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("У вас закончились проекты"));
        type(late, R.id.project_title, "Лишний");
        type(late, R.id.project_street, "Мира");
        type(late, R.id.project_client_name, "Клиент 6");
        late.findViewById(R.id.button_add).performClick();
        AppTestSupport.next(late, BuyActivity.class);
        assertEquals(6, Select.from(Project.class).count());
        assertFalse(App.getContext().isLiecenced());
    }

    /** The form checks its required fields: empty title and client are marked, nothing is saved or charged. */
    @Test
    public void emptyRequiredFieldsAreMarked() {
        ProjectsActivity projects = JobsSupport.home();
        ProjectAddActivity add = JobsSupport.fillProject(projects, "", "Лесная", "");
        assertEquals(add.getString(R.string.project_error_not_empty), ((EditText) add.findViewById(R.id.project_title)).getError());
        assertEquals(add.getString(R.string.project_error_not_empty), ((EditText) add.findViewById(R.id.project_client_name)).getError());
        assertNull(((EditText) add.findViewById(R.id.project_street)).getError());
        assertNull(shadowOf(add).getNextStartedActivity());
        assertFalse(add.isFinishing());
        assertEquals(1, Select.from(Project.class).count());
        assertEquals(5, (int) App.getContext().getProjects());
    }
}
