/*
 * Edits a group work: a work record saved with isGroup set to 1, plus link rows that each tie the
 * group (groupId) to one member work (settingWork). onCreate loads the group named by the
 * "settingWorkId" extra, or starts a new one from the "type" and "applicability" extras, then
 * loads the links whose groupId is that record. The add button opens the WorkAddGroup dialog with
 * the current type and applicability, and the chosen work comes back through workGroupAdd, which
 * appends a link in memory. Save writes the group first and then every link under it, while
 * deleting a link removes it from the database immediately.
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.priralor.kvadratm2.Adapters.SettingWorkGroupAdapter;
import com.priralor.kvadratm2.BaseActivity;
import com.priralor.kvadratm2.Dialogs.WorkAddGroup;
import com.priralor.kvadratm2.Model.SettingWork;
import com.priralor.kvadratm2.Model.SettingWorkGroup;
import com.priralor.kvadratm2.R;
import com.reactiveandroid.query.Select;

import java.util.List;

public class SettingWorkDetailGroup extends BaseActivity implements WorkAddGroup.OnWorkGroupAddResult, View.OnClickListener, AdapterView.OnItemSelectedListener, SettingWorkGroupAdapter.AdapterCallback {
    private TextView textUUID;
    private EditText setting_work_title;
    private Spinner setting_work_type;
    private Spinner setting_work_applicability;
    private Spinner setting_work_measurement;
    /**
     * The group being edited. It is created in onCreate when nothing is loaded, and serves both as
     * the saved record and as the groupId of every new link.
     */
    private SettingWork settingWork;

    /**
     * Links shown in the list, both stored and newly added; the same list is handed to the adapter
     * on each refresh.
     */
    private List<SettingWorkGroup> settingWorkGroupList;
    WorkAddGroup workAddDialog;
    SettingWorkGroupAdapter settingWorkAdapter;
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_work_detail_group);
        initDrawer();
        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        navigationView.setCheckedItem(R.id.nav_work);
        Intent intent=getIntent();
        // 0 when the extra is absent, which means a new group.
        Long id=intent.getLongExtra("settingWorkId",0);
        if (id>0){
            settingWork= Select.from(SettingWork.class).where("id = ?", id).fetchSingle();
        }
        textUUID=(TextView) findViewById(R.id.textUUID);
        setting_work_title=(EditText) findViewById(R.id.setting_work_title);
        setting_work_type=(Spinner) findViewById(R.id.setting_work_type);
        ArrayAdapter<String> adapterType = new ArrayAdapter<String>(this,R.layout.spinner_item,getResources().getStringArray(R.array.setting_work_type_list));
        setting_work_type.setAdapter(adapterType);

        setting_work_applicability=(Spinner) findViewById(R.id.setting_work_applicability);
        ArrayAdapter<String> adapterApplicability = new ArrayAdapter<String>(this,R.layout.spinner_item,getResources().getStringArray(R.array.setting_applicability_list));
        setting_work_applicability.setAdapter(adapterApplicability);

        setting_work_measurement=(Spinner) findViewById(R.id.setting_work_measurement);
        ArrayAdapter<String> adapterMeasurement = new ArrayAdapter<String>(this,R.layout.spinner_item,getResources().getStringArray(R.array.setting_work_measurement_list));
        setting_work_measurement.setAdapter(adapterMeasurement);

        setting_work_type.setOnItemSelectedListener(this);
        setting_work_applicability.setOnItemSelectedListener(this);
        // onItemSelected is the only place measurement is copied into the record; Save reads only
        // type and applicability from the spinners.
        setting_work_measurement.setOnItemSelectedListener(this);

        Button buttonCancel = (Button) findViewById(R.id.setting_work_cancel);
        buttonCancel.setOnClickListener(this);
        Button buttonMaterial = (Button) findViewById(R.id.setting_work_add);
        buttonMaterial.setOnClickListener(this);
        Button buttonSave = (Button) findViewById(R.id.setting_work_save);
        buttonSave.setOnClickListener(this);

        RecyclerView recyclerView = findViewById(R.id.setting_work_list);

        if (settingWork==null){
            settingWork = new SettingWork();
            settingWork.type=intent.getIntExtra("type",0);
            settingWork.applicability=intent.getIntExtra("applicability",0);
        }

        // Links are matched by the group's id in their groupId column.
        settingWorkGroupList= Select.from(SettingWorkGroup.class).where("groupId = ?", settingWork.getId()).fetch();
        setting_work_title.setText(settingWork.title);


        // Stored values are positions into the string-array resources behind these spinners.
        setting_work_type.setSelection(settingWork.type);
        setting_work_applicability.setSelection(settingWork.applicability);
        setting_work_measurement.setSelection(settingWork.measurement);

        // One dialog instance is reused for every add click. Because this activity is registered
        // as its callback, results arrive in workGroupAdd.
        workAddDialog =new WorkAddGroup();
        workAddDialog.setCallback(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(settingWorkAdapter =new SettingWorkGroupAdapter(this));
        settingWorkAdapter.setItems(settingWorkGroupList);

        if (settingWork.uuid!=null){
            textUUID.setText(settingWork.getId()+" | "+settingWork.uuid);
        }else{
            textUUID.setText("");
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId()==R.id.setting_work_cancel) {
            finish();
        }
        if (v.getId()==R.id.setting_work_duplicate) {
            settingWork.deleteAsDuplicate();
            finish();
        }
        if (v.getId()==R.id.setting_work_save) {
            settingWork.title=setting_work_title.getText().toString();
            settingWork.type=setting_work_type.getSelectedItemPosition();
            settingWork.applicability=setting_work_applicability.getSelectedItemPosition();
            // Every save through this screen stores isGroup as 1, whatever the record held before.
            settingWork.isGroup=1;

            long id=settingWork.save();

            // Links are written only once the group has an id. Each link is pointed at the group
            // again, since links added to a new group referenced it before it was saved.
            if (id>0){
                for (SettingWorkGroup settingWorkGroup: settingWorkGroupList) {
                    settingWorkGroup.groupId=settingWork;
                    settingWorkGroup.save();
                }
            }
            finish();
        }

        if (v.getId()==R.id.setting_work_add) {
            // The dialog receives the spinner positions current at click time, not the stored
            // ones, and updateTitles runs before the dialog is shown.
            workAddDialog.setApplicability(setting_work_applicability.getSelectedItemPosition());
            workAddDialog.setType(setting_work_type.getSelectedItemPosition());
            workAddDialog.updateTitles();
            workAddDialog.show(getSupportFragmentManager(), "workAddDialog");
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long l) {
        int id = parent.getId();
        switch (id) {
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

    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    public void onSettingWorkDelete(int position) {
        // The delete reaches the database at once, so a removed link stays removed even if the
        // user cancels afterwards.
        settingWorkGroupList.get(position).delete();
        settingWorkGroupList.remove(position);
        settingWorkAdapter.setItems(settingWorkGroupList);
    }

    @Override
    public void workGroupAdd(SettingWork settingWork) {
        if (settingWork==null){
            // A null choice adds nothing; the toast asks the user to pick a kind of work.
            Toast.makeText(this, "Укажите вид работ", Toast.LENGTH_LONG).show();
            return;
        }
        SettingWorkGroup settingWorkGroup=new SettingWorkGroup();
        settingWorkGroup.groupId=this.settingWork;
        settingWorkGroup.settingWork=settingWork;
        // The link lives only in memory until Save; Cancel discards it.
        settingWorkGroupList.add(settingWorkGroup);
        settingWorkAdapter.setItems(settingWorkGroupList);
    }
}
