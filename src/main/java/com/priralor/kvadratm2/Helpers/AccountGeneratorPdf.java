/*
 * Builds a PDF act of completed works for one account, writing into the inherited document through
 * iText. The constructor loads the fonts and opens the document, and generatePdf then runs
 * initHeader, fillWorks and fillFooter in that order and closes the document, even when a step
 * fails. The table field carries the five-column works table from initHeader through the room and
 * work rows of fillWorks to fillFooter, which adds the totals and only then places the table in
 * the document. workSumTotal collects each room's sum in fillWorks, and fillFooter reads it.
 * Nothing resets it, so each instance produces one document.
 */
package com.priralor.kvadratm2.Helpers;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.text.format.DateFormat;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;
import com.priralor.kvadratm2.App;
import com.priralor.kvadratm2.Model.Room;
import com.priralor.kvadratm2.Model.Work;
import com.reactiveandroid.query.Select;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AccountGeneratorPdf extends AccountGeneratorBase {

    /**
     * Classpath path of the embedded font; if it cannot be loaded, the Courier fonts set in the
     * field initializers stay in use.
     */
    public static final String FONT = "/assets/fonts/calibri.ttf";
    /**
     * The table that render methods append to; initPersonal and initHeader each replace it, so
     * rows go to whichever table was assigned last.
     */
    PdfPTable table;

    /**
     * Running sum of price times count over every rendered work, before any discount.
     */
    private float workSumTotal = 0;

    /**
     * Courier defaults, overwritten by the constructor when the embedded font loads.
     */
    private Font font11 = new Font(Font.FontFamily.COURIER, 11, Font.NORMAL);
    private Font font11Bold = new Font(Font.FontFamily.COURIER, 11, Font.BOLD);
    private Font font14Bold = new Font(Font.FontFamily.COURIER, 14, Font.BOLD);
    private Font font11BoldRed = new Font(Font.FontFamily.COURIER, 11, Font.BOLD, BaseColor.RED);
    private Font font9 = new Font(Font.FontFamily.COURIER, 9, Font.NORMAL);
    private Font font9Bold = new Font(Font.FontFamily.COURIER, 9, Font.BOLD);
    private Font font9BoldRed = new Font(Font.FontFamily.COURIER, 9, Font.BOLD, BaseColor.RED);

    public AccountGeneratorPdf(File file) throws FileNotFoundException, DocumentException {
        try {
            // Unicode (IDENTITY_H) encoding with the font embedded, which the Cyrillic labels
            // need; any exception here leaves all seven fonts on Courier.
            BaseFont baseFont = BaseFont.createFont(FONT, BaseFont.IDENTITY_H, true);
            font11 = new Font(baseFont, 11.0f, Font.NORMAL);
            font11Bold = new Font(baseFont, 11.0f, Font.BOLD);
            // In this branch the title font is 22 pt, not the 14 pt of the Courier default.
            font14Bold = new Font(baseFont, 22.0f, Font.BOLD);
            font11BoldRed = new Font(baseFont, 11.0f, Font.BOLD, BaseColor.RED);
            font9 = new Font(baseFont, 9.0f, Font.NORMAL);
            font9Bold = new Font(baseFont, 9.0f, Font.BOLD);
            font9BoldRed = new Font(baseFont, 9.0f, Font.BOLD, BaseColor.RED);
        } catch (Exception e) {
            // keep the built-in Courier fonts if the embedded font can't be loaded
        }

        // The writer must be attached before open(); the stream is not closed here but released
        // when generatePdf calls document.close().
        FileOutputStream os = new FileOutputStream(file);
        document = new Document();
        PdfWriter.getInstance(document, os);
        document.open();
        document.newPage();
        addMetaData(document);
    }

    /**
     * Sets the PDF info fields once, from the constructor, after the document is open.
     */
    private static void addMetaData(Document document) {
        document.addTitle("Акт выполненых работ");
        document.addSubject("");
        document.addAuthor("Alex Sample");
        document.addCreator("Kvadrat M2 Generator");
    }

    /**
     * Bordered cell with a light blue fill, used for the column header row and the room title
     * rows.
     */
    public static PdfPCell createTextCellColor(String text, Font font, int alignment) throws DocumentException {
        Phrase phrase = new Phrase(text, font);
        PdfPCell cell = new PdfPCell(phrase);
        cell.setUseAscender(true);
        cell.setUseDescender(true);
        cell.setHorizontalAlignment(alignment);
        cell.setVerticalAlignment(5);
        cell.setBorder(15);
        cell.setBorderColor(new BaseColor(0, 112, 192));
        cell.setBackgroundColor(new BaseColor(201, 230, 238));
        return cell;
    }

    /**
     * Same bordered cell without the fill, used for work rows and total rows.
     */
    public static PdfPCell createTextCell(String text, Font font, int alignment) throws DocumentException {
        Phrase phrase = new Phrase(text, font);
        PdfPCell cell = new PdfPCell(phrase);
        cell.setUseAscender(true);
        cell.setUseDescender(true);
        cell.setHorizontalAlignment(alignment);
        cell.setVerticalAlignment(5);
        cell.setBorder(15);
        cell.setBorderColor(new BaseColor(0, 112, 192));
        return cell;
    }

    /**
     * Borderless cell, used for the two signature lines.
     */
    public static PdfPCell createTextCellNoBorder(String text, Font font, int alignment) throws DocumentException {
        Phrase phrase = new Phrase(text, font);
        PdfPCell cell = new PdfPCell(phrase);
        cell.setUseAscender(true);
        cell.setUseDescender(true);
        cell.setHorizontalAlignment(alignment);
        cell.setVerticalAlignment(5);
        cell.setBorder(0);
        return cell;
    }

    /**
     * Reads the seller's details from shared preferences and adds a three-column borderless block
     * of logo, links and contacts, and bank details. Missing keys default to "", so unset values
     * print as bare labels, for example "ОГРН " with nothing after it.
     */
    private void initPersonal() throws DocumentException, IOException {
        App app = App.getContext();
        SharedPreferences pref = app.getSharedPref();

        String company = pref.getString("company", "");
        String mobile = pref.getString("mobile", "");
        String phone = pref.getString("phone", "");
        String fullname = pref.getString("fullname", "");
        String email = pref.getString("email", "");

        String instagram = pref.getString("instagram", "");
        String vk = pref.getString("vk", "");
        String youtube = pref.getString("youtube", "");

        String inn = pref.getString("inn", "");
        String ogrn = pref.getString("ogrn", "");
        String kpp = pref.getString("kpp", "");

        String payment = pref.getString("payment", "");
        String corr = pref.getString("corr", "");
        String bank = pref.getString("bank", "");
        String bik = pref.getString("bik", "");

        String userName = pref.getString("user_name", "");

        Boolean logo = pref.getBoolean("logo", false);

        // With an empty company the whole block is skipped, and the table field is left for
        // initHeader to assign.
        if (company.length() > 0) {
            table = new PdfPTable(3);
            table.setWidthPercentage(100.0f);
            table.setWidths(new int[]{1, 2, 1});

            PdfPCell cell1;
            // With the flag set, logo.jpg is read from the app-private "logos" directory; if it is
            // absent, the IOException reaches generatePdf, which closes the document and rethrows.
            if (logo) {
                ContextWrapper cw = new ContextWrapper(App.getContext().getApplicationContext());
                File directory = cw.getDir("logos", Context.MODE_PRIVATE);
                File mypath = new File(directory, "logo.jpg");
                Image logoImage = Image.getInstance(mypath.getPath());
                cell1 = new PdfPCell(logoImage, true);
            } else {
                cell1 = new PdfPCell();
            }
            cell1.setBorder(0);
            cell1.setUseAscender(true);
            cell1.setUseDescender(true);
            cell1.setHorizontalAlignment(0);
            cell1.setVerticalAlignment(4);
            table.addCell(cell1);

            PdfPCell cell2 = new PdfPCell();
            cell2.setBorder(0);
            cell2.setUseAscender(true);
            cell2.setUseDescender(true);
            cell2.setHorizontalAlignment(1);
            cell2.setVerticalAlignment(4);
            // Each link paragraph uses the preference value as both its visible text and its
            // anchor target.
            cell2.addElement(getParagraph(vk, font9, 1, vk));
            cell2.addElement(getParagraph(instagram, font9, 1, instagram));
            cell2.addElement(getParagraph(youtube, font9, 1, youtube));
            cell2.addElement(getParagraph(" ", font9, 1));
            cell2.addElement(getParagraph("Замерщик: " + userName, font11, 1));
            cell2.addElement(getParagraph(mobile, font11, 1));
            cell2.addElement(getParagraph(" ", font9, 1));
            cell2.addElement(getParagraph(" ", font9, 1));
            cell2.addElement(getParagraph(company, font14Bold, 1));
            table.addCell(cell2);

            PdfPCell cell3 = new PdfPCell();
            cell3.setBorder(0);
            cell3.setUseAscender(true);
            cell3.setUseDescender(true);
            cell3.setHorizontalAlignment(1);
            cell3.setVerticalAlignment(4);

            cell3.addElement(getParagraph(fullname, font11, 1));
            cell3.addElement(getParagraph(inn + " / " + kpp, font9, 1));
            cell3.addElement(getParagraph("ОГРН " + ogrn, font9, 1));
            cell3.addElement(getParagraph("Тел.: " + phone + ", " + mobile, font9, 1));
            cell3.addElement(getParagraph("Почта: " + email, font9, 1));

            cell3.addElement(getParagraph(bank, font11, 1));
            cell3.addElement(getParagraph("Р/с: " + payment, font11, 1));
            cell3.addElement(getParagraph("К/с: " + corr, font11, 1));
            cell3.addElement(getParagraph("БИК: " + bik, font11, 1));
            table.addCell(cell3);

            document.add(table);
        }
    }

    /**
     * Writes the personal block, a blank line and two centred titles, then creates the five-column
     * works table with its header row; the table is not yet added to the document.
     */
    private void initHeader() throws DocumentException, IOException {
        initPersonal();

        Paragraph subPara = new Paragraph(" ", font11Bold);
        subPara.setAlignment(1);
        document.add(subPara);

        // The contract number is the project id and both contract dates come from
        // project.dateCreate; the act's own date comes from account.dateCreate.
        subPara = new Paragraph("Приложение №2 к Договору № " + project.getId() + "  от " + DateFormat.format("dd.MM.yyyy", project.dateCreate)+" г.", font11Bold);
        subPara.setAlignment(1);
        document.add(subPara);

        subPara = new Paragraph("Промежуточный акт - выполненных работ к договору №" + project.getId() + " от " + DateFormat.format("dd.MM.yyyy", project.dateCreate) + " г. по состоянию на " + DateFormat.format("dd.MM.yyyy", account.dateCreate) + " г. \n", font11Bold);
        subPara.setAlignment(1);
        document.add(subPara);

        table = new PdfPTable(5);
        table.setWidthPercentage(100.0f);
        // Relative widths: the name column gets 6/10 of the page width and the other four columns
        // 1/10 each.
        table.setWidths(new int[]{6, 1, 1, 1, 1});
        table.setSpacingBefore(20);
        table.addCell(createTextCellColor("Наименование работ", font11, 1));
        table.addCell(createTextCellColor("Ед. изм.", font11, 1));
        table.addCell(createTextCellColor("Кол-во", font11, 1));
        table.addCell(createTextCellColor("Цена", font11, 1));
        table.addCell(createTextCellColor("Сумма", font11, 1));
    }

    /**
     * Collects the distinct room ids among this account's works, loads those rooms, then writes
     * for each room a title row, its works ordered by type and a room total row. With no works
     * nothing is rendered and workSumTotal stays 0.
     */
    public void fillWorks() throws DocumentException {
        Cursor cur = Select.distinct().columns("room").from(Work.class).where("account = ?", account.getId()).fetchCursor();
        ArrayList<Long> roomIds = new ArrayList<>();
        try {
            while (cur.moveToNext()) {
                roomIds.add(cur.getLong(cur.getColumnIndex("room")));
            }
        } finally {
            // Closing in finally releases the cursor even if reading a row throws.
            cur.close();
        }

        if (roomIds.size() > 0) {
            // makePlaceholders supplies one placeholder per id, so the ids are bound as arguments;
            // rooms come in whatever order the query returns them.
            List<Room> rooms = Select.from(Room.class).where("id IN (" + makePlaceholders(roomIds.size()) + ")", roomIds.toArray()).fetch();

            for (Room room : rooms) {
                renderRoom(room);
                float workSumPerRoom = 0;

                List<Work> works = Select.from(Work.class).where("room = ? AND account = ?", room.getId(), account.getId()).orderBy("type").fetch();
                for (Work work : works) {
                    renderWork(work);
                    // For example, price 150 and count 2.5 add 375 to the room sum.
                    workSumPerRoom = workSumPerRoom + work.price * work.count;
                }

                this.workSumTotal = this.workSumTotal + workSumPerRoom;
                renderRoomTotal(workSumPerRoom);
            }
        }
    }

    /**
     * Label spanning four columns plus the right-aligned sum keeps each row at exactly five
     * columns, so later cells stay in their own row.
     */
    private void renderRoomTotal(Float workSumPerRoom) throws DocumentException {

        PdfPCell cell1 = createTextCell("ИТОГО:", font11Bold, 0);
        cell1.setColspan(4);
        table.addCell(cell1);
        PdfPCell cell2 = createTextCell(formatValue(workSumPerRoom, "###,###.##", 2), font9Bold, 2);
        table.addCell(cell2);
    }

    private void renderRoom(Room room) throws DocumentException {
        PdfPCell cell1 = createTextCellColor(room.title, font11, 1);
        // Spanning all five columns gives the room title a full row of its own.
        cell1.setColspan(5);
        table.addCell(cell1);
    }

    /**
     * Writes one five-cell row; work.applicability and work.measurement index the inherited
     * arrays, so a value outside their range throws ArrayIndexOutOfBoundsException.
     */
    private void renderWork(Work work) throws DocumentException {
        PdfPCell cell1 = createTextCell(String.format("%s. %s", this.applicabilityList[work.applicability], work.title), font9, 0);
        table.addCell(cell1);
        PdfPCell cell2 = createTextCell(this.measurement[work.measurement], font9, 1);
        table.addCell(cell2);
        PdfPCell cell3 = createTextCell(formatValue(work.count, "###,###.##"), font9, 1);
        table.addCell(cell3);
        PdfPCell cell4 = createTextCell(formatValue(work.price, "###,###.##", 2), font9, 1);
        table.addCell(cell4);
        // The line sum uses the same count times price as fillWorks, so the rows add up to the
        // room total.
        PdfPCell cell5 = createTextCell(formatValue(work.count * work.price, "###,###.##", 2), font9, 2);
        table.addCell(cell5);
    }

    /**
     * Adds the grand total row and, when a discount is set, a red discounted row, then adds the
     * table, the amount in words and a separate signature table.
     */
    public void fillFooter() throws DocumentException {
        PdfPCell cell = createTextCell("Итого работа, общее:", font11Bold, 0);
        cell.setColspan(4);
        table.addCell(cell);
        // The grand total row is rounded up, while the discounted row below is not.
        cell = createTextCell(formatValue(Math.ceil(workSumTotal), "###,###.##", 2), font9Bold, 2);
        table.addCell(cell);

        if (project.percent > 0) {
            cell = createTextCell("Итого общее, с учетом скидки " + project.percent + "%", font11BoldRed, 0);
            cell.setColspan(4);
            table.addCell(cell);
            // Only shown when project.percent is above zero.
            float total = this.workSumTotal - (this.workSumTotal * project.percent / 100);
            cell = createTextCell(formatValue(total, "###,###.##", 2), font9BoldRed, 2);
            table.addCell(cell);
        }

        // The works table reaches the document only here, after every row has been appended.
        document.add(table);
        // Example: workSumTotal 1000.4 and percent 10 give 1001 in the grand total row, 900.36 in
        // the discounted row and 901 here. With percent 0 this equals the rounded grand total, and
        // because of the rounding up the kopeck part is the fixed text.
        Double total = Math.ceil(this.workSumTotal - (this.workSumTotal * project.percent / 100));
        Paragraph p = new Paragraph(String.format("Итоговая сумма составляет %s (%s) 00 копеек", formatValue(total, "###,###.##"), RussianMoney.digits2Text(total.doubleValue())), font11Bold);
        p.setAlignment(0);
        document.add(p);

        // This local table holds only the signature lines and leaves the works table field
        // untouched.
        PdfPTable table = new PdfPTable(2);
        table.setWidthPercentage(100.0f);
        table.setWidths(new int[]{1, 1});
        table.setSpacingBefore(20);
        table.addCell(createTextCellNoBorder("Заказчик____________/____________________/", font11Bold, 0));
        table.addCell(createTextCellNoBorder("Подрядчик____________/____________________/", font11Bold, 2));

        document.add(table);
    }

    /**
     * Runs the three steps in order and closes the document once on success.
     */
    @Override
    public void generatePdf() throws DocumentException, IOException {
        try {
            initHeader();
            fillWorks();
            fillFooter();
        } catch (DocumentException | IOException | RuntimeException e) {
            // Release the output stream; a failure while closing must not hide the original error.
            try {
                // Closing on failure releases the output stream; a RuntimeException from close is
                // ignored so the original error is the one rethrown.
                document.close();
            } catch (RuntimeException ignored) {
            }
            throw e;
        }
        // Closing here finishes the PDF and releases the output stream.
        document.close();
    }

    private Paragraph getParagraph(String title, Font font, int alignment) {
        Paragraph p = new Paragraph(title, font);
        p.setAlignment(alignment);
        return p;
    }

    /**
     * The anchor is set on a Chunk inside an empty paragraph, so only the title text carries the
     * link.
     */
    private Paragraph getParagraph(String title, Font font, int alignment, String link) {
        Paragraph p = new Paragraph("", font);
        p.setAlignment(alignment);
        Chunk chunk = new Chunk(title);
        chunk.setAnchor(link);
        p.add(chunk);
        return p;
    }

}
