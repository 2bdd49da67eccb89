/*
 * Lists the reports of the project held in AppContainer.project and reloads that list on creation
 * and on each resume. Tapping a report remembers it and opens ReportDetailActivity with its id; on
 * return the remembered report is flagged active so the adapter can mark it.
 */
package com.priralor.kvadratm2.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.priralor.kvadratm2.Adapters.ReportsAdapter;
import com.priralor.kvadratm2.Helpers.AppContainer;
import com.priralor.kvadratm2.Model.Project;
import com.priralor.kvadratm2.Model.Report;
import com.priralor.kvadratm2.R;
import com.reactiveandroid.query.Select;

import java.util.List;

public class ReportsActivity extends AppCompatActivity implements ReportsAdapter.AdapterCallback {
    private RecyclerView reportsRecyclerView;
    ReportsAdapter reportsAdapter;
    private FirebaseAnalytics mFirebaseAnalytics;

    Project project;
    String[] measurement;
    String[] applicabilityList;

    Report report;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reports);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // The project comes from the shared AppContainer and must be set before this screen opens,
        // since its id is used in every list query.
        project = AppContainer.project;

        measurement = getResources().getStringArray(R.array.setting_work_measurement_list);
        applicabilityList = getResources().getStringArray(R.array.setting_applicability_list);

        reportsInit();
        updateReportsList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateReportsList();
    }

    private void reportsInit() {
        reportsRecyclerView = (RecyclerView) findViewById(R.id.report_list);
        reportsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        reportsAdapter = new ReportsAdapter(this);
        reportsRecyclerView.setAdapter(reportsAdapter);
    }

    private void updateReportsList() {
        // Only this project's reports are loaded, in id order, so the list keeps a stable order
        // between reloads.
        List<Report> reports = Select.from(Report.class).where("project = ?", project.getId()).orderBy("id").fetch();

        for (Report i : reports) {
            // Flags the report opened last, matched by id; the rows are fresh objects from the
            // query, so the flag has to be set again after each reload.
            if (report != null && i.getId() == report.getId()) {
                i.setIsActive(true);
            }
        }
        reportsAdapter.setItems(reports);
    }

    @Override
    public void onMethodCallback(Report item) {
        // Remembered so that the next updateReportsList, run in onResume, marks this report as
        // active.
        report = item;
        Intent intent = new Intent(getApplicationContext(), ReportDetailActivity.class);
        // The detail screen receives only the report id under "reportId", not the object.
        intent.putExtra("reportId", item.getId());
        startActivity(intent);
    }

}
