/*
 * Builds a PDF act of completed works for one report. The constructor opens an iText document on
 * the given file and sets up the fonts. generatePdf then draws, in a fixed order: a company block
 * from shared preferences, the contract heading, a five-column table header, one titled block per
 * room with its works and room total, and finally the grand total, an optional discount row, the
 * amount in words and signature lines. The table field carries the works table across these steps
 * and is only added to the document at the footer stage, while workSumTotal collects room sums for
 * the footer.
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
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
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

public class ReportGeneratorPdf extends ReportGeneratorBase {
    /**
     * Font file loaded through BaseFont.createFont in the constructor with Identity-H encoding and
     * embedding, so Cyrillic text renders in the PDF.
     */
    public static final String FONT = "/assets/fonts/calibri.ttf";

    /**
     * Shared between steps: initPersonal fills and adds a three-column table here, then initHeader
     * replaces it with the five-column works table that the render methods append to and
     * fillFooter finally adds to the document.
     */
    PdfPTable table;

    /**
     * Running sum of price × count over all rendered works; it starts at 0 and is only added to,
     * so a second fillWorks call on the same object would double it.
     */
    private float workSumTotal = 0;

    /**
     * These Courier fonts are the fallback kept when the custom font fails to load in the
     * constructor.
     */
    private Font font11 = new Font(Font.FontFamily.COURIER, 11, Font.NORMAL);
    private Font font11Bold = new Font(Font.FontFamily.COURIER, 11, Font.BOLD);
    private Font font14Bold = new Font(Font.FontFamily.COURIER, 14, Font.BOLD);
    private Font font11BoldRed = new Font(Font.FontFamily.COURIER, 11, Font.BOLD, BaseColor.RED);
    private Font font9 = new Font(Font.FontFamily.COURIER, 9, Font.NORMAL);
    private Font font9Bold = new Font(Font.FontFamily.COURIER, 9, Font.BOLD);
    private Font font9BoldRed = new Font(Font.FontFamily.COURIER, 9, Font.BOLD, BaseColor.RED);
    /**
     * Сам конструктор
     *
     * @throws FileNotFoundException
     * @throws DocumentException
     */
    public ReportGeneratorPdf(File path) throws FileNotFoundException, DocumentException {
        // Any failure here is swallowed, leaving the Courier fonts in place; the field font14Bold
        // is given 22 points on this path, while its Courier fallback is 14.
        try {
            BaseFont base = BaseFont.createFont(FONT, BaseFont.IDENTITY_H, true);
            font11 = new Font(base, 11, Font.NORMAL);
            font11Bold = new Font(base, 11, Font.BOLD);
            font14Bold = new Font(base, 22, Font.BOLD);
            font11BoldRed = new Font(base, 11, Font.BOLD, BaseColor.RED);
            font9 = new Font(base, 9, Font.NORMAL);
            font9Bold = new Font(base, 9, Font.BOLD);
            font9BoldRed = new Font(base, 9, Font.BOLD, BaseColor.RED);
        } catch(Exception ignored) {
        }

        // The stream is handed to PdfWriter and is not closed here; the document is closed in
        // generatePdf.
        FileOutputStream file = new FileOutputStream(path);

        document = new Document();
        PdfWriter.getInstance(document, file);
        // The document must be open before the metadata and any content are added; it stays open
        // until generatePdf closes it.
        document.open();
        document.newPage();

        addMetaData(document);


    }

    /**
     * Своистсва PDF документа
     */
    private static void addMetaData(Document document) {
        document.addTitle("Акт выполненых работ");
        document.addSubject("");
        document.addAuthor("Ivan Petrov");
        document.addCreator("Kvadrat M2 Generator");
    }

    /**
     * Редактирование ячейки
     *
     * @throws DocumentException
     */
    public static PdfPCell createTextCellColor(String data, Font font, int align) throws DocumentException {

        // Same cell setup as createTextCell, plus a light blue fill; used for the table header and
        // the room title rows.
        Phrase chunk = new Phrase(data, font); //создание текста

        PdfPCell cell = new PdfPCell(chunk); //создание ячейки
        // Ascender and descender metrics make the padding fit the real glyph height, so the text
        // sits centred vertically.
        cell.setUseAscender(true); //передвинуть короче
        cell.setUseDescender(true); //передвинуть короче
        cell.setHorizontalAlignment(align); //позиция по горизонтали
        cell.setVerticalAlignment(Element.ALIGN_MIDDLE); //по вертикали
        // The four side flags are added together into one bitmask, so all four borders are drawn.
        cell.setBorder(Rectangle.BOTTOM + Rectangle.TOP + Rectangle.LEFT + Rectangle.RIGHT);
        cell.setBorderColor(new BaseColor(0, 112, 192));
        cell.setBackgroundColor(new BaseColor(201, 230, 238));

        return cell;
    }

    public static PdfPCell createTextCell(String data, Font font, int align) throws DocumentException {

        Phrase chunk = new Phrase(data, font); //создание текста

        // Same as createTextCellColor but with no fill; used for work rows and totals.
        PdfPCell cell = new PdfPCell(chunk); //создание ячейки
        cell.setUseAscender(true); //передвинуть короче
        cell.setUseDescender(true); //передвинуть короче
        cell.setHorizontalAlignment(align); //позиция по горизонтали
        cell.setVerticalAlignment(Element.ALIGN_MIDDLE); //по вертикали
        cell.setBorder(Rectangle.BOTTOM + Rectangle.TOP + Rectangle.LEFT + Rectangle.RIGHT);
        cell.setBorderColor(new BaseColor(0, 112, 192));

        return cell;
    }

    public static PdfPCell createTextCellNoBorder(String data, Font font, int align) throws DocumentException {

        Phrase chunk = new Phrase(data, font); //создание текста

        PdfPCell cell = new PdfPCell(chunk); //создание ячейки
        cell.setUseAscender(true); //передвинуть короче
        cell.setUseDescender(true); //передвинуть короче
        cell.setHorizontalAlignment(align); //позиция по горизонтали
        cell.setVerticalAlignment(Element.ALIGN_MIDDLE); //по вертикали
        // Border 0 turns off every side; used for the signature lines under the table.
        cell.setBorder(0);

        return cell;
    }

    /**
     * ПЕРВАЯ СТРОКА
     *
     * @throws DocumentException
     */
    private void initPersonal() throws DocumentException, IOException {

        // Every value falls back to an empty string, and the logo flag to false, when the key was
        // never saved.
        SharedPreferences sharedPref = App.getContext().getSharedPref();

        String company = sharedPref.getString("company", "");
        String mobile = sharedPref.getString("mobile", "");
        String phone = sharedPref.getString("phone", "");
        String fullname = sharedPref.getString("fullname", "");
        String email = sharedPref.getString("email", "");
        String instagram = sharedPref.getString("instagram", "");
        String vk = sharedPref.getString("vk", "");
        String youtube = sharedPref.getString("youtube", "");
        String inn = sharedPref.getString("inn", "");
        String ogrn = sharedPref.getString("ogrn", "");
        String kpp = sharedPref.getString("kpp", "");
        String payment = sharedPref.getString("payment", "");
        String corr = sharedPref.getString("corr", "");
        String bank = sharedPref.getString("bank", "");
        String bik = sharedPref.getString("bik", "");
        String userName = sharedPref.getString("user_name", "");
        Boolean logo = sharedPref.getBoolean("logo", false);

        // The whole company block is skipped when no company name is saved, so the report then
        // starts at the contract heading.
        if (company.length() > 0) {
            table = new PdfPTable(3);
            table.setWidthPercentage(100);
            // Relative widths 1:2:1 give 25%, 50% and 25% of the page width.
            table.setWidths(new int[]{1, 2, 1});

            PdfPCell cell = null;
            if (logo) {
                ContextWrapper cw = new ContextWrapper(App.getContext().getApplicationContext());
                File directory = cw.getDir("logos", Context.MODE_PRIVATE);
                // The logo is read from the app-private "logos" directory; if logo is true but the
                // file cannot be read, Image.getInstance throws and generatePdf stops after
                // closing the document.
                File mypath = new File(directory, "logo.jpg");
                Image image1 = Image.getInstance(mypath.getPath());
                // The true flag scales the image to fit the cell width.
                cell = new PdfPCell(image1, true);
            } else {
                cell = new PdfPCell();
            }
            cell.setBorder(0);
            cell.setUseAscender(true); //передвинуть короче
            cell.setUseDescender(true); //передвинуть короче
            cell.setHorizontalAlignment(Element.ALIGN_LEFT); //позиция по горизонтали
            cell.setVerticalAlignment(Element.ALIGN_TOP); //по вертикали
            table.addCell(cell);

            cell = new PdfPCell();
            cell.setBorder(0);
            cell.setUseAscender(true); //передвинуть короче
            cell.setUseDescender(true); //передвинуть короче
            cell.setHorizontalAlignment(Element.ALIGN_CENTER); //позиция по горизонтали
            cell.setVerticalAlignment(Element.ALIGN_TOP); //по вертикали
            // The four-argument getParagraph turns the text into a link whose target is the same
            // text.
            cell.addElement(getParagraph(vk, font9, Element.ALIGN_CENTER, vk));
            cell.addElement(getParagraph(instagram, font9, Element.ALIGN_CENTER, instagram));
            cell.addElement(getParagraph(youtube, font9, Element.ALIGN_CENTER, youtube));
            cell.addElement(getParagraph(" ", font9, Element.ALIGN_CENTER));
            cell.addElement(getParagraph("Замерщик: " + userName, font11, Element.ALIGN_CENTER));
            cell.addElement(getParagraph(mobile, font11, Element.ALIGN_CENTER));
            cell.addElement(getParagraph(" ", font9, Element.ALIGN_CENTER));
            cell.addElement(getParagraph(" ", font9, Element.ALIGN_CENTER));
            cell.addElement(getParagraph(company, font14Bold, Element.ALIGN_CENTER));
            table.addCell(cell);

            cell = new PdfPCell();
            cell.setBorder(0);
            cell.setUseAscender(true); //передвинуть короче
            cell.setUseDescender(true); //передвинуть короче
            cell.setHorizontalAlignment(Element.ALIGN_CENTER); //позиция по горизонтали
            cell.setVerticalAlignment(Element.ALIGN_TOP); //по вертикали
            cell.addElement(getParagraph(fullname, font11, Element.ALIGN_CENTER));
            cell.addElement(getParagraph(inn + " / " + kpp, font9, Element.ALIGN_CENTER));
            cell.addElement(getParagraph("ОГРН " + ogrn, font9, Element.ALIGN_CENTER));
            cell.addElement(getParagraph("Тел.: " + phone + ", " + mobile, font9, Element.ALIGN_CENTER));
            cell.addElement(getParagraph("Почта: " + email, font9, Element.ALIGN_CENTER));
            cell.addElement(getParagraph(bank, font11, Element.ALIGN_CENTER));
            cell.addElement(getParagraph("Р/с: " + payment, font11, Element.ALIGN_CENTER));
            cell.addElement(getParagraph("К/с: " + corr, font11, Element.ALIGN_CENTER));
            cell.addElement(getParagraph("БИК: " + bik, font11, Element.ALIGN_CENTER));
            table.addCell(cell);
            // This company table is added at once; the table field is then free for initHeader to
            // replace.
            document.add(table);
        }
    }

    /**
     * ВТОРАЯ СТРОКА
     *
     * @throws DocumentException
     */
    private void initHeader() throws DocumentException, IOException {
        // Runs first so the company block sits above the contract heading.
        initPersonal();

        // A single-space paragraph serves as a blank line of spacing.
        Paragraph paragraph = new Paragraph(" ", font11Bold);
        paragraph.setAlignment(Element.ALIGN_CENTER);
        document.add(paragraph);

        // The contract number is the project id and its date is the project creation date; the
        // next line adds the report date as the "as of" date.
        paragraph = new Paragraph("Приложение №2 к Договору № " + project.getId() + "  от " + DateFormat.format("dd.MM.yyyy", project.dateCreate) + " г.", font11Bold);
        paragraph.setAlignment(Element.ALIGN_CENTER);
        document.add(paragraph);

        paragraph = new Paragraph("Промежуточный акт - выполненных работ к договору №" + project.getId() + " от " + DateFormat.format("dd.MM.yyyy", project.dateCreate) + " г. по состоянию на " + DateFormat.format("dd.MM.yyyy", report.dateCreate) + " г." + " \n", font11Bold);
        paragraph.setAlignment(Element.ALIGN_CENTER);
        document.add(paragraph);

        table = new PdfPTable(5);
        table.setWidthPercentage(100);
        // The weights 6:1:1:1:1 give the work name 60% of the width and 10% to each of the unit,
        // quantity, price and sum columns.
        table.setWidths(new int[]{6, 1, 1, 1, 1});
        table.setSpacingBefore(20f);

        // Header row in the same column order that renderWork fills; this table is added to the
        // document later, in fillFooter.
        table.addCell(createTextCellColor("Наименование работ", font11, Element.ALIGN_CENTER));
        table.addCell(createTextCellColor("Ед. изм.", font11, Element.ALIGN_CENTER));
        table.addCell(createTextCellColor("Кол-во", font11, Element.ALIGN_CENTER));
        table.addCell(createTextCellColor("Цена", font11, Element.ALIGN_CENTER));
        table.addCell(createTextCellColor("Сумма", font11, Element.ALIGN_CENTER));
    }

    /**
     * ТРЕТЬЯ СТРОКА
     *
     * @throws DocumentException
     */
    public void fillWorks() throws DocumentException {
        // Collects the distinct room ids that have works in this report, so only rooms with works
        // appear.
        Cursor query = Select.distinct().columns("room").from(Work.class).where("report = ?", report.getId()).fetchCursor();

        List<Long> roomIds = new ArrayList<>();
        try {
            while (query.moveToNext())
                roomIds.add(query.getLong(query.getColumnIndex("room")));
        } finally {
            // The cursor is closed in finally, even if reading a row throws.
            query.close();
        }

        // With no works there are no rooms, so the table keeps only its header row and the totals
        // come out as 0.
        if(roomIds.size() > 0) {
            // The IN clause gets placeholders built for the number of ids, and the ids are passed
            // as query arguments.
            List<Room> rooms = Select.from(Room.class).where("id IN (" + makePlaceholders(roomIds.size()) + ")", roomIds.toArray()).fetch();

            for (Room room: rooms) {
                renderRoom(room);
                float roomSum = 0;
                // Works for this room and report, ordered by type. Example: 2.5 at 150 and 3 at
                // 100 give roomSum 375 + 300 = 675.
                List<Work> works = Select.from(Work.class).where("room = ? AND report = ?", room.getId(), report.getId()).orderBy("type").fetch();
                for (Work work: works) {
                    renderWork(work);
                    roomSum += work.price * work.count;
                }
                workSumTotal += roomSum;
                renderRoomTotal(roomSum);
            }
        }
    }

    /**
     * The label spans the first four columns, so the sum lands under the "Сумма" header.
     */
    private void renderRoomTotal(final Float roomSum) throws DocumentException {
        PdfPCell cell = createTextCell("ИТОГО:", font11Bold, Element.ALIGN_LEFT);
        cell.setColspan(4);
        table.addCell(cell);

        cell = createTextCell(formatValue(roomSum,"###,###.##",2), font9Bold, Element.ALIGN_RIGHT);
        table.addCell(cell);
    }

    private void renderRoom(final Room room) throws DocumentException {
        PdfPCell cell = createTextCellColor(room.title, font11, Element.ALIGN_CENTER);
        // Spanning all five columns makes the room title a full-width divider row.
        cell.setColspan(5);
        table.addCell(cell);
    }

    private void renderWork(final Work work) throws DocumentException {
        // applicabilityList and measurement are indexed directly by the stored codes, so a code
        // outside their range throws.
        PdfPCell cell = createTextCell(String.format("%s. %s", applicabilityList[work.applicability], work.title), font9, Element.ALIGN_LEFT);
        table.addCell(cell);

        cell = createTextCell(measurement[work.measurement], font9, Element.ALIGN_CENTER);
        table.addCell(cell);

        // Quantity is formatted without the extra argument that price and sum get.
        cell = createTextCell(formatValue(work.count, "###,###.##"), font9, Element.ALIGN_CENTER);
        table.addCell(cell);

        cell = createTextCell(formatValue(work.price, "###,###.##", 2), font9, Element.ALIGN_CENTER);
        table.addCell(cell);

        // This row sum is computed the same way as the amount fillWorks adds to roomSum.
        cell = createTextCell(formatValue(work.count * work.price, "###,###.##", 2), font9, Element.ALIGN_RIGHT);
        table.addCell(cell);
    }


    public void fillFooter() throws DocumentException {
        PdfPCell cell = createTextCell("Итого работа, общее:", font11Bold, Element.ALIGN_LEFT);
        cell.setColspan(4);
        table.addCell(cell);

        // The grand total is rounded up to whole units here. Example: 1234.4 shows as 1235.
        cell = createTextCell(formatValue(Math.ceil(workSumTotal),"###,###.##", 2), font9Bold, Element.ALIGN_RIGHT);
        table.addCell(cell);

        // The discount row appears only for a positive percent. Example: 1234.4 at 10% gives
        // 1234.4 − 123.44 = 1110.96, shown unrounded.
        if(project.percent > 0) {
            cell = createTextCell("Итого общее, с учетом скидки " + project.percent +"%", font11BoldRed, Element.ALIGN_LEFT);
            cell.setColspan(4);
            table.addCell(cell);
            cell = createTextCell(formatValue(workSumTotal - (workSumTotal * project.percent) / 100,"###,###.##", 2), font9BoldRed, Element.ALIGN_RIGHT);
            table.addCell(cell);
        }

        // Added only now, after every room row and total, so the whole works table goes to the
        // document as one element.
        document.add(table);

        // вывод итоговой суммы 
        float sumWorks = workSumTotal - (workSumTotal * project.percent) / 100;
        // Math.ceil rounds up to whole units, so 1110.96 becomes 1111; with percent 0 this equals
        // the rounded grand total.
        sumWorks = Double.valueOf(Math.ceil(sumWorks)).floatValue();

        // The final sentence gives the rounded amount in digits and, through
        // RussianMoney.digits2Text, in words, followed by "00 копеек".
        Paragraph paragraph = new Paragraph(
            "Итоговая сумма составляет " +
                String.format("%s (%s) 00 копеек", formatValue((double)sumWorks, "###,###.##"), RussianMoney.digits2Text((double)(sumWorks))),
            font11Bold);
        paragraph.setAlignment(Element.ALIGN_LEFT);
        document.add(paragraph);

        // footer table info
        PdfPTable footerTable = new PdfPTable(2);
        footerTable.setWidthPercentage(100);
        // Two equal columns hold the customer and contractor signature lines, aligned left and
        // right.
        footerTable.setWidths(new int[]{1, 1});
        footerTable.setSpacingBefore(20f);

        PdfPCell noBorderCell = createTextCellNoBorder("Заказчик____________/____________________/", font11Bold, Element.ALIGN_LEFT);
        footerTable.addCell(noBorderCell);
        noBorderCell = createTextCellNoBorder("Подрядчик____________/____________________/", font11Bold, Element.ALIGN_RIGHT);
        footerTable.addCell(noBorderCell);
        
        document.add(footerTable);
    }

    /**
     * Сохранение нашей PDF
     */
    @Override
    public void generatePdf() throws DocumentException, IOException {

        // The order matters: initHeader creates the table that fillWorks fills and fillFooter
        // adds, and fillFooter needs the total that fillWorks collects.
        try {
            initHeader();
            fillWorks();
            fillFooter();
        } finally {
            // Closing in finally ends the PDF even when a step throws, so the document is not left
            // open.
            document.close();
        }
    }

    private Paragraph getParagraph(String text, Font font, int align) {
        Paragraph paragraph = new Paragraph(text, font);
        paragraph.setAlignment(align);
        return paragraph;
    }

    /**
     * The text goes into a Chunk with an anchor to url, which makes it a clickable link; the
     * paragraph itself starts empty.
     */
    private Paragraph getParagraph(String text, Font font, int align, String url) {
        Paragraph paragraph = new Paragraph("", font);
        paragraph.setAlignment(align);
        Chunk chunk = new Chunk(text);
        chunk.setAnchor(url);
        paragraph.add(chunk);
        return paragraph;
    }



}
