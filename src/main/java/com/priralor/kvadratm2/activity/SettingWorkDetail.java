/*
 * Edits one work-price entry and the materials attached to it. onCreate loads the record named by
 * the "settingWorkId" extra, or starts a new one seeded from the "type" and "applicability"
 * extras, then fills the form and loads the materials linked to that record. Spinner changes go
 * straight into the in-memory record, and materials added through the dialog are kept in memory.
 * Save copies the text fields, saves the record and then saves each material under it. Deleting a
 * material, by contrast, calls delete on it at once without waiting for Save.
 */
package com.priralor.kvadratm2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.priralor.kvadratm2.Adapters.SettingWorkMaterialAdapter;
import com.priralor.kvadratm2.BaseActivity;
import com.priralor.kvadratm2.Dialogs.SettingWorkMaterialAddDialog;
import com.priralor.kvadratm2.Model.SettingWork;
import com.priralor.kvadratm2.Model.SettingWorkMaterial;
import com.priralor.kvadratm2.Model.Step;
import com.priralor.kvadratm2.R;
import com.reactiveandroid.query.Select;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own click listener, spinner listener and adapter callback, so every button,
 * spinner and row delete is routed to the methods below.
 */
public class SettingWorkDetail extends BaseActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener, SettingWorkMaterialAdapter.AdapterCallback {
    private TextView textUUID;
    private EditText setting_work_title;
    private EditText setting_work_price;
    private EditText setting_work_price_exec;
    private Switch top10;
    private Switch setting_work_sill;
    private Spinner setting_work_step;
    private Spinner setting_work_type;
    private Spinner setting_work_applicability;
    private Spinner setting_work_measurement;
    /**
     * The record being edited. After onCreate it is never null: it is either loaded or freshly
     * created. The material dialog holds a reference to the same object.
     */
    private SettingWork settingWork;

    /**
     * Materials shown in the list, both stored rows and ones added in this session. The same list
     * object is handed to the adapter on every refresh.
     */
    private List<SettingWorkMaterial> settingWorkMaterialList;
    SettingWorkMaterialAddDialog settingWorkMaterialAddDialog;
    SettingWorkMaterialAdapter settingWorkMaterialAdapter;
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_work_detail);
        initDrawer();
        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        navigationView.setCheckedItem(R.id.nav_work);
        Intent intent=getIntent();
        // A missing extra gives 0, which takes the new-record path.
        Long id=intent.getLongExtra("settingWorkId",0);
        if (id>0){
            // If nothing is loaded here, settingWork stays null and the new-record branch below
            // creates one.
            settingWork= Select.from(SettingWork.class).where("id = ?", id).fetchSingle();
        }
        textUUID=(TextView) findViewById(R.id.textUUID);
        setting_work_title=(EditText) findViewById(R.id.setting_work_title);
        setting_work_price=(EditText) findViewById(R.id.setting_work_price);
        setting_work_price_exec=(EditText) findViewById(R.id.setting_work_price_exec);
        top10=(Switch) findViewById(R.id.top10);
        setting_work_sill=(Switch) findViewById(R.id.sill);
        setting_work_step=(Spinner) findViewById(R.id.setting_work_step);

        // Steps are sorted by title, so the spinner order matches stepList; the selection search
        // below relies on that same order, shifted by one.
        List<Step> stepList= Select.from(Step.class).orderBy("title").fetch();

        List<String> stepListSpinner = new ArrayList<String>();
        // With this entry at position 0, a spinner position p of 1 or more corresponds to stepList
        // index p - 1.
        stepListSpinner.add("-- Укажите --");

        for (Step step:stepList) {
            stepListSpinner.add(step.title);
        }

        ArrayAdapter<String> stepAdapter = new ArrayAdapter<String>(this,R.layout.spinner_item, stepListSpinner);
        setting_work_step.setAdapter(stepAdapter);
        setting_work_type=(Spinner) findViewById(R.id.setting_work_type);
        ArrayAdapter<String> adapterType = new ArrayAdapter<String>(this,R.layout.spinner_item,getResources().getStringArray(R.array.setting_work_type_list));
        setting_work_type.setAdapter(adapterType);

        setting_work_applicability=(Spinner) findViewById(R.id.setting_work_applicability);
        ArrayAdapter<String> adapterApplicability = new ArrayAdapter<String>(this,R.layout.spinner_item,getResources().getStringArray(R.array.setting_applicability_list));
        setting_work_applicability.setAdapter(adapterApplicability);

        setting_work_measurement=(Spinner) findViewById(R.id.setting_work_measurement);
        ArrayAdapter<String> adapterMeasurement = new ArrayAdapter<String>(this,R.layout.spinner_item,getResources().getStringArray(R.array.setting_work_measurement_list));
        setting_work_measurement.setAdapter(adapterMeasurement);

        // A Spinner reports its selection to this listener once laid out, including the positions
        // set below. onItemSelected therefore also runs for the loaded type, applicability and
        // measurement and writes them back unchanged.
        setting_work_type.setOnItemSelectedListener(this);
        setting_work_applicability.setOnItemSelectedListener(this);
        setting_work_measurement.setOnItemSelectedListener(this);
        setting_work_step.setOnItemSelectedListener(this);

        Button buttonCancel = (Button) findViewById(R.id.setting_work_cancel);
        buttonCancel.setOnClickListener(this);
        Button buttonMaterial = (Button) findViewById(R.id.setting_work_material);
        buttonMaterial.setOnClickListener(this);
        Button buttonSave = (Button) findViewById(R.id.setting_work_save);
        buttonSave.setOnClickListener(this);
        Button buttonDuplicate = (Button) findViewById(R.id.setting_work_duplicate);
        buttonDuplicate.setOnClickListener(this);

        RecyclerView recyclerView = findViewById(R.id.setting_work_list_material);

        if (settingWork==null){
            settingWork = new SettingWork();
            settingWork.type=intent.getIntExtra("type",0);
            settingWork.applicability=intent.getIntExtra("applicability",0);
        }

        // Materials belong to the record through their settingWork column, matched against the
        // record's id.
        settingWorkMaterialList=Select.from(SettingWorkMaterial.class).where("settingWork = ?", settingWork.getId()).fetch();
        setting_work_title.setText(settingWork.title);
        // The default locale decides the decimal mark: for example, 12.5 shows as "12,50" where a
        // comma is used, which is why Save turns commas back into dots.
        setting_work_price.setText(String.format("%.2f",settingWork.price));
        setting_work_price_exec.setText(String.format("%.2f",settingWork.priceExec));

        if (settingWork.step!=null){
            // position 0 is the placeholder item, so steps start at 1
            int ps=0;
            for (Step step:stepList){
                ps++;
                // ps is raised before the compare, so a match on the third step selects position
                // 3. With no match, the spinner stays on the placeholder.
                if(step.getId().equals(settingWork.step.getId())){
                    setting_work_step.setSelection(ps);
                    break;
                }
            }
        }

        // The stored ints are spinner positions into the string-array resources, so the order of
        // those arrays must match the values saved earlier.
        setting_work_type.setSelection(settingWork.type);
        setting_work_applicability.setSelection(settingWork.applicability);
        setting_work_measurement.setSelection(settingWork.measurement);

        // One dialog instance is built here and reused for every click on the material button; it
        // holds references to this record and to this activity.
        settingWorkMaterialAddDialog =new SettingWorkMaterialAddDialog();
        settingWorkMaterialAddDialog.setSettingWork(settingWork);
        settingWorkMaterialAddDialog.setActive(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(settingWorkMaterialAdapter =new SettingWorkMaterialAdapter(this));
        settingWorkMaterialAdapter.setItems(settingWorkMaterialList);


        top10.setChecked(settingWork.isTop);
        setting_work_sill.setChecked(settingWork.sill);
        // The id and uuid line is shown only for records that already carry a uuid; otherwise the
        // label is emptied.
        if (settingWork.uuid!=null){
            textUUID.setText(settingWork.getId()+" | "+settingWork.uuid);
        }else{
            textUUID.setText("");
        }
    }

    @Override
    public void onClick(View v) {
        // These are independent ifs, and each button id matches only one of them.
        if (v.getId()==R.id.setting_work_cancel) {
            finish();
        }
        if (v.getId()==R.id.setting_work_duplicate) {
            settingWork.deleteAsDuplicate();
            finish();
        }
        if (v.getId()==R.id.setting_work_save) {
            // Title and spinner positions are read from the form again here, so Save does not
            // depend on onItemSelected having fired.
            settingWork.title=setting_work_title.getText().toString();
            settingWork.type=setting_work_type.getSelectedItemPosition();
            settingWork.measurement=setting_work_measurement.getSelectedItemPosition();
            settingWork.applicability=setting_work_applicability.getSelectedItemPosition();
            settingWork.isTop=top10.isChecked();
            settingWork.sill=setting_work_sill.isChecked();
            // Commas become dots and spaces are dropped, so "1 234,50" parses as 1234.5.
            // An empty or unreadable field keeps the stored price.
            try {
                settingWork.price= Float.parseFloat(setting_work_price.getText().toString().replace(",",".").replace(" ",""));
            } catch (NumberFormatException e) {
            }
            try {
                settingWork.priceExec= Float.parseFloat(setting_work_price_exec.getText().toString().replace(",",".").replace(" ",""));
            } catch (NumberFormatException e) {
            }

            // Materials are written only after the record, so each can point at a record that now
            // has an id. When save returns 0 or less, no material is written, but the activity
            // still closes.
            long id=settingWork.save();

            if (id>0){
                for (SettingWorkMaterial settingWorkMaterial: settingWorkMaterialList) {
                    // Reassigning the link covers materials added while the record was still new.
                    settingWorkMaterial.settingWork=settingWork;
                    settingWorkMaterial.save();
                }
            }
            finish();
        }

        if (v.getId()==R.id.setting_work_material) {

            settingWorkMaterialAddDialog.show(getSupportFragmentManager(), "settingWorkMaterialAddDialog");
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long l) {
        int id = parent.getId();
        switch (id) {
            case R.id.setting_work_step:
                // The step is found by title, not by position. Choosing the placeholder therefore
                // looks up a step titled with the placeholder text, and two steps sharing a title
                // cannot be told apart.
                settingWork.step= Select.from(Step.class).where("title = ?", parent.getSelectedItem()).fetchSingle();
                break;
            case R.id.setting_work_type:
                settingWork.type=position;
                break;
            case R.id.setting_work_measurement:
                settingWork.measurement=position;
                break;
            case R.id.setting_work_applicability:
                settingWork.applicability=position;
                break;
        }
        // Passes the record to the dialog again after each change.
        settingWorkMaterialAddDialog.setSettingWork(settingWork);

    }

    /**
     * Adds only to the in-memory list and refreshes the adapter. The material reaches the database
     * only when Save succeeds; Cancel drops it.
     */
    public void addSettingWorkMaterial(SettingWorkMaterial settingWorkMaterial) {
        settingWorkMaterialList.add(settingWorkMaterial);
        settingWorkMaterialAdapter.setItems(settingWorkMaterialList);
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    public void onSettingWorkMaterialDelete(int position) {
        // The row is deleted from the database before it leaves the list, so it stays deleted even
        // if the user then cancels. position must be a valid index into the current list.
        settingWorkMaterialList.get(position).delete();
        settingWorkMaterialList.remove(position);
        settingWorkMaterialAdapter.setItems(settingWorkMaterialList);
    }
}
