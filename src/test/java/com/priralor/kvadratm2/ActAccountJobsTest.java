/*
 * Makes acts of work done and material accounts from the demo project's room estimate, then checks
 * the lists, the detail tables, the exports and deletion. Works and materials are chosen by
 * clicking the first cell of their rows in the estimate table; clicking a second time drops the
 * choice. make() opens the act or account dialog from the menu and saves it, and the tests then
 * move through the activities that each click starts. A work or material placed in an act or
 * account cannot be chosen again until that document is deleted.
 */
package com.priralor.kvadratm2;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;
import com.priralor.kvadratm2.Helpers.AppContainer;
import com.priralor.kvadratm2.activity.AccountDetailActivity;
import com.priralor.kvadratm2.activity.AccountsActivity;
import com.priralor.kvadratm2.activity.EstimateActivity;
import com.priralor.kvadratm2.activity.ProjectDetailActivity;
import com.priralor.kvadratm2.activity.ReportDetailActivity;
import com.priralor.kvadratm2.activity.ReportsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import static com.priralor.kvadratm2.AppTestSupport.confirm;
import static com.priralor.kvadratm2.AppTestSupport.layout;
import static com.priralor.kvadratm2.AppTestSupport.text;
import static com.priralor.kvadratm2.EstimateJobsTest.cell;
import static com.priralor.kvadratm2.EstimateJobsTest.openDemoProject;
import static com.priralor.kvadratm2.EstimateJobsTest.openEstimate;
import static com.priralor.kvadratm2.EstimateJobsTest.rows;
import static com.priralor.kvadratm2.EstimateJobsTest.xlsxText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Acts of work done and material accounts, chosen on the demo project's estimate. */
@RunWith(RobolectricTestRunner.class)
public class ActAccountJobsTest {

    /**
     * The server is started before each test.
     */
    @Before
    public void setUp() {
        AppTestSupport.startServer();
    }

    /** Choose works, make an act, find it in the list, open it, edit a work, export it as Excel and PDF, delete it;
     * its works can't go into a second act until then. */
    @Test
    public void actOfWorkDone() throws Exception {
        ProjectDetailActivity detail = openDemoProject();
        EstimateActivity estimate = openEstimate(detail, R.id.btn_estimate_room);
        // Clicking column 0 of a row toggles that work's choice.
        cell(estimate, R.id.estimate_table, "Стены. Грунтовка стен", 0).performClick();
        cell(estimate, R.id.estimate_table, "Пол. Укладка ламината", 0).performClick();
        TextView painting = cell(estimate, R.id.estimate_table, "Стены. Покраска стен", 0);
        painting.performClick();
        // Painting is clicked twice, so only priming and laminate go into the act.
        painting.performClick(); // chosen and dropped again
        make(estimate, R.id.make_akt, R.id.report_save);

        ReportsActivity reports = AppTestSupport.next(estimate, ReportsActivity.class);
        View act = layout(reports.findViewById(R.id.report_list)).getChildAt(0);
        // The title ends with the act's date, so only its start is compared.
        assertTrue(text(act, R.id.textTitle).startsWith("Акт выполненых работ №1 от "));
        // Priming 36.8 m² at 60 is 2 208 and laminate 14 m² at 450 is 6 300; together 8 508.
        assertEquals("Работ: 2, на сумму 8 508 руб.", text(act, R.id.textWork));
        act.performClick();
        ReportDetailActivity detailAct = AppTestSupport.next(reports, ReportDetailActivity.class);
        // Rows come back with cells joined by " | ", from the title and header down to the totals.
        assertEquals(Arrays.asList("Акт выполненых работ", "Наименование работ | Ед. изм. | К-во | Цена | Сумма", "Спальня",
                "Стены. Грунтовка стен | м² | 36.8 | 60 | 2 208", "Пол. Укладка ламината | м² | 14 | 450 | 6 300",
                "Итого: | 8 508", "Итого общее: | 8 508"), rows(detailAct, R.id.report_table));

        // Column 3 is the price cell, which opens the work editor.
        cell(detailAct, R.id.report_table, "Стены. Грунтовка стен", 3).performClick();
        EstimateJobsTest.editWork(detailAct, "Грунтовка стен", "60.00", "100");
        // The price goes from 60 to 100: 36.8 × 100 = 3 680, plus 6 300 gives 9 980.
        assertTrue(rows(detailAct, R.id.report_table).contains("Итого общее: | 9 980"));

        // Exports as Excel through the send menu; the subject names the address-based file and the
        // document.
        Intent send = EstimateJobsTest.export(detailAct, R.id.report_send, R.id.b_excel);
        assertEquals("Ленинский проспект_45_112_АКТ_выполненых_работ_1.xlsx Акт выполненных работ",
                send.getStringExtra(Intent.EXTRA_SUBJECT));
        String excel = xlsxText(EstimateJobsTest.sharedFile(detailAct, send));
        assertTrue(excel.contains("Стены. Грунтовка стен | м² |"));
        // Excel holds the raw number 9980.0, while the PDF uses decimal commas such as 36,8 and
        // 100,00.
        assertTrue(excel.contains("Итого общее | 9980.0"));
        assertTrue(excel.contains("9 980 (Девять тысяч девятьсот восемьдесят рублей) 00 копеек"));
        send = EstimateJobsTest.export(detailAct, R.id.report_send, R.id.b_pdf);
        String pdf = PdfTextExtractor.getTextFromPage(new PdfReader(Files.readAllBytes(
                EstimateJobsTest.sharedFile(detailAct, send).toPath())), 1);
        assertTrue(pdf.contains("Стены. Грунтовка стен м² 36,8 100,00 3 680,00"));
        assertTrue(pdf.contains("Итоговая сумма составляет 9 980 (Девять тысяч девятьсот восемьдесят рублей)"));

        // a work already in an act can't be chosen for another
        EstimateActivity reopened = openEstimate(detail, R.id.btn_estimate_room);
        // The room's total in the estimate follows the price edited in the act.
        assertTrue(rows(reopened, R.id.estimate_table).contains("Итого: | 52 656")); // the room's total follows the act's edit
        cell(reopened, R.id.estimate_table, "Стены. Грунтовка стен", 0).performClick();
        make(reopened, R.id.make_akt, R.id.report_save);
        // Priming is already in the act, so saving a second act shows the dialog's error text.
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.errorText).getVisibility());

        detailAct.findViewById(R.id.report_del).performClick();
        confirm();
        assertTrue(detailAct.isFinishing());
        // The list only updates on resume, so returning to it is simulated here.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(reports); // back in the list
        assertEquals(0, layout(reports.findViewById(R.id.report_list)).getChildCount());
        // the works are free to go into a new act
        EstimateActivity again = openEstimate(detail, R.id.btn_estimate_room);
        cell(again, R.id.estimate_table, "Стены. Грунтовка стен", 0).performClick();
        make(again, R.id.make_akt, R.id.report_save);
        // After deletion priming can go into a new act, at its edited price: 36.8 × 100 = 3 680.
        assertEquals("Работ: 1, на сумму 3 680 руб.", text(layout(AppTestSupport.next(again, ReportsActivity.class)
                .findViewById(R.id.report_list)).getChildAt(0), R.id.textWork));
    }

    /** Choose materials (one chosen and dropped again), make an account, open it, send it with the Excel attached,
     * find nothing left chosen for a next account, delete it. */
    @Test
    public void materialAccount() throws Exception {
        EstimateActivity estimate = openEstimate(openDemoProject(), R.id.btn_estimate_room);
        cell(estimate, R.id.estimate_table, "Краска интерьерная", 0).performClick();
        TextView laminate = cell(estimate, R.id.estimate_table, "Ламинат 33 класс", 0);
        laminate.performClick();
        // The laminate is dropped again, so only the paint goes into the account.
        laminate.performClick(); // chosen and dropped again
        make(estimate, R.id.make_account, R.id.account_save);

        AccountsActivity accounts = AppTestSupport.next(estimate, AccountsActivity.class);
        View account = layout(accounts.findViewById(R.id.account_list)).getChildAt(0);
        assertTrue(text(account, R.id.textTitle).startsWith("Счёт №1 от "));
        account.performClick();
        AccountDetailActivity detail = AppTestSupport.next(accounts, AccountDetailActivity.class);
        List<String> shown = rows(detail, R.id.account_table);
        // Row 2 is the paint: 3 buckets at 4 200 make 12 600, the only material and the whole
        // total.
        assertEquals("Краска интерьерная Tikkurila Euro 7 белая, 9 л | Вдр | 3 | 4 200 | 12 600", shown.get(2));
        assertEquals(Arrays.asList("Итого общее: | 12 600"), shown.subList(3, shown.size()));
        EstimateJobsTest.assertTitleSpans(detail, R.id.account_table);
        // The housing is changed after the detail opened and still appears in the sent text.
        AppContainer.project.housing = "корп. 2";

        detail.findViewById(R.id.account_send).performClick();
        Intent send = EstimateJobsTest.awaitShare(detail);
        // The account is sent as mail to the shop's address, with the city and delivery address in
        // the body.
        assertEquals("message/rfc822", send.getType());
        assertEquals("order@example.com", send.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("Город: Москва\n"));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("Адрес доставки: Ленинский проспект 45 корп. 2 112\nЛифт: Да\n"));
        String excel = xlsxText(EstimateJobsTest.sharedFile(detail, send)); // a content link the mail app can read
        assertTrue(excel, excel.contains("Краска интерьерная Tikkurila Euro 7 белая, 9 л | Вдр | 3"));
        // The dropped laminate is missing from the attachment too.
        assertFalse(excel.contains("Ламинат"));

        // nothing stays chosen for the next account
        make(estimate, R.id.make_account, R.id.account_save);
        // The saved account used up the choice, so a second account finds nothing and shows the
        // error.
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.errorText).getVisibility());

        detail.findViewById(R.id.account_del).performClick();
        confirm();
        assertTrue(detail.isFinishing());
        // As for the acts, the list is updated only on resume.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(accounts);
        assertEquals(0, layout(accounts.findViewById(R.id.account_list)).getChildCount());
    }

    /** The estimate's menu item that makes an act or an account, and its dialog's save button. */
    private static void make(EstimateActivity estimate, int menuItem, int saveButton) {
        // The menu item must open a dialog whose save button has this id; the latest dialog is
        // taken as that one.
        shadowOf(estimate).clickMenuItem(menuItem);
        ShadowDialog.getLatestDialog().findViewById(saveButton).performClick();
    }
}
