/*
 * Manages the work catalogue, which has two parts: a list of applicability groups, and the works
 * of the selected group and of the type picked in the tabs, both narrowed by a search text. On
 * creation it makes sure one room-less WorkApplicability row exists per entry of the applicability
 * string array, then fills both lists. Choosing a group comes back through onMethodCallback, which
 * stores it in workApplicability, the shared state every work list query needs. The activity also
 * opens the add screens and writes the whole catalogue to a JSON file for sharing. It sends local
 * changes to the server in a background task.
 */
package com.priralor.kvadratm2.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.priralor.kvadratm2.Adapters.SettingWorkAdapter;
import com.priralor.kvadratm2.Adapters.WorkApplicabilityAdapter;
import com.priralor.kvadratm2.App;
import com.priralor.kvadratm2.BaseActivity;
import com.priralor.kvadratm2.Helpers.SyncSettingsWorks;
import com.priralor.kvadratm2.JSON.Models.Sync.Works;
import com.priralor.kvadratm2.JSON.NetworkService;
import com.priralor.kvadratm2.JSON.Request.Sync.SyncsRequest;
import com.priralor.kvadratm2.Model.Deletes;
import com.priralor.kvadratm2.Model.SettingMaterial;
import com.priralor.kvadratm2.Model.SettingRubric;
import com.priralor.kvadratm2.Model.SettingWork;
import com.priralor.kvadratm2.Model.Step;
import com.priralor.kvadratm2.Model.WorkApplicability;
import com.priralor.kvadratm2.R;
import com.reactiveandroid.query.Select;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Response;

public class SettingWorkActivity extends BaseActivity implements WorkApplicabilityAdapter.AdapterCallback, View.OnClickListener, TabLayout.OnTabSelectedListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Kept so the buttons of the add-choice dialog can dismiss it before opening an add screen.
     */
    AlertDialog dialog;
    SwipeRefreshLayout swipeRefreshLayout;
    private EditText searchText;

    Button setting_work_export;
    Button setting_work_sync;

    RecyclerView workApplicabilityRecyclerView;
    WorkApplicabilityAdapter workApplicabilityAdapter;

    /**
     * Group chosen through onMethodCallback; null until then, and while it is null updateWorkList
     * leaves the work list untouched.
     */
    WorkApplicability workApplicability;

    SettingWorkAdapter settingWorkAdapter;

    ConstraintLayout workAppliciableDetail;

    RecyclerView workListRecyclerView;

    /**
     * Position of the selected type tab, used as the work type in queries and passed to the add
     * screens; 0 until a tab is selected.
     */
    int type;

    private FirebaseAnalytics mFirebaseAnalytics;


    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_setting_work);
        initDrawer();

        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        this.navigationView.setCheckedItem(R.id.nav_work);

        ((Button) findViewById(R.id.work_add)).setOnClickListener(this);

        ((TabLayout) findViewById(R.id.work_type_tabs)).addOnTabSelectedListener(this);

        this.workAppliciableDetail = (ConstraintLayout) findViewById(R.id.work_appliciable_detail);

        this.setting_work_export = (Button) findViewById(R.id.setting_work_export);
        this.setting_work_export.setOnClickListener(this);

        this.setting_work_sync = (Button) findViewById(R.id.setting_work_sync);
        this.setting_work_sync.setOnClickListener(this);

        this.searchText = (EditText) findViewById(R.id.searchText);

        ((ImageButton) findViewById(R.id.searchClear)).setOnClickListener(this);

        this.searchText.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable editable) {
                searchWorks();
            }

            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }
        });

        // Runs before the lists are filled so every applicability group has a row to show.
        checkWorkApplicability();

        // The group list is filled before initWorkList creates settingWorkAdapter. This works only
        // because workApplicability is still null here, so the nested updateWorkList call never
        // reaches the adapter.
        initWorkApplicabilityList();
        initWorkList();

        this.swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.work_list_refresh);
        this.swipeRefreshLayout.setOnRefreshListener(this);
    }

    public void initWorkList() {

        this.workListRecyclerView = (RecyclerView) findViewById(R.id.work_list);
        this.workListRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        this.settingWorkAdapter = new SettingWorkAdapter();
        this.workListRecyclerView.setAdapter(this.settingWorkAdapter);

        updateWorkList(this.searchText.getText().toString());
    }

    public void initWorkApplicabilityList() {


        this.workApplicabilityRecyclerView = (RecyclerView) findViewById(R.id.work_applicability_list);
        this.workApplicabilityRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        this.workApplicabilityAdapter = new WorkApplicabilityAdapter(this);
        this.workApplicabilityRecyclerView.setAdapter(this.workApplicabilityAdapter);

        updateWorkApplicabilityList(this.searchText.getText().toString());

    }

    protected void onResume() {
        super.onResume();
        // Reloads after returning from an add or edit screen, so a saved work shows up.
        updateWorkList(this.searchText.getText().toString());
    }

    public void onClick(View view) {
        switch (view.getId()) {
            // The two dialog buttons route back to this method. Each dismisses the dialog and
            // passes the current tab type and the selected group's applicability to its screen,
            // reading workApplicability, which is set once a group has been chosen.
            case R.id.btn_work_add:
                AlertDialog alertDialog = this.dialog;
                if (alertDialog != null && alertDialog.isShowing()) {
                    this.dialog.dismiss();
                }
                Intent intent = new Intent(getApplicationContext(), SettingWorkDetail.class);
                intent.putExtra("type", this.type);
                intent.putExtra("applicability", this.workApplicability.applicability);
                startActivity(intent);
                return;
            case R.id.btn_work_add_group:
                AlertDialog alertDialog2 = this.dialog;
                if (alertDialog2 != null && alertDialog2.isShowing()) {
                    this.dialog.dismiss();
                }
                Intent intent2 = new Intent(getApplicationContext(), SettingWorkDetailGroup.class);
                intent2.putExtra("type", this.type);
                intent2.putExtra("applicability", this.workApplicability.applicability);
                startActivity(intent2);
                return;
            case R.id.searchClear:
                this.searchText.setText("");
                searchWorks();
                return;
            case R.id.setting_work_export:
                exportWorks();
                return;
            case R.id.setting_work_sync:
                syncWorks();
                return;
            case R.id.work_add:
                // Builds the dialog from which a single work or a group of works is added; its
                // buttons are wired to this same listener.
                View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_work_add_select, (ViewGroup) null);
                inflate.findViewById(R.id.btn_work_add).setOnClickListener(this);
                inflate.findViewById(R.id.btn_work_add_group).setOnClickListener(this);
                this.dialog = new AlertDialog.Builder(this).create();
                this.dialog.setView(inflate);
                this.dialog.show();
                return;
            default:
                return;
        }
    }

    /**
     * Called by the group adapter when a group is picked. The group is stored and the group list
     * rebuilt so its row shows as active, then the detail panel is shown and the work list
     * reloaded.
     */
    public void onMethodCallback(WorkApplicability workApplicability2) {
        this.workApplicability = workApplicability2;
        this.workApplicability.setIsActive(true);
        updateWorkApplicabilityList(this.searchText.getText().toString());
        this.workAppliciableDetail.setVisibility(View.VISIBLE);
        updateWorkList(this.searchText.getText().toString());
    }

    private void updateWorkApplicabilityList(String str) {
        ArrayList<Integer> arrayList = new ArrayList<>();
        // With a search text, collects the applicability of every work of any type whose title
        // contains the text. For example, a query matching works in groups 1 and 3 leaves only
        // those two groups in the list.
        if (str.length() > 0) {
            for (SettingWork settingWork : Select.from(SettingWork.class).where("title LIKE ?", "%" + str + "%").orderBy("isGroup DESC, isTop DESC, title ASC").fetch()) {
                arrayList.add(settingWork.applicability);
            }
        }
        // Only room-less groups are listed; these are the ones checkWorkApplicability creates.
        List<WorkApplicability> fetch = Select.from(WorkApplicability.class).where("room IS NULL").fetch();
        final ArrayList arrayList2 = new ArrayList();
        for (WorkApplicability workApplicability2 : fetch) {
            WorkApplicability workApplicability3 = this.workApplicability;
            // Rows are fresh objects from the database, so the active mark is set again on the one
            // whose id equals the selected group.
            if (workApplicability3 != null && workApplicability3.getId().equals(workApplicability2.getId())) {
                workApplicability2.setIsActive(true);
            }
            // With a search query, only applicabilities that contain matching works are shown
            if (arrayList.contains(workApplicability2.applicability) || str.length() == 0) {
                arrayList2.add(workApplicability2);
            }
        }

        this.workApplicabilityAdapter.setItems(arrayList2);

        updateWorkList(this.searchText.getText().toString());

    }

    /**
     * Loads works of the current tab type in the selected group: groups first, then those marked
     * top, then by title. A search text narrows them to titles containing it.
     */
    public void updateWorkList(String str) {
        // Refreshes the stored count of the selected group before the list is loaded.
        updateWorkApplicability(str);
        if (this.workApplicability != null) {

            final List<SettingWork> fetch;

            if (str.length() > 0) {
                fetch = Select.from(SettingWork.class)
                        .where("type = ? AND applicability = ? AND title like ?"
                                , this.type
                                , this.workApplicability.applicability
                                , "%" + str + "%"
                        )
                        .orderBy("isGroup DESC, isTop DESC, title ASC")
                        .fetch();
            } else {
                fetch = Select.from(SettingWork.class).where("type = ? AND applicability = ?", Integer.valueOf(this.type), Integer.valueOf(this.workApplicability.applicability)).orderBy("isGroup DESC, isTop DESC, title ASC").fetch();
            }

            this.settingWorkAdapter.setItems(fetch);

        }
    }

    public void updateWorkApplicability(String str) {

        if (this.workApplicability != null) {
            // Counts the group's works across all types. When the stored count differs, the count
            // is updated, the sum reset to zero and the group saved, so an unchanged count causes
            // no write.
            int count = Select.from(SettingWork.class).where("applicability = ?", Integer.valueOf(this.workApplicability.applicability)).count();
            if (this.workApplicability.count != count) {
                this.workApplicability.count = count;
                this.workApplicability.sum = 0.0f;
                this.workApplicability.save();
            }
        }
    }

    public void onTabUnselected(TabLayout.Tab tab) {

    }

    public void onTabSelected(TabLayout.Tab tab) {
        // The tab position is taken directly as the work type, so the tab order has to match the
        // type values.
        this.type = tab.getPosition();
        updateWorkList(this.searchText.getText().toString());
    }

    /**
     * Reselecting a tab reloads the list as well.
     */
    public void onTabReselected(TabLayout.Tab tab) {
        this.type = tab.getPosition();
        updateWorkList(this.searchText.getText().toString());
    }

    /**
     * Runs on every text change and when the search is cleared: the group list is filtered first,
     * then the work list for the selected group is loaded.
     */
    private void searchWorks() {
        updateWorkApplicabilityList(this.searchText.getText().toString());
        updateWorkList(this.searchText.getText().toString());
    }

    private void exportWorks() {

        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

        JSONArray rubricsJson = new JSONArray();
        // Rubrics, materials and works are ordered by id, so an export of the same data always has the same order.
        for (SettingRubric settingRubric: Select.from(SettingRubric.class).orderBy("id").fetch()) {
            rubricsJson.put(settingRubric.getJsonObject());
        }

        JSONArray materialsJson = new JSONArray();
        for (SettingMaterial settingMaterial : Select.from(SettingMaterial.class).orderBy("id").fetch()) {
            materialsJson.put(settingMaterial.getJsonObject());
        }

        // Steps in their order, as the seed file has them (MainActivity.LoadSteps sorts by position).
        JSONArray steps = new JSONArray();
        for (Step step : Select.from(Step.class).orderBy("sort").fetch()) {
            steps.put(step.getJsonObject());
        }

        JSONArray worksJson = new JSONArray();
        for (SettingWork settingWork : Select.from(SettingWork.class).orderBy("id").fetch()) {
            worksJson.put(settingWork.getJsonObject());
        }

        JSONObject jSONObject = new JSONObject();
        // The name starts with the current time to the second, so each export gets its own file in
        // app-private storage unless two are made within one second.
        String fileName = DateFormat.format("yyyy-MM-dd-HH-mm-ss_", new Date()) + "works_export.json";
        File file = new File(getFilesDir().getPath() + "/" + fileName);
        try {

            jSONObject
                    .put("rubrics", rubricsJson)
                    .put("materials", materialsJson)
                    .put("steps", steps)
                    .put("works", worksJson);

            try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                // The JSON text is written as bytes in the platform default charset, which on
                // Android is UTF-8; try-with-resources closes the stream even when the write
                // fails.
                fileOutputStream.write(jSONObject.toString().getBytes());
            }
        } catch (Exception e) {
            // On any failure the error is logged and nothing is shared.
            Log.e("EXCEPTION", String.valueOf(e.getMessage()));
            return;
        }
        // The private file is shared through a content URI from FileProvider, whose authority has
        // to match a provider declared for the app.
        Uri uriForFile = FileProvider.getUriForFile(this, "com.priralor.kvadratm2.provider", file);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("application/json");
        intent.putExtra(Intent.EXTRA_STREAM, uriForFile);
        intent.putExtra(Intent.EXTRA_SUBJECT, "Виды работ");
        intent.putExtra(Intent.EXTRA_TEXT, "Во вложении перечень видов работ");
        // FLAG_GRANT_READ_URI_PERMISSION lets the receiving app read the attached file.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(intent, "Отправить виды работ"));
    }

    private void syncWorks() {
        new UpdateWorks().execute(new Void[0]);
    }


    /**
     * Sends local work changes to the server and applies the reply off the main thread, showing
     * the refresh spinner while it runs and reloading the work list afterwards.
     */
    class UpdateWorks extends AsyncTask<Void, Void, Void> {

        UpdateWorks() {
        }

        protected void onPreExecute() {
            // The same spinner as pull to refresh shows that a sync is running.
            if (SettingWorkActivity.this.swipeRefreshLayout != null) {
                SettingWorkActivity.this.swipeRefreshLayout.setRefreshing(true);
            }
            super.onPreExecute();
        }

        protected void onPostExecute(Void voidR) {
            if (SettingWorkActivity.this.swipeRefreshLayout != null) {
                SettingWorkActivity.this.swipeRefreshLayout.setRefreshing(false);
            }
            if (SettingWorkActivity.this.searchText != null) {
                SettingWorkActivity.this.updateWorkList(SettingWorkActivity.this.searchText.getText().toString());
            }
            super.onPostExecute(voidR);
        }

        protected Void doInBackground(Void... voidArr) {
            // Time of the last successful sync; 0 on the first run, so every non-default work is
            // sent then.
            Long lastSyncDate = App.getContext().getSharedPref().getLong("lastDateSettingsWorks", 0);
            // Only works not flagged as default and changed after the last sync are sent; a null
            // isDefault counts as not default.
            List changedWorks = Select.from(SettingWork.class).where("(isDefault IS NULL OR isDefault = 0) AND dateUpdate > ?", lastSyncDate).fetch();
            Log.d("WORK_SYNC", "size: " + changedWorks.size());

            JSONObject jSONObject = new JSONObject();

            JSONArray worksJson = new JSONArray();

            Iterator it = changedWorks.iterator();
            while (it.hasNext()) {
                worksJson.put(((SettingWork) it.next()).getJsonObject());
            }

            JSONArray deletesJson = new JSONArray();

            // All recorded deletions and all steps are sent each time, not only the changes since
            // the last sync.
            Iterator it2 = Select.from(Deletes.class).orderBy("id").fetch().iterator();
            while (it2.hasNext()) {
                deletesJson.put(((Deletes) it2.next()).getJsonObject());
            }

            JSONArray stepsJson = new JSONArray();

            Iterator it3 = Select.from(Step.class).orderBy("sort").fetch().iterator();
            while (it3.hasNext()) {
                stepsJson.put(((Step) it3.next()).getJsonObject());
            }

            try {

                jSONObject.put("steps", stepsJson);
                jSONObject.put("works", worksJson);
                jSONObject.put("deletes", deletesJson);

                // Blocking Retrofit call, allowed here because doInBackground runs off the main
                // thread. The stored API token is sent as a bearer token, and the last sync time
                // goes with the JSON payload.
                Response<Works> response = NetworkService
                        .getInstance()
                        .getUserAPI()
                        .syncWorks(
                                "Bearer " + App.getContext().getSharedPref().getString("user_api_token", ""),
                                new SyncsRequest(lastSyncDate, jSONObject.toString())
                        ).execute();

                Log.d("SYNC_WORKS", "GOT RESPONSE");
                Works body = response.body();
                if (body != null) {
                    Log.d("SYNC_WORKS", "NOT NULL");
                    // The reply is applied and the sync time moved to now only when a body
                    // arrives. On a null body or an exception the time stays, so the same changes
                    // are sent again next time.
                    new SyncSettingsWorks(body, lastSyncDate).sync();
                    Long valueOf = Calendar.getInstance().getTime().getTime();
                    App.getContext().getSharedPref().edit().putLong("lastDateSettingsWorks", valueOf).apply();
                } else {
                    Log.e("SYNC_WORKS", "NULL!!!");
                }
            } catch (Exception e) {
                Log.e("SYNC_WORKS", String.valueOf(e.getMessage()));
            }
            return null;
        }
    }

    private void checkWorkApplicability() {
        // Each index of the string array is an applicability value: with three entries, groups 0,
        // 1 and 2 are ensured. Existing rows are left as they are, so a changed entry text does
        // not change a saved title.
        String[] stringArray = getResources().getStringArray(R.array.setting_applicability_list);
        for (int i = 0; i < stringArray.length; i++) {
            if (Select.from(WorkApplicability.class).where("room IS NULL and applicability = ?", Integer.valueOf(i)).fetchSingle() == null) {
                WorkApplicability workApplicability2 = new WorkApplicability();
                workApplicability2.applicability = i;
                workApplicability2.title = stringArray[i];
                workApplicability2.count = 0;
                workApplicability2.room = null;
                workApplicability2.sum = 0.0f;
                workApplicability2.save();
            }
        }
    }


    /**
     * Pull to refresh runs synchronously: missing groups are recreated and both lists reloaded,
     * then the spinner is stopped at once.
     */
    public void onRefresh() {
        checkWorkApplicability();
        searchWorks();
        SwipeRefreshLayout swipeRefreshLayout2 = this.swipeRefreshLayout;
        if (swipeRefreshLayout2 != null) {
            swipeRefreshLayout2.setRefreshing(false);
        }
    }
}
