/*
 * Builds a spreadsheet act of completed works by copying styled rows from the first sheet of a
 * template workbook into a new sheet and filling them with company details, per-room work lines
 * and totals. The constructor loads the template, adds the target sheet, moves it to the front and
 * copies the optional company header and the title rows. generateExcel must run after the
 * inherited report and project are set. It writes the titles, appends rooms, works, totals and
 * footer, then drops the template sheet. The rowIndex field is the shared cursor: each render step
 * writes at it and then advances it, so the call order fixes the row layout.
 */
package com.priralor.kvadratm2.Helpers;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.StrictMode;
import android.text.format.DateFormat;
import android.util.Log;

import com.itextpdf.text.DocumentException;
import com.priralor.kvadratm2.App;
import com.priralor.kvadratm2.Model.Room;
import com.priralor.kvadratm2.Model.Work;
import com.reactiveandroid.query.Select;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.hssf.util.CellReference;
import org.apache.poi.ss.examples.AddDimensionedImage;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFFont;
import org.apache.poi.xssf.usermodel.XSSFRichTextString;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class ReportGeneratorPOI extends ReportGeneratorBase {

    /**
     * Holds both the template sheet and the generated sheet; styles and fonts for copied cells are
     * created here.
     */
    XSSFWorkbook workbook;
    /**
     * Source of every copied row; read by template row number only, never written.
     */
    XSSFSheet aktSheetTemplate;
    XSSFSheet aktSheet;
    /**
     * Next zero-based row of aktSheet to write; every copyRow call made by the render methods
     * passes it and post-increments it.
     */
    private int rowIndex;
    private Boolean isPersonal = false;
    /**
     * Running sum of all room sums, reused by renderWorkSumTotal and fillFooter, so fillWorks must
     * run first.
     */
    private float workSumTotal = 0;

    public ReportGeneratorPOI(InputStream inputStream)
    {
        // Installs a VM policy built with no detections enabled, replacing any policy already set
        // for the whole process.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        try {
            workbook = new XSSFWorkbook(inputStream);
            aktSheetTemplate = workbook.getSheetAt(0);
            aktSheet = workbook.createSheet("Акт выполненых работ");
            // The target sheet inherits default sizes and, for the first 80 columns, widths and
            // column styles, so copied rows line up as in the template.
            aktSheet.setDefaultColumnWidth(aktSheetTemplate.getDefaultColumnWidth());
            aktSheet.setDefaultRowHeight(aktSheetTemplate.getDefaultRowHeight());
            aktSheet.setDefaultRowHeightInPoints(aktSheetTemplate.getDefaultRowHeightInPoints());
            for(int i =0; i < 80; i++) {
                aktSheet.setColumnWidth(i, aktSheetTemplate.getColumnWidth(i));
                aktSheet.setDefaultColumnStyle(i, aktSheetTemplate.getColumnStyle(i));
            }
            // Without company data rowIndex stays 0 and the titles land in rows 0–2; with it the
            // header fills rows 1–10 and the titles land in rows 11–13, matching the row choice in
            // generateExcel.
            initPersonal();
            copyRow(workbook, aktSheetTemplate, aktSheet, 11, rowIndex++);
            copyRow(workbook, aktSheetTemplate, aktSheet, 12, rowIndex++);
            copyRow(workbook, aktSheetTemplate, aktSheet, 14, rowIndex++);
            // After this move the template sheet sits at index 1, which generateExcel later
            // removes.
            workbook.setSheetOrder("Акт выполненых работ", 0);
        } catch (Exception e) {
            Log.e("GENERATOR_CONSTRUCT", String.valueOf(e.getMessage()));
            // Rethrowing means the increment below only runs for a fully built sheet; it leaves
            // one empty row after the titles (row 3, or row 14 with the header).
            throw new RuntimeException(e);
        }
        rowIndex++;
    }

    /**
     * Copies template rows 1–10 to the same positions and writes the saved company data into fixed
     * cells; an empty company setting skips everything, leaving isPersonal false.
     */
    private void initPersonal() throws DocumentException, IOException {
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

        if (company.length() == 0) {
            return;
        }
        isPersonal = true;
        rowIndex = 1;
        while (rowIndex < 11) {
            copyRow(workbook, aktSheetTemplate, aktSheet, rowIndex, rowIndex);
            rowIndex++;
        }

        // The logo is scaled to fit 100×100 keeping its aspect ratio, and its height is then cut
        // to 60% before being anchored at B2.
        if (logo) {
            ContextWrapper cw = new ContextWrapper(App.getContext().getApplicationContext());
            final File directory = cw.getDir("logos", Context.MODE_PRIVATE);
            final File logoPath = new File(directory, "logo.jpg");
            Bitmap bmp = BitmapFactory.decodeFile(logoPath.getPath());
            Point point = this.scaleBitmap(bmp, 100, 100);
            AddDimensionedImage addImage = new AddDimensionedImage();
            addImage.addImageToSheet("B2", aktSheet, aktSheet.createDrawingPatriarch(), logoPath.toURI().toURL(), point.x, point.y * 0.6, 7);
        }

        // These getCell calls find cells only because copyRow created every column up to the
        // template row's last cell.
        aktSheet.getRow(2).getCell(27).setCellValue(vk);
        aktSheet.getRow(3).getCell(27).setCellValue(instagram);
        aktSheet.getRow(4).getCell(27).setCellValue(youtube);

        aktSheet.getRow(6).getCell(23).setCellValue("Замерщик: " + userName);
        aktSheet.getRow(7).getCell(23).setCellValue(mobile);
        aktSheet.getRow(8).getCell(23).setCellValue(company);

        aktSheet.getRow(1).getCell(50).setCellValue(fullname);
        renderBoldPart(aktSheet.getRow(2).getCell(50), "ИНН / КПП:", inn + "/" + kpp);
        renderBoldPart(aktSheet.getRow(3).getCell(50), "ОГРН:", ogrn);
        renderBoldPart(aktSheet.getRow(4).getCell(50), "Тел.:", phone + " " + mobile);
        renderBoldPart(aktSheet.getRow(5).getCell(50), "Почта:", email);
        aktSheet.getRow(6).getCell(50).setCellValue(bank);
        renderBoldPart(aktSheet.getRow(7).getCell(50), "Р/с:", payment);
        renderBoldPart(aktSheet.getRow(8).getCell(50), "К/с:", corr);
        renderBoldPart(aktSheet.getRow(9).getCell(50), "БИК:", bik);
    }

    /**
     * Collects the distinct room ids that have works in this report, then for each room appends a
     * title row, its works ordered by type and its total rows, and finally the grand total.
     */
    public void fillWorks() {
        Cursor rooms = Select.distinct().columns("room").from(Work.class).where("report = ?", report.getId()).fetchCursor();
        List<Long> ids = new ArrayList<Long>();
        while (rooms.moveToNext()) {
            ids.add(rooms.getLong(rooms.getColumnIndex("room")));
        }
        rooms.close();
        // An empty id list skips the room query, since an IN clause with no placeholders would not
        // be valid SQL.
        if (ids.size() > 0) {
            List<Room> models = Select
                    .from(Room.class)
                    .where("id IN (" + makePlaceholders(ids.size()) + ")", ids.toArray())
                    .fetch();
            for (Room room : models) {
                this.renderRoom(room);
                List<Work> works = Select.from(Work.class)
                        .where("room = ? AND report = ?", room.getId(), report.getId())
                        .orderBy("type")
                        .fetch();
                Float roomSum = 0f;
                for (Work work : works) {
                    this.renderWork(work);
                    // Each work adds price times count, for example 250 × 4 = 1000, to the room
                    // sum.
                    roomSum += work.price * work.count;
                }
                workSumTotal += roomSum;
                renderRoomTotal(roomSum);
            }
        }
        renderWorkSumTotal();
    }

    /**
     * Appends a total row from template row 19 with the sum in column 67, plus a discounted row
     * when the project percent is positive, for example 1000 at 10% gives 900.
     */
    private void renderRoomTotal(Float roomSum) {
        XSSFRow row = copyRow(workbook, aktSheetTemplate, aktSheet, 19, rowIndex++);
        row.getCell(67).setCellValue(roomSum);
        row.getCell(0).setCellValue("Итого:");
        if (project.percent > 0) {
            XSSFRow rowD = copyRow(workbook, aktSheetTemplate, aktSheet, 19, rowIndex++);
            rowD.getCell(67).setCellValue(roomSum - (roomSum * project.percent / 100));
            rowD.getCell(0).setCellValue("Итого, со скидкой " + project.percent + "%");
        }
    }

    /**
     * Same layout as the room total, but the first row keeps whatever label template row 19
     * carries.
     */
    private void renderWorkSumTotal() {
        XSSFRow row = copyRow(workbook, aktSheetTemplate, aktSheet, 19, rowIndex++);
        row.getCell(67).setCellValue(workSumTotal);
        if (project.percent > 0) {
            XSSFRow rowD = copyRow(workbook, aktSheetTemplate, aktSheet, 19, rowIndex++);
            rowD.getCell(67).setCellValue(workSumTotal - (workSumTotal * project.percent / 100));
            rowD.getCell(0).setCellValue("Итого общее, со скидкой " + project.percent + "%");
        }
    }

    /**
     * Leaves a blank row, appends template row 27 with the discounted grand total in figures and
     * in the text from RussianMoney.digits2Text, then a blank row and template row 29.
     */
    public void fillFooter()
    {
        rowIndex++;
        XSSFRow row = copyRow(workbook, aktSheetTemplate, aktSheet, 27, rowIndex++);
        // Rounding up to whole units is why the kopeck part is fixed at 00; for example 1234.5
        // with no discount becomes 1235.
        Double sum = Math.ceil(workSumTotal - (workSumTotal * project.percent / 100));
        row.getCell(15).setCellValue(String.format("%s (%s) 00 копеек", formatValue(sum, "###,###.##"), RussianMoney.digits2Text(sum)));

        rowIndex++;
        copyRow(workbook, aktSheetTemplate, aktSheet, 29, rowIndex++);
    }

    @Override
    public XSSFWorkbook generateExcel() {
        // Rows 11/12 or 0/1 are where the constructor copied template rows 11 and 12, depending on
        // whether the company header was written.
        aktSheet.getRow(isPersonal ? 11 : 0).getCell(0).setCellValue("Приложение №2 к Договору № " + project.getId() + "  от " + DateFormat.format("dd.MM.yyyy", project.dateCreate) + " г.");
        aktSheet.getRow(isPersonal ? 12 : 1).getCell(0).setCellValue("Промежуточный акт - выполненных работ к договору №" + project.getId() + " от " + DateFormat.format("dd.MM.yyyy", project.dateCreate) + " г. по состоянию на " + DateFormat.format("dd.MM.yyyy", report.dateCreate) + " г.");
        fillWorks();
        fillFooter();
        // Removes the template sheet, so this method can run only once per instance.
        workbook.removeSheetAt(1);
        return workbook;
    }

    private void renderRoom(Room room) {
        XSSFRow row = copyRow(workbook, aktSheetTemplate, aktSheet, 16, rowIndex++);
        row.getCell(0).setCellValue(room.title);
    }

    private void renderWork(Work work) {
        XSSFRow row = copyRow(workbook, aktSheetTemplate, aktSheet, 17, rowIndex++);
        // The applicability and measurement codes index the inherited lookup arrays directly, so
        // they must be in range.
        row.getCell(0).setCellValue(String.format("%s. %s", applicabilityList[work.applicability], work.title));
        row.getCell(49).setCellValue(measurement[work.measurement]);

        XSSFCell CellCount = row.getCell(55);
        CellCount.setCellValue(work.count);

        XSSFCell CellPrice = row.getCell(61);
        CellPrice.setCellValue(work.price);

        // After the post-increment rowIndex equals this row's one-based spreadsheet number; a row
        // written at index 20 gets the formula BD21*BJ21 for count times price.
        String formula = CellReference.convertNumToColString(CellCount.getColumnIndex()) + rowIndex + "*" + CellReference.convertNumToColString(CellPrice.getColumnIndex()) + rowIndex;
        row.getCell(67).setCellFormula(formula);
    }

    /**
     * Inserts a copy of a template row at the destination, taking styles, comments, hyperlinks,
     * values and any merged regions that start in that row.
     */
    private XSSFRow copyRow(XSSFWorkbook workbook, XSSFSheet worksheet, XSSFSheet worksheetTarget, int sourceRowNum, int destinationRowNum) {
        // Get the source / new row
        XSSFRow newRow = worksheetTarget.getRow(destinationRowNum);
        XSSFRow sourceRow = worksheet.getRow(sourceRowNum);

        // If the row exist in destination, push down all rows by 1, then create a new row
        if (newRow != null) {
            // An occupied destination row pushes it and every row below down by one, so the copy
            // is inserted rather than overwritten.
            worksheetTarget.shiftRows(destinationRowNum, worksheetTarget.getLastRowNum(), 1);
        }
        newRow = worksheetTarget.createRow(destinationRowNum);

        // Loop through source columns to add to new row
        for (int i = 0; i < sourceRow.getLastCellNum(); i++) {
            // Grab a copy of the old/new cell
            XSSFCell oldCell = sourceRow.getCell(i);
            // Cells are created for every column up to the template's last cell, including gaps,
            // which later getCell lookups rely on.
            XSSFCell newCell = newRow.createCell(i);

            // If the old cell is null jump to next cell
            if (oldCell == null) {
                continue;
            }

            // Copy style from old cell and apply to new cell
            XSSFCellStyle newCellStyle = workbook.createCellStyle();
            newCellStyle.cloneStyleFrom(oldCell.getCellStyle());
            newCell.setCellStyle(newCellStyle);

            // If there is a cell comment, copy
            if (oldCell.getCellComment() != null) {
                newCell.setCellComment(oldCell.getCellComment());
            }

            // If there is a cell hyperlink, copy
            if (oldCell.getHyperlink() != null) {
                newCell.setHyperlink(oldCell.getHyperlink());
            }

            newCell.setCellType(oldCell.getCellTypeEnum());

            // Set the cell data value
            switch (oldCell.getCellTypeEnum()) {
                case BLANK:
                    newCell.setCellValue(oldCell.getStringCellValue());
                    break;
                case BOOLEAN:
                    newCell.setCellValue(oldCell.getBooleanCellValue());
                    break;
                case ERROR:
                    newCell.setCellErrorValue(oldCell.getErrorCellValue());
                    break;
                case FORMULA:
                    newCell.setCellFormula(oldCell.getCellFormula());
                    break;
                case NUMERIC:
                    newCell.setCellValue(oldCell.getNumericCellValue());
                    break;
                case STRING:
                    newCell.setCellValue(oldCell.getRichStringCellValue());
                    break;
                default:
                    break;
            }
        }

        // If there are are any merged regions in the source row, copy to new row
        for (int i = 0; i < worksheet.getNumMergedRegions(); i++) {
            CellRangeAddress cellRangeAddress = worksheet.getMergedRegion(i);
            if (cellRangeAddress.getFirstRow() == sourceRow.getRowNum()) {
                CellRangeAddress newCellRangeAddress = new CellRangeAddress(newRow.getRowNum(),
                        (newRow.getRowNum() +
                                (cellRangeAddress.getLastRow() - cellRangeAddress.getFirstRow()
                                )),
                        cellRangeAddress.getFirstColumn(),
                        cellRangeAddress.getLastColumn());
                worksheetTarget.addMergedRegion(newCellRangeAddress);
            }
        }
        return newRow;
    }

    /**
     * Returns the largest size inside the bounds with the bitmap's aspect ratio; non-positive
     * bounds are returned unchanged.
     */
    private Point scaleBitmap(Bitmap originalImage, int maxWidth, int maxHeight) {
        if ((maxHeight > 0) && (maxWidth > 0)) {
            int width = maxWidth;
            int height = maxHeight;
            float ratioBitmap = (float) originalImage.getWidth() / (float) originalImage.getHeight();
            // For the 100x100 call, ratioMax is 1, so the longer side is set to 100 and the other
            // follows the aspect ratio. For example, a 200x100 image gives 100x50.
            float ratioMax = (float) maxWidth / (float) maxHeight;

            // A tall 100×200 image has ratio 0.5, below ratioMax 1, so the width becomes 50 and
            // the height stays 100.
            if (ratioMax > ratioBitmap) {
                width = (int) ((float) height * ratioBitmap);
            } else {
                height = (int) ((float) width / ratioBitmap);
            }

            return new Point(width, height);
        }

        return new Point(maxWidth, maxHeight);
    }

    /**
     * Writes the label and value separated by a space, applying a new bold font only to the
     * label's characters, for example the first five of "ОГРН: " plus the number.
     */
    private void renderBoldPart(XSSFCell cell, String bold, String norm) {
        XSSFFont boldFont = workbook.createFont();
        boldFont.setBold(true);
        XSSFRichTextString ts = new XSSFRichTextString(bold + " " + norm);
        ts.applyFont(0, bold.length(), boldFont);
        cell.setCellValue(ts);
    }
}
