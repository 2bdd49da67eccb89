package com.priralor.kvadratm2;

import android.app.Activity;
import android.app.Dialog;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;

import com.priralor.kvadratm2.activity.ProjectAddActivity;
import com.priralor.kvadratm2.activity.ProjectDetailActivity;
import com.priralor.kvadratm2.activity.ProjectsActivity;
import com.priralor.kvadratm2.activity.RoomEditActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static com.priralor.kvadratm2.AppTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The user's steps the project and room jobs share: the first start, a new project, a new room. */
final class JobsSupport {

    private JobsSupport() {
    }

    /** The first start after the welcome pages were read: the seed catalogue and the demo project, then the list. */
    static ProjectsActivity home() {
        AppTestSupport.startServer();
        return firstStart();
    }

    /** The same, for a test class in a Robolectric sandbox of its own (another graphics mode): the stand-in server,
     * which these jobs do not call, is left to the default sandbox's classes, as its port is one per JVM. */
    static ProjectsActivity homeInOwnSandbox() {
        AppTestSupport.startApp();
        return firstStart();
    }

    private static ProjectsActivity firstStart() {
        App.getContext().getSharedPref().edit().putBoolean("welcome", true).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTestSupport.settle();
        android.content.Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ProjectsActivity.class.getName(), intent.getComponent().getClassName());
        list = Robolectric.buildActivity(ProjectsActivity.class, intent).setup();
        AppTestSupport.settle();
        return list.get();
    }

    private static ActivityController<ProjectsActivity> list;

    /** The user comes back to the list of projects. */
    static ProjectsActivity backToList() {
        list.pause().resume();
        AppTestSupport.settle();
        return list.get();
    }

    /** Fills the new-project form and saves it; returns the form (the caller reads where it led). */
    static ProjectAddActivity fillProject(ProjectsActivity projects, String title, String street, String client) {
        projects.findViewById(R.id.btn_project_add).performClick();
        ProjectAddActivity add = AppTestSupport.next(projects, ProjectAddActivity.class);
        type(add, R.id.project_title, title);
        type(add, R.id.project_street, street);
        type(add, R.id.project_house, "7");
        type(add, R.id.project_flat, "12");
        type(add, R.id.project_client_name, client);
        add.findViewById(R.id.button_add).performClick();
        return add;
    }

    static ActivityController<ProjectDetailActivity> newProject(ProjectsActivity projects, String title, String street, String client) {
        return open(fillProject(projects, title, street, client), ProjectDetailActivity.class);
    }

    /** "Добавить помещение" on the project screen. */
    static ActivityController<RoomEditActivity> newRoom(ProjectDetailActivity detail) {
        detail.findViewById(R.id.room_add).performClick();
        return open(detail, RoomEditActivity.class);
    }

    /** Types a room's name and sides on the first page of the room screen. */
    static void typeRoom(Activity room, String title, String length, String width, String height) {
        type(room, R.id.roomTitle, title);
        type(room, R.id.room_data_length, length);
        type(room, R.id.room_data_width, width);
        type(room, R.id.room_data_height, height);
    }

    /** Back on a room screen for a new room, and "Да" to keep it; the screen goes away. */
    static void keepRoom(ActivityController<RoomEditActivity> room) {
        room.get().onBackPressed();
        answer(Dialog.BUTTON_POSITIVE);
        close(room);
    }

    /** Taps a button (Dialog.BUTTON_*) of the latest dialog. */
    static void answer(int button) {
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        AppTestSupport.settle();
    }

    /** Starts the activity that {@code from} asked for and keeps its controller, to take it back through its life. */
    static <T extends Activity> ActivityController<T> open(Activity from, Class<T> expected) {
        android.content.Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(expected, intent).setup();
        AppTestSupport.settle();
        return controller;
    }

    /** A finished screen goes away as the system takes it down. */
    static void close(ActivityController<?> controller) {
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
        AppTestSupport.settle();
    }

    /** Picks a suggestion of an autocomplete field: the user types its name, then taps it in the drop-down. */
    static void pick(AutoCompleteTextView field, String title) {
        field.setText(title);
        AppTestSupport.settle(); // the drop-down is filtered by the text
        ListAdapter adapter = field.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (title.equals(adapter.getItem(i))) {
                android.widget.ListView dropDown = new android.widget.ListView(field.getContext());
                dropDown.setAdapter(adapter);
                field.getOnItemClickListener().onItemClick(dropDown, null, i, adapter.getItemId(i));
                AppTestSupport.settle();
                return;
            }
        }
        throw new AssertionError("no suggestion " + title);
    }
}
