/*
 * Lets the user pick one SettingWork entry by title, for a given type and applicability, through
 * an auto-complete field, and hands it to the owner. The owner sets type and applicability, then
 * calls updateTitles to load matching titles into the list behind the adapter. Tapping a
 * suggestion looks up the matching record and keeps it. The add button passes that record to the
 * callback and closes, while cancel only closes. onStart clears the field and any earlier choice
 * each time the dialog is shown.
 */
package com.priralor.kvadratm2.Dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.priralor.kvadratm2.InstantAutoComplete;
import com.priralor.kvadratm2.Model.SettingWork;
import com.priralor.kvadratm2.R;
import com.reactiveandroid.query.Select;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Диалоговое окно выбора вида работ
 */
public class WorkAddGroup extends DialogFragment implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {
    /**
     * View диалога
     */
    private View view;

    /**
     * Присвоение поля из входящих данных
     */
    private Integer type = 0;
    /**
     * Used together with type to filter both queries; both stay 0 until their setters are called.
     */
    private Integer applicability = 0;

    private InstantAutoComplete workTitle;
    private Button workAdd;
    private Button workCancel;

    ArrayAdapter<String> adapter;
    /**
     * Shared with the adapter built in onViewCreated, so updateTitles refills this same list
     * object instead of replacing it.
     */
    private final ArrayList<String> titles = new ArrayList<>();

    /**
     * Поле выбранной ранеее работы из списка
     */
    private SettingWork settingWork;

    /**
     * Метод обратного вызова
     */
    public interface OnWorkGroupAddResult {
        void workGroupAdd(SettingWork settingWork);
    }

    /**
     * Must be set through setCallback before the add button is pressed.
     */
    private OnWorkGroupAddResult callback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Objects.requireNonNull(getDialog()).setTitle("Добавить вид работ");

        // Inflated without a parent; onViewCreated binds the widgets once this view exists.
        View view = inflater.inflate(R.layout.work_add_group, null);


        // Places the dialog window at the top of the screen, centred horizontally.
        Objects.requireNonNull(getDialog().getWindow()).setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.view = view;

        workTitle = view.findViewById(R.id.workTitle);
        workAdd = view.findViewById(R.id.workAdd);
        workCancel = view.findViewById(R.id.workCancel);

        adapter = new ArrayAdapter<>(view.getContext(), R.layout.spinner_item, titles);
        workTitle.setAdapter(adapter);
        workTitle.setOnItemClickListener(this);

        workAdd.setOnClickListener(this);
        workCancel.setOnClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        workAdd.setText("+ Добавить"); //При добавлении записи пишем надпись "+ Добавить"
        workTitle.setText("");
        // Clearing the held choice here means a record picked in an earlier showing is not passed
        // on again.
        settingWork = null;
        workTitle.requestFocus();

        Dialog dialog = getDialog();
        if (dialog != null)
        {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setLayout(width, height);
            //Задаем активному окну размеры
        }
    }

    /**
     * Обработка нажатий на кнопки
     * @param v - View
     */
    public void onClick(View v){

        if(v.getId() == R.id.workCancel){ //Если нажали на кнопку отмена
            dismiss(); //Скрываем текущий диалог
        }

        if(v.getId() == R.id.workAdd){ //Если нажали на кнопку Добавить
            // settingWork is set only by onItemClick. If the user typed a title without tapping a
            // suggestion since onStart, the callback receives null.
            callback.workGroupAdd(settingWork);
            workTitle.setText("");
            dismiss(); //Скрываем текущий диалог
        }
    }

    public void setCallback(OnWorkGroupAddResult callback) {
        this.callback = callback;
    }

    /**
     * Задание места назначения вида работ
     *
     * @param applicability - индекс в массиве
     */
    public void setApplicability(Integer applicability) {
        this.applicability = applicability;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public void updateTitles() {
        // Rows flagged isTop come first, and records without a title are left out of the
        // suggestions.
        List<SettingWork> settingWorkList = Select
                .from(SettingWork.class)
                .where("type = ? AND applicability = ?", type, applicability)
                .orderBy("isTop DESC")
                .fetch();
        // The list is cleared in place so the adapter keeps pointing at the same object.
        titles.clear();
        for (SettingWork work: settingWorkList
        ) {
            if(work.title != null)
                titles.add(work.title);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The title is matched exactly, case included. fetchSingle yields one record
        // when several match.
        String title = (String)parent.getItemAtPosition(position);
        SettingWork sw = Select
                .from(SettingWork.class)
                .where("type = ? AND applicability = ? AND title = ?", type, applicability, title)
                .fetchSingle();

        // A title with no matching record leaves any earlier choice unchanged.
        if(sw != null) {
            settingWork = sw;
        }
    }

    /**
     * No selection listener is registered in this dialog, so these two handlers only satisfy the
     * interface.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    }
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
