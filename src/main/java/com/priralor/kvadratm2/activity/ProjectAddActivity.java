/*
 * Shows a form for a project's address and client details and saves it, creating a new project,
 * editing one passed by id, or making a copy of another project with its rooms and their related
 * records. init reads the intent extras, loads any projects they name and fills the form from
 * projectEdit. projectAdd, run from the add button, validates and saves, then clones the source
 * project's rooms, works, materials, holes, complexes and work applicabilities onto the saved one.
 * New projects count against a free-project allowance held by App, and BuyActivity opens when none
 * is left and no licence is present.
 */
package com.priralor.kvadratm2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.priralor.kvadratm2.App;
import com.priralor.kvadratm2.BaseActivity;
import com.priralor.kvadratm2.Model.Complex;
import com.priralor.kvadratm2.Model.Hole;
import com.priralor.kvadratm2.Model.Material;
import com.priralor.kvadratm2.Model.Project;
import com.priralor.kvadratm2.Model.Room;
import com.priralor.kvadratm2.Model.Work;
import com.priralor.kvadratm2.Model.WorkApplicability;
import com.priralor.kvadratm2.R;
import com.reactiveandroid.query.Select;

import java.util.Date;
import java.util.List;

/**
 * Редактирование проектов
 */
public class ProjectAddActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Form fields, bound in init; projectAdd reads them back into projectEdit.
     */
    EditText projectTitle;
    EditText projectStreet;
    EditText projectHouse;
    EditText projectHousing;
    EditText projectFlat;
    EditText projectEntrance;
    EditText projectFloor;
    Switch projectLift = null;
    EditText projectClientName;
    EditText projectClientPhone;
    EditText projectClientEmail;

    /**
     * Source project to copy, loaded from the projectId extra; null when not copying.
     */
    private Project project = null;
    /**
     * The project being saved: a fresh Project unless the projectEdit extra names an existing one,
     * which init then loads in its place.
     */
    private Project projectEdit = null;

    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_add);
        initDrawer();

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // Created before init so a plain add has an empty project to fill the form from.
        projectEdit = new Project();

        init();
    }

    /**
     * Обработчик нажатий на кнопки в форме
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_add:
                projectAdd();
                break;
            case R.id.button_cancel:
                finish();
                break;
        }
    }

    /**
     * Добавление проекта
     */
    private void projectAdd() {
        //Проверка возможности создания проекта
        boolean isNew = projectEdit.getId() < 1;
        // The gate applies only to new projects, so editing still works without a licence or
        // allowance. When it triggers, nothing is saved and the form stays behind BuyActivity.
        if (!App.getContext().isLiecenced() && App.getContext().getProjects() < 1 && isNew) {
            Intent intent = new Intent(getApplicationContext(), BuyActivity.class);
            startActivity(intent);
            return;
        }

        projectEdit.title = projectTitle.getText().toString();
        projectEdit.street = projectStreet.getText().toString();
        projectEdit.house = projectHouse.getText().toString();
        projectEdit.housing = projectHousing.getText().toString();
        projectEdit.flat = projectFlat.getText().toString();
        // The "0" prefix turns an empty field into 0 and leaves digits unchanged ("5" becomes
        // "05", parsed as 5); a sign or any other character makes parseInt throw
        // NumberFormatException.
        projectEdit.entrance = Integer.parseInt("0" + projectEntrance.getText().toString());
        projectEdit.floor = Integer.parseInt("0" + projectFloor.getText().toString());
        projectEdit.lift = projectLift.isChecked() ? 1 : 0;
        projectEdit.clientName = projectClientName.getText().toString();
        projectEdit.clientPhone = projectClientPhone.getText().toString();
        projectEdit.clientEmail = projectClientEmail.getText().toString();
        // The creation date is set only once, so editing keeps the original date.
        if (projectEdit.dateCreate == null) {
            projectEdit.dateCreate = new Date();
        }

        // If validation fails nothing is saved and the activity stays open with the field errors
        // shown.
        if (isValid(projectEdit)) {
            Long id = projectEdit.save();

            //Копирование данных если добавление
            if (project != null) {
                // Runs after save so the copies point to the newly saved projectEdit.
                copyProject(project, projectEdit);
            }

            if (isNew) {
                //Уменьшаем количество доступных бесплатных проектов
                App.getContext().subProjects(1);
                App.getContext().getFacebookLogger().logEvent("PROJECT_ADDED");
                // Opens the details of the saved project by the id returned from save, then closes
                // this form so going back does not return to it.
                Intent intent = new Intent(getApplicationContext(), ProjectDetailActivity.class);
                intent.putExtra("projectId", id);
                startActivity(intent);
                finish();
            } else {
                finish();
            }
        }
    }

    /**
     * Both extras may be given: projectEdit then supplies the fields and project supplies the
     * rooms to copy.
     */
    private void init() {
        Intent intent = getIntent();
        // 0 is the default when the extra is absent, and only ids above 0 are looked up.
        Long projectId = intent.getLongExtra("projectId", 0);
        if (projectId > 0) {
            project = Select.from(Project.class)
                    .where("id = ?", projectId)
                    .fetchSingle();
            setTitle("Копирование проекта " + project.title);
        }
        Long projectEditId = intent.getLongExtra("projectEdit", 0);
        if (projectEditId > 0) {
            projectEdit = Select.from(Project.class)
                    .where("id = ?", projectEditId)
                    .fetchSingle();
            setTitle(projectEdit.title);
        }


        projectTitle = (EditText) findViewById(R.id.project_title);
        projectStreet = (EditText) findViewById(R.id.project_street);
        projectHouse = (EditText) findViewById(R.id.project_house);
        projectHousing = (EditText) findViewById(R.id.project_housing);
        projectFlat = (EditText) findViewById(R.id.project_flat);
        projectEntrance = (EditText) findViewById(R.id.project_entrance);
        projectFloor = (EditText) findViewById(R.id.project_floor);
        projectLift = (Switch) findViewById(R.id.project_lift);
        projectClientName = (EditText) findViewById(R.id.project_client_name);
        projectClientPhone = (EditText) findViewById(R.id.project_client_phone);
        projectClientEmail = (EditText) findViewById(R.id.project_client_email);


        projectTitle.setText(projectEdit.title);
        projectStreet.setText(projectEdit.street);
        projectHouse.setText(projectEdit.house);
        projectHousing.setText(projectEdit.housing);
        projectFlat.setText(projectEdit.flat);
        projectFloor.setText(""+projectEdit.floor);
        projectEntrance.setText(""+projectEdit.entrance);

        // The switch is only ever turned on here; with lift 0 it keeps its state from the layout.
        if (projectEdit.lift > 0) {
            projectLift.setChecked(true);
        }

        projectClientName.setText(projectEdit.clientName);
        projectClientPhone.setText(projectEdit.clientPhone);
        projectClientEmail.setText(projectEdit.clientEmail);
    }

    /**
     * Проверка на корректность заполнения проекта
     */
    private boolean isValid(Project project) {
        // Checks every field instead of stopping at the first, so each empty one gets its own
        // error.
        boolean isValid = true;
        if (project.title.isEmpty()) {
            projectTitle.setError(getString(R.string.project_error_not_empty));
            isValid = false;
        }
        if (project.street.isEmpty()) {
            projectStreet.setError(getString(R.string.project_error_not_empty));
            isValid = false;
        }
        if (project.clientName.isEmpty()) {
            projectClientName.setError(getString(R.string.project_error_not_empty));
            isValid = false;
        }


        return isValid;
    }

    /**
     * Копирование проекта
     */
    private void copyProject(Project oldProject, Project newProject) {
        // Each room is saved before its children are copied so they can reference it. If cloning
        // or saving a room fails, the error is logged, that room's children are skipped and the
        // loop moves on to the next room.
        List<Room> roomList = Select.from(Room.class)
                .where("project = ?", oldProject.getId())
                .fetch();

        if (roomList.size() > 0) {
            for (Room room : roomList) {
                Room cRoom;
                try {
                    cRoom = room.clone();
                    cRoom.project = newProject;
                    // The clone starts with the source's uuid and id; both are cleared before
                    // save, and the clone is moved to the new project.
                    cRoom.uuid = null;
                    cRoom.setId(null);
                    cRoom.save();
                    copyRoom(room, cRoom);
                    copyWork(room, cRoom);
                    copyMaterial(room, cRoom, newProject);
                } catch (Exception e) {
                    Log.e("Exception", "Room cannot be cloned");
                }
            }
        }
    }

    /**
     * Копирование комнат в проекте
     */
    private void copyRoom(Room oldRoom, Room newRoom) {
        // Fetches the three kinds of room-level records first, then clones each and points it at
        // newRoom; each item has its own try, so one failure is logged without stopping the
        // others.
        List<WorkApplicability> workApplicabilityList = Select.from(WorkApplicability.class)
                .where("room = ?", oldRoom.getId())
                .fetch();
        List<Hole> holeList = Select.from(Hole.class)
                .where("room = ?", oldRoom.getId())
                .fetch();
        List<Complex> complexList = Select.from(Complex.class)
                .where("room = ?", oldRoom.getId())
                .fetch();
        if (workApplicabilityList.size() > 0) {
            for (WorkApplicability item : workApplicabilityList) {
                WorkApplicability o;
                try {
                    o = item.clone();
                    o.room = newRoom;
                    o.uuid = null;
                    o.setId(null);
                    o.save();
                } catch (Exception e) {
                    Log.e("Exception", "WorkApplicability cannot be cloned");
                }
            }
        }
        if (holeList.size() > 0) {
            for (Hole item : holeList) {
                Hole o;
                try {
                    o = item.clone();
                    o.room = newRoom;
                    o.uuid = null;
                    o.setId(null);
                    o.save();
                } catch (Exception e) {
                    Log.e("Exception", "Hole cannot be cloned");
                }
            }
        }

        if (complexList.size() > 0) {
            for (Complex item : complexList) {
                Complex o;
                try {
                    o = item.clone();
                    o.room = newRoom;
                    o.uuid = null;
                    o.setId(null);
                    o.save();
                } catch (Exception e) {
                    Log.e("Exception", "Complex cannot be cloned");
                }
            }
        }
    }

    /**
     * Копирование работ в проекте
     */
    private void copyWork(Room oldRoom, Room newRoom) {
        // Works are cloned as in copyRoom, moved to newRoom with uuid and id cleared.
        List<Work> workList = Select.from(Work.class)
                .where("room = ?", oldRoom.getId())
                .fetch();

        if (workList.size() > 0) {
            for (Work work : workList) {
                Work work1;
                try {
                    work1 = work.clone();
                    work1.room = newRoom;
                    work1.uuid = null;
                    work1.setId(null);
                    work1.save();
                } catch (Exception e) {
                    Log.e("Exception", "Work cannot be cloned");
                }
            }
        }
    }

    /**
     * Копирование материалов в проекте
     */
    private void copyMaterial(Room oldRoom, Room newRoom, Project newProject) {
        // Materials carry both a room and a project reference, so the copy points both at the new
        // objects, while the other record types only get a new room.
        List<Material> materialList = Select.from(Material.class)
                .where("room = ?", oldRoom.getId())
                .fetch();

        if (materialList.size() > 0) {
            for (Material material : materialList) {
                Material materialCopy;
                try {
                    materialCopy = material.clone();
                    materialCopy.room = newRoom;
                    materialCopy.project = newProject;
                    materialCopy.uuid = null;
                    materialCopy.setId(null);
                    materialCopy.save();
                } catch (Exception e) {
                    Log.e("Exception", "Material cannot be cloned");
                }
            }
        }
    }

}
