/*
 * Shows one completed-works act as a table built in code, and lets the user edit its lines, export
 * it or delete it. The act is loaded by the id in the launching intent, but the project (address,
 * client, discount) is read from the shared AppContainer, so that field must already hold the
 * matching project when the screen opens. drawTable rebuilds everything from the database in this
 * order: a caption row, then column titles, then for each room a heading, its work rows and a room
 * subtotal, and finally an optional discount row and the grand total. Tapping a count or price
 * cell opens the reused WorkAdd dialog, and its result callback redraws the table. Export runs a
 * report generator on a background thread, writes the file into the app's files directory and
 * offers it to other apps through a FileProvider URI and a share chooser.
 */
package com.priralor.kvadratm2.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.Html;
import android.text.InputType;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.priralor.kvadratm2.App;
import com.priralor.kvadratm2.Fragments.WorkAdd;
import com.priralor.kvadratm2.Helpers.AppContainer;
import com.priralor.kvadratm2.Helpers.ReportGeneratorBase;
import com.priralor.kvadratm2.Helpers.ReportGeneratorPOI;
import com.priralor.kvadratm2.Helpers.ReportGeneratorPdf;
import com.priralor.kvadratm2.Model.Project;
import com.priralor.kvadratm2.Model.Report;
import com.priralor.kvadratm2.Model.Room;
import com.priralor.kvadratm2.Model.SettingWork;
import com.priralor.kvadratm2.Model.Work;
import com.priralor.kvadratm2.Model.WorkApplicability;
import com.priralor.kvadratm2.R;
import com.reactiveandroid.query.Select;
import com.reactiveandroid.query.Update;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Acts as the click listener for its own send and delete buttons and for the Excel/PDF buttons of
 * the format dialog, and as the WorkAdd result receiver whose finish(SettingWork, Work) redraws
 * after an edit.
 */
public class ReportDetailActivity extends AppCompatActivity implements View.OnClickListener, WorkAdd.OnWorkAddResult {

    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * With formatValue this pattern groups thousands with a space, keeps at most two fraction
     * digits and drops trailing zeros: 1234567.891 becomes "1 234 567.89", 12.5 becomes "12.5" and
     * 3.0 becomes "3".
     */
    private static final String DECIMAL_FORMAT = "###,###.##";

    /**
     * One listener instance is shared by every count and price cell; it finds the work through the
     * id tag stored on the tapped view.
     */
    WorkEditOnClickListener workEditOnClickListener;

    /**
     * A single WorkAdd fragment is reused for every edit; its result callback is registered once
     * in onCreate and later calls this activity's finish(SettingWork, Work).
     */
    private WorkAdd workAddDialog;

    Project project;
    Report report;
    TableLayout reportTable;
    Button reportSend;
    Button reportDel;
    /**
     * These arrays are indexed directly by the integer measurement and applicability codes stored
     * on each Work, so a code outside the array length would throw while a row is rendered.
     */
    String[] measurement;
    String[] materialMeasurement;
    String[] applicabilityList;
    /**
     * Both are assigned on the export worker thread, and each export replaces the generator from
     * the previous one.
     */
    XSSFWorkbook workbook;
    ReportGeneratorBase generator;
    /**
     * Sum of price times count over all works in the act, before discount; drawTable resets it and
     * builds it up again on every redraw.
     */
    float workSumTotal = 0;
    /**
     * Holds the format-choice dialog so that generateEXCEL and generatePdf can close it; those two
     * are reached only from buttons inside this dialog, so it is always set by then.
     */
    AlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_detail);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // A missing extra yields id 0, which is expected to match no report, and then the activity
        // closes at once.
        Long reportId = getIntent().getLongExtra("reportId", 0);
        report = Select.from(Report.class).where("id = ?", reportId).fetchSingle();
        if (report == null) {
            finish();
            // Returning here keeps the rest of setup, which reads report, from running after
            // finish().
            return;
        }

        // The project is not loaded from the report; it comes from static shared state set
        // elsewhere and is used for the discount, the file names and the mail body.
        this.project = AppContainer.project;

        reportTable = findViewById(R.id.report_table);

        reportSend = findViewById(R.id.report_send);
        reportDel = findViewById(R.id.report_del);
        reportSend.setOnClickListener(this);
        reportDel.setOnClickListener(this);

        measurement = getResources().getStringArray(R.array.setting_work_measurement_list);
        applicabilityList = getResources().getStringArray(R.array.setting_applicability_list);
        materialMeasurement = getResources().getStringArray(R.array.setting_material_measurement_list);

        // On API 23 and above this shows the system permission prompt if write access is not yet
        // granted; the answer arrives asynchronously.
        isStoragePermissionGranted();

        workEditOnClickListener = new ReportDetailActivity.WorkEditOnClickListener();

        workAddDialog = new WorkAdd();
        workAddDialog.setOnCloseCallback(this);

        // Runs last because it needs reportTable, the string arrays and the edit listener set up
        // above.
        drawTable();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.report_send:
                // Both format buttons get this same activity as their listener, so their taps come
                // back into this switch as the b_excel and b_pdf cases.
                View viewDialog = LayoutInflater.from(this).inflate(R.layout.dialog_file_format, null);
                // Kept in the field rather than a local so the export methods can cancel it when
                // they start.
                dialog = new AlertDialog.Builder(this).create();

                Button excelBtn = viewDialog.findViewById(R.id.b_excel);
                Button pdfBtn = viewDialog.findViewById(R.id.b_pdf);

                excelBtn.setOnClickListener(this);
                pdfBtn.setOnClickListener(this);

                dialog.setView(viewDialog);
                dialog.show();
                break;

            case R.id.report_del:
                android.app.AlertDialog.Builder delDialog = new android.app.AlertDialog.Builder(this);
                delDialog.setMessage("Вы действительно хотите удалить акт?")
                        .setTitle("Подтвердите действие")
                        .setPositiveButton("Удалить",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Works in the act are detached by setting their report to
                                        // null before the report row is deleted, so the works
                                        // themselves stay in their rooms and only lose the link.
                                        Update.table(Work.class).set("report = null").where("report = ?", report.getId()).execute();
                                        report.delete();
                                        finish();
                                    }
                                })
                        .setNegativeButton("Отмена", null);
                android.app.AlertDialog alertDialog = delDialog.create();
                alertDialog.show();
                break;
            case R.id.b_excel:
                generateEXCEL();
                break;
            case R.id.b_pdf:
                generatePdf();
                break;
        }
    }


    /**
     * Called from onCreate and again after each edit, so it first clears every row and resets
     * workSumTotal; without the reset the grand total would keep adding up across redraws.
     */
    private void drawTable() {
        reportTable.removeAllViews();
        workSumTotal = 0;

        TableLayout.LayoutParams tlp = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.MATCH_PARENT);
        TableRow.LayoutParams trp = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT);

        TableRow trHeader = new TableRow(this);
        trHeader.setLayoutParams(tlp);
        trHeader.setWeightSum(1);

        TextView captionTV = new TextView(this);
        // The table has six columns in all (the work name spans two, then unit, count, price and
        // sum), so span 6 stretches the caption across the full width.
        trp.span = 6;
        captionTV.setLayoutParams(trp);
        captionTV.setText("Акт выполненых работ");
        captionTV.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        captionTV.setPadding(dpToPx(4), dpToPx(2), 0, dpToPx(2));
        captionTV.setBackgroundResource(R.drawable.table_back_empty_blue);
        if (!App.getContext().isTablet()) {
            captionTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        }

        trHeader.addView(captionTV);
        reportTable.addView(trHeader);

        renderSubTitle();
        
        // Distinct room ids among the works linked to this act; rooms with no works in the act
        // never appear.
        Cursor cr = Select.distinct().columns("room").from(Work.class).where("report = ?", this.report.getId()).fetchCursor();
        ArrayList<Long> roomIds = new ArrayList<>();
        
        try {
            while (cr.moveToNext()) {
                roomIds.add(cr.getLong(cr.getColumnIndex("room")));
            }
        } finally {
            cr.close();
        }

        // makePlaceholders throws on zero, so an act with no works skips the room section and
        // shows only the headers, an optional discount row and totals of 0.
        if (roomIds.size() > 0) {
            // Builds "id IN (?,?,?)" for three rooms and binds the ids as arguments; rooms come
            // out in whatever order this query returns.
            List<Room> rooms = Select.from(Room.class).where("id IN (" + makePlaceholders(roomIds.size()) + ")", roomIds.toArray()).fetch();
            for (Room room : rooms) {
                renderRoom(room);

                // Works of the room that belong to this act, sorted by type so that works of the
                // same type sit together.
                List<Work> workList = Select.from(Work.class).where("room = ? AND report = ?", room.getId(), report.getId()).orderBy("type").fetch();
                float roomTotal = 0;
                for (Work work : workList) {
                    renderWork(work);
                    // Room subtotal is the plain sum of line amounts; for lines of 4 × 10.5 and
                    // 1.5 × 100 it is 42 + 150 = 192.
                    roomTotal += (work.price * work.count);
                }
                workSumTotal += roomTotal;
                renderRoomTotal(room, roomTotal);
            }
        }

        renderAllTotal(workSumTotal);
    }

    /**
     * Takes the undiscounted sum and project.percent; the discount is percent × sum / 100 and the
     * grand total is sum minus that, so with 10% and 1500 the rows show 150 and 1350.
     */
    void renderAllTotal(float workSumTotal) {
        TableLayout.LayoutParams tlp = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.MATCH_PARENT);
        TableRow.LayoutParams trp = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT);
        TableRow.LayoutParams trp1 = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT);

        TableRow trTotalRes = new TableRow(this);
        trTotalRes.setLayoutParams(tlp);
        trTotalRes.setWeightSum(1);

        TextView labelDiscountTotal = new TextView(this);
        TextView dataDiscountTotal = new TextView(this);

        // A zero or negative percent skips the discount row entirely, and the grand total then
        // equals the sum.
        if (this.project.percent > 0) {
            // Span 5 with weight 0.86 covers the first five columns, and 0.14 on the value cell
            // matches the sum column width, so the value lines up under the line sums (0.86 + 0.14
            // equals the row weight sum of 1).
            trp.span = 5;
            trp.weight = 0.86f;
            labelDiscountTotal.setLayoutParams(trp);
            labelDiscountTotal.setText("Скидка, " + this.project.percent + "%:");
            labelDiscountTotal.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
            labelDiscountTotal.setPadding(dpToPx(4), dpToPx(2), 0, dpToPx(2));
            labelDiscountTotal.setBackgroundResource(R.drawable.table_back_empty_blue);
            labelDiscountTotal.setTypeface(null, Typeface.BOLD);
            if (!App.getContext().isTablet()) {
                labelDiscountTotal.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
            }

            trp1.span = 1;
            trp1.weight = 0.14f;
            dataDiscountTotal.setLayoutParams(trp1);
            dataDiscountTotal.setText(String.format("%s", formatValue(this.project.percent * workSumTotal/ 100, DECIMAL_FORMAT)));
            dataDiscountTotal.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
            dataDiscountTotal.setPadding(dpToPx(2), dpToPx(2), dpToPx(4), dpToPx(2));
            dataDiscountTotal.setBackgroundResource(R.drawable.table_back_empty_blue);
            dataDiscountTotal.setTypeface(null, Typeface.BOLD);
            if (!App.getContext().isTablet()) {
                dataDiscountTotal.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
            }

            trTotalRes.addView(labelDiscountTotal);
            trTotalRes.addView(dataDiscountTotal);
            reportTable.addView(trTotalRes);
        }

        // The grand total row reuses the trp and trp1 objects given to the discount row; the span
        // and weight written again below are identical, so both rows keep the same layout.
        trTotalRes = new TableRow(this);
        trTotalRes.setLayoutParams(tlp);
        trTotalRes.setWeightSum(1);

        TextView tvLabelTotal = new TextView(this);
        trp.span = 5;
        trp.weight = 0.86f;
        tvLabelTotal.setLayoutParams(trp);
        tvLabelTotal.setText("Итого общее:");
        tvLabelTotal.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
        tvLabelTotal.setPadding(dpToPx(4), dpToPx(2), 0, dpToPx(2));
        tvLabelTotal.setBackgroundResource(R.drawable.table_back_empty_blue);
        tvLabelTotal.setTypeface(null, Typeface.BOLD);
        if (!App.getContext().isTablet()) {
            tvLabelTotal.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
        }

        TextView tvDataTotal = new TextView(this);
        trp1.span = 1;
        trp1.weight = 0.14f;
        tvDataTotal.setLayoutParams(trp1);
        tvDataTotal.setText(String.format("%s", formatValue(workSumTotal - this.project.percent * workSumTotal / 100,   DECIMAL_FORMAT)));
        tvDataTotal.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        tvDataTotal.setPadding(dpToPx(2), dpToPx(2), dpToPx(4), dpToPx(2));
        tvDataTotal.setBackgroundResource(R.drawable.table_back_empty_blue);
        tvDataTotal.setTypeface(null, Typeface.BOLD);
        if (!App.getContext().isTablet()) {
            tvDataTotal.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
        }

        trTotalRes.addView(tvLabelTotal);
        trTotalRes.addView(tvDataTotal);
        reportTable.addView(trTotalRes);
    }

    /**
     * Adds one row for a work; the weights 0.6, 0.09, 0.08, 0.09 and 0.14 add up to the row weight
     * sum of 1 and match renderSubTitle, so cells line up under the column titles.
     */
    void renderWork(Work work) {
        TableLayout.LayoutParams tlp = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.MATCH_PARENT);
        TableRow.LayoutParams trp = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT);
        TableRow.LayoutParams trp1 = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT);
        TableRow.LayoutParams trp2 = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT);
        TableRow.LayoutParams trp3 = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT);
        TableRow.LayoutParams trp4 = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT);

        TableRow trWork = new TableRow(this);
        trWork.setLayoutParams(tlp);
        trWork.setWeightSum(1);

        TextView tvWorNameHD = new TextView(this);
        trp.span = 2;
        trp.weight = 0.6f;
        tvWorNameHD.setLayoutParams(trp);
        // The name cell shows the applicability label followed by the work title, e.g. a label
        // "Walls" and title "Plastering" give "Walls. Plastering".
        tvWorNameHD.setText(String.format("%s. %s", applicabilityList[work.applicability], work.title));
        tvWorNameHD.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
        tvWorNameHD.setPadding(dpToPx(4), dpToPx(2), 0, dpToPx(2));
        tvWorNameHD.setBackgroundResource(R.drawable.table_back_empty_blue);
        tvWorNameHD.setSingleLine(false);
        // Only this cell carries the "work" type tag; the count and price cells below carry just
        // the id tag, which is all WorkEditOnClickListener reads.
        tvWorNameHD.setTag(R.id.type, "work");
        tvWorNameHD.setTag(R.id.id, work.getId());

        if (!App.getContext().isTablet()) {
            tvWorNameHD.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
        }

        TextView tvUnitHD = new TextView(this);
        trp1.span = 1;
        trp1.weight = 0.09f;
        tvUnitHD.setLayoutParams(trp1);
        tvUnitHD.setText(measurement[work.measurement]);
        tvUnitHD.setGravity(Gravity.CENTER);
        tvUnitHD.setPadding(dpToPx(2), dpToPx(2), 0, dpToPx(2));
        tvUnitHD.setBackgroundResource(R.drawable.table_back_empty_blue);
        if (!App.getContext().isTablet()) {
            tvUnitHD.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
        }

        TextView tvCountHD = new TextView(this);
        trp2.span = 1;
        trp2.weight = 0.08f;
        tvCountHD.setLayoutParams(trp2);
        // The work id tag is what lets the shared edit listener find the work behind a tapped
        // cell.
        tvCountHD.setTag(R.id.id, work.getId());
        tvCountHD.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        tvCountHD.setOnClickListener(workEditOnClickListener);
        // 14 stays on tablets; on phones the size is overwritten with 8sp a few lines below.
        tvCountHD.setTextSize(14.0f);
        tvCountHD.setText(String.format("%s", formatValue(work.count, DECIMAL_FORMAT)));
        tvCountHD.setGravity(Gravity.CENTER);
        tvCountHD.setPadding(dpToPx(2), dpToPx(2), 0, dpToPx(2));
        tvCountHD.setBackgroundResource(R.drawable.table_back_empty_blue);
        if (!App.getContext().isTablet()) {
            tvCountHD.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
        }

        TextView tvPriceHD = new TextView(this);
        tvPriceHD.setTag(R.id.id, work.getId());
        tvPriceHD.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        trp3.span = 1;
        trp3.weight = 0.09f;
        tvPriceHD.setLayoutParams(trp3);
        tvPriceHD.setTextSize(14.0f);
        tvPriceHD.setText(String.format("%s", formatValue(work.price, DECIMAL_FORMAT)));
        tvPriceHD.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        tvPriceHD.setPadding(dpToPx(2), dpToPx(2), dpToPx(4), dpToPx(2));
        tvPriceHD.setBackgroundResource(R.drawable.table_back_empty_blue);
        tvPriceHD.setOnClickListener(workEditOnClickListener);
        if (!App.getContext().isTablet()) {
            tvPriceHD.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
        }

        TextView tvTotalHD = new TextView(this);
        trp4.span = 1;
        trp4.weight = 0.14f;
        tvTotalHD.setLayoutParams(trp4);
        // Same price × count product that drawTable adds into the room subtotal, so the row sums
        // add up to the subtotal shown beneath them.
        tvTotalHD.setText(String.format("%s", formatValue(work.price * work.count, DECIMAL_FORMAT)));
        tvTotalHD.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        tvTotalHD.setPadding(dpToPx(2), dpToPx(2), dpToPx(4), dpToPx(2));
        tvTotalHD.setBackgroundResource(R.drawable.table_back_empty_blue);
        if (!App.getContext().isTablet()) {
            tvTotalHD.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
        }

        trWork.addView(tvWorNameHD);
        trWork.addView(tvUnitHD);
        trWork.addView(tvCountHD);
        trWork.addView(tvPriceHD);
        trWork.addView(tvTotalHD);

        reportTable.addView(trWork);
    }


    /**
     * The room subtotal shown is undiscounted; the discount is applied only once, in
     * renderAllTotal, to the grand sum.
     */
    void renderRoomTotal(Room room, float total) {
        TableLayout.LayoutParams tlp = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.MATCH_PARENT);
        TableRow.LayoutParams trp = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT);
        TableRow.LayoutParams trp1 = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT);

        TableRow trTotalRes = new TableRow(this);
        trTotalRes.setLayoutParams(tlp);
        trTotalRes.setWeightSum(1);

        TextView tvLabelTotal = new TextView(this);
        // Span 5 and weight 0.86 put the label across the first five columns so the value sits in
        // the sum column, as in the total rows.
        trp.span = 5;
        trp.weight = 0.86f;
        tvLabelTotal.setLayoutParams(trp);
        tvLabelTotal.setText("Итого:");

        tvLabelTotal.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
        tvLabelTotal.setPadding(dpToPx(4), dpToPx(2), 0, dpToPx(2));
        tvLabelTotal.setBackgroundResource(R.drawable.table_back_empty_blue);
        tvLabelTotal.setTypeface(null, Typeface.BOLD);
        if (!App.getContext().isTablet()) {
            tvLabelTotal.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
        }

        TextView tvDataTotal = new TextView(this);
        trp1.span = 1;
        trp1.weight = 0.14f;
        tvDataTotal.setLayoutParams(trp1);

        tvDataTotal.setText(String.format("%s", formatValue(total, DECIMAL_FORMAT)));

        tvDataTotal.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        tvDataTotal.setPadding(dpToPx(4), dpToPx(2), dpToPx(4), dpToPx(2));
        tvDataTotal.setBackgroundResource(R.drawable.table_back_empty_blue);
        tvDataTotal.setTypeface(null, Typeface.BOLD);
        if (!App.getContext().isTablet()) {
            tvDataTotal.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
        }

        trTotalRes.addView(tvLabelTotal);
        trTotalRes.addView(tvDataTotal);
        reportTable.addView(trTotalRes);
    }


    /**
     * Room heading row across all six columns; unlike the other rows it sets no weight sum and
     * uses the filled background drawable.
     */
    void renderRoom(Room room) {
        TableLayout.LayoutParams tlp = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.MATCH_PARENT);
        TableRow.LayoutParams trp = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT);

        TableRow trRoom = new TableRow(this);
        trRoom.setLayoutParams(tlp);

        TextView roomHD = new TextView(this);
        trp.span = 6;
        roomHD.setLayoutParams(trp);
        roomHD.setText(room.title);
        roomHD.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        roomHD.setPadding(dpToPx(4), dpToPx(4), 0, dpToPx(4));
        roomHD.setBackgroundResource(R.drawable.table_back_blue);
        if (!App.getContext().isTablet()) {
            roomHD.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
        }

        trRoom.addView(roomHD);

        reportTable.addView(trRoom);
    }

    /**
     * Returns true below API 23 or when the permission is already held; otherwise it fires an
     * asynchronous request with request code 1 and returns false without waiting for the answer.
     */
    public boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        }
        else { //permission is automatically granted on sdk<23 upon installation
            return true;
        }
    }


    /**
     * Adding 0.5 before the int cast rounds to the nearest pixel: at density 2.75, 2dp gives 5.5 +
     * 0.5 = 6 and 4dp gives 11.0 + 0.5 = 11.
     */
    int dpToPx(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Column title row; its spans and weights match renderWork so the titles sit above their data
     * cells.
     */
    void renderSubTitle() {
        TableLayout.LayoutParams tlp = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.MATCH_PARENT);

        TableRow.LayoutParams trp = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT);
        TableRow.LayoutParams trp1 = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT);
        TableRow.LayoutParams trp2 = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT);
        TableRow.LayoutParams trp3 = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT);
        TableRow.LayoutParams trp4 = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT);

        TableRow trProjData = new TableRow(this);
        trProjData.setLayoutParams(tlp);
        trProjData.setWeightSum(1);

        TextView tvNameHD = new TextView(this);
        trp.span = 2;
        trp.weight = 0.6f;
        tvNameHD.setLayoutParams(trp);
        tvNameHD.setText("Наименование работ");
        tvNameHD.setGravity(Gravity.CENTER);
        tvNameHD.setPadding(0, dpToPx(4), 0, dpToPx(4));
        tvNameHD.setBackgroundResource(R.drawable.table_back_empty_blue);
        tvNameHD.setSingleLine(false);
        if (!App.getContext().isTablet()) {
            tvNameHD.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
        }

        TextView tvUnitHD = new TextView(this);
        trp1.span = 1;
        trp1.weight = 0.09f;
        tvUnitHD.setLayoutParams(trp1);
        tvUnitHD.setText("Ед. изм.");
        tvUnitHD.setGravity(Gravity.CENTER);
        tvUnitHD.setPadding(dpToPx(2), dpToPx(4), dpToPx(2), dpToPx(4));
        tvUnitHD.setBackgroundResource(R.drawable.table_back_empty_blue);
        if (!App.getContext().isTablet()) {
            tvUnitHD.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
        }

        TextView tvCountHD = new TextView(this);
        trp2.span = 1;
        trp2.weight = 0.08f;
        tvCountHD.setLayoutParams(trp2);
        tvCountHD.setTextSize(14.0f);
        tvCountHD.setText("К-во");
        tvCountHD.setGravity(Gravity.CENTER);
        tvCountHD.setPadding(0, dpToPx(4), 0, dpToPx(4));
        tvCountHD.setBackgroundResource(R.drawable.table_back_empty_blue);
        if (!App.getContext().isTablet()) {
            tvCountHD.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
        }

        TextView tvPriceHD = new TextView(this);
        trp3.span = 1;
        trp3.weight = 0.09f;
        tvPriceHD.setLayoutParams(trp3);
        tvPriceHD.setTextSize(14.0f);
        tvPriceHD.setText("Цена");
        tvPriceHD.setGravity(Gravity.CENTER);
        tvPriceHD.setPadding(0, dpToPx(4), 0, dpToPx(4));
        tvPriceHD.setBackgroundResource(R.drawable.table_back_empty_blue);
        if (!App.getContext().isTablet()) {
            tvPriceHD.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
        }

        TextView tvTotalHD = new TextView(this);
        trp4.span = 1;
        trp4.weight = 0.14f;
        tvTotalHD.setLayoutParams(trp4);
        tvTotalHD.setText("Сумма");
        tvTotalHD.setGravity(Gravity.CENTER);
        tvTotalHD.setPadding(0, dpToPx(4), 0, dpToPx(4));
        tvTotalHD.setBackgroundResource(R.drawable.table_back_empty_blue);
        if (!App.getContext().isTablet()) {
            tvTotalHD.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
        }

        trProjData.addView(tvNameHD);
        trProjData.addView(tvUnitHD);
        trProjData.addView(tvCountHD);
        trProjData.addView(tvPriceHD);
        trProjData.addView(tvTotalHD);
        reportTable.addView(trProjData);
    }

    /**
     * Returns len question marks joined by commas, e.g. 3 gives "?,?,?", and the builder is sized
     * to exactly 2 × len − 1 characters; zero or a negative length throws.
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

    /**
     * Builds symbols from the English locale and then forces '.' as decimal point and a space as
     * grouping mark, so output does not depend on the device locale; a new formatter is built on
     * each call.
     */
    private String formatValue(Number value, String formatPattern) {
        DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols(Locale.ENGLISH);
        otherSymbols.setDecimalSeparator('.');
        otherSymbols.setGroupingSeparator(' ');

        return new DecimalFormat(formatPattern, otherSymbols).format(value);
    }

    private void generateEXCEL() {
        // Closes the format-choice dialog before the wait dialog opens.
        if (dialog.isShowing()) {
            dialog.cancel();
        }

        View viewDialog = LayoutInflater.from(this).inflate(R.layout.dialog_wait, null);
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        AlertDialog myDialog = dialog.create();
        // The wait dialog cannot be dismissed by back or an outside tap; only the worker closes it
        // when it finishes.
        myDialog.setCancelable(false);
        myDialog.setCanceledOnTouchOutside(false);
        myDialog.setView(viewDialog);
        // The worker starts from onShow, so the wait dialog is already on screen when the export
        // begins; the dialog parameter here is that wait dialog, not the field.
        myDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(final DialogInterface dialog) {
                Thread thread = new Thread() {
                    public void run() {

                        // Sets the process-wide VM policy to a builder with no checks enabled,
                        // which replaces any VM policy set before.
                        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                        StrictMode.setVmPolicy(builder.build());

                        AssetManager assetManager = getAssets();
                        InputStream is = null;

                        try {
                            is = assetManager.open("Smeta1.xlsx");
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        // The generator needs the label arrays, the project and the act before
                        // generateExcel builds the workbook.
                        generator = new ReportGeneratorPOI(is);
                        generator.setApplicabilityList(applicabilityList)
                                .setMeasurement(measurement)
                                .setProject(project)
                                .setReport(report);
                        workbook = generator.generateExcel();

                        // The name joins street, house, housing (left out when empty), flat, a
                        // fixed suffix and the report id; every '/' becomes '_' so it cannot act
                        // as a path separator, e.g. house "5/1" becomes "5_1".
                        String fileName = project.street + "_"
                                + project.house + ((project.housing.equals("")) ? "" : "_" + project.housing) + "_"
                                + project.flat + "_АКТ_выполненых_работ_" + report.getId() + ".xlsx";
                        fileName = fileName.replace('/', '_');

                        File file = new File(getFilesDir().getPath() + "/" + fileName);

                        // The stream is closed by try-with-resources; a write failure is only
                        // logged and sharing is still attempted.
                        try (FileOutputStream out = new FileOutputStream(file)) {
                            Log.d("GENERATOR", "START COPY");
                            workbook.write(out);
                            Log.d("GENERATOR", "END COPY");
                        } catch (Exception e) {
                            Log.e("GENERATOR", String.valueOf(e.getMessage()));
                        }

                        // Standard MIME type for .xlsx files, so the chooser lists apps that
                        // handle spreadsheets.
                        sendMail(file, "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
                        // Cancels the wait dialog once the share chooser has been requested.
                        dialog.cancel();
                    }
                };
                thread.start();
            }
        });
        myDialog.show();
    }

    /**
     * Same flow as generateEXCEL, except that no template is read and the generator writes
     * straight to the file given to its constructor.
     */
    private void generatePdf() {
        if (dialog.isShowing()) {
            dialog.cancel();
        }

        View viewDialog = LayoutInflater.from(this).inflate(R.layout.dialog_wait, null);
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        AlertDialog myDialog = dialog.create();
        myDialog.setCancelable(false);
        myDialog.setCanceledOnTouchOutside(false);
        myDialog.setView(viewDialog);
        myDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(final DialogInterface dialog) {
                Thread thread = new Thread() {
                    public void run() {

                        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                        StrictMode.setVmPolicy(builder.build());

                        String fileName = project.street + "_"
                                + project.house + ((project.housing.equals("")) ? "" : "_" + project.housing) + "_"
                                + project.flat + "_АКТ_выполненых_работ_" + report.getId() + ".pdf";
                        fileName = fileName.replace('/', '_');

                        File file = new File(getFilesDir().getPath() + "/" + fileName);

                        // Any exception from building or writing the PDF is logged and the share
                        // step still runs.
                        try {
                            generator = new ReportGeneratorPdf(file);
                            generator.setApplicabilityList(applicabilityList)
                                    .setMeasurement(measurement)
                                    .setProject(project)
                                    .setReport(report);
                            generator.generatePdf();
                        } catch (Exception e) {
                            Log.e("GENERATOR", String.valueOf(e.getMessage()));
                        }

                        sendMail(file, "application/pdf");
                        dialog.cancel();
                    }
                };
                thread.start();
            }
        });
        myDialog.show();
    }

    public void sendMail(File file, String type) {
        // Builds a content URI for the file under this authority so other apps can read it without
        // direct file access; the file must lie in a path the provider exposes.
        Uri uri = FileProvider.getUriForFile(this, "com.priralor.kvadratm2.provider", file);
        Intent intent = new Intent(Intent.ACTION_SEND);
        // Grants the receiving app temporary read access to the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // When the file was not written, nothing is shared and no error is shown.
        if (file.exists()) {
            intent.setType(type);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.putExtra(Intent.EXTRA_SUBJECT, file.getName() + " Акт выполненных работ");
            // HTML body with the client name, a tel: link for the phone, a mailto: link for the
            // e-mail and the address, where housing is left out when empty.
            intent.putExtra(Intent.EXTRA_HTML_TEXT, Html.fromHtml("<p>Клиент: <strong>" + project.clientName + "</strong></p>"
                    + "<p>Телефон: <strong><a href=\"tel:" + project.clientPhone + "\">" + project.clientPhone + "</a></strong></p>"
                    + "<p>E-mail: <strong><a href=\"mailto:" + project.clientEmail + "\">" + project.clientEmail + "</a></strong></p>"
                    + "<p>Адрес: <strong>" + project.street + ", д. " + project.house + ((project.housing.equals("")) ? "" : " " + project.housing) + ", кв. " + project.flat + "</strong></p>"));
            // The same client data as plain text in EXTRA_TEXT, next to the HTML version.
            intent.putExtra(Intent.EXTRA_TEXT, "Клиент: " + project.clientName
                    + "\nТелефон: " + project.clientPhone
                    + "\nE-mail: " + project.clientEmail
                    + "\nАдрес: " + project.street + " д." + project.house + ((project.housing.equals("")) ? "" : " " + project.housing) + " кв. " + project.flat);

            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            // The chooser lets the user pick the receiving app every time instead of a stored
            // default.
            startActivity(Intent.createChooser(intent, "Отправить АКТ выполненых работ"));
        }
    }

    /**
     * This is the WorkAdd result callback, not Activity.finish(); after an edit the room's stored
     * work sum (the estimate's room total) is recounted and the whole table is redrawn from the
     * database so line, room and grand totals stay consistent.
     */
    @Override
    public void finish(SettingWork sw, Work work) {
        work.room.updateWorks();
        work.room.save();
        drawTable();
    }


    /**
     * Reads the work id from the tapped count or price cell and loads that work from the database
     * again, so the dialog gets its current stored values, not those shown when the row was drawn.
     */
    class WorkEditOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Long wId = (Long) v.getTag(R.id.id);
            Work work = Select.from(Work.class).where("id = ?", wId).fetchSingle();
            onWorkListEdit(work);
        }
    }

    /**
     * Sets the shared AppContainer room to the work's room, then gives the reused dialog the work
     * type, the room's applicability record for the work's applicability code and the work itself
     * before showing it; the result comes back through finish(SettingWork, Work).
     */
    public void onWorkListEdit(Work work) {
        Room room = work.room;
        AppContainer.room = room;
        workAddDialog.setType(work.type);
        WorkApplicability workApplicability = Select.from(WorkApplicability.class).where("room = ? AND applicability = ?", room.getId(), work.applicability).fetchSingle();
        workAddDialog.setWorkApplicability(workApplicability);
        workAddDialog.setWork(work);
        workAddDialog.show(getSupportFragmentManager(), "workAddDialog");
    }
}
