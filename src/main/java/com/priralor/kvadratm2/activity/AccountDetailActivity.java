/*
 * Shows the materials linked to one account of the current project as a table, and lets the user
 * delete that account or send it as a spreadsheet order by e-mail. onCreate loads the account from
 * the id in the launching intent, closes the screen if no row matches, wires the two buttons and
 * calls drawTable. drawTable merges materials that share a title, rounds each count up and adds a
 * grand total. Sending fills an asset template on a background thread behind a wait dialog, writes
 * the file to internal storage and hands it to a share chooser through a FileProvider URI, with
 * order details read from shared preferences.
 */
package com.priralor.kvadratm2.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.StrictMode;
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
import com.priralor.kvadratm2.Helpers.AccountGeneratorBase;
import com.priralor.kvadratm2.Helpers.AccountGeneratorPOI;
import com.priralor.kvadratm2.Helpers.AccountGeneratorPdf;
import com.priralor.kvadratm2.Helpers.AppContainer;
import com.priralor.kvadratm2.Model.Account;
import com.priralor.kvadratm2.Model.Material;
import com.priralor.kvadratm2.Model.Project;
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

public class AccountDetailActivity extends AppCompatActivity implements View.OnClickListener, WorkAdd.OnWorkAddResult {
    /**
     * DecimalFormat pattern used by formatValue for every number shown in the table: grouping
     * every three digits and at most two fraction digits.
     */
    private static final String DECIMAL_FORMAT = "###,###.##";
    Button accountSend;
    Button accountDel;
    TableLayout accountTable;
    private WorkAdd workAddDialog;
    WorkEditOnClickListener workEditOnClickListener;
    Project project;
    AlertDialog dialog;
    Account account;
    /**
     * Resource string arrays loaded in onCreate; measurement and applicabilityList are passed to
     * whichever generator builds the export.
     */
    String[] measurement;
    String[] applicabilityList;
    String[] materialMeasurement;
    /**
     * Holds the last workbook produced by generateEXCEL; it is set on the background thread just
     * before being written to disk.
     */
    XSSFWorkbook workbook;
    private FirebaseAnalytics mFirebaseAnalytics;
    float workSumTotal = 0;
    /**
     * Reassigned on every export, to the spreadsheet generator or the PDF generator, and then
     * configured through its chained setters.
     */
    AccountGeneratorBase generator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_detail);

        Toolbar myToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // A missing extra falls back to 0, which normally matches no row, so the screen closes
        // through the null check below.
        Long id = getIntent().getLongExtra("accountId", 0L);
        this.account = Select.from(Account.class).where("id = ?", id).fetchSingle();

        // Returning right after finish() keeps the rest of onCreate from touching views or the
        // null account.
        if (this.account == null) {
            finish();
            return;
        }

        // drawTable reads project.getId(), so this shared project must already be set by the
        // caller before this screen opens.
        project = AppContainer.project;

        accountTable = findViewById(R.id.account_table);
        accountSend = findViewById(R.id.account_send);
        accountDel = findViewById(R.id.account_del);
        accountSend.setOnClickListener(this);
        accountDel.setOnClickListener(this);

        measurement = getResources().getStringArray(R.array.setting_work_measurement_list);
        applicabilityList = getResources().getStringArray(R.array.setting_applicability_list);
        materialMeasurement = getResources().getStringArray(R.array.setting_material_measurement_list);

        // The permission request runs asynchronously and onCreate ignores the returned flag;
        // drawing the table does not depend on it.
        isStoragePermissionGranted();

        this.workEditOnClickListener = new WorkEditOnClickListener();
        workAddDialog = new WorkAdd();
        // Registers this activity as the dialog's result callback, so the two-argument finish
        // below runs when the dialog reports a result.
        workAddDialog.setOnCloseCallback(this);

        drawTable();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.account_send:
                generateEXCEL();
                break;
            case R.id.account_del:
                // Deletion asks for confirmation first; choosing the negative button passes a null
                // listener, so the dialog just closes.
                android.app.AlertDialog.Builder dialog = new android.app.AlertDialog.Builder(this);
                dialog.setMessage("Вы действительно хотите удалить акт?")
                        .setTitle("Подтвердите действие")
                        .setPositiveButton("Удалить", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                // Materials are unlinked by setting their account column to null
                                // before the account row is deleted, so they stay in the project
                                // but no longer point at the removed id.
                                Update.table(Material.class)
                                        .set("account = null")
                                        .where("account = ?", account.getId())
                                        .execute();
                                account.delete();
                                finish();
                            }
                        })
                        .setNegativeButton("Отмена", null);
                dialog.create().show();

                break;
        }
    }

    private void drawTable () {
        // Clearing first lets drawTable be called again, for example from the work dialog
        // callback, without stacking a second copy of the rows.
        accountTable.removeAllViews();

        TableLayout.LayoutParams tlp = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.MATCH_PARENT);
        // Width 0 together with the per-cell weights set later lets TableRow split the row width
        // by weight instead of by content.
        TableRow.LayoutParams trp = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT);

        TableRow tableRow = new TableRow(this);
        tableRow.setLayoutParams(tlp);
        tableRow.setWeightSum(1f);

        TextView record = new TextView(this);
        // Span 6 makes the heading cover every column: the material rows use 2+1+1+1+1 = 6
        // columns.
        trp.span = 6;
        record.setLayoutParams(trp);
        record.setText("Счёт на материалы");
        record.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        record.setPadding(dpToPx(4), dpToPx(2), 0, dpToPx(2));
        record.setBackgroundResource(R.drawable.table_back_empty_blue);
        // Phones get a smaller fixed text size; on tablets the TextView default size is kept.
        if (!App.getContext().isTablet()) {
            record.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        }

        tableRow.addView(record);
        accountTable.addView(tableRow);

        renderSubTitle();

        // Only materials that belong to both the current project and this account are shown.
        List<Material> materials = Select.from(Material.class)
                .where("project = ? AND account = ?", project.getId(), account.getId())
                .fetch();

        List<Material> totalMaterialsList = new ArrayList<>();

        // merge materials with the same title, summing their counts
        for (Material material : materials) {
            // Set to false when an earlier row with the same title absorbs this material;
            // otherwise the material starts a new row. The inner loop runs over all kept rows, but
            // since titles are merged as they arrive, at most one kept row matches.
            boolean isNotStandart = true;
            for (Material row : totalMaterialsList) {
                if (row.title.equals(material.title)) {
                    // The count is added into the first fetched object with that title, so that
                    // in-memory object is changed; nothing here saves it back. Example: titles "A"
                    // 2.3 and "A" 1.5 give one row "A" with count 3.8.
                    row.count += material.count;
                    row.account = material.account;
                    isNotStandart = false;
                }
            }

            if (isNotStandart) {
                totalMaterialsList.add(material);
            }
        }

        float total = 0;

        for (Material row : totalMaterialsList) {
            // Counts are rounded up to whole units before pricing, so 3.8 becomes 4 and at price
            // 100 the row adds 400 to the total. Because the field itself is overwritten,
            // renderMaterial sees the rounded count.
            row.count = (float) Math.ceil(row.count);
            total += (row.count * row.price);
            renderMaterial(row);
        }

        // The total row is drawn last, after every material row has been added.
        renderAllTotal(total);
    }

    /**
     * Adds the bold total line: a label spanning the first five columns and the sum in the last
     * column. The 0.86 and 0.14 weights add up to the row's weight sum of 1.
     */
    void renderAllTotal(float total) {
        TableLayout.LayoutParams tlp = new TableLayout.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT);
        TableRow.LayoutParams title = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT);
        TableRow.LayoutParams trp = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT);

        // title_row is configured but never added to the table; only tableRow is shown.
        TableRow title_row = new TableRow(this);
        title_row.setLayoutParams(tlp);
        title_row.setWeightSum(1f);

        TableRow tableRow = new TableRow(this);
        tableRow.setLayoutParams(tlp);
        tableRow.setWeightSum(1f);

        TextView record = new TextView(this);
        title.span = 5;
        title.weight = 0.86f;
        record.setLayoutParams(title);
        record.setText("Итого общее:");
        record.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
        record.setPadding(dpToPx(4), dpToPx(2), 0, dpToPx(2));
        record.setBackgroundResource(R.drawable.table_back_empty_blue);
        record.setTypeface(null, Typeface.BOLD);
        if (!App.getContext().isTablet()) {
            record.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
        }

        TextView priceSum = new TextView(this);
        trp.span = 1;
        trp.weight = 0.14f;
        priceSum.setLayoutParams(trp);
        // Formatted with the shared pattern, so 12345.678 appears as "12 345.68".
        priceSum.setText(String.format("%s", formatValue(total, DECIMAL_FORMAT)));
        priceSum.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        priceSum.setPadding(dpToPx(2), dpToPx(2), dpToPx(4), dpToPx(2));
        priceSum.setBackgroundResource(R.drawable.table_back_empty_blue);
        priceSum.setTypeface(null, Typeface.BOLD);
        if (!App.getContext().isTablet()) {
            priceSum.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
        }

        tableRow.addView(record);
        tableRow.addView(priceSum);

        accountTable.addView(tableRow);
    }

    /**
     * Adds one material row with five cells: title (span 2), unit, count, unit price and line sum.
     * The weights 0.6 + 0.09 + 0.08 + 0.09 + 0.14 add up to the row's weight sum of 1, and the
     * header row in renderSubTitle uses the same spans and weights so the columns line up.
     */
    void renderMaterial(Material material) {
        TableLayout.LayoutParams tlp = new TableLayout.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT);

        TableRow.LayoutParams title = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT);
        TableRow.LayoutParams measurement = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT);
        TableRow.LayoutParams count = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT);
        TableRow.LayoutParams price = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT);
        TableRow.LayoutParams priceTotal = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT);

        TableRow tableRow = new TableRow(this);
        tableRow.setLayoutParams(tlp);
        tableRow.setWeightSum(1f);

        TextView record = new TextView(this);
        title.span = 2;
        title.weight = 0.6f;
        record.setLayoutParams(title);
        record.setText(material.title);
        record.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
        record.setPadding(dpToPx(2), dpToPx(2), 0, dpToPx(2));
        record.setBackgroundResource(R.drawable.table_back_empty_blue);
        // Allows long material titles to wrap across lines instead of being cut off to one line.
        record.setSingleLine(false);
        if (!App.getContext().isTablet()) {
            record.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
        }

        TextView measurementMaterial = new TextView(this);
        measurement.span = 1;
        measurement.weight = 0.09f;
        measurementMaterial.setLayoutParams(measurement);
        measurementMaterial.setText(material.unit);
        measurementMaterial.setGravity(Gravity.CENTER);
        measurementMaterial.setPadding(dpToPx(2), dpToPx(2), 0, dpToPx(2));
        measurementMaterial.setBackgroundResource(R.drawable.table_back_empty_blue);
        if (!App.getContext().isTablet()) {
            measurementMaterial.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
        }


        TextView countMaterials = new TextView(this);
        count.span = 1;
        count.weight = 0.08f;
        countMaterials.setLayoutParams(count);
        countMaterials.setText(String.format("%s", formatValue(material.count, DECIMAL_FORMAT)));
        countMaterials.setGravity(Gravity.CENTER);
        countMaterials.setPadding(dpToPx(2), dpToPx(2), 0, dpToPx(2));
        countMaterials.setBackgroundResource(R.drawable.table_back_empty_blue);
        if (!App.getContext().isTablet()) {
            countMaterials.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
        }

        TextView priceMaterials = new TextView(this);
        price.span = 1;
        price.weight = 0.09f;
        priceMaterials.setLayoutParams(price);
        priceMaterials.setText(String.format("%s", formatValue(material.price, DECIMAL_FORMAT)));
        priceMaterials.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        priceMaterials.setPadding(dpToPx(2), dpToPx(2), dpToPx(4), dpToPx(2));
        priceMaterials.setBackgroundResource(R.drawable.table_back_empty_blue);
        if (!App.getContext().isTablet()) {
            priceMaterials.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
        }

        TextView priceTotalMaterial = new TextView(this);
        priceTotal.span = 1;
        priceTotal.weight = 0.14f;
        priceTotalMaterial.setLayoutParams(priceTotal);
        // Math.ceil is applied again here; drawTable has already rounded the count, so for a count
        // of 4 and price 99.5 this shows "398".
        priceTotalMaterial.setText(String.format("%s", formatValue((material.price * Math.ceil(material.count)), DECIMAL_FORMAT)));
        priceTotalMaterial.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        priceTotalMaterial.setPadding(dpToPx(2), dpToPx(2), dpToPx(4), dpToPx(2));
        priceTotalMaterial.setBackgroundResource(R.drawable.table_back_empty_blue);
        if (!App.getContext().isTablet()) {
            priceTotalMaterial.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
        }

        tableRow.addView(record);
        tableRow.addView(measurementMaterial);
        tableRow.addView(countMaterials);
        tableRow.addView(priceMaterials);
        tableRow.addView(priceTotalMaterial);

        accountTable.addView(tableRow);
    }

    /**
     * Returns true only when write access to external storage is already granted. Otherwise it
     * starts the system request with request code 1 and returns false straight away, without
     * waiting for the user's answer.
     */
    public  boolean isStoragePermissionGranted() {
        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            return false;
        }
    }

    /**
     * Converts dp to pixels using the screen density, adding 0.5 so the cast rounds to the nearest
     * pixel rather than truncating: with density 1.5, 2 dp gives 3.5 and then 3, and 4 dp gives
     * 6.5 and then 6.
     */
    int dpToPx(int dp) {
        float density = getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * Adds the column header row, using the same spans and weights as renderMaterial so the
     * headers sit over their columns.
     */
    void renderSubTitle() {
        TableLayout.LayoutParams tlp = new TableLayout.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT);

        TableRow.LayoutParams title = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT);
        TableRow.LayoutParams measurement = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT);
        TableRow.LayoutParams count = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT);
        TableRow.LayoutParams price = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT);
        TableRow.LayoutParams priceTotal = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT);

        TableRow tableRow = new TableRow(this);
        tableRow.setLayoutParams(tlp);
        tableRow.setWeightSum(1f);

        TextView record = new TextView(this);
        title.span = 2;
        title.weight = 0.6f;
        record.setLayoutParams(title);
        record.setText("Наименование");
        record.setGravity(Gravity.CENTER);
        record.setPadding(0, dpToPx(4), 0, dpToPx(4));
        record.setBackgroundResource(R.drawable.table_back_empty_blue);
        record.setSingleLine(false);
        if (!App.getContext().isTablet()) {
            record.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
        }


        TextView measurementMaterial = new TextView(this);
        measurement.span = 1;
        measurement.weight = 0.09f;
        measurementMaterial.setLayoutParams(measurement);
        measurementMaterial.setText("Ед. изм.");
        measurementMaterial.setGravity(Gravity.CENTER);
        measurementMaterial.setPadding(dpToPx(2), dpToPx(4), dpToPx(2), dpToPx(4));
        measurementMaterial.setBackgroundResource(R.drawable.table_back_empty_blue);
        if (!App.getContext().isTablet()) {
            measurementMaterial.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
        }


        TextView countMaterials = new TextView(this);
        count.span = 1;
        count.weight = 0.08f;
        countMaterials.setLayoutParams(count);
        // The plain setTextSize call uses sp; on phones the branch below replaces it with 8 sp, so
        // 14 sp applies only on tablets.
        countMaterials.setTextSize(14);
        countMaterials.setText("К-во");
        countMaterials.setGravity(Gravity.CENTER);
        countMaterials.setPadding(0, dpToPx(4), 0, dpToPx(4));
        countMaterials.setBackgroundResource(R.drawable.table_back_empty_blue);
        if (!App.getContext().isTablet()) {
            countMaterials.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
        }

        TextView priceMaterials = new TextView(this);
        price.span = 1;
        price.weight = 0.09f;
        priceMaterials.setLayoutParams(price);
        priceMaterials.setTextSize(14);
        priceMaterials.setText("Цена");
        priceMaterials.setGravity(Gravity.CENTER);
        priceMaterials.setPadding(0, dpToPx(4), 0, dpToPx(4));
        priceMaterials.setBackgroundResource(R.drawable.table_back_empty_blue);
        if (!App.getContext().isTablet()) {
            priceMaterials.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
        }

        TextView priceTotalMaterial = new TextView(this);
        priceTotal.span = 1;
        priceTotal.weight = 0.14f;
        priceTotalMaterial.setLayoutParams(priceTotal);
        priceTotalMaterial.setText("Сумма");
        priceTotalMaterial.setGravity(Gravity.CENTER);
        priceTotalMaterial.setPadding(0, dpToPx(4), 0, dpToPx(4));
        priceTotalMaterial.setBackgroundResource(R.drawable.table_back_empty_blue);
        if (!App.getContext().isTablet()) {
            priceTotalMaterial.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
        }

        tableRow.addView(record);
        tableRow.addView(measurementMaterial);
        tableRow.addView(countMaterials);
        tableRow.addView(priceMaterials);
        tableRow.addView(priceTotalMaterial);

        accountTable.addView(tableRow);
    }

    /**
     * Builds a comma-separated list of len question marks for an SQL IN clause, for example 3
     * gives "?,?,?". The builder capacity 2*len-1 is exactly that length, and len below 1 throws
     * instead of returning an empty list.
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
     * A fixed English base with the decimal and grouping separators set explicitly makes the
     * output independent of the device locale. Example: 1234567.891 gives "1 234 567.89", and 5.0
     * gives "5" because the pattern has only optional fraction digits. DecimalFormat rounds
     * half-even by default.
     */
    private String formatValue(Number value, String format) {
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.ENGLISH);
        symbols.setDecimalSeparator('.');
        symbols.setGroupingSeparator(' ');

        DecimalFormat formatter = new DecimalFormat(format, symbols);
        return formatter.format(value);
    }

    private void generateEXCEL() {
        // Closes any dialog already held in the field before the wait dialog is shown.
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
        }

        LayoutInflater layoutInflater = LayoutInflater.from(AccountDetailActivity.this);
        View promptView = layoutInflater.inflate(R.layout.dialog_wait, null);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(AccountDetailActivity.this);
        final AlertDialog alertD = alertDialogBuilder.create();
        // The wait dialog cannot be dismissed by back or an outside tap; only the background
        // thread closes it when it finishes.
        alertD.setCancelable(false);
        alertD.setCanceledOnTouchOutside(false);

        alertD.setView(promptView);

        // The work starts only once the wait dialog is actually on screen, and it runs on a new
        // thread so the spreadsheet build and file I/O stay off the UI thread.
        alertD.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {

                new Thread() {
                    @Override
                    public void run() {
                        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();

                        // A VmPolicy built without any detect calls replaces the process-wide VM
                        // policy with one that checks nothing.
                        StrictMode.setVmPolicy(builder.build());

                        // create instance of template.
                        String template = "Smeta1.xlsx";

                        // get the input stream for the template.
                        InputStream fis = null;
                        AssetManager assetManager = getAssets();
                        try {
                            // If the asset cannot be opened, the stack trace is printed and fis
                            // stays null; it is still passed to the generator.
                            fis = assetManager.open(template);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        generator = new AccountGeneratorPOI(fis);

                        generator
                                .setApplicabilityList(applicabilityList)
                                .setMeasurement(measurement)
                                .setProject(project)
                                .setAccount(account);


                        // generateExcel uses the project, account and string arrays set just
                        // above.
                        workbook = generator.generateExcel();

                        // create a new file and write the output to that file.
                        String fileName = "Счет_материалы_" + account.getId() + ".xlsx";
                        // The file goes into the app's internal files directory, and the account
                        // id in the name keeps different accounts apart. Writing again for the
                        // same account overwrites the earlier file.
                        File file = new File(getFilesDir().getPath() + "/" + fileName);
                        try (FileOutputStream out = new FileOutputStream(file)) {
                            Log.d("GENERATOR", "START COPY");
                            workbook.write(out);
                            Log.d("GENERATOR", "END COPY");
                        } catch (Exception ioe) {
                            Log.e("GENERATOR", String.valueOf(ioe.getMessage()));
                        }
                        String mimeType = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";

                        sendMail(file, mimeType);

                        // Here dialog is the onShow parameter, not the field, so this closes the
                        // wait dialog that started the export.
                        dialog.cancel();
                    }
                }.start();
            }
        });

        alertD.show();
    }

    /**
     * Same flow as generateEXCEL, but it produces a PDF with AccountGeneratorPdf, which writes
     * straight to the target file. It reads dialog.isShowing() on the field without a null check,
     * so the field must already hold a dialog when this runs.
     */
    private void generatePdf() {
        if (dialog.isShowing()) {
            dialog.cancel();
        }

        LayoutInflater layoutInflater = LayoutInflater.from(AccountDetailActivity.this);
        View promptView = layoutInflater.inflate(R.layout.dialog_wait, null);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(AccountDetailActivity.this);
        final AlertDialog alertD = alertDialogBuilder.create();
        alertD.setCancelable(false);
        alertD.setCanceledOnTouchOutside(false);

        alertD.setView(promptView);

        alertD.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {

                new Thread() {
                    @Override
                    public void run() {
                        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();

                        StrictMode.setVmPolicy(builder.build());

                        // file name from street, house and flat
                        String fileName = (project.street + "_" + project.house + "_" + project.flat
                                + "_Счет_материалы_" + account.getId() + ".pdf").replace('/', '_');
                        File file = new File(getFilesDir().getPath() + "/" + fileName);


                        try {
                            generator = new AccountGeneratorPdf(file);

                            generator
                                    .setApplicabilityList(applicabilityList)
                                    .setMeasurement(measurement)
                                    .setProject(project)
                                    .setAccount(account);

                            generator.generatePdf();

                        } catch (Exception ioe) {
                            Log.e("GENERATOR", String.valueOf(ioe.getMessage()));
                        }
                        String mimeType = "application/pdf";

                        sendMail(file, mimeType);

                        dialog.cancel();
                    }
                }.start();
            }
        });

        alertD.show();
    }

    /**
     * Opens a share chooser with the file attached and a plain-text order summary, or does nothing
     * if the file is absent. The mimeType argument is not used; the intent type is always
     * message/rfc822, and the recipient comes from the email_order string resource.
     */
    public void sendMail(final File file, final String mimeType) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (file.exists()) {
            intent.setType("message/rfc822");
            intent.putExtra(Intent.EXTRA_EMAIL  , new String[]{getResources().getString(R.string.email_order)});
            // FileProvider turns the internal file into a content URI under this authority, and
            // the read-grant flag lets the receiving app open it. getUriForFile throws
            // IllegalArgumentException if the provider's configured paths do not include the files
            // directory.
            intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, "com.priralor.kvadratm2.provider", file));
            intent.putExtra(Intent.EXTRA_SUBJECT, "#смета Заказ на материалы");
            // Every preference falls back to an empty string, so unset fields appear as a label
            // with nothing after it.
            SharedPreferences sp = App.getContext().getSharedPref();
            String company = sp.getString("company", "");
            StringBuilder body = new StringBuilder();
            body
                    .append("Город: ")
                    .append(sp.getString("city", ""))
                    .append("\nКлиент: ")
                    .append(sp.getString("user_name", ""))
                    .append("\nТелефон: ")
                    .append(sp.getString("user_phone", ""))
                    .append("\nАдрес доставки: ")
                    .append(project.street)
                    .append(" ")
                    .append(project.house)
                    .append(project.housing.equals("") ? "" : " " + project.housing)
                    .append(" ")
                    .append(project.flat)
                    .append("\nЛифт: ")
                    .append((project.lift > 0 ? "Да" : "Нет"))
                    .append("\nЭтаж: ")
                    .append(project.floor)
                    .append("\n");

            // The company block is appended only when a company name is stored, so private
            // customers get just the address part.
            if (company.length() > 0) {
                body
                        .append("Копания: ").append(sp.getString("company", ""))
                        .append("\nМобильный: ").append(sp.getString("mobile", ""))
                        .append("\nПолное наименование: ").append(sp.getString("fullname", ""))
                        .append("\nEmail: ").append(sp.getString("email", ""))
                        .append("\nИНН / КПП: ").append(sp.getString("inn", "")).append(" / ").append(sp.getString("kpp", ""))
                        .append("\nОГРН: ").append(sp.getString("ogrn", ""))
                        .append("\nРасчётный счёт: ").append(sp.getString("payment", ""))
                        .append("\nКорр. счёт: ").append(sp.getString("corr", ""))
                        .append("\nБанк: ").append(sp.getString("bank", ""))
                        .append("\nБИК: ").append(sp.getString("bik", ""))
                        .append("\n");
            }


            intent.putExtra(Intent.EXTRA_TEXT, body.toString());
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(intent, "Отправить заказ"));
        }
    }

    /**
     * Result callback from WorkAdd with the same name as Activity.finish but different parameters,
     * so it does not close the screen; it only rebuilds the table.
     */
    @Override
    public void finish(SettingWork setting, Work work) {
        drawTable();
    }

    /**
     * Expects the clicked view to carry a Long work id under the R.id.id tag; the cast fails with
     * ClassCastException for any other tag type. It loads that Work and opens it for editing.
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
     * Prepares the shared WorkAdd dialog and shows it for editing the given work. The static
     * AppContainer.room is set first so the dialog knows the work's room. The type, applicability
     * and work are all set before show(), and results come back through finish(SettingWork, Work).
     */
    public void onWorkListEdit(Work work) {
        AppContainer.room = work.room;
        workAddDialog.setType(work.type);

        // Looks up the applicability row for the work's room and applicability value; if none
        // matches, fetchSingle's result, which may be null, is passed on unchanged.
        WorkApplicability workApp = Select
                .from(WorkApplicability.class)
                .where("room = ? AND applicability = ?", work.room.getId(), work.applicability)
                .fetchSingle();

        workAddDialog.setWorkApplicability(workApp);

        workAddDialog.setWork(work);
        workAddDialog.show(getSupportFragmentManager(), "workAddDialog");
    }
}
