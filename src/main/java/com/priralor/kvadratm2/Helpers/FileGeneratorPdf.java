/*
 * Builds a PDF estimate for one project with iText. The constructor loads the embedded font and
 * opens the document on the target file, and generatePdf then writes an optional company header, a
 * five-column works table grouped by room or by step, an optional materials section, and a footer
 * with totals and signature lines. The shared table field is created by initHeader and filled in
 * place by fillWorks, fillMaterials and fillFooter. Only fillFooter adds that table to the
 * document, so the fill methods must run after initHeader and before fillFooter. workSumTotal and
 * materialSumTotal are built up by the fill methods and read by fillFooter for the grand total.
 */
package com.priralor.kvadratm2.Helpers;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.database.Cursor;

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
import com.priralor.kvadratm2.Model.Material;
import com.priralor.kvadratm2.Model.Project;
import com.priralor.kvadratm2.Model.Room;
import com.priralor.kvadratm2.Model.Step;
import com.priralor.kvadratm2.Model.Work;
import com.priralor.kvadratm2.Model.WorkApplicability;
import com.reactiveandroid.query.Select;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileGeneratorPdf extends FileGeneratorBase {
    public static final String CALIBRI = "/assets/fonts/calibri.ttf";
    /**
     * Holds two different tables in turn. initPersonal assigns a three-column header table and
     * adds it at once. initHeader then replaces it with the five-column estimate table, which
     * later methods append rows to until fillFooter adds it to the document.
     */
    PdfPTable table;

    /**
     * Maps stored unit codes to the abbreviations printed in the materials table. Lookup is exact
     * and case-sensitive, which is why both spellings of some codes are listed: "ШТ" and "ШТ."
     * both give "шт.". Any unit not listed is printed as stored.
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

    /**
     * Running total of every room, step and general subtotal. fillFooter reads it for the works
     * total, the discount line and the grand total.
     */
    private float workSumTotal = 0;
    /**
     * Sum of rounded-up count times price over the merged materials. It stays 0 when fillMaterials
     * is not called.
     */
    private float materialSumTotal = 0;
    /**
     * These Courier fonts are only the initial values. The constructor overwrites every one of
     * them with the embedded TTF font when that font loads.
     */
    private Font font11 = new Font(Font.FontFamily.COURIER, 11, Font.NORMAL);
    private Font font11Bold = new Font(Font.FontFamily.COURIER, 11, Font.BOLD);
    private Font font14Bold = new Font(Font.FontFamily.COURIER, 14, Font.BOLD);
    private Font font11BoldRed = new Font(Font.FontFamily.COURIER, 11, Font.BOLD, BaseColor.RED);
    private Font font9 = new Font(Font.FontFamily.COURIER, 9, Font.NORMAL);
    private Font font9Bold = new Font(Font.FontFamily.COURIER, 9, Font.BOLD);
    private Font font9BoldRed = new Font(Font.FontFamily.COURIER, 9, Font.BOLD, BaseColor.RED);


    /**
     * Opens the output file and the iText document, so the object is ready for generatePdf. A
     * failure while loading the font is swallowed, which leaves the Courier fonts in place.
     * FileOutputStream throws FileNotFoundException when the path cannot be opened for writing,
     * and in that case no document is created.
     */
    public FileGeneratorPdf(Project project, File path) throws FileNotFoundException, DocumentException {
        this.project = project;
        try {
            // IDENTITY_H with embedding set to true writes the glyphs into the PDF as Unicode, so
            // the Cyrillic labels render without relying on fonts installed on the reader's
            // device.
            final BaseFont baseFont = BaseFont.createFont("/assets/fonts/calibri.ttf", BaseFont.IDENTITY_H, true);
            font11 = new Font(baseFont, 11, Font.NORMAL);
            font11Bold = new Font(baseFont, 11, Font.BOLD);
            // The field named font14Bold is created at 22 pt here. It is used only for the company
            // name in the header.
            font14Bold = new Font(baseFont, 22, Font.BOLD);
            font11BoldRed = new Font(baseFont, 11, Font.BOLD, BaseColor.RED);
            font9 = new Font(baseFont, 9, Font.NORMAL);
            font9Bold = new Font(baseFont, 9, Font.BOLD);
            font9BoldRed = new Font(baseFont, 9, Font.BOLD, BaseColor.RED);
        } catch (Exception ignored) {
        }

        FileOutputStream file = new FileOutputStream(path);
        document = new Document();
        // The writer must be bound to the document before open(). Otherwise nothing added later is
        // written to the stream.
        PdfWriter.getInstance(document, file);
        document.open();
        document.newPage();
        // Sets the document properties that PDF viewers show: empty title and subject, and fixed
        // author and creator strings.
        addMetaData(document);
    }

    private static void addMetaData(Document document) {
        document.addTitle("");
        document.addSubject("");
        document.addAuthor("Alex Sample");
        document.addCreator("Kvadrat M2 Generator");
    }

    /**
     * Builds the style used for column headers and section banners: a full blue border, a light
     * blue fill, and text centred vertically. Using the ascender and descender keeps the text from
     * touching the top and bottom borders.
     */
    public static PdfPCell
    createTextCellColor(String text, Font font, int alignment) throws DocumentException {
        Phrase p = new Phrase(text, font);
        PdfPCell cell = new PdfPCell(p);
        cell.setUseAscender(true);
        cell.setUseDescender(true);
        cell.setHorizontalAlignment(alignment);
        cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cell.setBorder(Rectangle.LEFT | Rectangle.RIGHT | Rectangle.TOP | Rectangle.BOTTOM);
        cell.setBorderColor(new BaseColor(0, 112, 192));
        cell.setBackgroundColor(new BaseColor(201, 230, 238));
        return cell;
    }

    /**
     * Same as createTextCellColor but without a background fill. It is used for data rows and
     * totals rows.
     */
    public static PdfPCell createTextCell(String text,
                                          Font font,
                                          int alignment) throws DocumentException {
        Phrase p = new Phrase(text, font);
        PdfPCell cell = new PdfPCell(p);
        cell.setUseAscender(true);
        cell.setUseDescender(true);
        cell.setHorizontalAlignment(alignment);
        cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cell.setBorder(Rectangle.LEFT | Rectangle.RIGHT | Rectangle.TOP | Rectangle.BOTTOM);
        cell.setBorderColor(new BaseColor(0, 112, 192));
        return cell;
    }

    /**
     * Builds a cell with no border. It is used only for the signature lines under the totals.
     */
    public static PdfPCell createTextCellNoBorder(String text, Font font, int alignment) throws DocumentException {
        Phrase p = new Phrase(text, font);
        PdfPCell cell = new PdfPCell(p);
        cell.setUseAscender(true);
        cell.setUseDescender(true);
        cell.setHorizontalAlignment(alignment);
        cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cell.setBorder(0);
        return cell;
    }

    /**
     * Reads the contractor profile from shared preferences, where every missing value defaults to
     * "" and the logo flag defaults to false. The whole header block is skipped when the company
     * name is empty, whatever the other fields hold.
     */
    private void initPersonal() throws DocumentException, IOException {
        final SharedPreferences pref = App.getContext().getSharedPref();
        final String company = pref.getString("company", "");
        final String mobile = pref.getString("mobile", "");
        final String phone = pref.getString("phone", "");
        final String fullname = pref.getString("fullname", "");
        final String email = pref.getString("email", "");
        final String instagram = pref.getString("instagram", "");
        final String vk = pref.getString("vk", "");
        final String youtube = pref.getString("youtube", "");
        final String inn = pref.getString("inn", "");
        final String ogrn = pref.getString("ogrn", "");
        final String kpp = pref.getString("kpp", "");
        final String payment = pref.getString("payment", "");
        final String corr = pref.getString("corr", "");
        final String bank = pref.getString("bank", "");
        final String bik = pref.getString("bik", "");
        final String userName = pref.getString("user_name", "");
        final Boolean isDownlodedLogo = pref.getBoolean("logo", false);
        if (company.length() > 0) {
            table = new PdfPTable(3);
            table.setWidthPercentage(100);
            // Relative widths 1:2:1 give 25% to the logo, 50% to the contact column and 25% to the
            // company details.
            table.setWidths(new int[]{1, 2, 1});

            PdfPCell logoCell;
            // The logo is read from logo.jpg in the app-private "logos" directory. If the flag is
            // set but the file cannot be read, Image.getInstance throws IOException, which leaves
            // generatePdf after its finally block has closed the document.
            if (isDownlodedLogo) {
                final Context cont = App.getContext().getApplicationContext();
                final ContextWrapper cw = new ContextWrapper(cont);
                final File directory = cw.getDir("logos", Context.MODE_PRIVATE);
                final File fileLogo = new File(directory, "logo.jpg");
                final String imagePath = fileLogo.getPath();
                final Image logo = Image.getInstance(imagePath);
                // The true argument scales the image to fit the cell width.
                logoCell = new PdfPCell(logo, true);
            } else {
                // An empty cell keeps the three-column row complete when there is no logo.
                logoCell = new PdfPCell();
            }
            logoCell.setBorder(0);
            logoCell.setUseAscender(true);
            logoCell.setUseDescender(true);
            logoCell.setHorizontalAlignment(Element.ALIGN_LEFT);
            logoCell.setVerticalAlignment(Element.ALIGN_TOP);
            table.addCell(logoCell);

            PdfPCell cellHeaderLeft = new PdfPCell();
            cellHeaderLeft.setBorder(0);
            cellHeaderLeft.setUseAscender(true);
            cellHeaderLeft.setUseDescender(true);
            cellHeaderLeft.setHorizontalAlignment(Element.ALIGN_CENTER);
            cellHeaderLeft.setVerticalAlignment(Element.ALIGN_TOP);
            // The four-argument getParagraph uses the stored text as its own link target, so each
            // social entry becomes a clickable link. An empty preference produces an empty
            // paragraph.
            cellHeaderLeft.addElement(getParagraph(vk, font9, Element.ALIGN_CENTER, vk));
            cellHeaderLeft.addElement(getParagraph(instagram, font9, Element.ALIGN_CENTER, instagram));
            cellHeaderLeft.addElement(getParagraph(youtube, font9, Element.ALIGN_CENTER, youtube));
            // Paragraphs holding a single space act as blank lines to space out the column.
            cellHeaderLeft.addElement(getParagraph(" ", font9, Element.ALIGN_CENTER));
            cellHeaderLeft.addElement(getParagraph("Замерщик: " + userName, font11, Element.ALIGN_CENTER));
            cellHeaderLeft.addElement(getParagraph(mobile, font11, Element.ALIGN_CENTER));
            cellHeaderLeft.addElement(getParagraph(" ", font9, Element.ALIGN_CENTER));
            cellHeaderLeft.addElement(getParagraph(" ", font9, Element.ALIGN_CENTER));
            cellHeaderLeft.addElement(getParagraph(company, font14Bold, Element.ALIGN_CENTER));
            table.addCell(cellHeaderLeft);

            PdfPCell cellHeaderRight = new PdfPCell();
            cellHeaderRight.setBorder(0);
            cellHeaderRight.setUseAscender(true);
            cellHeaderRight.setUseDescender(true);
            cellHeaderRight.setHorizontalAlignment(Element.ALIGN_CENTER);
            cellHeaderRight.setVerticalAlignment(Element.ALIGN_TOP);
            cellHeaderRight.addElement(getParagraph(fullname, font11, Element.ALIGN_CENTER));
            // These labels and separators are printed even when the values are empty. For example,
            // empty INN and KPP still produce " / ".
            cellHeaderRight.addElement(getParagraph(inn + " / " + kpp, font9, Element.ALIGN_CENTER));
            cellHeaderRight.addElement(getParagraph("ОГРН " + ogrn, font9, Element.ALIGN_CENTER));
            cellHeaderRight.addElement(getParagraph("Тел.: " + phone + ", " + mobile, font9, Element.ALIGN_CENTER));
            cellHeaderRight.addElement(getParagraph("Почта: " + email, font9, Element.ALIGN_CENTER));
            cellHeaderRight.addElement(getParagraph(bank, font11, Element.ALIGN_CENTER));
            cellHeaderRight.addElement(getParagraph("Р/с: " + payment, font11, Element.ALIGN_CENTER));
            cellHeaderRight.addElement(getParagraph("К/с: " + corr, font11, Element.ALIGN_CENTER));
            cellHeaderRight.addElement(getParagraph("БИК: " + bik, font11, Element.ALIGN_CENTER));

            table.addCell(cellHeaderRight);
            document.add(table);
        }
    }

    /**
     * Writes everything above the estimate rows in a fixed order. initPersonal comes first so the
     * company block sits at the top, followed by a blank line, the contract reference, and the
     * title and subtitle.
     */
    private void initHeader() throws DocumentException, IOException {
        initPersonal();

        final SharedPreferences pref = App.getContext().getSharedPref();
        Paragraph par = new Paragraph(" ", font11Bold);
        par.setAlignment(Element.ALIGN_CENTER);
        document.add(par);

        // The contract number and date are concatenated as stored on the project, with no
        // formatting applied.
        par = new Paragraph("Приложение №1 к Договору № " + project.contractNum + "  от " + project.contractDate, font11Bold);
        par.setAlignment(Element.ALIGN_CENTER);
        document.add(par);

        // The title and subtitle can be overridden in preferences. The defaults are used when the
        // keys are missing.
        String title = pref.getString("estimateTitle", "Предварительная смета");
        par = new Paragraph(title, font11Bold);
        par.setAlignment(Element.ALIGN_CENTER);
        document.add(par);

        String subTitle = pref.getString("estimateSubTitle", "на выполнение ремонтно-строительных работ на объекте");
        par = new Paragraph(subTitle, font9);
        par.setAlignment(Element.ALIGN_CENTER);
        document.add(par);

        // Relative widths 6:1:1:1:1 give the name column 60% and each numeric column 10%. The
        // header row fills all five columns, so later rows must also add five cells or span them.
        table = new PdfPTable(5);
        table.setWidthPercentage(100);
        table.setWidths(new int[]{6, 1, 1, 1, 1});
        table.setSpacingBefore(20);
        table.addCell(createTextCellColor("Наименование работ", font11, Element.ALIGN_CENTER));
        table.addCell(createTextCellColor("Ед. изм.", font11, Element.ALIGN_CENTER));
        table.addCell(createTextCellColor("Кол-во", font11, Element.ALIGN_CENTER));
        table.addCell(createTextCellColor("Цена", font11, Element.ALIGN_CENTER));
        table.addCell(createTextCellColor("Сумма", font11, Element.ALIGN_CENTER));
    }

    @Override
    public void fillWorks() throws DocumentException {
        // When the inherited type is "step", rows are grouped by step instead of by room. The
        // return keeps the room grouping from also running.
        if (type.equals("step")) {
            fillWorksStep();
            return;
        }
        // In room mode each room gets a banner row spanning all five columns. Its works are then
        // listed per applicability record of that room, ordered by type within each record.
        final List<Room> rooms = Select.from(Room.class).where("project = ?", project.getId()).fetch();
        for (Room room :
                rooms) {
            Float roomSum = 0F;
            PdfPCell cell = createTextCellColor(room.title, font11, Element.ALIGN_CENTER);
            cell.setColspan(5);
            table.addCell(cell);
            final List<WorkApplicability> applicabilities = Select.from(WorkApplicability.class).where("room = ?", room.getId()).fetch();
            for (WorkApplicability a :
                    applicabilities) {
                final List<Work> works = Select.from(Work.class).where("room = ? AND applicability = ?", room.getId(), a.applicability).orderBy("type").fetch();
                for (Work work :
                        works) {
                    Float workSum = 0F;
                    // In exec mode the price comes from Work.getPriceExec with the project's
                    // percentExec; otherwise the stored price is used. For example, count 12.5 at
                    // price 400 gives 5000.
                    if (exec) {
                        workSum = work.count * work.getPriceExec(project.percentExec);
                    } else {
                        workSum = work.count * work.price;
                    }
                    // applicabilityList and measurement are indexed by the stored integers. An
                    // index outside either array throws and stops the whole document.
                    final PdfPCell cellEntityTitle = createTextCell(String.format("%s. %s", applicabilityList[work.applicability], work.title), font9, Element.ALIGN_LEFT);
                    table.addCell(cellEntityTitle);
                    final PdfPCell cellEntityMeasurement = createTextCell(measurement[work.measurement], font9, Element.ALIGN_CENTER);
                    table.addCell(cellEntityMeasurement);
                    final PdfPCell cellEntityCount = createTextCell(formatValue(work.count, "###,###.##"), font9, Element.ALIGN_CENTER);
                    table.addCell(cellEntityCount);
                    // The price column repeats the same exec choice, so the shown price times the
                    // count matches the sum column.
                    final PdfPCell cellEntityPrice = createTextCell(formatValue(exec ? work.getPriceExec(project.percentExec) : work.price, "###,###.##", Element.ALIGN_RIGHT), font9, Element.ALIGN_CENTER);
                    table.addCell(cellEntityPrice);
                    final PdfPCell cellEntitySum = createTextCell(formatValue(workSum, "###,###.##", Element.ALIGN_RIGHT), font9, Element.ALIGN_RIGHT);
                    table.addCell(cellEntitySum);
                    roomSum += workSum;
                }
            }
            // Each room adds its subtotal to the running total before its totals row. A room with
            // no works still gets a totals row showing 0.
            workSumTotal += roomSum;
            final PdfPCell cellItogTitle = createTextCell("ИТОГО:", font11Bold, Element.ALIGN_LEFT);
            // A four-column span plus the sum cell completes one five-column row.
            cellItogTitle.setColspan(4);
            table.addCell(cellItogTitle);
            final PdfPCell cellItogSum = createTextCell(formatValue(roomSum, "###,###.##", Element.ALIGN_RIGHT), font9Bold, Element.ALIGN_RIGHT);
            table.addCell(cellItogSum);
        }
    }

    /**
     * Groups the works of every room in the project by step. The steps come from the distinct
     * non-null step ids among those works, ordered by the steps' sort field. Works without a step
     * are collected under a final general section.
     */
    private void fillWorksStep() throws DocumentException {
        boolean isGeneral = false;
        final List<Room> rooms = Select.from(Room.class).where("project = ?", project.getId()).fetch();
        final ArrayList<Long> roomIds = new ArrayList<>();
        for (Room r :
                rooms) {
            roomIds.add(r.getId());
        }
        // makePlaceholders supplies one placeholder per room id, so the ids are bound as query
        // arguments rather than written into the SQL.
        final List<Work> allWorks = Select.from(Work.class).where("room IN (" + makePlaceholders(roomIds.size()) + ")", roomIds.toArray())
                .orderBy("type").fetch();
        for (Work work : allWorks) {
            // The general section is shown only if at least one work has no step.
            if (work.step == null) isGeneral = true;
        }
        final Cursor cursor = Select
                .distinct()
                .columns("step")
                .from(Work.class)
                .where("step IS NOT NULL AND room IN (" + makePlaceholders(roomIds.size()) + ")", roomIds.toArray())
                .orderBy("step")
                .fetchCursor();
        final List<Long> ids = new ArrayList<>();
        // The finally block closes the cursor even when reading a row throws.
        try {
            while (cursor.moveToNext()) {
                ids.add(cursor.getLong(cursor.getColumnIndex("step")));
            }
        } finally {
            cursor.close();
        }
        List<Step> steps = new ArrayList<>();
        // The Step query runs only when some work has a step. Otherwise steps stays empty and only
        // the general section can appear.
        if (ids.size() > 0) {
            steps = Select
                    .from(Step.class)
                    .where("id IN (" + makePlaceholders(ids.size()) + ")", ids.toArray())
                    .orderBy("sort")
                    .fetch();
        }
        for (Step s :
                steps) {
            // For each step, every work is scanned and only those whose step id matches are kept,
            // so the cost grows with steps times works. The ordering by type from the query is
            // preserved within each step.
            Float stepSum = 0F;
            String stepName = "Общее";
            if (s != null) {
                stepName = s.title;
            }
            final PdfPCell cell = createTextCellColor(stepName, font11, Element.ALIGN_CENTER);
            cell.setColspan(5);
            table.addCell(cell);
            for (Work work :
                    allWorks) {
                // works without a step go to the general section below
                if (work.step == null) {
                    continue;
                }
                if (!work.step.getId().equals(s.getId())) {
                    continue;
                }
                Float workSum = 0F;
                if (exec) {
                    workSum = work.count * work.getPriceExec(project.percentExec);
                } else {
                    workSum = work.count * work.price;
                }
                // In this view the room title is prefixed when AppContainer.type is "step", so
                // works from different rooms under one step can be told apart.
                final PdfPCell cellEntityTitle = createTextCell(
                        String.format(
                                "%s%s. %s",
                                AppContainer.type.equals("step") ? work.room.title + ", " : "",
                                applicabilityList[work.applicability], work.title
                        ),
                        font9,
                        Element.ALIGN_LEFT
                );
                table.addCell(cellEntityTitle);
                final PdfPCell cellEntityMeasurement = createTextCell(measurement[work.measurement], font9, Element.ALIGN_CENTER);
                table.addCell(cellEntityMeasurement);
                final PdfPCell cellEntityCount = createTextCell(formatValue(work.count, "###,###.##"), font9, Element.ALIGN_CENTER);
                table.addCell(cellEntityCount);
                final PdfPCell cellEntityPrice = createTextCell(
                        formatValue(
                                exec ? work.getPriceExec(project.percentExec) : work.price,
                                "###,###.##",
                                Element.ALIGN_RIGHT
                        ),
                        font9,
                        Element.ALIGN_CENTER
                );
                table.addCell(cellEntityPrice);

                final PdfPCell cellEntitySum = createTextCell(
                        formatValue(
                                workSum,
                                "###,###.##",
                                Element.ALIGN_RIGHT
                        ),
                        font9,
                        Element.ALIGN_RIGHT
                );
                table.addCell(cellEntitySum);
                stepSum += workSum;
            }
            // Each step's subtotal is added to the running total, and every step gets a totals row
            // even if its works sum to 0.
            workSumTotal += stepSum;
            final PdfPCell cellItogTitle = createTextCell("ИТОГО:", font11Bold, Element.ALIGN_LEFT);
            cellItogTitle.setColspan(4);
            table.addCell(cellItogTitle);
            final PdfPCell cellStepSum = createTextCell(
                    formatValue(
                            stepSum,
                            "###,###.##",
                            Element.ALIGN_RIGHT
                    ),
                    font9Bold,
                    Element.ALIGN_RIGHT
            );
            table.addCell(cellStepSum);
        }
        // The general banner and rows appear whenever a stepless work exists. These titles carry
        // no room prefix.
        if (isGeneral) {
            final PdfPCell cell = createTextCellColor("Общее", font11, Element.ALIGN_CENTER);
            cell.setColspan(5);
            table.addCell(cell);
            Float generalSum = 0F;

            for (Work work :
                    allWorks) {
                if (work.step != null) {
                    continue;
                }
                Float workSum = 0F;
                if (exec) {
                    workSum = work.count * work.getPriceExec(project.percentExec);
                } else {
                    workSum = work.count * work.price;
                }
                final PdfPCell cellEntityTitle = createTextCell(String.format("%s. %s", applicabilityList[work.applicability], work.title), font9, Element.ALIGN_LEFT);
                table.addCell(cellEntityTitle);
                final PdfPCell cellEntityMeasurement = createTextCell(measurement[work.measurement], font9, Element.ALIGN_CENTER);
                table.addCell(cellEntityMeasurement);
                final PdfPCell cellEntityCount = createTextCell(formatValue(work.count, "###,###.##"), font9, Element.ALIGN_CENTER);
                table.addCell(cellEntityCount);
                final PdfPCell cellEntityPrice = createTextCell(
                        formatValue(
                                exec ? work.getPriceExec(project.percentExec) : work.price,
                                "###,###.##",
                                Element.ALIGN_RIGHT
                        ),
                        font9,
                        Element.ALIGN_CENTER
                );
                table.addCell(cellEntityPrice);
                final PdfPCell cellEntitySum = createTextCell(
                        formatValue(
                                workSum,
                                "###,###.##",
                                Element.ALIGN_RIGHT
                        ),
                        font9,
                        Element.ALIGN_RIGHT
                );
                table.addCell(cellEntitySum);
                generalSum += workSum;
            }
            workSumTotal += generalSum;
            // The totals row is skipped when the general sum is not positive. For example,
            // stepless works all priced 0 still list their rows, but no totals row follows them.
            if (generalSum > 0) {
                final PdfPCell cellEntityTitle = createTextCell("ИТОГО:", font11Bold, Element.ALIGN_LEFT);
                cellEntityTitle.setColspan(4);
                table.addCell(cellEntityTitle);
                final PdfPCell cellEntitySum = createTextCell(
                        formatValue(
                                generalSum,
                                "###,###.##",
                                Element.ALIGN_RIGHT
                        ),
                        font9Bold,
                        Element.ALIGN_RIGHT
                );
                table.addCell(cellEntitySum);
            }
        }
    }

    @Override
    public void fillMaterials() throws DocumentException {
        // Merges materials by exact title. The first occurrence is kept in the list and receives
        // the counts of later ones, while the later ones' price and unit are ignored. For example,
        // counts 1.2 and 1.5 under one title become 2.7. The fetched objects are changed in
        // memory.
        final List<Material> materials = Select.from(Material.class).where("project = ?", project.getId()).fetch();
        // merge materials with the same title, summing their counts
        List<Material> materialsGroup = new ArrayList<>();
        for (Material material :
                materials) {
            Boolean isHas = false;
            for (Material mat :
                    materialsGroup) {
                if (mat.title.equals(material.title)) {
                    mat.count += material.count;
                    isHas = true;
                }
            }
            if (!isHas) {
                materialsGroup.add(material);
            }
        }
        // The banner and sub-header go into the same five-column table. Here price comes before
        // count, the reverse of the works rows.
        PdfPCell cellHeader = createTextCellColor("Материалы", font11, Element.ALIGN_CENTER);
        cellHeader.setColspan(5);
        table.addCell(cellHeader);
        PdfPCell cellTH = createTextCellColor("Наименование", font9, Element.ALIGN_CENTER);
        table.addCell(cellTH);
        cellTH = createTextCellColor("ед.из", font9, Element.ALIGN_CENTER);
        table.addCell(cellTH);
        cellTH = createTextCellColor("Цена з.ед", font9, Element.ALIGN_CENTER);
        table.addCell(cellTH);
        cellTH = createTextCellColor("Обьем", font9, Element.ALIGN_CENTER);
        table.addCell(cellTH);
        cellTH = createTextCellColor("Итого", font9, Element.ALIGN_CENTER);
        table.addCell(cellTH);

        for (Material material :
                materialsGroup) {
            // The count is rounded up to whole units before it is shown and multiplied. For
            // example, 2.7 becomes 3, and at price 250 the row sum is 750.
            material.count = (float) Math.ceil(material.count);
            PdfPCell cellEntityTitle = createTextCell(material.title, font9, Element.ALIGN_LEFT);
            table.addCell(cellEntityTitle);
            PdfPCell cellEntityUnit = unitMap.containsKey(material.unit) ? createTextCell(unitMap.get(material.unit), font9, Element.ALIGN_CENTER) : createTextCell(material.unit, font9, Element.ALIGN_CENTER);
            table.addCell(cellEntityUnit);
            PdfPCell cellEntityPrice = createTextCell(formatValue(material.price, "###,###.##", Element.ALIGN_RIGHT), font9, Element.ALIGN_CENTER);
            table.addCell(cellEntityPrice);
            PdfPCell cellEntityCount = createTextCell(formatValue(material.count, "###,###.##"), font9, Element.ALIGN_CENTER);
            table.addCell(cellEntityCount);
            PdfPCell cellEntitySum = createTextCell(formatValue(material.count * material.price, "###,###.##", Element.ALIGN_RIGHT), font9, Element.ALIGN_RIGHT);
            table.addCell(cellEntitySum);
            materialSumTotal += material.count * material.price;
        }
        // The materials total row shows the accumulated materialSumTotal.
        PdfPCell cellItogTitle = createTextCell("Итого черновые материалы:", font11Bold, Element.ALIGN_LEFT);
        cellItogTitle.setColspan(4);
        table.addCell(cellItogTitle);
        PdfPCell cellItogSum = createTextCell(formatValue(materialSumTotal, "###,###.##", Element.ALIGN_RIGHT), font9Bold, Element.ALIGN_RIGHT);
        table.addCell(cellItogSum);
    }

    /**
     * Appends the summary rows to the shared table and then adds that table to the document. The
     * grand-total sentence, signature lines and closing note follow below it.
     */
    @Override
    public void fillFooter() throws DocumentException {
        PdfPCell cellItogWorks = createTextCell("Итого работа, общее:", font11Bold, Element.ALIGN_LEFT);
        cellItogWorks.setColspan(4);
        table.addCell(cellItogWorks);
        // Only the displayed works total is rounded up. The unrounded workSumTotal is still used
        // in the sums below.
        PdfPCell cellItogWorksSum = createTextCell(formatValue(Math.ceil(workSumTotal), "###,###.##", Element.ALIGN_RIGHT), font9Bold, Element.ALIGN_RIGHT);
        table.addCell(cellItogWorksSum);

        // The discount line appears only for a positive project percent outside exec mode. For
        // example, 10000 at 10% shows 10000 - 10*10000/100 = 9000, and that value is not rounded.
        if (project.percent > 0 && !exec) {
            PdfPCell cellItogWorksWithDiscount = createTextCell("Итого общее, с учетом скидки " + project.percent + "%", font11BoldRed, Element.ALIGN_LEFT);
            cellItogWorksWithDiscount.setColspan(4);
            table.addCell(cellItogWorksWithDiscount);
            PdfPCell cellItogWorksWithDiscountSum = createTextCell(formatValue(workSumTotal - project.percent * workSumTotal / 100.0F, "###,###.##", Element.ALIGN_RIGHT), font9BoldRed, Element.ALIGN_RIGHT);
            table.addCell(cellItogWorksWithDiscountSum);
        }

        // The grand total is materials plus works minus the discount, where exec mode applies no
        // discount, rounded up. For example, 2345.4 + 10000 - 1000 = 11345.4 becomes 11346.
        // Without materials, materialSumTotal is 0, so the total is just the discounted works.
        Double itogSum = Math.ceil(materialSumTotal + workSumTotal - workSumTotal * (exec ? 0.0F : project.percent / 100.0F));
        // The materials total row is added only when materials were included. The grand total
        // below is printed either way.
        if (withMaterials) {
            PdfPCell cellItogMaterials = createTextCell("Итого общее + черновые материалы:", font11Bold, Element.ALIGN_LEFT);
            cellItogMaterials.setColspan(4);
            table.addCell(cellItogMaterials);
            PdfPCell cellItogMaterialsSum = createTextCell(formatValue(Math.ceil(itogSum), "###,###.##", Element.ALIGN_RIGHT), font9Bold, Element.ALIGN_RIGHT);
            table.addCell(cellItogMaterialsSum);
        }
        document.add(table);

        // Prints the total in digits and in words through RussianMoney.digits2Text. The kopecks
        // are fixed at 00 because the amount is already rounded up to whole units.
        final Paragraph itogPar = new Paragraph(String.format("Итоговая сумма составляет %s (%s) 00 копеек",
                formatValue(Math.ceil(itogSum), "###,###.##"),
                RussianMoney.digits2Text(Math.ceil(itogSum))), font11Bold
        );
        itogPar.setAlignment(Element.ALIGN_LEFT);
        document.add(itogPar);

        // This local table shadows the field. It holds only the two borderless signature lines,
        // customer on the left and contractor on the right.
        PdfPTable table = new PdfPTable(2);
        table.setWidthPercentage(100);
        table.setWidths(new int[]{1, 1});
        table.setSpacingBefore(20);
        table.addCell(createTextCellNoBorder("Заказчик____________/____________________/", font11Bold, Element.ALIGN_LEFT));
        table.addCell(createTextCellNoBorder("Подрядчик____________/____________________/", font11Bold, Element.ALIGN_RIGHT));
        document.add(table);
        Paragraph par = new Paragraph("Договор заключается по Предварительной смете, а окончательный расчет производится по Фактической смете и после подписания Акта приема выполненных работ обеими сторонами.", font9);
        par.setAlignment(Element.ALIGN_LEFT);
        document.add(par);
    }

    /**
     * Runs the sections in the order the shared table requires: header, works, materials when
     * withMaterials is set, then footer. The finally block closes the document even when a step
     * throws, which ends writing to the output file.
     */
    @Override
    public void generatePdf() throws DocumentException, IOException {
        try {
            initHeader();
            fillWorks();
            if (withMaterials) {
                fillMaterials();
            }
            fillFooter();
        } finally {
            document.close();
        }
    }

    /**
     * Builds a plain aligned paragraph. The header uses it for non-link lines, including the blank
     * spacer lines.
     */
    private Paragraph getParagraph(String text, Font font, int align) {
        final Paragraph paragraph = new Paragraph(text, font);
        paragraph.setAlignment(align);
        return paragraph;
    }

    /**
     * Builds a paragraph with empty text in the given font and adds the text as a chunk. The
     * chunk's anchor is set to the anchor argument, which makes the text a link to that target.
     */
    private Paragraph getParagraph(String text, Font font, int align, String anchor) {
        final Paragraph paragraph = new Paragraph("", font);
        paragraph.setAlignment(align);
        final Chunk chunk = new Chunk(text);
        chunk.setAnchor(anchor);
        paragraph.add(chunk);
        return paragraph;
    }
}
