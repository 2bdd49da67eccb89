/*
 * Shows a project's execution estimate as a table built row by row in code, and exports it as an
 * Excel workbook or a PDF that is shared through a send chooser. onCreate loads the project from
 * AppContainer and fills in a default execution percent when it is 0. It then calls drawTable,
 * which clears the table and rebuilds it from the database by calling the render methods in a
 * fixed order: title, column header, works grouped by step or by room, materials, then grand
 * totals. onClick drives two dialogs held in shared fields: one edits the percent and redraws the
 * table, the other collects contract data and picks a file format. Export runs on a worker thread
 * behind a modal wait dialog, and sendMail hands the written file to another app.
 */
package com.priralor.kvadratm2.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.Html;
import android.text.InputType;
import android.text.format.DateFormat;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import com.priralor.kvadratm2.App;
import com.priralor.kvadratm2.Fragments.WorkAdd;
import com.priralor.kvadratm2.Helpers.AppContainer;
import com.priralor.kvadratm2.Helpers.FileGeneratorBase;
import com.priralor.kvadratm2.Helpers.FileGeneratorPOI;
import com.priralor.kvadratm2.Helpers.FileGeneratorPdf;
import com.priralor.kvadratm2.Model.Material;
import com.priralor.kvadratm2.Model.Project;
import com.priralor.kvadratm2.Model.Room;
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
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class EstimateExecActivity extends AppCompatActivity implements View.OnClickListener, WorkAdd.OnWorkAddResult {
    /**
     * DecimalFormat pattern used for every money and count cell: digits grouped in threes, at most
     * two fraction digits, and no trailing zeros. formatValue supplies the space and dot symbols.
     */
    private static final String DECIMAL_FORMAT = "###,###.##";
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Project taken from AppContainer in onCreate. Its percentExec, percent, contract and address
     * fields feed the table, the totals, the export file name and the mail body.
     */
    Project project;

    TableLayout estimateTable;
    /**
     * Label arrays loaded from resources. Works store their measurement and applicability as
     * integer indexes into these arrays, and the same arrays are passed to the file generators.
     */
    String[] measurement;
    String[] applicabilityList;
    String[] materialMeasurement;
    /**
     * Set by generateEXCEL on its worker thread, then written to the output file.
     */
    XSSFWorkbook workbook;
    /**
     * Whether exports include materials. It is reset to true each time the format dialog opens and
     * is updated by that dialog's switch.
     */
    Boolean withMaterials;

    Button send;
    Button estimatePercent;

    /**
     * View of the file-format dialog. generateFile reads the contract fields from it, so this
     * field must hold the view inflated by the send branch.
     */
    View promptView;
    TextView project_percent;

    /**
     * The prompt dialog shown last, either file format or percent. The save, cancel and export
     * paths close it through this field.
     */
    AlertDialog dialog;

    private WorkAdd workAddDialog;
    /**
     * Generator built by the most recent export; each export replaces it.
     */
    FileGeneratorBase generator;

    /**
     * Maps raw material unit codes to the labels shown in the material table. Lookups are exact
     * and case-sensitive, so a code that is not listed is shown unchanged by renderMaterial.
     */
    Map<String, String> unitMap = new HashMap<String, String>(){{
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters here. The project and its default percent must be in place before the
        // percent button text is set and before drawTable reads percentExec.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_estimate_exec);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Materials are included by default until the format dialog's switch changes this.
        this.withMaterials = true;

        Bundle bundle;
        // Logs a screen_view analytics event for this screen each time it is created.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        bundle = new Bundle();
        bundle.putString("content_type", "activity");
        bundle.putString("screen_name", "EstimateExecutor");
        mFirebaseAnalytics.logEvent("screen_view", bundle);

        project = AppContainer.project;

        // A percentExec of 0 is treated as unset. It is replaced by the "percent_exec" preference,
        // or by 10 if that preference is absent, and then saved. As a result, a project whose
        // percent was saved as 0 gets the default again the next time this screen opens.
        if (project.percentExec == 0) {
            SharedPreferences prefs = App.getContext().getSharedPref();
            project.percentExec = prefs.getInt("percent_exec", 10);
            project.save();
        }

        estimateTable = findViewById(R.id.estimate_table);
        // These arrays must be loaded before drawTable, because renderWork indexes them by each
        // work's codes.
        measurement = getResources().getStringArray(R.array.setting_work_measurement_list);
        applicabilityList = getResources().getStringArray(R.array.setting_applicability_list);
        materialMeasurement = getResources().getStringArray(R.array.setting_material_measurement_list);

        send = findViewById(R.id.send);
        estimatePercent = findViewById(R.id.estimate_percent);

        // The button shows the current execution percent; tapping it opens the percent dialog.
        estimatePercent.setText(String.valueOf(project.percentExec));
        send.setOnClickListener(this);
        estimatePercent.setOnClickListener(this);

        // The WorkAdd dialog reports back through finish, which redraws the table.
        workAddDialog = new WorkAdd();
        workAddDialog.setOnCloseCallback(this);

        drawTable();
    }

    @Override
    public void onClick(View v) {
        // The id is kept for the export check that runs after the switch.
        int id = v.getId();

        switch (v.getId()) {
            // The export buttons b_excel and b_pdf have no case of their own and land here. They
            // are handled after the switch.
            default:

                break;
            case R.id.send:
                // This assigns the field promptView, which generateFile later reads for the
                // contract fields.
                promptView = LayoutInflater.from(this).inflate(R.layout.dialog_file_format, null);
                dialog = new AlertDialog.Builder(this).create();

                // Both format buttons route back to onClick. Below, the contract number defaults
                // to the project id, and the contract date defaults to the creation date formatted
                // as dd.MM.yyyy followed by " г.", whenever no value has been saved.
                promptView.findViewById(R.id.b_excel).setOnClickListener(this);
                promptView.findViewById(R.id.b_pdf).setOnClickListener(this);

                ((EditText) promptView.findViewById(R.id.contractNum)).setText(project.contractNum != null ? project.contractNum : project.getId().toString());
                ((EditText) promptView.findViewById(R.id.contractDate)).setText(project.contractDate != null  ? project.contractDate : DateFormat.format("dd.MM.yyyy г.", project.dateCreate));

                SwitchMaterial sMaterial = ((SwitchMaterial) promptView.findViewById(R.id.sMaterial));
                // The assignment inside the call resets withMaterials to true and checks the
                // switch. Each opening therefore starts with materials included, whatever the
                // previous choice was.
                sMaterial.setChecked(this.withMaterials = true);
                sMaterial.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        // The listener only updates the field. The value is read later, when an
                        // export starts.
                        Log.d("WITH_MATERIALS", EstimateExecActivity.this.withMaterials+"");
                        EstimateExecActivity.this.withMaterials = b;
                        Log.d("WITH_MATERIALS", EstimateExecActivity.this.withMaterials+"");
                    }
                });

                dialog.setView(promptView);
                dialog.show();
                break;
            case R.id.estimate_percent:
                // This local promptView shadows the field. The field keeps the file-format view,
                // so the contract fields that generateFile reads are not replaced by the percent
                // dialog.
                final View promptView = LayoutInflater.from(this).inflate(R.layout.dialog_estimate_percent, null);
                dialog = new AlertDialog.Builder(this).create();

                project_percent = promptView.findViewById(R.id.project_percent);
                project_percent.setText(String.valueOf(project.percentExec));

                final Button save = promptView.findViewById(R.id.save);
                final Button cancel = promptView.findViewById(R.id.cancel);
                // Save and cancel send their own ids back into onClick.
                save.setOnClickListener(this);
                cancel.setOnClickListener(this);

                dialog.setView(promptView);
                dialog.show();
                break;
            case R.id.save:
                // project_percent is assigned when the percent dialog opens, and this case is
                // reached only from that dialog's save button.
                String percent = project_percent.getText().toString();

                // Spaces, commas and dots are removed rather than parsed. For example, "1 5"
                // becomes 15 and "12.5" becomes 125. An empty field gives 0. Any other character,
                // apart from a leading sign, makes Integer.parseInt throw NumberFormatException.
                percent = percent.replace(" ", "");
                percent = percent.replace(",", "");
                percent = percent.replace(".", "");

                Integer value = 0;
                if (percent.length() > 0) {
                    value = Integer.parseInt(percent);
                }

                // The percent is saved before drawTable, so the redraw uses the new value in every
                // price and total.
                project.percentExec = value;
                project.save();

                drawTable();

                // At this point the dialog field refers to the percent dialog, because it was
                // assigned when that dialog opened.
                if (dialog.isShowing()) {
                    dialog.cancel();
                }
                break;
            case R.id.cancel:
                // The null check covers a cancel arriving before any dialog has been created.
                if (dialog != null && dialog.isShowing()) {
                    dialog.cancel();
                }
                break;
        }

        // Export runs here, after the switch, because neither export button has a case of its own.
        if (id == R.id.b_excel || id == R.id.b_pdf) {
            generateFile(id);
        }
    }

    /**
     * Copies the contract number and date from the format dialog into the project and saves it
     * before generating, so the generators, which receive the project, see the entered values. The
     * id then selects the format; any other id stops after the save.
     */
    private void generateFile(int id) {
        EditText contractNum = promptView.findViewById(R.id.contractNum);
        EditText contractDate = promptView.findViewById(R.id.contractDate);


        project.contractNum = contractNum.getText().toString();
        project.contractDate = contractDate.getText().toString();
        project.save();

        if (id == R.id.b_excel) {
            generateEXCEL();
        } else if (id == R.id.b_pdf) {
            generatePdf();
        }
    }

    /**
     * Renders the works of the given rooms grouped by construction step and returns the sum of
     * price times count over all of them. Works are fetched once for all rooms, ordered by type.
     * The distinct non-null step ids among them select Step rows ordered by sort, and each step
     * gets a header, its works and a subtotal. Works without a step come last under a single
     * "Общее" group. An empty room list returns 0 and draws nothing.
     */
    private float renderWorksStep(List rooms) {

        ArrayList roomsId = new ArrayList();
        Iterator r = rooms.iterator();
        while(r.hasNext()){
            Room room = (Room) r.next();
            roomsId.add(room.getId());
        }

        // This guard is required because makePlaceholders throws for a length of zero.
        if (roomsId.size() == 0) {
            return 0;
        }

        float allTotal = 0;

        // The placeholder string has one "?" per room id. For example, three rooms give "room IN
        // (?,?,?)", with the ids bound in list order.
        List<Work> works = Select
                .from(Work.class)
                .where("room IN (" + makePlaceholders(roomsId.size()) + ")", roomsId.toArray())
                .orderBy("type")
                .fetch();

        // Reads the distinct step ids used by these rooms' works through a cursor, which is closed
        // once all ids have been read.
        Cursor cursor = Select.distinct().columns("step")
                .from(Work.class)
                .where("step IS NOT NULL AND room IN (" + makePlaceholders(roomsId.size()) + ")", roomsId.toArray())
                .orderBy("step")
                .fetchCursor();

        // Records whether any work has no step, so the "Общее" group is drawn only when it has
        // content.
        boolean hasGeneralWorks = false;
        for (Work work : works) {
            if (work.step == null) hasGeneralWorks = true;
        }
        List idSteps = new ArrayList();
        while(cursor.moveToNext()) {
            idSteps.add(cursor.getLong(cursor.getColumnIndex("step")));
        }
        cursor.close();

        List<Step> steps = new ArrayList<Step>();
        // Skipped when no work has a step, which leaves steps empty, because makePlaceholders
        // would throw for zero ids.
        if (idSteps.size() > 0) {
            steps = Select
                    .from(Step.class)
                    .where("id IN (" + makePlaceholders(idSteps.size()) + ")", idSteps.toArray())
                    .orderBy("sort")
                    .fetch();
        }

        for (Step step : steps) {
            renderRoom(step != null ? step.title : "Общее");
            float stepTotal = 0;

            for (Work work : works) {

                // Works with no step are left for the general group below.
                if (work.step == null) {
                    continue;
                }

                // Works are matched to a step by id, so a work is listed under at most one step.
                if (step != null && !work.step.getId().equals(step.getId())) {
                    continue;
                }


                renderWork(work);
                // Example: if getPriceExec(percentExec) returns 150 for a work with count 2.5, the
                // step total grows by 375.
                stepTotal += (work.getPriceExec(project.percentExec)*work.count);
            }

            allTotal += stepTotal;
            // renderRoomTotal draws nothing for totals below 1. A step whose works sum to less
            // than 1 shows its header without a total row.
            renderRoomTotal(stepTotal);
        }

        if (hasGeneralWorks) {
            renderRoom("Общее");

            float generalTotal = 0;

            for (Work work : works) {
                if (work.step != null) {
                    continue;
                }

                renderWork(work);
                generalTotal += (work.getPriceExec(project.percentExec)*work.count);
            }

            allTotal += generalTotal;
            // The general subtotal row is drawn only when the subtotal is positive, but the
            // subtotal is added to allTotal in every case.
            if (generalTotal > 0) {
                renderRoomTotal(generalTotal);
            }
        }

        return allTotal;
    }

    /**
     * Rebuilds the whole estimate table from the database. It is called on create, after the
     * percent is saved, and when WorkAdd finishes. The works total comes from renderWorksStep when
     * AppContainer.type is "step", and from the per-room loop otherwise. Materials are merged and
     * summed separately, and renderAllTotal combines the two totals.
     */
    private void drawTable() {
        // Clearing first makes each call replace the rows instead of appending a second copy.
        estimateTable.removeAllViews();
        TableLayout.LayoutParams tableRowParams = new TableLayout.LayoutParams(
                TableLayout.LayoutParams.MATCH_PARENT,
                TableLayout.LayoutParams.MATCH_PARENT
        );

        TableRow.LayoutParams tvParams = new TableRow.LayoutParams(
                0,
                TableRow.LayoutParams.WRAP_CONTENT
        );

        TableRow row = new TableRow(this);
        row.setLayoutParams(tableRowParams);
        row.setWeightSum(1f);

        TextView title = new TextView(this);
        // A span of 6 lets the title cover the full width. Item rows use spans of 2, 1, 1, 1 and
        // 1.
        tvParams.span = 6;
        title.setLayoutParams(tvParams);
        SharedPreferences prefs = App.getContext().getSharedPref();
        // The title and subtitle come from preferences, with Russian defaults, and are joined by a
        // newline.
        title.setText(prefs.getString("estimateTitle", "Предварительная смета") + "\n" + prefs.getString("estimateSubTitle", "на выполнение ремонтно-строительных работ на объекте"));
        title.setTextAlignment(LinearLayout.TEXT_ALIGNMENT_CENTER);
        title.setPadding(dp(4), dp(2), 0, dp(2));
        title.setBackgroundResource(R.drawable.table_back_empty_blue);
        if (!App.getContext().isTablet()) {
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        }

        row.addView(title);
        estimateTable.addView(row);

        renderSubTitle();

        List<Room> rooms = Select
                .from(Room.class)
                .where("project = ?", project.getId())
                .fetch();

        List<Material> materials = Select
                .from(Material.class)
                .where("project = ?", project.getId())
                .fetch();

        float allTotal = 0;
        // equals is called on AppContainer.type, so that value must not be null when the table is
        // drawn.
        if (AppContainer.type.equals("step"))
        {
            allTotal = renderWorksStep(rooms);
        }
        else {
            for (Room room : rooms) {
                // The room header is drawn only for rooms with a positive workSum. The room's
                // works are still listed and summed either way.
                if (room.workSum > 0) {
                    renderRoom(room.title);
                }

                Float roomTotal = 0f;

                // In this mode works are grouped by room, then by each WorkApplicability row of
                // that room. A work whose applicability has no matching row for its room is
                // neither listed nor counted.
                List<WorkApplicability> workApplicabilities = Select
                        .from(WorkApplicability.class)
                        .where("room = ?", room.getId())
                        .fetch();

                for (WorkApplicability w : workApplicabilities) {
                    List<Work> works = Select
                            .from(Work.class)
                            .where("room = ? AND applicability = ?", room.getId(), w.applicability)
                            .orderBy("type")
                            .fetch();

                    for (Work work : works) {
                        // This is the same per-work amount used in renderWorksStep: count times
                        // getPriceExec(percentExec).
                        Float workTotal = work.count * work.getPriceExec(project.percentExec);

                        renderWork(work);
                        roomTotal += workTotal;

                    }
                    // The applicability comment row, if there is one, follows that group's works.
                    renderWorkApplicability(w);
                }

                allTotal += roomTotal;
                renderRoomTotal(roomTotal);
            }
        }

        List<Material> materialList = new ArrayList<>();

        float materialsTotal = 0f;

        renderMaterialTitle();

        boolean find;
        // Merges materials by exact title. The first object with a given title collects the counts
        // of later ones and takes the account of the last duplicate. The merge changes the fetched
        // Material objects in memory only; nothing here saves them.
        for (Material m : materials) {
            find = false;

            for (Material res_m : materialList) {
                if (res_m.title.equals(m.title)) {
                    res_m.count += m.count;
                    res_m.account = m.account;
                    find = true;
                    break;
                }
            }

            if (!find) {
                materialList.add(m);
            }
        }

        // Counts are rounded up after merging. Two entries of 0.3 merge to 0.6 and bill as 1, not
        // 2. With price 250 and a merged count of 3.7, the line adds 4 × 250 = 1000.
        for (Material m : materialList) {
            m.count = (float) Math.ceil(m.count);

            materialsTotal += m.price * m.count;
            renderMaterial(m);
        }

        // The materials total is passed separately, so the discount in renderAllTotal reduces the
        // works total only.
        renderMaterialTotal(materialsTotal);
        renderAllTotal(allTotal, materialsTotal);
    }

    /**
     * Draws the optional discount row and the grand total. The discount is a percent of the works
     * total only. For example, with works at 10000, percent at 5 and materials at 2000, the
     * discount row shows 500 and the total shows 10000 − 500 + 2000 = 11500.
     */
    void renderAllTotal(float allTotal, float materialTotal) {
        TableLayout.LayoutParams tableRowParams = new TableLayout.LayoutParams(
                TableLayout.LayoutParams.MATCH_PARENT,
                TableLayout.LayoutParams.MATCH_PARENT
        );

        TableRow.LayoutParams tvParams = new TableRow.LayoutParams(
                0,
                TableRow.LayoutParams.WRAP_CONTENT
        );

        TableRow.LayoutParams tvParams2 = new TableRow.LayoutParams(
                0,
                TableRow.LayoutParams.MATCH_PARENT
        );

        // Скидка
        TableRow row = new TableRow(this);
        row.setLayoutParams(tableRowParams);
        row.setWeightSum(1f);

        TextView tvPercent = new TextView(this);
        TextView tvPercentTotal = new TextView(this);
        // No discount row is drawn when percent is 0 or negative.
        if (project.percent > 0) {
            // Spans of 5 and 1 fill the six columns, and weights of 0.86 and 0.14 add up to the
            // row's weight sum of 1.
            tvParams.span = 5;
            tvParams.weight = .86f;
            tvPercent.setLayoutParams(tvParams);
            tvPercent.setText("Скидка, " + (project.percent) + "%:");
            tvPercent.setTextAlignment(LinearLayout.TEXT_ALIGNMENT_TEXT_START);
            tvPercent.setPadding(dp(4), dp(2), 0, dp(2));
            tvPercent.setBackgroundResource(R.drawable.table_back_empty_blue);
            tvPercent.setTypeface(null, Typeface.BOLD);

            if (!App.getContext().isTablet()) {
                tvPercent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
            }

            tvParams2.span = 1;
            tvParams2.weight = 0.14f;
            tvPercentTotal.setLayoutParams(tvParams2);
            tvPercentTotal.setText(String.format("%s", formatValue((project.percent*allTotal)/100, DECIMAL_FORMAT)));
            tvPercentTotal.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
            tvPercentTotal.setPadding(dp(2), dp(2), dp(4), dp(2));
            tvPercentTotal.setBackgroundResource(R.drawable.table_back_empty_blue);
            tvPercentTotal.setTypeface(null, Typeface.BOLD);

            if (!App.getContext().isTablet()) {
                tvPercentTotal.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
            }

            row.addView(tvPercent);
            row.addView(tvPercentTotal);

            estimateTable.addView(row);
        }

        // Итого
        row = new TableRow(this);
        row.setLayoutParams(tableRowParams);
        row.setWeightSum(1f);

        TextView final_title = new TextView(this);
        // tvParams and tvParams2 are shared with the discount row, so span and weight are set
        // again here for the case where that row was skipped.
        tvParams.span = 5;
        tvParams.weight = 0.86f;
        final_title.setLayoutParams(tvParams);
        final_title.setText("Итого общее:");
        final_title.setTextAlignment(LinearLayout.TEXT_ALIGNMENT_TEXT_START);
        final_title.setPadding(dp(4), dp(2), 0, dp(2));
        final_title.setBackgroundResource(R.drawable.table_back_empty_blue);
        final_title.setTypeface(null, Typeface.BOLD);

        if (!App.getContext().isTablet()) {
            final_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
        }

        TextView final_total = new TextView(this);
        tvParams2.span = 1;
        tvParams2.weight = 0.14f;
        final_total.setLayoutParams(tvParams2);
        // This is the same discount as above, subtracted from the works total before materials are
        // added.
        final_total.setText(String.format("%s", formatValue(allTotal-((project.percent*allTotal)/100) + materialTotal, DECIMAL_FORMAT)));
        final_total.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        final_total.setPadding(dp(2), dp(2), dp(4), dp(2));
        final_total.setBackgroundResource(R.drawable.table_back_empty_blue);
        final_total.setTypeface(null, Typeface.BOLD);

        if (!App.getContext().isTablet()) {
            final_total.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
        }

        row.addView(final_title);
        row.addView(final_total);

        estimateTable.addView(row);
    }

    /**
     * Draws the bold materials subtotal row, using the merged, rounded-up total that drawTable
     * computed.
     */
    void renderMaterialTotal(float total) {
        TableLayout.LayoutParams tableRowParams = new TableLayout.LayoutParams(
                TableLayout.LayoutParams.MATCH_PARENT,
                TableLayout.LayoutParams.MATCH_PARENT
        );

        TableRow.LayoutParams tvParams = new TableRow.LayoutParams(
                0,
                TableRow.LayoutParams.WRAP_CONTENT
        );

        TableRow.LayoutParams tvParams2 = new TableRow.LayoutParams(
                0,
                TableRow.LayoutParams.MATCH_PARENT
        );

        TableRow row = new TableRow(this);
        row.setLayoutParams(tableRowParams);
        row.setWeightSum(1f);

        TextView title = new TextView(this);
        tvParams.span = 5;
        tvParams.weight = 0.86f;
        title.setLayoutParams(tvParams);
        title.setText("Итого материалов:");
        title.setTextAlignment(LinearLayout.TEXT_ALIGNMENT_TEXT_START);
        title.setPadding(dp(4), dp(2), 0, dp(2));
        title.setBackgroundResource(R.drawable.table_back_empty_blue);
        title.setTypeface(null, Typeface.BOLD);

        if (!App.getContext().isTablet()) {
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
        }

        TextView totalText = new TextView(this);
        tvParams2.span = 1;
        tvParams2.weight = 0.14f;
        totalText.setLayoutParams(tvParams2);
        totalText.setText(String.format("%s", formatValue(total, DECIMAL_FORMAT)));
        totalText.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        totalText.setPadding(dp(2), dp(2), dp(4), dp(2));
        totalText.setBackgroundResource(R.drawable.table_back_empty_blue);
        totalText.setTypeface(null, Typeface.BOLD);

        if (!App.getContext().isTablet()) {
            totalText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
        }

        row.addView(title);
        row.addView(totalText);

        estimateTable.addView(row);
    }

    /**
     * Draws one material line: title, unit label, count, unit price and line sum. Their weights of
     * 0.6, 0.09, 0.08, 0.09 and 0.14 add up to 1, and their spans match the column header.
     */
    void renderMaterial(Material material) {
        TableLayout.LayoutParams tableRowParams = new TableLayout.LayoutParams(
                TableLayout.LayoutParams.MATCH_PARENT,
                TableLayout.LayoutParams.MATCH_PARENT
        );

        TableRow.LayoutParams labelTitleParams = new TableRow.LayoutParams(
                0,
                TableRow.LayoutParams.MATCH_PARENT
        );

        TableRow.LayoutParams labelUnitParams = new TableRow.LayoutParams(
                0,
                TableRow.LayoutParams.MATCH_PARENT
        );

        TableRow.LayoutParams labelCountParams = new TableRow.LayoutParams(
                0,
                TableRow.LayoutParams.MATCH_PARENT
        );

        TableRow.LayoutParams labelPriceParams = new TableRow.LayoutParams(
                0,
                TableRow.LayoutParams.MATCH_PARENT
        );

        TableRow.LayoutParams labelSumParams = new TableRow.LayoutParams(
                0,
                TableRow.LayoutParams.MATCH_PARENT
        );

        TableRow row = new TableRow(this);
        row.setLayoutParams(tableRowParams);
        row.setWeightSum(1f);

        TextView title = new TextView(this);
        labelTitleParams.span = 2;
        labelTitleParams.weight = 0.6f;
        title.setLayoutParams(labelTitleParams);
        title.setText(material.title);
        title.setTextAlignment(LinearLayout.TEXT_ALIGNMENT_TEXT_START);
        title.setPadding(dp(2), dp(2), 0, dp(2));
        title.setBackgroundResource(R.drawable.table_back_empty_blue);
        title.setSingleLine(false);

        // Materials with an account are drawn with the report background and white text.
        if (material.account != null) {
            title.setBackgroundResource(R.drawable.table_back_report);
            title.setTextColor(getResources().getColor(R.color.backgroundWhite, null));
        }

        // The tags hold the material title as the id under R.id.id, alongside the type tag.
        title.setTag(R.id.type, "work");
        title.setTag(R.id.id, material.title);

        if (!App.getContext().isTablet()) {
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
        }

        TextView unit = new TextView(this);
        labelUnitParams.span = 1;
        labelUnitParams.weight = 0.09f;
        unit.setLayoutParams(labelUnitParams);
        // Unit codes found in unitMap are replaced by their label; for example, both "ШТ" and
        // "ШТ." show as "шт.". Other codes print as stored.
        if (unitMap.containsKey(material.unit)) {
            unit.setText(unitMap.get(material.unit));
        } else {
            unit.setText(material.unit);
        }
        unit.setGravity(Gravity.CENTER);
        unit.setPadding(dp(2), dp(2), 0, dp(2));
        unit.setBackgroundResource(R.drawable.table_back_empty_blue);
        if (!App.getContext().isTablet()) {
            unit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
        }

        TextView count = new TextView(this);
        labelCountParams.span = 1;
        labelCountParams.weight = 0.08f;
        count.setLayoutParams(labelCountParams);
        count.setText(String.format("%s", formatValue(material.count, DECIMAL_FORMAT)));
        count.setGravity(Gravity.CENTER);
        count.setPadding(dp(2), dp(2), 0, dp(2));
        count.setBackgroundResource(R.drawable.table_back_empty_blue);
        if (!App.getContext().isTablet()) {
            count.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
        }


        TextView price = new TextView(this);
        labelPriceParams.span = 1;
        labelPriceParams.weight = 0.09f;
        price.setLayoutParams(labelPriceParams);
        price.setText(String.format("%s", formatValue(material.price, DECIMAL_FORMAT)));
        price.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        price.setPadding(dp(2), dp(2), dp(4), dp(2));
        price.setBackgroundResource(R.drawable.table_back_empty_blue);
        if (!App.getContext().isTablet()) {
            price.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
        }


        TextView sum = new TextView(this);
        labelSumParams.span = 1;
        labelSumParams.weight = 0.14f;
        sum.setLayoutParams(labelSumParams);
        // The count is rounded up again here. drawTable has already applied ceil, so this sum
        // equals the amount added to materialsTotal.
        sum.setText(String.format("%s", formatValue((material.price * Math.ceil(material.count)), DECIMAL_FORMAT)));
        sum.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        sum.setPadding(dp(2), dp(2), dp(4), dp(2));
        sum.setBackgroundResource(R.drawable.table_back_empty_blue);
        if (!App.getContext().isTablet()) {
            sum.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
        }

        row.addView(title);
        row.addView(unit);
        row.addView(count);
        row.addView(price);
        row.addView(sum);

        estimateTable.addView(row);
    }

    /**
     * Draws the full-width header row that starts the materials section, styled like the room
     * headers.
     */
    void renderMaterialTitle() {
        TableLayout.LayoutParams tableRowParams = new TableLayout.LayoutParams(
                TableLayout.LayoutParams.MATCH_PARENT,
                TableLayout.LayoutParams.MATCH_PARENT
        );

        TableRow.LayoutParams tvParams = new TableRow.LayoutParams(
                0,
                TableRow.LayoutParams.WRAP_CONTENT
        );
        tvParams.span = 6;

        TableRow row = new TableRow(this);
        row.setLayoutParams(tableRowParams);

        TextView title = new TextView(this);
        title.setLayoutParams(tvParams);
        title.setText("Материалы");
        title.setTextAlignment(LinearLayout.TEXT_ALIGNMENT_CENTER);
        title.setPadding(dp(4), dp(4), 0, dp(4));
        title.setBackgroundResource(R.drawable.table_back_blue);
        if (!App.getContext().isTablet()) {
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
        }


        row.addView(title);
        estimateTable.addView(row);
    }

    /**
     * Draws the column header row. Its spans and weights match those in renderWork and
     * renderMaterial, so the columns line up.
     */
    void renderSubTitle() {
        TableLayout.LayoutParams tableRowParams = new TableLayout.LayoutParams(
                TableLayout.LayoutParams.MATCH_PARENT,
                TableLayout.LayoutParams.MATCH_PARENT
        );

        TableRow.LayoutParams labelTitleParams = new TableRow.LayoutParams(
                0,
                TableRow.LayoutParams.MATCH_PARENT
        );

        TableRow.LayoutParams labelUnitParams = new TableRow.LayoutParams(
                0,
                TableRow.LayoutParams.MATCH_PARENT
        );

        TableRow.LayoutParams labelCountParams = new TableRow.LayoutParams(
                0,
                TableRow.LayoutParams.MATCH_PARENT
        );

        TableRow.LayoutParams labelPriceParams = new TableRow.LayoutParams(
                0,
                TableRow.LayoutParams.MATCH_PARENT
        );

        TableRow.LayoutParams labelSumParams = new TableRow.LayoutParams(
                0,
                TableRow.LayoutParams.MATCH_PARENT
        );

        TableRow row = new TableRow(this);
        row.setLayoutParams(tableRowParams);
        row.setWeightSum(1f);

        TextView title = new TextView(this);
        labelTitleParams.span = 2;
        labelTitleParams.weight = 0.6f;
        title.setLayoutParams(labelTitleParams);
        title.setText("Наименование работ");
        title.setGravity(Gravity.CENTER);
        title.setPadding(0, dp(4), 0, dp(4));
        title.setBackgroundResource(R.drawable.table_back_empty_blue);
        title.setSingleLine(false);

        if (!App.getContext().isTablet()) {
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
        }

        TextView unit = new TextView(this);
        labelUnitParams.span = 1;
        labelUnitParams.weight = 0.09f;
        unit.setLayoutParams(labelUnitParams);

        if (!App.getContext().isTablet()) {
            unit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
        }

        unit.setText("Ед. изм.");
        unit.setGravity(Gravity.CENTER);
        unit.setPadding(dp(2), dp(4), dp(2), dp(4));
        unit.setBackgroundResource(R.drawable.table_back_empty_blue);

        TextView count = new TextView(this);
        labelCountParams.span = 1;
        labelCountParams.weight = 0.08f;
        count.setLayoutParams(labelCountParams);

        if (!App.getContext().isTablet()) {
            count.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
        }

        count.setText("К-во");
        count.setGravity(Gravity.CENTER);
        count.setPadding(0, dp(4), 0, dp(4));
        count.setBackgroundResource(R.drawable.table_back_empty_blue);

        TextView price = new TextView(this);
        labelPriceParams.span = 1;
        labelPriceParams.weight = 0.09f;
        price.setLayoutParams(labelPriceParams);

        if (!App.getContext().isTablet()) {
            price.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
        }

        price.setText("Цена");
        price.setGravity(Gravity.CENTER);
        price.setPadding(0, dp(4), 0, dp(4));
        price.setBackgroundResource(R.drawable.table_back_empty_blue);

        TextView sum = new TextView(this);
        labelSumParams.span = 1;
        labelSumParams.weight = 0.14f;
        sum.setLayoutParams(labelSumParams);

        if (!App.getContext().isTablet()) {
            sum.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
        }

        sum.setText("Сумма");
        sum.setGravity(Gravity.CENTER);
        sum.setPadding(0, dp(4), 0, dp(4));
        sum.setBackgroundResource(R.drawable.table_back_empty_blue);


        row.addView(title);
        row.addView(unit);
        row.addView(count);
        row.addView(price);
        row.addView(sum);

        estimateTable.addView(row);
    }

    /**
     * Draws one work line. The price is the execution price from getPriceExec(percentExec), and
     * the sum is that price times count. This is the same product the callers add to their totals,
     * so row sums and subtotals agree.
     */
    void renderWork(Work work) {
        TableLayout.LayoutParams tableRowParams = new TableLayout.LayoutParams(
                TableLayout.LayoutParams.MATCH_PARENT,
                TableLayout.LayoutParams.MATCH_PARENT
        );

        TableRow.LayoutParams labelTitleParams = new TableRow.LayoutParams(
                0,
                TableRow.LayoutParams.MATCH_PARENT
        );

        TableRow.LayoutParams labelUnitParams = new TableRow.LayoutParams(
                0,
                TableRow.LayoutParams.MATCH_PARENT
        );

        TableRow.LayoutParams labelCountParams = new TableRow.LayoutParams(
                0,
                TableRow.LayoutParams.MATCH_PARENT
        );

        TableRow.LayoutParams labelPriceParams = new TableRow.LayoutParams(
                0,
                TableRow.LayoutParams.MATCH_PARENT
        );

        TableRow.LayoutParams labelSumParams = new TableRow.LayoutParams(
                0,
                TableRow.LayoutParams.MATCH_PARENT
        );

        TableRow row = new TableRow(this);
        row.setLayoutParams(tableRowParams);
        row.setWeightSum(1f);

        TextView title = new TextView(this);
        labelTitleParams.span = 2;
        labelTitleParams.weight = 0.6f;
        title.setLayoutParams(labelTitleParams);
        // In step mode a group mixes works from several rooms, so the room title is prefixed:
        // "<room>, <applicability label>. <work title>". Otherwise only the last two parts appear.
        // The applicability index must lie within applicabilityList.
        title.setText(String.format("%s%s. %s", AppContainer.type.equals("step") ? work.room.title + ", " : "", applicabilityList[work.applicability], work.title));
        title.setTextAlignment(LinearLayout.TEXT_ALIGNMENT_TEXT_START);
        title.setPadding(dp(4), dp(2), 0, dp(2));
        title.setBackgroundResource(R.drawable.table_back_empty_blue);
        title.setSingleLine(false);

        // Works with a report are drawn with the report background and white text.
        if (work.report != null) {
            title.setBackgroundResource(R.drawable.table_back_report);
            title.setTextColor(getResources().getColor(R.color.backgroundWhite, null));
        }

        // The title and price cells carry the work id under R.id.id, with a type tag saying which
        // cell it is.
        title.setTag(R.id.type, "work");
        title.setTag(R.id.id, work.getId());

        if (!App.getContext().isTablet()) {
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
        }

        TextView unit = new TextView(this);
        labelUnitParams.span = 1;
        labelUnitParams.weight = 0.09f;
        unit.setLayoutParams(labelUnitParams);
        // work.measurement is an index into the measurement resource array and must lie within it.
        unit.setText(measurement[work.measurement]);
        unit.setGravity(Gravity.CENTER);
        unit.setPadding(dp(2), dp(2), 0, dp(2));
        unit.setBackgroundResource(R.drawable.table_back_empty_blue);
        if (!App.getContext().isTablet()) {
            unit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
        }

        TextView count = new TextView(this);
        labelCountParams.span = 1;
        labelCountParams.weight = 0.08f;
        count.setLayoutParams(labelCountParams);
        count.setTag(R.id.id, work.getId());
        count.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        count.setText(String.format("%s", formatValue(work.count, DECIMAL_FORMAT)));
        count.setGravity(Gravity.CENTER);
        count.setPadding(dp(2), dp(2), 0, dp(2));
        count.setBackgroundResource(R.drawable.table_back_empty_blue);
        if (!App.getContext().isTablet()) {
            count.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
        }


        TextView price = new TextView(this);
        price.setTag(R.id.type, "price");
        price.setTag(R.id.id, work.getId());
        price.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        labelPriceParams.span = 1;
        labelPriceParams.weight = 0.09f;
        price.setLayoutParams(labelPriceParams);
        price.setText(String.format("%s", formatValue(work.getPriceExec(project.percentExec), DECIMAL_FORMAT)));
        price.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        price.setPadding(dp(2), dp(2), dp(4), dp(2));
        price.setBackgroundResource(R.drawable.table_back_empty_blue);
        if (!App.getContext().isTablet()) {
            price.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
        }


        TextView sum = new TextView(this);
        labelSumParams.span = 1;
        labelSumParams.weight = 0.14f;
        sum.setLayoutParams(labelSumParams);
        sum.setText(String.format("%s", formatValue(work.getPriceExec(project.percentExec) * work.count, DECIMAL_FORMAT)));
        sum.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        sum.setPadding(dp(2), dp(2), dp(4), dp(2));
        sum.setBackgroundResource(R.drawable.table_back_empty_blue);
        if (!App.getContext().isTablet()) {
            sum.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
        }

        row.addView(title);
        row.addView(unit);
        row.addView(count);
        row.addView(price);
        row.addView(sum);

        estimateTable.addView(row);
    }

    /**
     * Draws the subtotal row for a room or step group. Totals below 1, including 0, draw nothing,
     * so groups without priced work show no total line.
     */
    void renderRoomTotal(Float total) {
        if (total < 1) return;

        TableLayout.LayoutParams tableRowParams = new TableLayout.LayoutParams(
                TableLayout.LayoutParams.MATCH_PARENT,
                TableLayout.LayoutParams.MATCH_PARENT
        );

        TableRow.LayoutParams tvParams = new TableRow.LayoutParams(
                0,
                TableRow.LayoutParams.WRAP_CONTENT
        );

        TableRow.LayoutParams labelSumParams = new TableRow.LayoutParams(
                0,
                TableRow.LayoutParams.MATCH_PARENT
        );

        TableRow.LayoutParams tvParams2 = new TableRow.LayoutParams(
                0,
                TableRow.LayoutParams.MATCH_PARENT
        );

        TableRow row = new TableRow(this);
        row.setLayoutParams(tableRowParams);
        row.setWeightSum(1f);

        TextView title = new TextView(this);
        tvParams.span = 5;
        tvParams.weight = 0.86f;
        title.setLayoutParams(tvParams);
        title.setText("Итого:");
        title.setTextAlignment(LinearLayout.TEXT_ALIGNMENT_TEXT_START);
        title.setPadding(dp(4), dp(2), 0, dp(2));
        title.setBackgroundResource(R.drawable.table_back_empty_blue);
        title.setTypeface(null, Typeface.BOLD);

        if (!App.getContext().isTablet()) {
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
        }

        TextView sum = new TextView(this);
        labelSumParams.span = 1;
        labelSumParams.weight = 0.14f;
        sum.setLayoutParams(labelSumParams);
        sum.setText(String.format("%s", formatValue(total, DECIMAL_FORMAT)));
        sum.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        sum.setPadding(dp(4), dp(2), dp(4), dp(2));
        sum.setBackgroundResource(R.drawable.table_back_empty_blue);
        sum.setTypeface(null, Typeface.BOLD);

        if (!App.getContext().isTablet()) {
            sum.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
        }

        row.addView(title);
        row.addView(sum);

        estimateTable.addView(row);
    }

    void renderWorkApplicability(WorkApplicability workApplicability) {
        // A comment row is drawn only when the comment is non-null. An empty string still draws a
        // row with empty text.
        if (workApplicability.comment == null) return;

        TableLayout.LayoutParams tableRowParams = new TableLayout.LayoutParams(
                TableLayout.LayoutParams.MATCH_PARENT,
                TableLayout.LayoutParams.MATCH_PARENT
        );

        TableRow.LayoutParams tvParams = new TableRow.LayoutParams(
                0,
                TableRow.LayoutParams.MATCH_PARENT
        );

        TableRow.LayoutParams labelSumParams = new TableRow.LayoutParams(
                0,
                TableRow.LayoutParams.MATCH_PARENT
        );

        TableRow row = new TableRow(this);
        row.setLayoutParams(tableRowParams);
        row.setWeightSum(1f);

        TextView title = new TextView(this);
        // Spans of 2 and 5 with weights of 0.2 and 0.8 split the row between the label and the
        // comment text.
        tvParams.span = 2;
        tvParams.weight = 0.2f;
        title.setLayoutParams(tvParams);
        title.setText("Комментарий:");
        title.setTextAlignment(LinearLayout.TEXT_ALIGNMENT_TEXT_START);
        title.setPadding(dp(4), dp(2), 0, dp(2));
        title.setBackgroundResource(R.drawable.table_back_empty_blue);
        title.setTypeface(null, Typeface.BOLD);

        if (!App.getContext().isTablet()) {
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
        }

        TextView comment = new TextView(this);
        labelSumParams.span = 5;
        labelSumParams.weight = 0.80f;
        comment.setLayoutParams(labelSumParams);
        comment.setText(workApplicability.comment);
        comment.setTextAlignment(LinearLayout.TEXT_ALIGNMENT_TEXT_START);
        comment.setPadding(dp(4), dp(2), 0, dp(2));
        comment.setBackgroundResource(R.drawable.table_back_empty_blue);
        if (!App.getContext().isTablet()) {
            comment.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
        }

        row.addView(title);
        row.addView(comment);

        estimateTable.addView(row);
    }

    /**
     * Draws a full-width group header. It is used for rooms, for steps, and for the general
     * "Общее" group.
     */
    void renderRoom(String title) {
        TableLayout.LayoutParams tableRowParams = new TableLayout.LayoutParams(
                TableLayout.LayoutParams.MATCH_PARENT,
                TableLayout.LayoutParams.MATCH_PARENT
        );

        TableRow.LayoutParams tvParams = new TableRow.LayoutParams(
                0,
                TableRow.LayoutParams.WRAP_CONTENT
        );
        tvParams.span = 6;

        TableRow row = new TableRow(this);
        row.setLayoutParams(tableRowParams);

        TextView room = new TextView(this);
        room.setLayoutParams(tvParams);
        room.setText(title);
        room.setTextAlignment(LinearLayout.TEXT_ALIGNMENT_CENTER);
        room.setPadding(dp(4), dp(4), 0, dp(4));
        room.setBackgroundResource(R.drawable.table_back_blue);
        if (!App.getContext().isTablet()) {
            room.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
        }

        row.addView(room);
        estimateTable.addView(row);
    }

    /**
     * Converts a dp value to pixels using screen density, adding 0.5 before truncating. At density
     * 1.5, dp(3) = 4.5 + 0.5 = 5.0, which becomes 5, and dp(2) = 3.0 + 0.5 = 3.5, which becomes 3.
     */
    int dp(int px) {
        return (int) (px * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Starts from English locale symbols, then forces '.' as the decimal separator and a space as
     * the grouping separator, so the output does not depend on the device locale. For example,
     * 1234567.891 with DECIMAL_FORMAT gives "1 234 567.89". DecimalFormat rounds HALF_EVEN by
     * default.
     */
    private String formatValue(Number value, String format) {
        DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols(Locale.ENGLISH);
        otherSymbols.setDecimalSeparator('.');
        otherSymbols.setGroupingSeparator(' ');

        DecimalFormat formatSumm = new DecimalFormat(format, otherSymbols);
        return formatSumm.format(value);
    }

    /**
     * Shares the file through a chooser. The client's name, phone, email and address go in the
     * body as both HTML and plain text. getUriForFile throws IllegalArgumentException unless the
     * authority matches a FileProvider declared for the app and the file lies in one of its
     * configured paths. If the file does not exist, nothing is sent and no message is shown.
     */
    public void sendMail(File file, String mime) {
        Uri file_uri = FileProvider.getUriForFile(this, "com.priralor.kvadratm2.provider", file);

        Intent intent = new Intent(Intent.ACTION_SEND);

        // The read grant lets the receiving app open the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        if (file.exists()) {
            intent.setType(mime);
            intent.putExtra(Intent.EXTRA_STREAM, file_uri);
            intent.putExtra(Intent.EXTRA_SUBJECT, file.getName());

            // housing is added only when it is not empty. It must not be null, because equals is
            // called on it.
            intent.putExtra(Intent.EXTRA_HTML_TEXT, Html.fromHtml("<p>Клиент: <strong>" + project.clientName + "</strong></p>" +
                    "<p>Телефон: <strong><a href=\"tel:" + project.clientPhone + "\">" + project.clientPhone + "</a></strong></p>" +
                    "<p>E-mail: <strong><a href=\"mailto:" + project.clientEmail + "\">" + project.clientEmail + "</a></strong></p>" +
                    "<p>Адрес: <strong>" + project.street + ", д. " + project.house + (!project.housing.equals("") ? " " + project.housing : "") + ", кв. " + project.flat + "</strong></p>")
            );

            intent.putExtra(Intent.EXTRA_TEXT, "Клиент: " + project.clientName + "\n" +
                    "Телефон: " + project.clientPhone + "\n" +
                    "E-mail: " + project.clientEmail + "\n" +
                    "Адрес: " + project.street + " д." + project.house + (!project.housing.equals("") ? " " + project.housing : "") + ", кв. " + project.flat
            );
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            // The chooser title is shown to the user when they pick the target app.
            startActivity(Intent.createChooser(intent, "Отправить смету"));

        }
    }

    /**
     * WorkAdd calls this when it finishes. Redrawing shows the changed work and recalculates the
     * totals.
     */
    @Override
    public void finish(SettingWork setting, Work work) {
        drawTable();
    }

    private void generateEXCEL() {
        // Closes the format dialog through the field. The local dialog declared below shadows that
        // field and is the wait dialog.
        if (dialog.isShowing()) {
            dialog.cancel();
        }

        final View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_wait, null);
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        // The user cannot dismiss the wait dialog. The worker thread cancels it when sending
        // starts or when generation fails.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setView(dialogView);

        // Work starts in onShow, so the wait dialog is already visible when the thread begins.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(final DialogInterface dialogInterface) {
                Thread thread = new Thread() {
                    @Override
                    public void run() {
                        // Replaces the process-wide VM policy with one that enables no checks. The
                        // setting stays in force after this thread ends.
                        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                        StrictMode.setVmPolicy(builder.build());

                        AssetManager assetManager = getAssets();

                        try {
                            // The Excel template is read from assets and filled by
                            // FileGeneratorPOI, using the same label arrays and grouping mode as
                            // the on-screen table, with exec mode on.
                            InputStream inputStream = assetManager.open("Smeta1.xlsx");
                            generator = new FileGeneratorPOI(project, inputStream);
                            generator.setApplicabilityList(applicabilityList)
                                    .setMeasurement(measurement)
                                    .setMaterialMeasurement(materialMeasurement)
                                    .setType(AppContainer.type)
                                    .setMaterials(withMaterials)
                                    .setExec(true);

                            workbook = generator.generate();
                        } catch (Exception ex) {
                            // On failure the error is logged and the wait dialog is closed,
                            // without writing or sending a file.
                            Log.e("GENERATE", String.valueOf(ex.getMessage()));
                            dialogInterface.cancel();
                            return;
                        }

                        // The file name is built from the address, with '/' replaced by '_' so a
                        // house number such as "12/3" does not form a path. For example, street
                        // "Lenina", house "12/3", empty housing and flat "7" give
                        // "Lenina_12_3_7.xlsx".
                        String fileName = project.street + "_" + project.house + (!project.housing.equals("") ? "_" + project.housing : "") + "_" + project.flat + ".xlsx";
                        fileName = fileName.replace('/', '_');

                        File file = new File(getFilesDir().getPath() + "/" + fileName);

                        // An earlier export with the same name is removed before writing.
                        if (file.exists()) {
                            file.delete();
                        }

                        try {
                            // try-with-resources closes the stream even if the write fails. Toast
                            // must run on the UI thread, so the error is posted there. Sending
                            // still proceeds afterwards.
                            try (FileOutputStream out = new FileOutputStream(file)) {
                                workbook.write(out);
                            }
                        } catch (Exception ex) {
                            runOnUiThread(() -> Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_LONG).show());
                        }

                        // sendMail shares only a file that exists after the write.
                        sendMail(file, "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
                        dialogInterface.cancel();
                    }
                };

                thread.start();
            }
        });

        dialog.show();
    }

    /**
     * Follows the same flow as generateEXCEL, except that FileGeneratorPdf writes directly to the
     * target file. Generation errors are only logged; sendMail then runs and shares the file only
     * if it exists.
     */
    private void generatePdf() {
        if (dialog.isShowing()) {
            dialog.cancel();
        }

        final View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_wait, null);
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setView(dialogView);

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(final DialogInterface dialogInterface) {
                Thread thread = new Thread() {
                    @Override
                    public void run() {
                        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                        StrictMode.setVmPolicy(builder.build());

                        // This uses the same address-based naming as the Excel export, with a .pdf
                        // extension.
                        String fileName = project.street + "_" + project.house + (!project.housing.equals("") ? "_" + project.housing : "") + "_" + project.flat + ".pdf";
                        fileName = fileName.replace('/', '_');

                        File file = new File(getFilesDir().getPath() + "/" + fileName);

                        if (file.exists()) {
                            file.delete();
                        }

                        try {
                            generator = new FileGeneratorPdf(project, file);
                            generator
                                    .setApplicabilityList(applicabilityList)
                                    .setMeasurement(measurement)
                                    .setType(AppContainer.type)
                                    .setMaterialMeasurement(materialMeasurement)
                                    .setMaterials(withMaterials)
                                    .setExec(true)
                                    .generatePdf();
                        }
                        catch (Exception e) {
                            Log.e("GENERATOR", String.valueOf(e.getMessage()));
                        }

                        // The wait dialog is cancelled after the chooser has been requested,
                        // whether or not a file was produced.
                        sendMail(file, "application/pdf");
                        dialogInterface.cancel();
                    }
                };

                thread.start();
            }
        });

        dialog.show();
    }

    /**
     * Builds a comma-separated list of len "?" markers for SQL IN clauses. A len of 3 gives
     * "?,?,?", which fills exactly len*2-1 characters. A len below 1 throws, so callers check for
     * an empty list first.
     */
    String makePlaceholders(int len) {
        if (len < 1) {
            throw new RuntimeException("No placeholders");
        } else {
            StringBuilder sb = new StringBuilder(len * 2 - 1);
            sb.append("?");
            for (int i = 1; i < len; i++) {
                sb.append(",?");
            }
            return sb.toString();
        }
    }
}
