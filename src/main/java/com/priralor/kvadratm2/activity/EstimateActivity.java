/*
 * Builds an on-screen estimate for the project held in AppContainer.project as a TableLayout. The
 * table has work rows grouped either by room or by step, then merged material rows, a material
 * total and a grand total with an optional discount on works. drawTable rebuilds the whole table
 * from the database on start, after a discount change, after the catalog price refresh and after
 * the WorkAdd dialog reports an edit. Tapping work or material titles collects them into the works
 * and materials lists, which the report and account dialogs then save. The send dialog stores
 * contract details on the project and runs a POI or PDF generator on a background thread, whose
 * file is shared through a chooser intent.
 */
package com.priralor.kvadratm2.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.Html;
import android.text.InputType;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.priralor.kvadratm2.App;
import com.priralor.kvadratm2.Fragments.WorkAdd;
import com.priralor.kvadratm2.Helpers.AppContainer;
import com.priralor.kvadratm2.Helpers.FileGeneratorBase;
import com.priralor.kvadratm2.Helpers.FileGeneratorPOI;
import com.priralor.kvadratm2.Helpers.FileGeneratorPdf;
import com.priralor.kvadratm2.JSON.Interfaces.CatalogInterface;
import com.priralor.kvadratm2.JSON.Models.Item;
import com.priralor.kvadratm2.JSON.Models.ItemsSearch;
import com.priralor.kvadratm2.Model.Account;
import com.priralor.kvadratm2.Model.Material;
import com.priralor.kvadratm2.Model.Project;
import com.priralor.kvadratm2.Model.Report;
import com.priralor.kvadratm2.Model.Room;
import com.priralor.kvadratm2.Model.SettingMaterial;
import com.priralor.kvadratm2.Model.SettingWork;
import com.priralor.kvadratm2.Model.Step;
import com.priralor.kvadratm2.Model.Work;
import com.priralor.kvadratm2.Model.WorkApplicability;
import com.priralor.kvadratm2.R;
import com.reactiveandroid.query.Select;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Serves as the click listener for its own buttons and every dialog button, dispatched by view id
 * in onClick, and as the WorkAdd callback receiver, so finish(SettingWork, Work) redraws after
 * edits. Rows get one of three shared inner listeners: title taps toggle selection, while count
 * and price taps open the edit dialog.
 */
public class EstimateActivity extends AppCompatActivity implements View.OnClickListener, WorkAdd.OnWorkAddResult {

    /**
     * Pattern for every number in the table; formatValue pairs it with a space grouping separator
     * and a dot decimal separator, so 1234567.891 shows as "1 234 567.89" and 12.5 as "12.5".
     */
    private static final String DECIMAL_FORMAT = "###,###.##";
    /**
     * Taken from AppContainer.project in onCreate; every query, the discount and the generated
     * files read it, and the contract fields and percent are saved back to it.
     */
    Project project;
    TableLayout estimateTable;
    String[] measurement;
    String[] applicabilityList;
    String[] materialMeasurement;
    TextView project_percent;
    /**
     * Translates unit codes stored on materials into short labels for the unit column;
     * renderMaterial shows a code missing from the map unchanged. Lookups are exact string
     * matches, so "ШТ" and "ШТ." each need their own entry.
     */
    Map<String, String> unitMap = new HashMap<String, String>() {{
        put("ШТ", "шт.");
        put("ШТ.", "шт.");
        put("Пм", "м.п.");
        put("М.П.", "м.п.");
        put("УП", "уп.");
        put("РУЛ", "рул.");
        put("Меш", "меш.");
        put("Вдр", "вдр.");
        put("М", "м.п.");
        put("Лст", "лст.");
    }};

    private WorkAdd workAddDialog;
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Holds whichever popup was opened last (report, account, refresh, file format or discount);
     * the shared cancel and save branches of onClick close this one, and opening a new popup
     * replaces the reference.
     */
    AlertDialog dialog;
    /**
     * Bar inside the refresh dialog; LoadMaterials writes the percentage into it from
     * onProgressUpdate.
     */
    ProgressBar progress;
    Button send;
    Button estimatePercent;
    WorkTitleOnClickListener workTitleOnClickListener;
    WorkEditOnClickListener workEditOnClickListener;
    MaterialTitleOnClickListener materialTitleOnClickListener;
    /**
     * Workbook returned by the POI generator on the worker thread, then written to the .xlsx file
     * on that same thread.
     */
    XSSFWorkbook workbook;

    /**
     * Last generator created, either FileGeneratorPOI or FileGeneratorPdf; both are configured
     * through the same chained setters.
     */
    FileGeneratorBase generator;

    /**
     * Layout of the file format dialog; generateFile reads the contract number and date back from
     * it, so it must be the one inflated by the latest send tap.
     */
    View promptView;
    View reportView;
    View accountView;

    /**
     * Works tapped for the next report, in tap order; filled by WorkTitleOnClickListener, then
     * saved and cleared by the report save branch of onClick.
     */
    List<Work> works = new ArrayList<>();
    /**
     * Materials tapped for the next account; filled by MaterialTitleOnClickListener with every
     * stored row behind a merged title, then saved and cleared by the account save branch.
     */
    List<Material> materials = new ArrayList<>();

    /**
     * Whether generated files include materials; reset to true each time the file format dialog
     * opens and changed by its switch.
     */
    Boolean withMaterials = true;

    /**
     * Sets up the toolbar, logs a screen view, loads the project and the resource arrays, wires
     * the shared listeners and the WorkAdd dialog, then draws the table.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_estimate);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.inflateMenu(R.menu.estimate);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "activity");
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Estimate");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);

        project = AppContainer.project;
        // Leaving before any view lookup matters because drawTable and every handler dereference
        // project; a missing project ends the screen at once.
        if (project == null) {
            finish();
            return;
        }
        estimateTable = findViewById(R.id.estimate_table);

        // Loaded before drawTable because renderWork indexes measurement and applicabilityList by
        // the work's stored integers; the generators get all three arrays later.
        measurement = getResources().getStringArray(R.array.setting_work_measurement_list);
        applicabilityList = getResources().getStringArray(R.array.setting_applicability_list);
        materialMeasurement = getResources().getStringArray(R.array.setting_material_measurement_list);

        send = findViewById(R.id.send);
        estimatePercent = findViewById(R.id.estimate_percent);

        send.setOnClickListener(this);
        estimatePercent.setOnClickListener(this);

        // One instance of each listener serves all rows; each reads the row's id or title from
        // view tags rather than keeping per-row state.
        workTitleOnClickListener = new WorkTitleOnClickListener();
        materialTitleOnClickListener = new MaterialTitleOnClickListener();

        workEditOnClickListener = new WorkEditOnClickListener();
        // Created once and reused for every edit; its result comes back through
        // finish(SettingWork, Work) on this activity.
        workAddDialog = new WorkAdd();
        workAddDialog.setOnCloseCallback(this);

        drawTable();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.estimate, menu);
        return true;
    }

    /**
     * Two menu items open save dialogs whose buttons route to onClick, three start other
     * activities, and refresh shows a non-cancelable progress dialog while LoadMaterials runs.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.make_akt:
                reportView = LayoutInflater.from(this).inflate(R.layout.dialog_estimate_report, null);
                dialog = new AlertDialog.Builder(this).create();
                Button reportSave = reportView.findViewById(R.id.report_save);
                Button reportCancel = reportView.findViewById(R.id.report_cancel);
                reportSave.setOnClickListener(this);
                reportCancel.setOnClickListener(this);
                dialog.setView(reportView);
                dialog.show();
                return true;
            case R.id.make_account:
                accountView = LayoutInflater.from(this).inflate(R.layout.dialog_estimate_account, null);
                dialog = new AlertDialog.Builder(this).create();
                Button accountSave = accountView.findViewById(R.id.account_save);
                Button accountCancel = accountView.findViewById(R.id.account_cancel);
                accountSave.setOnClickListener(this);
                accountCancel.setOnClickListener(this);
                dialog.setView(accountView);
                dialog.show();
                return true;
            case R.id.akts:
                startActivity(new Intent(getApplicationContext(), ReportsActivity.class));
                return true;
            case R.id.accounts:
                startActivity(new Intent(getApplicationContext(), AccountsActivity.class));
                return true;
            case R.id.estimate_exec:
                startActivity(new Intent(getApplicationContext(), EstimateExecActivity.class));
                return true;
            case R.id.refresh:
                // The refresh layout goes into the reportView field; only its progress bar is read
                // afterwards, by LoadMaterials.
                reportView = LayoutInflater.from(this).inflate(R.layout.dialog_refresh_materials, null);
                dialog = new AlertDialog.Builder(this).create();
                progress = reportView.findViewById(R.id.progress);
                dialog.setView(reportView);
                // Both flags keep the dialog up until onPostExecute dismisses it, so the user
                // cannot act on the table while prices are being rewritten.
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);

                dialog.show();

                new LoadMaterials().execute();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Routes by view id to the dialog cancel buttons, the report and account saves, the send and
     * discount dialogs, and the discount save. The two file format buttons match no case and are
     * handled after the switch.
     */
    @Override
    public void onClick(View view) {

        int id = view.getId();
        switch (view.getId()) {
            // All three cancel ids close the current dialog; dialog is set here because these
            // buttons exist only inside dialogs that assign it.
            case R.id.cancel:
            case R.id.report_cancel:
            case R.id.account_cancel:
                if (dialog.isShowing()) {
                    dialog.cancel();
                }
                break;
            case R.id.report_save:
                // An empty selection shows the dialog's error text and keeps the dialog open;
                // nothing is saved.
                if (works.size() == 0) {
                    reportView.findViewById(R.id.errorText).setVisibility(View.VISIBLE);
                    break;
                }
                Report report = new Report();
                report.dateCreate = new Date();
                report.project = project;
                report.works = works;
                // Each selected work is stamped with the new report id only when save returned a
                // positive id. renderWork then paints such works with the report background, and
                // WorkTitleOnClickListener refuses to select them again.
                Long reportId = report.save();
                if (reportId > 0) {
                    for (Work work : works) {
                        work.report = report.getId();
                        work.save();
                    }
                }
                // The selection is cleared whether or not the report got an id; then the dialog
                // closes and the reports list opens.
                works.clear();
                if (dialog.isShowing()) {
                    dialog.cancel();
                }
                startActivity(new Intent(getApplicationContext(), ReportsActivity.class));
                break;

            case R.id.account_save:
                // Same flow as the report save, applied to materials and an Account. An empty
                // selection shows an error; otherwise each material gets the account id after a
                // positive save.
                if (materials.size() == 0) {
                    accountView.findViewById(R.id.errorText).setVisibility(View.VISIBLE);
                    break;
                }
                Account account = new Account();
                account.dateCreate = new Date();
                account.project = project;
                account.materials = materials;
                Long accountId = account.save();
                if (accountId > 0) {
                    for (Material material : materials) {
                        material.account = account.getId();
                        material.save();
                    }
                }
                materials.clear();
                if (dialog.isShowing()) {
                    dialog.cancel();
                }
                startActivity(new Intent(getApplicationContext(), AccountsActivity.class));
                break;
            case R.id.send:
                promptView = LayoutInflater.from(this).inflate(R.layout.dialog_file_format, null);
                dialog = new AlertDialog.Builder(this).create();

                promptView.findViewById(R.id.b_excel).setOnClickListener(this);
                promptView.findViewById(R.id.b_pdf).setOnClickListener(this);

                EditText contractNum = promptView.findViewById(R.id.contractNum);
                // Prefills from the stored contract values. Without them, the number falls back to
                // the project id and the date to the project's creation date in the "dd.MM.yyyy
                // г." pattern.
                contractNum.setText(project.contractNum != null ? project.contractNum : project.getId().toString());

                EditText contractDate = promptView.findViewById(R.id.contractDate);
                contractDate.setText(project.contractDate != null ? project.contractDate : DateFormat.format("dd.MM.yyyy г.", project.dateCreate));

                SwitchMaterial sMaterial = promptView.findViewById(R.id.sMaterial);
                // Reset on every open so the switch and the field start in agreement; the listener
                // then follows each toggle.
                withMaterials = true;
                sMaterial.setChecked(withMaterials);
                sMaterial.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        Log.d("WITH_MATERIALS", withMaterials.toString());
                        withMaterials = isChecked;
                        Log.d("WITH_MATERIALS", withMaterials.toString());

                    }
                });
                dialog.setView(promptView);
                dialog.show();
                break;
            case R.id.save:
                // Spaces, commas and dots are stripped before parsing, so "12.5" becomes 125 and
                // "1 0" becomes 10. An empty field gives 0, and any other non-digit character
                // apart from a leading minus makes parseInt throw.
                String percent = project_percent.getText().toString()
                        .replace(" ", "")
                        .replace(",", "")
                        .replace(".", "");
                Integer pct = 0;
                if (percent.length() > 0) {
                    pct = Integer.parseInt(percent);
                }

                // Saved before drawTable so the discount and grand total rows use the new percent.
                project.percent = pct;
                project.save();
                drawTable();
                if (dialog.isShowing()) {
                    dialog.cancel();
                }
                break;
            case R.id.estimate_percent:
                View percentView = LayoutInflater.from(this).inflate(R.layout.dialog_estimate_percent, null);
                dialog = new AlertDialog.Builder(this).create();

                // Kept in a field because the save branch reads the entered percent from it after
                // the dialog's save button is tapped.
                project_percent = percentView.findViewById(R.id.project_percent);
                project_percent.setText(String.valueOf(project.percent));
                Button save = percentView.findViewById(R.id.save);
                Button cancel = percentView.findViewById(R.id.cancel);
                save.setOnClickListener(this);
                cancel.setOnClickListener(this);
                dialog.setView(percentView);
                dialog.show();
                break;
        }

        // Both file buttons fall through the switch because no case matches them; generateFile
        // then reads the format dialog that contains them.
        if (id == R.id.b_excel || id == R.id.b_pdf) {
            generateFile(id);
        }

    }

    /**
     * Saves the contract number and date typed into the format dialog onto the project first, so
     * the generated file and later openings of the dialog see them. Then it starts the generator
     * for the chosen format.
     */
    private void generateFile(final int id) {
        final EditText contractNum = promptView.findViewById(R.id.contractNum);
        final EditText contractDate = promptView.findViewById(R.id.contractDate);

        project.contractNum = contractNum.getText().toString();
        project.contractDate = contractDate.getText().toString();
        project.save();

        if (id == R.id.b_excel) {
            generateEXCEL();
        }
        else if (id == R.id.b_pdf) {
            generatePdf();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Refreshes prices from the remote catalog on a background thread. For each project material
     * with a SettingMaterial of matching title, it searches the catalog by title in the saved
     * city. It copies price, pack count and stock from any product whose erp_id equals that
     * SettingMaterial's id.
     */
    class LoadMaterials extends AsyncTask<Void, Integer, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            // The base URL comes from a string resource; Gson turns the search response into
            // ItemsSearch.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(getString(R.string.catalog_url))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            CatalogInterface service = retrofit.create(CatalogInterface.class);

            // Re-reads all of the project's materials from the database; this local hides the
            // selection field of the same name inside the method.
            List<Material> materials = Select.from(Material.class).where("project = ?", project.getId()).fetch();
            int count = materials.size();
            int i = 0;
            for (Material material: materials) {
                // Progress is posted before each lookup. With 8 materials the third posts (3, 8,
                // 37), since 3*100/8 is 37 in integer division. The division only runs inside the
                // loop, where count is at least 1.
                publishProgress(++i, count, i*100 / count);
                SettingMaterial settingMaterial = Select.from(SettingMaterial.class).where("title LIKE ?", material.title).fetchSingle();
                // Materials with no matching catalog setting are skipped without a request.
                if (settingMaterial == null) continue;
                try {
                    // The city id comes from shared preferences with a fixed default. execute()
                    // runs the call synchronously, which is acceptable here because doInBackground
                    // runs off the main thread.
                    Call<ItemsSearch> itemsSearchCall = service.searchItems(App.getContext().getSharedPref().getString("cityId", "7000"), material.title);
                    Response<ItemsSearch> response = itemsSearchCall.execute();
                    if (response.isSuccessful()) {
                        ItemsSearch itemsSearch = response.body();
                        if (itemsSearch == null || itemsSearch.products == null) continue;
                        for (Item item: itemsSearch.products) {
                            // erp_id is a string, so parseLong throws for a non-numeric value;
                            // that, like a network failure, lands in the catch below and only this
                            // material is skipped.
                            if (Long.parseLong(item.erp_id) == settingMaterial.getId()) {
                                // Both the catalog setting and this project material get the new
                                // price; if several products carry the same id, each overwrites
                                // the one before.
                                settingMaterial.price = item.price;
                                settingMaterial.count = item.getCount();
                                // Stock values are rounded to whole numbers with Math.round, so
                                // 12.5 becomes 13.
                                settingMaterial.stock = Math.round(item.stock);
                                settingMaterial.stock_in_city = Math.round(item.stock_in_city);
                                settingMaterial.save();

                                material.price = item.price;
                                material.save();
                            }
                        }
                    }
                } catch (Exception exception) {
                    // Failures are logged per material, so one bad response does not stop the
                    // remaining materials.
                    Log.e("REFRESH", String.valueOf(exception.getMessage()));
                }
            }
             return null;
        }

        /**
         * Runs on the main thread; values[2] is the percentage, while the first two values are the
         * position and the count.
         */
        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            progress.setProgress(values[2]);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            // the table shows the refreshed prices
            drawTable();
        }
    }

    /**
     * Draws works in step mode for the given rooms and returns the sum of price times count over
     * all of them. Each step present among the works gets one section, in Step sort order. Works
     * without a step follow in a section titled "Общее". Example: A in step 1 at 100 x 2, B in
     * step 1 at 50 x 1 and C with no step at 30 x 3 give section totals of 250 and 90 and a return
     * of 340.
     */
    private float renderWorksStep(List<Room> rooms) {
        float totalSum = 0;
        List<Long> ids = new ArrayList<>();
        for (Room room: rooms) {
            ids.add(room.getId());
        }
        // With no rooms there is nothing to draw; returning early also keeps makePlaceholders from
        // being called with zero, which throws.
        if (ids.size() == 0) return 0;

        // Each room id is bound to one placeholder; this local list hides the works selection
        // field for the rest of the method.
        List<Work> works = Select.from(Work.class).where("room IN (" + makePlaceholders(ids.size()) + ")", ids.toArray()).orderBy("type").fetch();
        // Получить уникальные номера этапов
        Cursor stepCursor = Select.distinct().columns("step").from(Work.class)
                .where("step IS NOT NULL AND room IN (" + makePlaceholders(ids.size()) + ")", ids.toArray())
                .orderBy("step").fetchCursor();

        // Set when any work has no step. It decides whether the trailing "Общее" section is drawn.
        boolean withoutStep = false;
        for (Work work: works) {
            if (work.step == null) withoutStep = true;
        }
        List<Long> steps_id = new ArrayList<>();
        // Collects the distinct non-null step ids from the cursor, then closes it.
        while(stepCursor.moveToNext()){
            steps_id.add(stepCursor.getLong(stepCursor.getColumnIndex("step")));
        }
        stepCursor.close();

        List<Step> steps;
        if (steps_id.size() > 0) {
            // Queried only when at least one step id exists, for the same zero-placeholder reason;
            // ordering by sort rather than by id decides the section order.
            steps = Select.from(Step.class).where("id IN (" + makePlaceholders(steps_id.size()) + ")", steps_id.toArray()).orderBy("sort").fetch();
        } else {
            steps = new ArrayList<>();
        }

        for (Step step: steps) {
            renderRoom(step == null ? "Общее" : step.title);
            float stepTotal = 0;
            for (Work work: works) {
                if (work.step == null) {
                    continue;
                }
                // Works of other steps are skipped, so each work with a step appears under exactly
                // one section.
                if (step != null && !work.step.getId().equals(step.getId())) continue;
                renderWork(work);
                stepTotal += work.price * work.count;
            }

            // A step section whose works sum below 1 gets no total row, since renderRoomTotal
            // returns early, but its works are still drawn and counted here.
            totalSum += stepTotal;
            renderRoomTotal(stepTotal);
        }

        // Only the works with no step are drawn in this section.
        if (withoutStep) {
            renderRoom("Общее");
            float generalTotal = 0;
            for (Work work: works) {
                if (work.step != null) continue;
                renderWork(work);
                generalTotal += work.price * work.count;
            }

            totalSum += generalTotal;
            // This check and the one inside renderRoomTotal both suppress the total row for a zero
            // sum.
            if (generalTotal > 0) {
                renderRoomTotal(generalTotal);
            }
        }

        return totalSum;
    }
    /**
     * Отрисовываем таблицу
     */
    private void drawTable() {
        // Removes every row and rebuilds in this order: title, column header, works by step or by
        // room, materials heading and rows, material total, then discount and grand total.
        // Selection colours set directly by the title listeners are not redrawn; only report and
        // account marks come from stored data.
        estimateTable.removeAllViews();
        // These row layout params are shared by every row this method adds directly.
        TableLayout.LayoutParams trParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.MATCH_PARENT);
        TableRow.LayoutParams tdParams;
        TableRow tableRow;

        // Название сметы
        tableRow = new TableRow(this);
        tableRow.setLayoutParams(trParams);
        tableRow.setWeightSum(1f);

        TextView pdfTitle = new TextView(this);
        tdParams = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT);
        // Span 6 covers the whole row; work and material rows use cells of span 2, 1, 1, 1 and 1.
        tdParams.span = 6;
        pdfTitle.setLayoutParams(tdParams);
        // Title and subtitle come from shared preferences with built-in defaults and are joined by
        // a line break.
        pdfTitle.setText(App.getContext().getSharedPref().getString("estimateTitle", "Предварительная смета") + "\n" +
                App.getContext().getSharedPref().getString("estimateSubTitle", "на выполнение ремонтно-строительных работ на объекте"));
        pdfTitle.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        pdfTitle.setPadding(dpToPx(4), dpToPx(2), 0, dpToPx(2));
        pdfTitle.setBackgroundResource(R.drawable.table_back_empty_blue);

        // Phones get smaller text throughout, 10sp here and 8sp in the other rows; tablets keep
        // the default size.
        if (!App.getContext().isTablet()) {
            pdfTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        }

        tableRow.addView(pdfTitle);
        estimateTable.addView(tableRow);

        renderSubTitle();

        List<Room> rooms = Select.from(Room.class).where("project = ?", project.getId()).fetch();
        // Fetched once here; the merge below changes counts on these in-memory objects, and
        // nothing in this method saves them.
        List<Material> projectMaterials = Select.from(Material.class).where("project = ?", project.getId()).fetch();
        float totalWorks = 0;
        // Метод работ
        if (AppContainer.type.equals("step")) {
            totalWorks = renderWorksStep(rooms);
        } else {
            // Комнаты
            for (Room room: rooms) {
                // The room heading is drawn only for a positive stored work sum, while the room's
                // works and comments below are drawn either way.
                if (room.workSum > 0) {
                    renderRoom(room.title);
                }


                // Работы
                for (WorkApplicability workApplicability : Select.from(WorkApplicability.class).where("room = ?", room.getId()).fetch()) {
                    // Works are drawn per applicability group of the room, sorted by type, and
                    // each group ends with its comment row if it has one.
                    for (Work work: Select.from(Work.class).where("room = ? AND applicability = ?", room.getId(), workApplicability.applicability).orderBy("type").fetch()) {
                        renderWork(work);
                    }
                    renderWorkApplicability(workApplicability);
                }

                // The grand total uses the room's stored workSum rather than summing the drawn
                // rows; finish(SettingWork, Work) recounts it after edits.
                totalWorks += room.workSum;
                renderRoomTotal(room.workSum);
            }
        }


        // Материалы
        float totalMaterial = 0;
        // Materials sharing a title are combined into the first one seen. Counts add up, and the
        // account id of the last one merged is kept. For example, 2.3 and 1.4 of the same title
        // give 3.7.
        List<Material> mergedMaterials = new ArrayList<Material>();

        renderMaterialTitle();
        for (Material material: projectMaterials) {
            boolean merged = false;
            for (Material addedMaterial: mergedMaterials) {
                if (addedMaterial.title.equals(material.title)) {
                    addedMaterial.count += material.count;
                    addedMaterial.account = material.account;
                    merged = true;
                }
            }
            if (!merged) {
                mergedMaterials.add(material);
            }
        }
        for (Material material: mergedMaterials) {
            // Counts are rounded up before pricing, so 3.7 becomes 4 and, at a price of 250, adds
            // 1000 to the material total.
            material.count = (float) Math.ceil(material.count);
            totalMaterial += material.count * material.price;
            renderMaterial(material);
        }

        // The material total and grand total rows are drawn even when the project has no
        // materials.
        renderMaterialTotal(totalMaterial);
        renderAllTotal(totalWorks, totalMaterial);
    }

    /**
     * Итого
     * @param totalWorks
     */
    void renderAllTotal(float totalWorks, float totalMaterial) {
        // Draws the discount row when the project percent is positive, then always the grand total
        // row. The discount applies only to works: with works 10000, materials 2000 and 15%, the
        // discount shows 1500 and the grand total 10000 - 1500 + 2000 = 10500.
        TableLayout.LayoutParams trParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.MATCH_PARENT);
        TableRow.LayoutParams tdParams = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT);
        TableRow.LayoutParams tdParams2 = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT);
        TableRow tableRow;

        TextView totalCell1;
        TextView totalCell2;

        if (project.percent > 0) {
            // Скидка
            tableRow = new TableRow(this);
            tableRow.setLayoutParams(trParams);
            tableRow.setWeightSum(1f);


            totalCell1 = new TextView(this);
            totalCell2 = new TextView(this);
            // Span 5 with weight 0.86 covers the first five columns, whose weights 0.6, 0.09, 0.08
            // and 0.09 add to 0.86; the value cell takes the remaining 0.14.
            tdParams.span = 5;
            tdParams.weight = 0.86f;
            totalCell1.setLayoutParams(tdParams);
            totalCell1.setText("Скидка, " + project.percent + "%:");
            totalCell1.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
            totalCell1.setPadding(dpToPx(4), dpToPx(2), 0, dpToPx(2));
            totalCell1.setBackgroundResource(R.drawable.table_back_empty_blue);
            totalCell1.setTypeface(null, Typeface.BOLD);
            if (!App.getContext().isTablet()) {
                totalCell1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
            }

            tdParams2.span = 1;
            tdParams2.weight = 0.14f;
            totalCell2.setLayoutParams(tdParams2);
            // Dividing by 100f keeps fractions: 7% of 1234 shows as 86.38.
            totalCell2.setText(String.format("%s", formatValue(totalWorks * project.percent / 100f, EstimateActivity.DECIMAL_FORMAT)));
            totalCell2.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
            totalCell2.setPadding(dpToPx(2), dpToPx(2), dpToPx(4), dpToPx(2));
            totalCell2.setBackgroundResource(R.drawable.table_back_empty_blue);
            totalCell2.setTypeface(null, Typeface.BOLD);
            if (!App.getContext().isTablet()) {
                totalCell2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
            }

            tableRow.addView(totalCell1);
            tableRow.addView(totalCell2);
            estimateTable.addView(tableRow);
        }

        // Итого общее
        tableRow = new TableRow(this);
        tableRow.setLayoutParams(trParams);
        tableRow.setWeightSum(1f);


        totalCell1 = new TextView(this);
        totalCell2 = new TextView(this);
        tdParams.span = 5;
        tdParams.weight = 0.86f;
        totalCell1.setLayoutParams(tdParams);
        totalCell1.setText("Итого общее:");
        totalCell1.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
        totalCell1.setPadding(dpToPx(4), dpToPx(2), 0, dpToPx(2));
        totalCell1.setBackgroundResource(R.drawable.table_back_empty_blue);
        totalCell1.setTypeface(null, Typeface.BOLD);
        if (!App.getContext().isTablet()) {
            totalCell1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
        }

        tdParams2.span = 1;
        tdParams2.weight = 0.14f;
        totalCell2.setLayoutParams(tdParams2);
        // Works less their discount, before the materials are added.
        float difPerc = totalWorks - (totalWorks * project.percent / 100f);
        totalCell2.setText(String.format("%s", formatValue(difPerc + totalMaterial, EstimateActivity.DECIMAL_FORMAT)));
        totalCell2.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        totalCell2.setPadding(dpToPx(2), dpToPx(2), dpToPx(4), dpToPx(2));
        totalCell2.setBackgroundResource(R.drawable.table_back_empty_blue);
        totalCell2.setTypeface(null, Typeface.BOLD);
        if (!App.getContext().isTablet()) {
            totalCell2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
        }

        tableRow.addView(totalCell1);
        tableRow.addView(totalCell2);
        estimateTable.addView(tableRow);
    }

    /**
     * Итог по материалам
     * @param totalMaterial
     */
    void renderMaterialTotal(float totalMaterial) {
        // Draws one bold row, with the label over the first five columns and the material sum in
        // the last.
        TableLayout.LayoutParams trParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.MATCH_PARENT);
        TableRow.LayoutParams tdParams = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT);
        TableRow.LayoutParams tdParams2 = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT);
        TableRow tableRow;

        TextView totalCell1;
        TextView totalCell2;

        // Итог материалы
        tableRow = new TableRow(this);
        tableRow.setLayoutParams(trParams);
        tableRow.setWeightSum(1f);


        totalCell1 = new TextView(this);
        totalCell2 = new TextView(this);
        tdParams.span = 5;
        tdParams.weight = 0.86f;
        totalCell1.setLayoutParams(tdParams);
        totalCell1.setText("Итого материалов:");
        totalCell1.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
        totalCell1.setPadding(dpToPx(4), dpToPx(2), 0, dpToPx(2));
        totalCell1.setBackgroundResource(R.drawable.table_back_empty_blue);
        totalCell1.setTypeface(null, Typeface.BOLD);
        if (!App.getContext().isTablet()) {
            totalCell1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
        }

        tdParams2.span = 1;
        tdParams2.weight = 0.14f;
        totalCell2.setLayoutParams(tdParams2);

        totalCell2.setText(String.format("%s", formatValue(totalMaterial, EstimateActivity.DECIMAL_FORMAT)));
        totalCell2.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        totalCell2.setPadding(dpToPx(2), dpToPx(2), dpToPx(4), dpToPx(2));
        totalCell2.setBackgroundResource(R.drawable.table_back_empty_blue);
        totalCell2.setTypeface(null, Typeface.BOLD);
        if (!App.getContext().isTablet()) {
            totalCell2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
        }

        tableRow.addView(totalCell1);
        tableRow.addView(totalCell2);
        estimateTable.addView(tableRow);
    }

    /**
     * Строка материала
     * @param material
     */
    void renderMaterial(Material material) {
        // Draws one merged material with its title, unit, count, price and price times count. A
        // material on an account gets the report background and white text. The title cell carries
        // the title as its tag for MaterialTitleOnClickListener.
        TableLayout.LayoutParams trParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.MATCH_PARENT);
        TableRow.LayoutParams tdParams = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT);
        TableRow.LayoutParams tdParams2 = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT);
        TableRow.LayoutParams tdParams3 = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT);
        TableRow.LayoutParams tdParams4 = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT);
        TableRow.LayoutParams tdParams5 = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT);
        TableRow tableRow;

        TextView row1;
        TextView row2;
        TextView row3;
        TextView row4;
        TextView row5;

        tableRow = new TableRow(this);
        tableRow.setLayoutParams(trParams);
        tableRow.setWeightSum(1f);

        row1 = new TextView(this);
        row2 = new TextView(this);
        row3 = new TextView(this);
        row4 = new TextView(this);
        row5 = new TextView(this);

        tdParams.span = 2;
        tdParams.weight = 0.6f;
        row1.setLayoutParams(tdParams);
        row1.setText(material.title);
        row1.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
        row1.setPadding(dpToPx(2), dpToPx(2), 0, dpToPx(2));
        row1.setBackgroundResource(R.drawable.table_back_empty_blue);
        row1.setSingleLine(false);
        // account here is the value left by the merge in drawTable, that is, the account of the
        // last material merged under this title.
        if (material.account != null) {
            row1.setBackgroundResource(R.drawable.table_back_report);
            row1.setTextColor(getResources().getColor(R.color.backgroundWhite, null));
        }
        row1.setTag(R.id.type, "work");
        // The tag holds the title rather than an id because one row may stand for several stored
        // materials.
        row1.setTag(R.id.id, material.title);
        row1.setOnClickListener(materialTitleOnClickListener);
        if (!App.getContext().isTablet()) {
            row1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
        }

        tdParams2.span = 1;
        tdParams2.weight = 0.09f;
        row2.setLayoutParams(tdParams2);
        // A unit of "ШТ" shows as "шт."; codes not in the map appear as stored.
        if (unitMap.containsKey(material.unit)) {
            row2.setText(unitMap.get(material.unit));
        } else {
            row2.setText(material.unit);
        }
        row2.setGravity(Gravity.CENTER);
        row2.setPadding(dpToPx(2), dpToPx(2), 0, dpToPx(2));
        row2.setBackgroundResource(R.drawable.table_back_empty_blue);
        if (!App.getContext().isTablet()) {
            row2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
        }

        tdParams3.span = 1;
        tdParams3.weight = 0.08f;
        row3.setLayoutParams(tdParams3);
        row3.setText(String.format("%s", formatValue(material.count, EstimateActivity.DECIMAL_FORMAT)));
        row3.setGravity(Gravity.CENTER);
        row3.setPadding(dpToPx(2), dpToPx(2), 0, dpToPx(2));
        row3.setBackgroundResource(R.drawable.table_back_empty_blue);
        if (!App.getContext().isTablet()) {
            row3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
        }

        tdParams4.span = 1;
        tdParams4.weight = 0.09f;
        row4.setLayoutParams(tdParams4);
        row4.setText(String.format("%s", formatValue(material.price, EstimateActivity.DECIMAL_FORMAT)));
        row4.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        row4.setPadding(dpToPx(2), dpToPx(2), dpToPx(4), dpToPx(2));
        row4.setBackgroundResource(R.drawable.table_back_empty_blue);
        if (!App.getContext().isTablet()) {
            row4.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
        }

        tdParams5.span = 1;
        tdParams5.weight = 0.14f;
        row5.setLayoutParams(tdParams5);
        // count was already rounded up in drawTable, so ceil changes nothing when this method is
        // called from there.
        row5.setText(String.format("%s", formatValue(material.price * Math.ceil(material.count), EstimateActivity.DECIMAL_FORMAT)));
        row5.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        row5.setPadding(dpToPx(2), dpToPx(2), dpToPx(4), dpToPx(2));
        row5.setBackgroundResource(R.drawable.table_back_empty_blue);
        if (!App.getContext().isTablet()) {
            row5.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
        }

        tableRow.addView(row1);
        tableRow.addView(row2);
        tableRow.addView(row3);
        tableRow.addView(row4);
        tableRow.addView(row5);
        estimateTable.addView(tableRow);
    }

    /**
     * Список материалов
     */
    void renderMaterialTitle() {
        // Full-width heading for the materials section, with the same blue heading background as
        // room headings.
        TableLayout.LayoutParams trParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.MATCH_PARENT);
        TableRow.LayoutParams tdParams = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT);
        tdParams.span = 6;
        TableRow tableRow = new TableRow(this);
        tableRow.setLayoutParams(trParams);

        TextView Title = new TextView(this);
        Title.setLayoutParams(tdParams);
        Title.setText("Материалы");
        Title.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        Title.setPadding(dpToPx(4), dpToPx(4), 0, dpToPx(4));
        Title.setBackgroundResource(R.drawable.table_back_blue);
        if (!App.getContext().isTablet()) {
            Title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
        }

        tableRow.addView(Title);
        estimateTable.addView(tableRow);
    }

    /**
     * Список работ - Шапка
     */
    void renderSubTitle() {
        // Column header row; its five cells set the spans and weights that every work and material
        // row repeats, adding up to span 6 and weight 1.
        TableLayout.LayoutParams trParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.MATCH_PARENT);
        TableRow.LayoutParams tdParams1 = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT);
        TableRow.LayoutParams tdParams2 = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT);
        TableRow.LayoutParams tdParams3 = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT);
        TableRow.LayoutParams tdParams4 = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT);
        TableRow.LayoutParams tdParams5 = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT);
        TableRow tableRow;

        TextView row1;
        TextView row2;
        TextView row3;
        TextView row4;
        TextView row5;

        tableRow = new TableRow(this);
        tableRow.setLayoutParams(trParams);
        tableRow.setWeightSum(1f);

        row1 = new TextView(this);
        row2 = new TextView(this);
        row3 = new TextView(this);
        row4 = new TextView(this);
        row5 = new TextView(this);

        tdParams1.span = 2;
        tdParams1.weight = 0.6f;
        row1.setLayoutParams(tdParams1);
        row1.setText("Наименование работ");
        row1.setGravity(Gravity.CENTER);
        row1.setPadding(0, dpToPx(4), 0, dpToPx(4));
        row1.setBackgroundResource(R.drawable.table_back_empty_blue);
        row1.setSingleLine(false);
        if (!App.getContext().isTablet()) {
            row1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
        }

        tdParams2.span = 1;
        tdParams2.weight = 0.09f;
        row2.setLayoutParams(tdParams2);
        if (!App.getContext().isTablet()) {
            row2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
        }
        row2.setText("Ед. изм.");
        row2.setGravity(Gravity.CENTER);
        row2.setPadding(dpToPx(2), dpToPx(4), dpToPx(2), dpToPx(4));
        row2.setBackgroundResource(R.drawable.table_back_empty_blue);


        tdParams3.span = 1;
        tdParams3.weight = 0.08f;
        row3.setLayoutParams(tdParams3);
        if (!App.getContext().isTablet()) {
            row3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
        }
        row3.setText("К-во");
        row3.setGravity(Gravity.CENTER);
        row3.setPadding(0, dpToPx(4), 0, dpToPx(4));
        row3.setBackgroundResource(R.drawable.table_back_empty_blue);

        tdParams4.span = 1;
        tdParams4.weight = 0.09f;
        row4.setLayoutParams(tdParams4);
        if (!App.getContext().isTablet()) {
            row4.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
        }
        row4.setText("Цена");
        row4.setGravity(Gravity.CENTER);
        row4.setPadding(0, dpToPx(4), 0, dpToPx(4));
        row4.setBackgroundResource(R.drawable.table_back_empty_blue);

        tdParams5.span = 1;
        tdParams5.weight = 0.14f;
        row5.setLayoutParams(tdParams5);
        if (!App.getContext().isTablet()) {
            row5.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
        }
        row5.setText("Сумма");
        row5.setGravity(Gravity.CENTER);
        row5.setPadding(0, dpToPx(4), 0, dpToPx(4));
        row5.setBackgroundResource(R.drawable.table_back_empty_blue);

        tableRow.addView(row1);
        tableRow.addView(row2);
        tableRow.addView(row3);
        tableRow.addView(row4);
        tableRow.addView(row5);
        estimateTable.addView(tableRow);
    }

    /**
     * Список работ
     * @param work
     */
    void renderWork(Work work) {
        // Draws one work row. The title cell toggles report selection and the count and price
        // cells open the edit dialog. The sum cell shows price times count, so 12.5 at 300 gives
        // 3750.
        TableLayout.LayoutParams trParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.MATCH_PARENT);
        TableRow.LayoutParams tdParams1 = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT);
        TableRow.LayoutParams tdParams2 = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT);
        TableRow.LayoutParams tdParams3 = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT);
        TableRow.LayoutParams tdParams4 = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT);
        TableRow.LayoutParams tdParams5 = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT);
        TableRow tableRow;

        TextView row1;
        TextView row2;
        TextView row3;
        TextView row4;
        TextView row5;

        tableRow = new TableRow(this);
        tableRow.setLayoutParams(trParams);
        tableRow.setWeightSum(1f);

        row1 = new TextView(this);
        row2 = new TextView(this);
        row3 = new TextView(this);
        row4 = new TextView(this);
        row5 = new TextView(this);

        tdParams1.span = 2;
        tdParams1.weight = 0.6f;
        row1.setLayoutParams(tdParams1);
        // In step mode, works of all rooms share a section, so the room title is prefixed.
        // applicability must be a valid index into applicabilityList.
        row1.setText(String.format("%s%s. %s", (AppContainer.type.equals("step") ? work.room.title + ", " : ""), applicabilityList[work.applicability], work.title));
        row1.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
        row1.setPadding(dpToPx(4), dpToPx(2), 0, dpToPx(2));
        row1.setBackgroundResource(R.drawable.table_back_empty_blue);
        row1.setSingleLine(false);
        // Works already in a report get the report background and white text;
        // WorkTitleOnClickListener ignores taps on them.
        if (work.report != null) {
            row1.setBackgroundResource(R.drawable.table_back_report);
            row1.setTextColor(getResources().getColor(R.color.backgroundWhite, null));
        }
        row1.setTag(R.id.type, "work");
        row1.setTag(R.id.id, work.getId());
        row1.setOnClickListener(workTitleOnClickListener);
        if (!App.getContext().isTablet()) {
            row1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
        }

        tdParams2.span = 1;
        tdParams2.weight = 0.09f;
        row2.setLayoutParams(tdParams2);
        // measurement is a resource array indexed by the work's stored value, so that value must
        // be within its bounds.
        row2.setText(measurement[work.measurement]);
        row2.setGravity(Gravity.CENTER);
        row2.setPadding(dpToPx(2), dpToPx(2), 0, dpToPx(2));
        row2.setBackgroundResource(R.drawable.table_back_empty_blue);
        if (!App.getContext().isTablet()) {
            row2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
        }

        tdParams3.span = 1;
        tdParams3.weight = 0.08f;
        row3.setLayoutParams(tdParams3);
        // The count and price cells carry the work id for WorkEditOnClickListener, which reloads
        // the work and opens the edit dialog.
        row3.setTag(R.id.id, work.getId());
        row3.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
        row3.setOnClickListener(workEditOnClickListener);
        String count = formatValue(work.count, EstimateActivity.DECIMAL_FORMAT);
        row3.setText(String.format("%s", count));
        row3.setGravity(Gravity.CENTER);
        row3.setPadding(dpToPx(2), dpToPx(2), 0, dpToPx(2));
        row3.setBackgroundResource(R.drawable.table_back_empty_blue);
        if (!App.getContext().isTablet()) {
            row3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
        }

        row4.setTag(R.id.type, "price");
        row4.setTag(R.id.id, work.getId());
        row4.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
        row4.setOnClickListener(workEditOnClickListener);
        tdParams4.span = 1;
        tdParams4.weight = 0.09f;
        row4.setLayoutParams(tdParams4);
        row4.setText(String.format("%s", formatValue(work.price, EstimateActivity.DECIMAL_FORMAT)));
        row4.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        row4.setPadding(dpToPx(2), dpToPx(2), dpToPx(4), dpToPx(2));
        row4.setBackgroundResource(R.drawable.table_back_empty_blue);
        if (!App.getContext().isTablet()) {
            row4.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
        }

        tdParams5.span = 1;
        tdParams5.weight = 0.14f;
        row5.setLayoutParams(tdParams5);
        row5.setText(String.format("%s", formatValue(work.price * work.count, EstimateActivity.DECIMAL_FORMAT)));
        row5.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        row5.setPadding(dpToPx(2), dpToPx(2), dpToPx(4), dpToPx(2));
        row5.setBackgroundResource(R.drawable.table_back_empty_blue);
        if (!App.getContext().isTablet()) {
            row5.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
        }

        tableRow.addView(row1);
        tableRow.addView(row2);
        tableRow.addView(row3);
        tableRow.addView(row4);
        tableRow.addView(row5);
        estimateTable.addView(tableRow);
    }

    /**
     * Итого по комнате
     * @param roomTotal
     */
    void renderRoomTotal(Float roomTotal) {
        // Sums below 1, including 0 and 0.5, draw no row at all.
        if (roomTotal < 1) return;
        // Итого по комнатам
        TableLayout.LayoutParams trParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.MATCH_PARENT);
        TableRow.LayoutParams totalCellParams1 = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT);
        TableRow.LayoutParams totalCellParams2 = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT);
        TableRow.LayoutParams totalCellParams3 = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT);
        TableRow.LayoutParams totalCellParams4 = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT);
        TableRow totalTableRow;

        TextView totalCell1;
        TextView totalCell2;

        totalTableRow = new TableRow(this);
        totalTableRow.setLayoutParams(trParams);
        totalTableRow.setWeightSum(1f);

        totalCell1 = new TextView(this);
        totalCell2 = new TextView(this);

        totalCellParams1.span = 5;
        totalCellParams1.weight = 0.86f;
        totalCell1.setLayoutParams(totalCellParams1);
        totalCell1.setText("Итого:");
        totalCell1.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
        totalCell1.setPadding(dpToPx(4), dpToPx(2), 0, dpToPx(2));
        totalCell1.setBackgroundResource(R.drawable.table_back_empty_blue);
        totalCell1.setTypeface(null, Typeface.BOLD);
        if (!App.getContext().isTablet()) {
            totalCell1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
        }

        totalCellParams4.span = 1;
        totalCellParams4.weight = 0.14f;
        totalCell2.setLayoutParams(totalCellParams4);
        totalCell2.setText(String.format("%s", formatValue(roomTotal, EstimateActivity.DECIMAL_FORMAT)));
        totalCell2.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        totalCell2.setPadding(dpToPx(4), dpToPx(2), dpToPx(4), dpToPx(2));
        totalCell2.setBackgroundResource(R.drawable.table_back_empty_blue);
        totalCell2.setTypeface(null, Typeface.BOLD);
        if (!App.getContext().isTablet()) {
            totalCell2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
        }

        totalTableRow.addView(totalCell1);
        totalTableRow.addView(totalCell2);
        estimateTable.addView(totalTableRow);
    }

    /**
     * Примечание / коментарий по комнате в сметке
     * @param workApplicability
     */
    void renderWorkApplicability(WorkApplicability workApplicability) {
        // Applicability groups without a comment add no row.
        if (workApplicability.comment == null) return;

        TableLayout.LayoutParams trParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.MATCH_PARENT);
        TableRow.LayoutParams totalCellParams1 = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT);
        TableRow.LayoutParams totalCellParams2 = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT);
        TableRow totalTableRow;

        TextView totalCell1;
        TextView totalCell2;

        totalTableRow = new TableRow(this);
        totalTableRow.setLayoutParams(trParams);
        totalTableRow.setWeightSum(1f);

        totalCell1 = new TextView(this);
        totalCell2 = new TextView(this);

        totalCellParams1.span = 2;
        totalCellParams1.weight = 0.2f;
        totalCell1.setLayoutParams(totalCellParams1);
        totalCell1.setText("Комментарий:");
        totalCell1.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
        totalCell1.setPadding(dpToPx(4), dpToPx(2), 0, dpToPx(2));
        totalCell1.setBackgroundResource(R.drawable.table_back_empty_blue);
        totalCell1.setTypeface(null, Typeface.BOLD);
        if (!App.getContext().isTablet()) {
            totalCell1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
        }

        totalCellParams2.span = 5;
        totalCellParams2.weight = 0.8f;
        totalCell2.setLayoutParams(totalCellParams2);
        totalCell2.setText(workApplicability.comment);
        totalCell2.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
        totalCell2.setPadding(dpToPx(4), dpToPx(2), 0, dpToPx(2));
        totalCell2.setBackgroundResource(R.drawable.table_back_empty_blue);
        if (!App.getContext().isTablet()) {
            totalCell2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
        }

        totalTableRow.addView(totalCell1);
        totalTableRow.addView(totalCell2);
        estimateTable.addView(totalTableRow);
    }

    /**
     * Заголовок с названием комнаты
     * @param title
     */
    void renderRoom(String title) {
        // Full-width heading row used for room titles, step titles and the "Общее" section.
        TableLayout.LayoutParams trParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.MATCH_PARENT);
        TableRow.LayoutParams tdParams = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT);
        tdParams.span = 6;
        TableRow tableRow = new TableRow(this);
        tableRow.setLayoutParams(trParams);

        TextView roomTitle = new TextView(this);
        roomTitle.setLayoutParams(tdParams);
        roomTitle.setText(title);
        roomTitle.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        roomTitle.setPadding(dpToPx(4), dpToPx(4), 0, dpToPx(4));
        roomTitle.setBackgroundResource(R.drawable.table_back_blue);
        if (!App.getContext().isTablet()) {
            roomTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
        }

        tableRow.addView(roomTitle);
        estimateTable.addView(tableRow);
    }

    /**
     * Перевод dp в пиксели
     * @param dp
     * @return
     */
    int dpToPx(int dp) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // Adding 0.5 before truncating rounds to the nearest pixel: at density 2.75, 4dp gives 11
        // and 2dp gives 6.
        return (int) ((dp * displayMetrics.density) + 0.5f);
    }

    /**
     * Форматирование значений
     * @param value
     * @param pattern
     * @return
     */
    private String formatValue(Number value, String pattern){
        // Starts from English symbols, then forces a dot as the decimal separator and a space as
        // the grouping separator, so the output does not depend on the device locale; a new
        // formatter is built on each call.
        DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols(Locale.ENGLISH);
        decimalFormatSymbols.setDecimalSeparator('.');
        decimalFormatSymbols.setGroupingSeparator(' ');
        DecimalFormat decimalFormat = new DecimalFormat(pattern, decimalFormatSymbols);
        return decimalFormat.format(value);
    }

    /**
     * Отправка файла
     * @param file
     * @param type
     */
    public void sendMail(File file, String type) {
        // Shares the file through the app's FileProvider authority; the read grant lets the
        // receiving app open the content URI.
        Uri mail = FileProvider.getUriForFile(this, "com.priralor.kvadratm2.provider", file);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // If the file does not exist, no chooser appears and nothing is sent.
        if (file.exists()) {
            intent.setType(type);
            intent.putExtra(Intent.EXTRA_STREAM, mail);
            intent.putExtra(Intent.EXTRA_SUBJECT, file.getName());
            // The HTML body carries the client's name, and the phone and email with tel: and
            // mailto: links. Housing follows the house number only when it is not empty, so house
            // 5 with housing "2" reads "д. 5 2".
            String clientInfo = "<p>Клиент: <strong>" + project.clientName + "</strong></p>" +
                    "<p>Телефон: <strong><a href=\"tel:" + project.clientPhone + "\">" + project.clientPhone + "</a></strong></p>" +
                    "<p>E-mail: <strong><a href=\"mailto:" + project.clientEmail + "\">" + project.clientEmail + "</a></strong></p>" +
                    "<p>Адрес: <strong>" + String.format("%s, д. %s%s, кв. %s", project.street, project.house, (!project.housing.equals("") ? " " + project.housing : ""), project.flat) + "</strong></p>";
            intent.putExtra(Intent.EXTRA_HTML_TEXT, Html.fromHtml(clientInfo));
            // The plain-text copy repeats the same details for apps that ignore the HTML extra.
            clientInfo = "Клиент: " + project.clientName + "\n" +
                    "Телефон: " + project.clientPhone + "\n" +
                    "E-mail: " + project.clientEmail + "\n" +
                    "Адрес: " + String.format("%s д.%s%s, кв. %s", project.street, project.house,  (!project.housing.equals("") ? " " + project.housing : ""), project.flat);
            intent.putExtra(Intent.EXTRA_TEXT, clientInfo);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(intent, "Отправить смету"));
        }
    }

    /**
     * This is the WorkAdd callback, not Activity.finish(). It redraws the table after a work is
     * added or edited, with the room's stored work sum (its total row) recounted first.
     */
    @Override
    public void finish(SettingWork settingWork, Work work) {
        work.room.updateWorks();
        work.room.save();
        drawTable();
    }

    /**
     * Closes the format dialog and shows a non-cancelable wait dialog. Once it is showing, a new
     * thread builds the spreadsheet from the bundled template, writes it to the app's files
     * directory and offers it for sending. The wait dialog is cancelled on both the failure and
     * the success path.
     */
    private void generateEXCEL() {
        if (dialog.isShowing()) {
            dialog.cancel();
        }

        View waitView = LayoutInflater.from(EstimateActivity.this).inflate(R.layout.dialog_wait, null);
        final AlertDialog waitDialog = new AlertDialog.Builder(EstimateActivity.this).create();
        waitDialog.setCancelable(false);
        waitDialog.setCanceledOnTouchOutside(false);
        waitDialog.setView(waitView);
        // Starting the work from onShow makes sure the wait dialog is visible before generation
        // begins.
        waitDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                Thread thread = new Thread() {
                    @Override
                    public void run() {
                        // Replaces the VM policy with one that detects nothing, so StrictMode VM
                        // checks are off for the process from this point on.
                        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
                        AssetManager assetManager = getAssets();
                        InputStream xlsTemplate;
                        try {
                            // The template stream goes to the generator together with the arrays,
                            // the display type and the materials flag; both generators get
                            // setExec(false) here.
                            xlsTemplate = assetManager.open("Smeta1.xlsx");
                            generator = new FileGeneratorPOI(project, xlsTemplate);
                            generator.setApplicabilityList(applicabilityList)
                                    .setMeasurement(measurement)
                                    .setMaterialMeasurement(materialMeasurement)
                                    .setType(AppContainer.type)
                                    .setExec(false)
                                    .setMaterials(withMaterials);
                            workbook = generator.generate();
                        }
                        catch (Exception e) {
                            Log.e("GENERATE", String.valueOf(e.getMessage()));
                            // On a generator failure the error is only logged; the wait dialog
                            // closes and no file is written or sent.
                            dialogInterface.cancel();
                            return;
                        }
                        try {
                            // Builds the name from the address and turns slashes into underscores
                            // so they cannot form directories. Street "Main", house "5/2", empty
                            // housing and flat 12 give "Main_5_2_12.xlsx".
                            String fileName = (project.street + "_" + project.house + (!project.housing.equals("") ? "_" + project.housing : "") + "_" + project.flat + ".xlsx").replace('/', '_');
                            File file = new File(getFilesDir().getPath() + "/" + fileName);
                            // An older file with the same name is deleted first.
                            if(file.exists()){
                                file.delete();
                            }

                            // try-with-resources closes the stream before the file is handed to
                            // sendMail.
                            try (FileOutputStream out = new FileOutputStream(file)) {
                                workbook.write(out);
                            }
                            sendMail(file, "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
                        }
                        catch (Exception exception) {
                            // Logs the message with the first stack frame's class and line to
                            // Crashlytics, then shows the message in a toast posted to the UI
                            // thread, because this code runs on the worker.
                            FirebaseCrashlytics.getInstance().log(exception.getMessage() + " " + exception.getStackTrace()[0].getClassName() + ":" + exception.getStackTrace()[0].getLineNumber());
                            Activity activity = EstimateActivity.this;
                            activity.runOnUiThread(() -> Toast.makeText(getApplicationContext(), exception.getMessage(), Toast.LENGTH_LONG).show());
                        }
                        dialogInterface.cancel();
                    }
                };
                thread.start();
            }
        });
        waitDialog.show();
    }

    /**
     * Same flow as generateEXCEL, but the file name is fixed before generation and
     * FileGeneratorPdf is given that file to write into. The file is then made readable and passed
     * to sendMail.
     */
    private void generatePdf() {
        if (dialog.isShowing()) {
            dialog.cancel();
        }

        View waitView = LayoutInflater.from(EstimateActivity.this).inflate(R.layout.dialog_wait, null);
        final AlertDialog waitDialog = new AlertDialog.Builder(EstimateActivity.this).create();
        waitDialog.setCancelable(false);
        waitDialog.setCanceledOnTouchOutside(false);
        waitDialog.setView(waitView);
        waitDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                Thread thread = new Thread() {
                    @Override
                    public void run() {
                        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

                        String fileName = (project.street + "_" + project.house + (!project.housing.equals("") ? "_" + project.housing : "") + "_" + project.flat + ".pdf").replace('/', '_');
                        File file = new File(getFilesDir().getPath() + "/" + fileName);
                        if (file.exists()) {
                            file.delete();
                        }

                        // Errors from generation are logged; the steps below then run in either
                        // case.
                        try {
                            generator = new FileGeneratorPdf(project, file);
                            generator.setApplicabilityList(applicabilityList)
                                    .setMeasurement(measurement)
                                    .setType(AppContainer.type)
                                    .setMaterialMeasurement(materialMeasurement)
                                    .setMaterials(withMaterials)
                                    .setExec(false)
                                    .generatePdf();
                        }
                        catch (Exception exception) {
                            Log.e("GENERATOR", String.valueOf(exception.getMessage()));
                        }

                        file.setReadable(true);
                        sendMail(file, "application/pdf");

                        dialogInterface.cancel();
                    }
                };
                thread.start();
            }
        });

        waitDialog.show();
    }

    /**
     * Prepares the shared WorkAdd dialog for one work. It gives the dialog the work's type, its
     * room's applicability group and the work itself, then shows it; the result arrives in
     * finish(SettingWork, Work).
     */
    public void onWorkListEdit(Work work) {
        // AppContainer.room is static state read outside this class, so it is set before the
        // dialog is shown.
        AppContainer.room = work.room;
        workAddDialog.setType(work.type);

        WorkApplicability workApplicability = Select.from(WorkApplicability.class).where("room = ? AND applicability = ?", work.room.getId(), work.applicability).fetchSingle();
        workAddDialog.setWorkApplicability(workApplicability);
        workAddDialog.setWork(work);
        workAddDialog.show(getSupportFragmentManager(), "workAddDialog");
    }

    /**
     * Returns a comma-joined list of len question marks for an IN clause, so 3 gives "?,?,?" in a
     * builder sized to exactly 2*len-1 characters. A length below 1 throws, so callers check for
     * an empty list first.
     */
    String makePlaceholders(int len) {
        if (len < 1) {
            throw new RuntimeException("No placeholders");
        } else {
            StringBuilder sb = new StringBuilder(len * 2 - 1);
            sb.append("?");

            for(int i = 1; i < len; ++i) {
                sb.append(",?");
            }

            return sb.toString();
        }
    }
    /**
     * Opens the edit dialog for the work whose id is tagged on the tapped count or price cell,
     * reloading the work from the database first.
     */
    class WorkEditOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            Long id = (Long) view.getTag(R.id.id);
            Work work = Select.from(Work.class).where("id = ?", id).fetchSingle();
            onWorkListEdit(work);

        }
    }

    /**
     * Toggles every stored material that the tapped merged title stands for in the account
     * selection, reloading each one by id.
     */
    class MaterialTitleOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            String title = (String) view.getTag(R.id.id);
            List<Material> sameTitleMaterials = Select.from(Material.class).where("project = ? AND title = ?", project.getId(), title).fetch();
            for (Material material: sameTitleMaterials) {
                Material storedMaterial = Select.from(Material.class).where("id = ?", material.getId()).fetchSingle();
                // The loop returns at the first material already tied to an account; materials
                // toggled before it in the same pass stay toggled.
                if (storedMaterial.account != null && storedMaterial.account > 0) return;
                // Selected rows turn red with black text, and deselected ones return to the plain
                // background; when a title covers several materials, the colour follows the last
                // one toggled.
                if (materials.contains(storedMaterial)) {
                    Log.d("MATERIALS", "REMOVE");
                    materials.remove(storedMaterial);
                    view.setBackgroundResource(R.drawable.table_back_empty_blue);
                    ((TextView) view).setTextColor(getResources().getColor(R.color.textColorPrimary, null));
                } else {
                    Log.d("MATERIALS", "ADD");
                    materials.add(storedMaterial);
                    view.setBackgroundResource(R.drawable.table_back_red);
                    ((TextView) view).setTextColor(getResources().getColor(R.color.black, null));
                }
            }
        }
    }

    /**
     * Toggles the tapped work in the report selection after reloading it by its tagged id. The
     * title cell turns red when the work is added and back to plain when it is removed.
     */
    class WorkTitleOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            Long id = (Long) view.getTag(R.id.id);
            Work work = Select.from(Work.class).where("id = ?", id).fetchSingle();
            // Only a positive report id blocks selection; a null or zero report leaves the work
            // selectable.
            if (work.report != null && work.report > 0) return;
            if (works.contains(work)) {
                works.remove(work);
                view.setBackgroundResource(R.drawable.table_back_empty_blue);
                ((TextView) view).setTextColor(getResources().getColor(R.color.textColorPrimary, null));
            } else {
                works.add(work);
                view.setBackgroundResource(R.drawable.table_back_red);
                ((TextView) view).setTextColor(getResources().getColor(R.color.black, null));
            }
        }
    }
}
