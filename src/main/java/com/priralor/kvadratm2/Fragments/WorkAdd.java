/*
 * A dialog for adding works to the current room (AppContainer.room), or for editing one handed in
 * through setWork, with the count prefilled from the room's measurements. Callers call setType
 * before setWorkApplicability, since that query reads the type to load template titles into the
 * autocomplete list; they also set the callback and optionally the work before showing it. Picking
 * a title loads a SettingWork template into selectedSettingWork and fills unit, price and count
 * through updateCount. On add, a group template expands into one saved Work per member through
 * addWork. Otherwise the form is parsed, checked and saved against a matching or new template,
 * with material consumption added by addMaterials for new works, and every saved work is reported
 * to the callback.
 */
package com.priralor.kvadratm2.Fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.priralor.kvadratm2.Helpers.AppContainer;
import com.priralor.kvadratm2.InstantAutoComplete;
import com.priralor.kvadratm2.Model.Material;
import com.priralor.kvadratm2.Model.SettingWork;
import com.priralor.kvadratm2.Model.SettingWorkGroup;
import com.priralor.kvadratm2.Model.SettingWorkMaterial;
import com.priralor.kvadratm2.Model.Work;
import com.priralor.kvadratm2.Model.WorkApplicability;
import com.priralor.kvadratm2.R;
import com.reactiveandroid.query.Select;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * виджет добавления работы
 * WIDGET FOR ADDING WORK
 */

public class WorkAdd extends DialogFragment implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {

    private View view;
    private Button workAdd;
    private Button workCancel;
    private InstantAutoComplete workTitle;
    private EditText workCount;
    private EditText workPrice;
    private WorkApplicability workApplicability;
    private Spinner workMeasure;
    /**
     * Work being edited; null means add mode. The field is set through setWork and cleared after
     * each save, so the dialog drops back to adding.
     */
    private Work work;
    /**
     * Template chosen from the title list. It is null when the title was typed by hand, and it is
     * reset after each save.
     */
    private SettingWork selectedSettingWork;
    /**
     * Backing list that dataAdapter is built over; setWorkApplicability clears and refills it.
     */
    private final ArrayList<String> titles = new ArrayList<>();
    ArrayAdapter<String> dataAdapter;
    /**
     * Work type used in every template query and stored on each saved work and template.
     */
    private int type;
    private boolean isTop = true;
    /**
     * Copied from the chosen template; for applicability 4 it makes updateCount show holeSill
     * instead of the window jamb perimeter.
     */
    private boolean sill = false;

    /**
     * Invoked after every saved work without a null check, so it must be set before the user can
     * press add.
     */
    private OnWorkAddResult callback;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Objects.requireNonNull(getDialog()).setTitle("Добавить работу");
        View view = inflater.inflate(R.layout.work_add, null);
        // The dialog window is pinned to the top of the screen.
        Objects.requireNonNull(getDialog().getWindow()).setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.view = view;
        // выпадающий список  / DROP-DOWN LIST
        workMeasure = (Spinner) view.findViewById(R.id.workMeasure);
        // The measurement spinner uses an ArrayAdapter, whose item ids equal positions, so a
        // selected id is an index into this string array.
        ArrayAdapter<String> measureAdapter = new ArrayAdapter<>(view.getContext(), R.layout.spinner_item, this.getResources().getStringArray(R.array.setting_work_measurement_list));
        workMeasure.setAdapter(measureAdapter);
        workMeasure.setOnItemSelectedListener(this);
        // поле Название(Title)
        workTitle = (InstantAutoComplete) view.findViewById(R.id.workTitle);
        // поле чена
        workPrice = (EditText) view.findViewById(R.id.workPrice);
        // поле количества
        workCount = (EditText) view.findViewById(R.id.workCount);
        // кнопка
        workAdd = (Button) view.findViewById(R.id.workAdd);
        workCancel = (Button) view.findViewById(R.id.workCancel);
        // издатель услужения автодействие / PROVIDER OF AUTO ACTION SERVICES
        dataAdapter = new ArrayAdapter<>(view.getContext(), R.layout.spinner_item, titles);
        workTitle.setAdapter(dataAdapter);
        workTitle.setOnItemClickListener(this);
        // кнопка для выполнения способов / BUTTON FOR RUNING METHODS
        workAdd.setOnClickListener(this);
        workCancel.setOnClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // если получено значение работы из помещения / IF THE VALUE FOR WORK FROM THE ROOM IS RECEIVED
        if (this.work != null) {
            workAdd.setText("Сохранить");
            workTitle.setText(work.title);
            workPrice.setText(String.format("%.2f", work.price));
            workCount.setText(String.format("%.2f", work.count));
            workCount.requestFocus();
            workCount.selectAll();
            workMeasure.setSelection(work.measurement);
        } else {
            // для нового обекта работы / FOR NEW WORK OBJECT
            workAdd.setText("+ Добавить");
            workTitle.setText("");
            workTitle.requestFocus();
            workPrice.setText("");
            workCount.setText("");
            workMeasure.setSelection(0);
            // если получается применимость работы / IF WORK APPLICABILITY IS OBTAINED
            if (workApplicability != null) {
                switch (workApplicability.applicability) {
                    case 1:
                        workCount.setText(String.format("%.2f", AppContainer.room.perimeterWall));
                        break;
                    case 2:
                        workCount.setText(String.format("%.2f", AppContainer.room.perimeterFloor));
                        break;
                    case 0:
                        workCount.setText(String.format("%.2f",AppContainer.room.perimeterCeiling));
                        break;
                }
            }
            // The title popup is opened 300 ms later, after onStart has returned, rather than
            // during it.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    workTitle.showDropDown();
                }
            }, 300);
        }
        // изменении размера диалог согласно его параметрам / RESIZING DIALOG ACCORDING TO ITS PARAMETERS
        Dialog dialog = getDialog();
        if (dialog != null) {
            // The width is stretched to the screen after the dialog exists; the height follows the
            // content.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onClick(View view) {
        // при нажатии на кнопку отмены, закрывает диалог / CLICK CANCEL TO CLOSE THE DIALOG
        if (view.getId() == R.id.workCancel) {
            this.dismiss();
        }
        // при нажатии на кнопку добавлении - добавления установления работ / WHEN ADDING - ADDING SETTING WORK FOR THE OPERATIONS
        if (view.getId() == R.id.workAdd) {
            // изменение кол-ва после добавления работы групы / CHANGING THE NUMBER AFTER ADDING THE GROUP WORK
            if (selectedSettingWork != null && selectedSettingWork.isGroup > 0 && work == null) {
                List<SettingWorkGroup> items =
                        Select.from(SettingWorkGroup.class)
                                .where("groupId = ?", selectedSettingWork.getId())
                                .fetch();
                // добавления работы из групы / ADDING WORK FROM GROUP
                for (SettingWorkGroup setWorkGroup : items) {
                    // addWork ends with setWork(null), so work is null again on every pass and
                    // each member of the group is added.
                    if (work == null) {
                        addWork(setWorkGroup.settingWork);
                    }
                }
                // After a group expands, the form is cleared and the title list reopened; the
                // dialog stays open for further entries.
                selectedSettingWork = null;
                workTitle.setText("");
                workTitle.showDropDown();
                workPrice.setText("");
                workCount.setText("");
                workMeasure.setSelection(0, true);
            }
            // добавление новой работы / ADD NEW WORK
            else {
                // Commas become dots and spaces are removed, so "1 234,50" parses as 1234.5. This
                // also accepts the "%.2f" text written in onStart, which can use a comma in some
                // locales. The input is checked before the work is touched.
                String priceText = workPrice.getText().toString().replace(",", ".").replace(" ", "");
                String countText = workCount.getText().toString().replace(",", ".").replace(" ", "");
                // An empty field becomes 0 and then fails the check below. Text that is not a
                // number makes parseFloat throw NumberFormatException, which is not caught here.
                float enteredPrice = priceText.isEmpty() ? 0 : Float.parseFloat(priceText);
                float enteredCount = countText.isEmpty() ? 0 : Float.parseFloat(countText);
                // если цена меньше 1 или кол-во меньше 0.01 - не сохранять / IF PRICE IS BELOW 1 OR COUNT IS BELOW 0.01 - DO NOT SAVE
                if (enteredPrice < 1 || enteredCount < 0.01) {
                    return;
                }
                // флаг существующего обекта
                boolean exist;
                // exist records whether this is an edit; it must be read before setWork(null)
                // below clears work.
                if (work == null) {
                    work = new Work();
                    exist = false;
                } else {
                    try {
                        // For an edit, makeShadow runs before any field changes; if it throws, the
                        // error is only logged and the edit still goes ahead.
                        work.makeShadow();
                    } catch (Exception e) {
                        Log.e("WORK_ADD", "" + e.getMessage());
                    }
                    exist = true;
                }
                work.room = AppContainer.room;
                // This needs setWorkApplicability to have been called, because workApplicability
                // is read without a null check.
                work.applicability = workApplicability.applicability;
                work.measurement = Math.toIntExact(workMeasure.getSelectedItemId());
                // step comes from the chosen template. An edited work without one keeps its own
                // step, and a new hand-typed work gets null.
                work.step = (selectedSettingWork != null) ? selectedSettingWork.step : (exist ? work.step : null);
                work.type = this.type;
                work.title = workTitle.getText().toString();
                work.price = enteredPrice;
                work.count = enteredCount;
                // если обект не пустой и не раван нулю  / IF THE OBJECT IS NOT EMPTY AND NOT EQUAL TO NULL
                if (selectedSettingWork != null && selectedSettingWork.title.equals(work.title)) {
                    work.settingWork = selectedSettingWork;
                } else {
                    // данные свойства работы (если возможно) / SETTING WORK PROPERTIES (IF POSSIBLE)
                    SettingWork setWork = Select.from(SettingWork.class)
                            .where("title = ? COLLATE NOCASE AND type = ? AND applicability = ?", work.title, work.type, work.applicability)
                            .fetchSingle();
                    if (setWork == null) {
                        setWork = new SettingWork();
                    }
                    // A found template is overwritten with this entry's measurement and price and
                    // saved, so hand-typed works become templates and the next pick offers the
                    // latest price.
                    setWork.title = work.title;
                    setWork.measurement = work.measurement;
                    setWork.type = work.type;
                    setWork.applicability = work.applicability;
                    setWork.price = work.price;
                    setWork.save();
                    work.settingWork = setWork;
                }
                // сохранения работ и расхода материалов/ SAVING WORK AND MATERIAL CONSUMPTION
                work.save();
                // Materials are added here only for a new work; for an edited work, work.save()
                // moves them by the change in count since makeShadow.
                if (!exist) {
                    addMaterials(work.settingWork, work);
                }
                // The work is reported with its template after it is saved.
                callback.finish(work.settingWork, work);
                workTitle.setText("");
                workPrice.setText("");
                workCount.setText("");
                workMeasure.setSelection(0, true);
                // сброс работы / RESET WORK
                setWork(null);
                selectedSettingWork = null;
                sill = false;
                // при редактировании существующей работы - закрыть / WHEN EDITING AN EXISTING WORK - CLOSE
                if (exist) {
                    this.dismiss();
                }
            }
        }
    }

    // способ add / addWork - ADDING WORK WITH RECOMMENDED SETTINGS
    private void addWork(SettingWork setWork) {
        // Builds and saves one work from a template with a group's member values. Precondition:
        // selectedSettingWork is the group template, whose measurement is compared below.
        work = new Work();
        work.room = AppContainer.room;
        work.applicability = setWork.applicability;
        work.measurement = setWork.measurement;
        work.step = setWork.step;
        work.type = setWork.type;
        work.title = setWork.title;
        work.price = setWork.price;
        work.settingWork = setWork;
        // The typed count is reused only when the member has the group's measurement. With the
        // group on measurement 1 and the field holding "12,5", a member on measurement 1 gets
        // 12.5, while a member on measurement 2 gets getCount instead.
        if (setWork.measurement == selectedSettingWork.measurement) {
            if (!workCount.getText().toString().replace(",", ".").replace(" ", "").isEmpty()) {
                work.count = Float.parseFloat(workCount.getText().toString().replace(",", ".").replace(" ", ""));
            } else {
                work.count = getCount(setWork);
            }
        } else {
            work.count = getCount(setWork);
        }
        // The member work is saved before its materials are added and before the callback, the
        // same order as the single-work path.
        work.save();
        // добавления материалов по соотношению / ADDING MATEARIALS TO THE RATIO
        addMaterials(setWork, work);
        callback.finish(setWork, work);
        setWork(null);
    }

    // расчитать расход материалов сопоставив данным указаным в работе / CALCULATE THE MATERIAL EXPENDITURE MATCHING THE DATA SHOWN AT WORK
    private void addMaterials(SettingWork setWork, Work work) {
        // Adds, for each material row of the template, its share of the work to the room's
        // material of the same title. A material shared by several templates therefore accumulates
        // in one row.
        List<SettingWorkMaterial> items = Select.from(SettingWorkMaterial.class)
                .where("settingWork = ?", setWork.getId())
                .fetch();
        for (SettingWorkMaterial item : items) {
            // Room materials are matched by room id and title; a missing one is created with count
            // 0 and the template material's unit, measurement and price.
            Material material = Select.from(Material.class)
                    .where("room = ? AND title = ?", AppContainer.room.getId(), item.settingMaterial.title)
                    .fetchSingle();
            if (material == null) {
                material = new Material();
                material.count = 0;
                material.project = AppContainer.room.project;
                material.room = AppContainer.room;
                material.measurement = item.settingMaterial.measurement;
                material.unit = item.settingMaterial.unit;
                material.title = item.settingMaterial.title;
                material.price = item.settingMaterial.price;
            }
            // The increase is the work's count difference times consumption per unit. With a
            // difference of 10, consumption 0.3 and unit 1.5, the material grows by 10 × 0.3 / 1.5
            // = 2.
            material.count += work.getCountDiff() * item.consumption / item.unit;
            material.save();
        }
    }

    // метод setWorkApplicability  / METHOD SET_WORK_APPLICABILITY
    public void setWorkApplicability(WorkApplicability applicability) {
        // Stores the applicability and reloads the titles for it and the current type, so setType
        // must come first.
        this.workApplicability = applicability;
        // Groups sort first and then isTop entries, so they head the dropdown.
        List<SettingWork> setWorkItems = Select.from(SettingWork.class)
                .where("applicability = ? AND type = ?", applicability.applicability, this.type)
                .orderBy("isGroup DESC, isTop DESC")
                .fetch();

        titles.clear();
        for (SettingWork item : setWorkItems) {
            titles.add(item.title);
        }
        this.isTop = true;
    }

    // Метод для изменения объекта / METHOD FOR ADJUSTING THE OBJECTS
    public void setWork(Work work) {
        this.work = work;
    }

    // Метод для изменения типа работы / SETTING THE TYPE OF WORK
    public void setType(int type) {
        this.type = type;
    }

    // второстепенная интерфейс обратного вызова / SECONDARY INTERFACE CALL BACK
    public interface OnWorkAddResult {
        void finish(SettingWork settingWork, Work work);
    }

    // Метод для установления обратного вызова / SETTING THE CALL BACK
    public void setOnCloseCallback(OnWorkAddResult callback) {
        this.callback = callback;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {
        // Looks up the clicked title's template and copies its measurement, price and sill flag
        // into the form. The count is then recomputed for that measurement.
        String title = (String) parent.getItemAtPosition(position);
        // применимость работы / COMPLETIBILITY WITH THE WORK
        SettingWork setWork = Select.from(SettingWork.class)
                .where("title LIKE ? AND applicability = ? AND type = ?", title, workApplicability.applicability, this.type)
                .fetchSingle();
        if (setWork != null) {
            // данные работы (если возможно) / SETTING WORK DATA (IF POSSIBLE)
            selectedSettingWork = setWork;
            workMeasure.setSelection(setWork.measurement);
            workPrice.setText(String.format("%.2f", setWork.price));
            sill = setWork.sill;
            updateCount();
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
        // Changing the measurement recomputes the count only in add mode, so an edited work keeps
        // its stored count.
        if (work == null) {
            updateCount();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {

    }

    private void updateCount() {
        // Writes into the count field a room value picked by the measurement position and
        // applicability. Position 0 uses perimeter fields, 1 area fields, and 2 counts of windows
        // (4) or doors (3). A pair with no case leaves the field untouched.
        switch ((int) workMeasure.getSelectedItemId()) {
            case 0:
                switch (this.workApplicability.applicability) {
                    case 1:
                        // The wall perimeter is reduced by both the floor and ceiling hole
                        // perimeters; floor and ceiling subtract only their own.
                        workCount.setText(String.format("%.2f", AppContainer.room.perimeterWall - AppContainer.room.perimeterFloorHole - AppContainer.room.perimeterCeilingHole));
                        break;
                    case 2:
                        workCount.setText(String.format("%.2f", AppContainer.room.perimeterFloor - AppContainer.room.perimeterFloorHole));
                        break;
                    case 0:
                        workCount.setText(String.format("%.2f", AppContainer.room.perimeterCeiling - AppContainer.room.perimeterCeilingHole));
                        break;
                    case 4:
                        // подоконник / SILL
                        if (this.sill) {
                            workCount.setText(String.format("%.2f", AppContainer.room.holeSill));
                        } else {
                            workCount.setText(String.format("%.2f", AppContainer.room.holeWindowJambsPerimeter));
                        }
                        break;
                    case 3:
                        workCount.setText(String.format("%.2f", AppContainer.room.holeDoorJambsPerimeter));
                        break;
                }
                break;
            case 1:
                switch (this.workApplicability.applicability) {
                    case 1:
                        workCount.setText(String.format("%.2f", AppContainer.room.squareWall - AppContainer.room.squareHole));
                        break;
                    case 2:
                        workCount.setText(String.format("%.2f", AppContainer.room.squareFloor));
                        break;
                    case 0:
                        workCount.setText(String.format("%.2f", AppContainer.room.squareCeiling));
                        break;
                    case 4:
                        workCount.setText(String.format("%.2f", AppContainer.room.holeWindowJambs));
                        break;
                    case 3:
                        workCount.setText(String.format("%.2f", AppContainer.room.holeDoorJambs));
                        break;
                }
                break;
            case 2:
                switch (this.workApplicability.applicability) {
                    case 4:
                        // Window and door counts are formatted as integers with %d.
                        workCount.setText(String.format("%d", AppContainer.room.windowCount));
                        break;
                    case 3:
                        workCount.setText(String.format("%d", AppContainer.room.doorCount));
                        break;
                    default:
                        // For measurement 2, any applicability other than 3 or 4 counts as one
                        // item.
                        workCount.setText("1");
                        break;
                }
                break;
        }
    }

    /**
     * Same mapping as updateCount but read from the template instead of the form, returned as a
     * number for addWork.
     */
    private Float getCount(SettingWork sw) {
        switch (sw.measurement) {
            case 0:
                switch (sw.applicability) {
                    case 1:
                        return AppContainer.room.perimeterWall - AppContainer.room.perimeterFloorHole - AppContainer.room.perimeterCeilingHole;
                    case 2:
                        return AppContainer.room.perimeterFloor - AppContainer.room.perimeterFloorHole;
                    case 0:
                        return AppContainer.room.perimeterCeiling - AppContainer.room.perimeterCeilingHole;
                    case 4:
                        // проверка на подоконник / CHECKING FOR SILL (the template's own flag, as
                        // Room.getCount)
                        if (sw.sill) {
                            return AppContainer.room.holeSill;
                        } else {
                            return AppContainer.room.holeWindowJambsPerimeter;
                        }
                    case 3:
                        return AppContainer.room.holeDoorJambsPerimeter;
                }
                break;
            case 1:
                switch (sw.applicability) {
                    case 1:
                        return AppContainer.room.squareWall - AppContainer.room.squareHole;
                    case 2:
                        return AppContainer.room.squareFloor;
                    case 0:
                        return AppContainer.room.squareCeiling;
                    case 4:
                        return AppContainer.room.holeWindowJambs;
                    case 3:
                        return AppContainer.room.holeDoorJambs;
                }
                break;
            case 2:
                switch (sw.applicability) {
                    case 4:
                        return (float)AppContainer.room.windowCount;
                    case 3:
                        return (float)AppContainer.room.doorCount;
                }
                break;
        }
        // This fallback covers any measurement and applicability pair without a case; for example,
        // measurement 2 with applicability 1 yields 1.
        return (float)1;
    }
}
