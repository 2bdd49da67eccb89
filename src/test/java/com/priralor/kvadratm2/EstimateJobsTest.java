package com.priralor.kvadratm2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.itextpdf.text.pdf.PdfName;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;
import com.priralor.kvadratm2.Helpers.RussianMoney;
import com.priralor.kvadratm2.Model.Work;
import com.priralor.kvadratm2.activity.EstimateActivity;
import com.priralor.kvadratm2.activity.EstimateExecActivity;
import com.priralor.kvadratm2.activity.ProjectDetailActivity;
import com.priralor.kvadratm2.activity.ProjectsActivity;
import com.reactiveandroid.query.Select;

import org.apache.poi.openxml4j.util.ZipSecureFile;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static com.priralor.kvadratm2.AppTestSupport.layout;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The customer and executor estimates, their export and the price refresh, from the demo project's screens. */
@RunWith(RobolectricTestRunner.class)
public class EstimateJobsTest {

    @Before
    public void setUp() {
        AppTestSupport.startServer();
    }

    /** The estimate by rooms with its totals, a 10% works discount, a price edited from its cell; then by stages. */
    @Test
    public void estimateByRoomsWithDiscountAndEditedWorkThenByStages() throws Exception {
        ProjectDetailActivity detail = openDemoProject();
        EstimateActivity estimate = openEstimate(detail, R.id.btn_estimate_room);
        List<String> shown = rows(estimate, R.id.estimate_table);
        assertEquals("Спальня", shown.get(2));
        assertTitleSpans(estimate, R.id.estimate_table);
        assertTrue(shown.contains("Итого: | 51 184"));
        assertTrue(shown.contains("Итого: | 13 986"));
        assertTrue(shown.contains("Итого материалов: | 34 330"));
        assertTrue(shown.contains("Итого общее: | 99 500"));

        estimate.findViewById(R.id.estimate_percent).performClick();
        Dialog percent = ShadowDialog.getLatestDialog();
        ((TextView) percent.findViewById(R.id.project_percent)).setText("10");
        percent.findViewById(R.id.save).performClick();
        shown = rows(estimate, R.id.estimate_table);
        assertTrue(shown.contains("Скидка, 10%: | 6 517"));
        assertTrue(shown.contains("Итого общее: | 92 983")); // 65 170 - 6 517 + 34 330

        cell(estimate, R.id.estimate_table, "Стены. Грунтовка стен", 3).performClick();
        editWork(estimate, "Грунтовка стен", "60.00", "100");
        shown = rows(estimate, R.id.estimate_table);
        assertTrue(shown.contains("Стены. Грунтовка стен | м² | 36.8 | 100 | 3 680"));
        assertTrue(shown.contains("Итого: | 52 656")); // the room's total follows the edit
        assertTrue(shown.contains("Итого общее: | 94 307.8"));

        shown = rows(openEstimate(detail, R.id.btn_estimate_step), R.id.estimate_table);
        // the edited work stays in its stage
        assertEquals("Спальня, Стены. Грунтовка стен | м² | 36.8 | 100 | 3 680", shown.get(shown.indexOf("Черновые работы") + 1));
        assertTrue(shown.contains("Итого: | 5 226"));
        assertFalse(shown.contains("Общее"));
        assertTrue(shown.contains("Итого общее: | 94 307.8"));

        for (Work work : Select.from(Work.class).fetch()) { // works without a stage go to "Общее"
            work.step = null;
            work.save();
        }
        shown = rows(openEstimate(detail, R.id.btn_estimate_step), R.id.estimate_table);
        assertTrue(shown.contains("Общее"));
        assertTrue(shown.contains("Итого общее: | 94 307.8"));
    }

    /** The estimate as Excel (with materials) and as PDF (without), with the contract number and date, the company
     * header and logo and the sum in words, each shared through the FileProvider. */
    @Test
    public void exportEstimateAsExcelAndPdf() throws Exception {
        EstimateActivity estimate = openEstimate(openDemoProject(), R.id.btn_estimate_room);
        companyProfile();

        Intent send = export(estimate, R.id.send, R.id.b_excel);
        assertEquals("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", send.getType());
        assertEquals("Ленинский проспект_45_112.xlsx", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("Клиент: Иванов Сергей Петрович"));
        String excel = xlsxText(sharedFile(estimate, send));
        assertTrue(excel.contains("Приложение №1 к Договору № Д-17  от 01.12.2026 г."));
        assertTrue(excel.contains("ООО Ремонт | К/с:"));
        assertTrue(excel.contains("ИНН / КПП: 7701234567/"));
        assertTrue(excel.contains("Итого: | 51184.0\n"));
        assertTrue(excel.contains("Итого с материалами: | 99500.0"));
        assertTrue(excel.contains("99 500 (Девяносто девять тысяч пятьсот рублей) 00 копеек"));
        assertTrue(excel.contains("pictures: 1"));

        // the PDF without materials: the works alone
        estimate.findViewById(R.id.send).performClick();
        Dialog format = ShadowDialog.getLatestDialog();
        assertEquals("Д-17", ((TextView) format.findViewById(R.id.contractNum)).getText().toString());
        format.findViewById(R.id.sMaterial).performClick();
        format.findViewById(R.id.b_pdf).performClick();
        send = awaitShare(estimate);
        assertEquals("application/pdf", send.getType());
        PdfReader pdf = new PdfReader(Files.readAllBytes(sharedFile(estimate, send).toPath()));
        String text = PdfTextExtractor.getTextFromPage(pdf, 1);
        assertTrue(text.contains("Приложение №1 к Договору № Д-17  от 01.12.2026 г."));
        assertTrue(text.contains("ООО Ремонт"));
        assertTrue(text.contains("Стены. Грунтовка стен м² 36,8 60,00 2 208,00"));
        assertFalse(text.contains("Материалы"));
        assertTrue(text.contains("Итоговая сумма составляет 65 170 (Шестьдесят пять тысяч сто семьдесят рублей)"));
        assertEquals("Одна тысяча рублей", RussianMoney.digits2Text(1000d)); // round and large sums in words
        assertEquals("Один миллион рублей", RussianMoney.digits2Text(1000000d));
        assertEquals("Двенадцать миллионов триста сорок пять тысяч шестьсот семьдесят восемь рублей",
                RussianMoney.digits2Text(12345678d));
        assertNotNull(pdf.getPageResources(1).getAsDict(PdfName.XOBJECT)); // the logo
    }

    /** The executor's estimate: prices less the executor's percent (10 by default, then 20), exported as Excel and
     * PDF; the customer's estimate stays as it was. */
    @Test
    public void executorEstimateWithItsPercentAndExport() throws Exception {
        EstimateActivity estimate = openEstimate(openDemoProject(), R.id.btn_estimate_room);
        shadowOf(estimate).clickMenuItem(R.id.estimate_exec);
        EstimateExecActivity exec = AppTestSupport.next(estimate, EstimateExecActivity.class);
        assertEquals("10", ((TextView) exec.findViewById(R.id.estimate_percent)).getText().toString());
        assertTrue(rows(exec, R.id.estimate_table).contains("Двери. Установка межкомнатной двери | шт. | 1 | 3 150 | 3 150"));

        exec.findViewById(R.id.estimate_percent).performClick();
        Dialog percent = ShadowDialog.getLatestDialog();
        ((TextView) percent.findViewById(R.id.project_percent)).setText("20");
        percent.findViewById(R.id.save).performClick();
        List<String> shown = rows(exec, R.id.estimate_table);
        assertTrue(shown.contains("Двери. Установка межкомнатной двери | шт. | 1 | 2 800 | 2 800"));
        assertTrue(shown.contains("Итого: | 40 947.2"));
        assertTrue(shown.contains("Итого материалов: | 34 330"));
        assertTrue(shown.contains("Итого общее: | 86 466")); // 52 136 + 34 330

        String excel = xlsxText(sharedFile(exec, export(exec, R.id.send, R.id.b_excel)));
        assertTrue(excel.contains("Двери. Установка межкомнатной двери | шт. | 1.0 | 2800.0"));
        assertTrue(excel.contains("86 466 (Восемьдесят шесть тысяч четыреста шестьдесят шесть рублей) 00 копеек"));
        String pdf = PdfTextExtractor.getTextFromPage(new PdfReader(Files.readAllBytes(
                sharedFile(exec, export(exec, R.id.send, R.id.b_pdf)).toPath())), 1);
        assertTrue(pdf.contains("Двери. Установка межкомнатной двери шт. 1 2 800,00 2 800,00"));
        assertTrue(pdf.contains("Итоговая сумма составляет 86 466"));
        assertTrue(rows(estimate, R.id.estimate_table).contains("Итого общее: | 99 500"));
    }

    /** The project's material prices refreshed from the catalogue for the chosen city (Москва). */
    @Test
    public void refreshMaterialPricesFromTheCatalogue() throws Exception {
        EstimateActivity estimate = openEstimate(openDemoProject(), R.id.btn_estimate_room);
        shadowOf(estimate).clickMenuItem(R.id.refresh);
        Dialog progress = ShadowDialog.getLatestDialog();
        for (int i = 0; i < 30 && progress.isShowing(); i++) {
            AppTestSupport.settle();
        }
        assertFalse(progress.isShowing());
        List<String> shown = rows(estimate, R.id.estimate_table);
        assertTrue(shown.contains("Краска интерьерная Tikkurila Euro 7 белая, 9 л | вдр. | 3 | 4 410 | 13 230"));
        assertTrue(shown.contains("Ламинат 33 класс 8 мм Дуб натуральный, 2,13 м² в упаковке | уп. | 9 | 1 732 | 15 588"));
        assertTrue(shown.contains("Итого материалов: | 36 042"));
        assertTrue(shown.contains("Итого общее: | 101 212"));
    }

    /** The company profile as its screen saves it: requisites and a JPEG logo. */
    static void companyProfile() throws IOException {
        App.getContext().getSharedPref().edit().putString("company", "ООО Ремонт").putString("inn", "7701234567")
                .putString("fullname", "ООО «Ремонт и отделка»").putBoolean("logo", true).commit();
        File logos = App.getContext().getDir("logos", Context.MODE_PRIVATE);
        try (FileOutputStream out = new FileOutputStream(new File(logos, "logo.jpg"))) {
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
    }

    /** The first start (welcome, seed, demo project), then the demo project's screen from the projects list. */
    static ProjectDetailActivity openDemoProject() throws ReflectiveOperationException {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        AppTestSupport.settle();
        WelcomeActivity welcome = AppTestSupport.next(main.get(), WelcomeActivity.class);
        while (!welcome.isFinishing()) {
            welcome.findViewById(R.id.fab).performClick();
        }
        main.pause().resume();
        // the seed import runs before the projects list opens
        for (int i = 0; i < 60 && shadowOf(main.get()).peekNextStartedActivity() == null; i++) {
            AppTestSupport.settle();
        }
        ProjectsActivity projects = AppTestSupport.next(main.get(), ProjectsActivity.class);
        // the working city, asked for on the first visit
        View city = ((DialogFragment) projects.getSupportFragmentManager().getFragments().get(0)).getView();
        Spinner cities = city.findViewById(R.id.title);
        for (int i = 0; i < cities.getCount(); i++) {
            if (cities.getItemAtPosition(i).equals("Москва")) {
                cities.setSelection(i);
            }
        }
        city.findViewById(R.id.save).performClick();
        layout(projects.findViewById(R.id.project_list)).getChildAt(0).findViewById(R.id.project_detail).performClick();
        return AppTestSupport.next(projects, ProjectDetailActivity.class);
    }

    /** The project's estimate, grouped by the button chosen in the estimate dialog. */
    static EstimateActivity openEstimate(ProjectDetailActivity detail, int groupingButton) {
        detail.findViewById(R.id.estimate_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(groupingButton).performClick();
        return AppTestSupport.next(detail, EstimateActivity.class);
    }

    /** The table's rows as the screen shows them, cells joined with " | ". */
    static List<String> rows(Activity activity, int tableId) {
        TableLayout table = activity.findViewById(tableId);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < table.getChildCount(); i++) {
            TableRow row = (TableRow) table.getChildAt(i);
            StringBuilder line = new StringBuilder();
            for (int c = 0; c < row.getChildCount(); c++) {
                line.append(c > 0 ? " | " : "").append(((TextView) row.getChildAt(c)).getText());
            }
            rows.add(line.toString());
        }
        return rows;
    }

    /** The laid-out table's title cell, which has no width of its own, spans the table's stretched columns. */
    static void assertTitleSpans(Activity activity, int tableId) {
        TableLayout table = activity.findViewById(tableId);
        assertEquals(table.getWidth() - table.getPaddingLeft() - table.getPaddingRight(),
                ((TableRow) table.getChildAt(0)).getChildAt(0).getWidth());
    }

    /** The cell in the given column of the first row whose first cell starts with the text. */
    static TextView cell(Activity activity, int tableId, String rowStart, int column) {
        TableLayout table = activity.findViewById(tableId);
        for (int i = 0; i < table.getChildCount(); i++) {
            TableRow row = (TableRow) table.getChildAt(i);
            if (((TextView) row.getChildAt(0)).getText().toString().startsWith(rowStart)) {
                return (TextView) row.getChildAt(column);
            }
        }
        throw new AssertionError("no row " + rowStart);
    }

    /** In the open work dialog: checks the shown work and price, types the new price and saves. */
    static void editWork(FragmentActivity activity, String title, String shownPrice, String price) {
        AppTestSupport.settle();
        View edit = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("workAddDialog")).getView();
        assertEquals(title, ((TextView) edit.findViewById(R.id.workTitle)).getText().toString());
        TextView priceField = edit.findViewById(R.id.workPrice);
        assertEquals(shownPrice, priceField.getText().toString());
        priceField.setText(price);
        edit.findViewById(R.id.workAdd).performClick();
        AppTestSupport.settle();
    }

    /** Taps the send button and the format, waits for the file made on the worker thread; returns the shared intent. */
    static Intent export(Activity activity, int sendButton, int formatButton) {
        activity.findViewById(sendButton).performClick();
        Dialog format = ShadowDialog.getLatestDialog();
        if (activity instanceof EstimateActivity || activity instanceof EstimateExecActivity) {
            ((TextView) format.findViewById(R.id.contractNum)).setText("Д-17");
            ((TextView) format.findViewById(R.id.contractDate)).setText("01.12.2026 г.");
        }
        format.findViewById(formatButton).performClick();
        return awaitShare(activity);
    }

    /** Waits for the file the screen makes on its worker thread; returns the intent it shares. */
    static Intent awaitShare(Activity activity) {
        for (int i = 0; i < 60; i++) {
            AppTestSupport.settle();
            Intent next;
            while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
                if (Intent.ACTION_CHOOSER.equals(next.getAction())) {
                    return next.getParcelableExtra(Intent.EXTRA_INTENT);
                }
            }
        }
        throw new AssertionError("nothing shared");
    }

    /** The app's file behind the shared FileProvider uri (files-path "files"). */
    static File sharedFile(Activity activity, Intent send) {
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.priralor.kvadratm2.provider", uri.getAuthority());
        return new File(activity.getFilesDir(), uri.getLastPathSegment());
    }

    /** The first sheet's non-empty cells, a line per row with cells joined by " | ", then the number of pictures. */
    static String xlsxText(File file) throws IOException {
        ZipSecureFile.setMinInflateRatio(0.001); // the template's many cell styles compress very well
        try (InputStream in = new FileInputStream(file); XSSFWorkbook book = new XSSFWorkbook(in)) {
            StringBuilder text = new StringBuilder();
            for (Row row : book.getSheetAt(0)) {
                String line = "";
                for (Cell c : row) {
                    if (!c.toString().isEmpty()) {
                        line += (line.isEmpty() ? "" : " | ") + c;
                    }
                }
                text.append(line).append('\n');
            }
            return text.append("pictures: ").append(book.getAllPictures().size()).toString();
        }
    }
}
