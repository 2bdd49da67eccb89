/*
 * Builds an Excel materials invoice for one account by copying styled rows from the first sheet of
 * a template workbook into a new sheet and filling them in. The constructor copies the column
 * layout, the optional company header (when a company name is stored in shared preferences) and
 * the title rows. generateExcel then writes the title, lists the materials with their totals,
 * writes the footer and removes the template sheet. rowIndex is the shared write cursor that each
 * row-adding step uses and advances, so the call order sets the layout. setProject and setAccount
 * must be called before generateExcel.
 */
package com.priralor.kvadratm2.Helpers;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.StrictMode;
import android.text.format.DateFormat;
import android.util.Log;

import com.itextpdf.text.DocumentException;
import com.priralor.kvadratm2.App;
import com.priralor.kvadratm2.Model.Material;
import com.priralor.kvadratm2.Model.Room;
import com.priralor.kvadratm2.Model.SettingMaterial;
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

public class AccountGeneratorPOI extends AccountGeneratorBase {
    XSSFWorkbook workbook;
    XSSFSheet accSheet;
    XSSFSheet accSheetTemplate;
    /**
     * Next destination row on the output sheet; 0-based, so after an increment it equals the
     * 1-based Excel row number of the row just written.
     */
    private int rowIndex;
    /**
     * True only when a company name is stored; it moves the title row in generateExcel.
     */
    private Boolean isPersonal = false;
    /**
     * Sum of price times rounded count over the rendered materials, used for the total rows and
     * the footer amount.
     */
    private float workSumTotal = 0;

    public AccountGeneratorPOI(InputStream template) {
        // Replaces the process StrictMode VM policy with a default-built one that has no checks
        // enabled.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        try {
            workbook = new XSSFWorkbook(template);
            // The template is sheet 0 here; the new sheet is appended after it, and their order is
            // swapped below.
            accSheetTemplate = workbook.getSheetAt(0);
            accSheet = workbook.createSheet("Счёт на материалы");

            accSheet.setDefaultColumnWidth(accSheetTemplate.getDefaultColumnWidth());
            accSheet.setDefaultRowHeight(accSheetTemplate.getDefaultRowHeight());
            accSheet.setDefaultRowHeightInPoints(accSheetTemplate.getDefaultRowHeightInPoints());
            // Copies width and default style for columns 0–79, which covers every column written
            // later (up to 67).
            for (int i = 0; i < 80; i++) {
                accSheet.setColumnWidth(i, accSheetTemplate.getColumnWidth(i));
                accSheet.setDefaultColumnStyle(i, accSheetTemplate.getColumnStyle(i));
            }

            // Leaves rowIndex at 11 when a company is stored and at 0 otherwise, so the next three
            // copies land at 11–13 or 0–2.
            initPersonal();

            // Copies template rows 11, 12 and 14, skipping 13.
            copyRow(workbook, accSheetTemplate, accSheet, 11, rowIndex++);
            copyRow(workbook, accSheetTemplate, accSheet, 12, rowIndex++);
            copyRow(workbook, accSheetTemplate, accSheet, 14, rowIndex++);

            // Puts the output sheet first, so the template ends up at index 1, which is the index
            // generateExcel removes.
            workbook.setSheetOrder("Счёт на материалы", 0);
        } catch (Exception e) {
            // The error is logged and rethrown, so no half-built generator is returned.
            Log.e("GENERATOR_CONSTRUCT", e.getMessage(), e);
            throw new RuntimeException(e);
        }

        // Leaves one empty row after the header before material rows begin.
        rowIndex++;
    }

    private void initPersonal() throws DocumentException, IOException {
        SharedPreferences pref = App.getContext().getSharedPref();
        String company = pref.getString("company", "");
        String mobile = pref.getString("mobile", "");
        String phone = pref.getString("phone", "");
        String fio = pref.getString("fullname", "");
        String mail = pref.getString("email", "");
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

        // With no company name nothing is copied and isPersonal stays false.
        if (company.length() == 0) return;
        isPersonal = true;

        // Copies template rows 1–10 to the same indices; row 0 is not copied.
        rowIndex = 1;
        for (; rowIndex < 11; rowIndex++) {
            copyRow(workbook, accSheetTemplate, accSheet, rowIndex, rowIndex);
        }

        // Логотип:
        if (logo) {
            ContextWrapper cw = new ContextWrapper(App.getContext().getApplicationContext());
            File directory = cw.getDir("logos", Context.MODE_PRIVATE);
            File file = new File(directory, "logo.jpg");
            // Fits the stored logo within 100×100 while keeping its aspect ratio; the height
            // passed on is scaled by 0.6.
            Point imgDimen = scaleBitmap(BitmapFactory.decodeFile(file.getPath()), 100, 100);
            AddDimensionedImage image = new AddDimensionedImage();
            image.addImageToSheet("B2", accSheet, accSheet.createDrawingPatriarch(), file.toURI().toURL(), imgDimen.x, (imgDimen.y * 0.6), 7);
        }

        // Writes into fixed cells of the copied rows; the template must have cells at these
        // columns, since getCell returns null for a missing cell.
        accSheet.getRow(2).getCell(27).setCellValue(vk);
        accSheet.getRow(3).getCell(27).setCellValue(instagram);
        accSheet.getRow(4).getCell(27).setCellValue(youtube);

        accSheet.getRow(6).getCell(23).setCellValue("Замерщик: " + userName);
        accSheet.getRow(7).getCell(23).setCellValue(mobile);
        accSheet.getRow(8).getCell(23).setCellValue(company);

        accSheet.getRow(1).getCell(50).setCellValue(fio);
        // The label is bold and the value follows a space, e.g. inn "1" and kpp "2" give "ИНН /
        // КПП: 1/2".
        renderBoldPart(accSheet.getRow(2).getCell(50), "ИНН / КПП:", inn + "/" + kpp);
        renderBoldPart(accSheet.getRow(3).getCell(50), "ОГРН:", ogrn);
        renderBoldPart(accSheet.getRow(4).getCell(50), "Тел.:", phone + " " + mobile);
        renderBoldPart(accSheet.getRow(5).getCell(50), "Почта:", mail);

        accSheet.getRow(6).getCell(50).setCellValue(bank);
        renderBoldPart(accSheet.getRow(7).getCell(50), "Р/с:", payment);
        renderBoldPart(accSheet.getRow(8).getCell(50), "К/с:", corr);
        renderBoldPart(accSheet.getRow(9).getCell(50), "БИК:", bik);
    }

    /**
     * Loads the account's materials for the project, keeps those whose title matches a
     * SettingMaterial, merges repeats by title, renders one row each and then the totals.
     */
    public void fillWorks() {
        List<Material> materialList = Select
                .from(Material.class)
                .where("project = ? AND account = ?", project.getId(), account.getId())
                .fetch();

        List<Material> materials = new ArrayList<>();

        for (Material material: materialList) {
            // The title is used as a LIKE pattern and one match is taken; materials without a
            // match are skipped and add nothing to the total.
            SettingMaterial settingMaterial = Select
                    .from(SettingMaterial.class)
                    .where("title LIKE ?", material.title)
                    .fetchSingle();

            if (settingMaterial == null) continue;
            // The matched setting's id becomes the prefix shown in the material row.
            material.erp_id = settingMaterial.getId();

            boolean duplicate = false;
            // Merges by exact title: counts 2.5 and 1.2 under one title become a single entry with
            // 3.7, keeping the first entry's price.
            for (Material mt : materials) {
                if (mt.title.equals(material.title)) {
                    mt.count += material.count;
                    mt.account = material.account;
                    duplicate = true;
                }
            }
            if (!duplicate) {
                materials.add(material);
            }
        }

        float sumRow;
        float sumRowAll = 0;  // общая
        for (Material m : materials) {
            // Rounds up before rendering and summing, so 3.7 becomes 4 both on the sheet and in
            // the total.
            m.count = (float) Math.ceil(m.count);
            renderMaterial(m);
            // Mirrors in Java the count×price formula written to column 67.
            sumRow = m.price * m.count;
            sumRowAll += sumRow;
        }

        workSumTotal += sumRowAll;
        renderWorkSumTotal();
    }

    /**
     * Writes the total into a copy of template row 19, plus a discounted row when percent is
     * positive: a total of 10000 at 5% adds a row with 9500.
     */
    private void renderWorkSumTotal() {
        XSSFRow row = copyRow(workbook, accSheetTemplate, accSheet, 19, rowIndex++);
        row.getCell(67).setCellValue(workSumTotal);
        if (project.percent > 0) {
            row = copyRow(workbook, accSheetTemplate, accSheet, 19, rowIndex++);
            row.getCell(67).setCellValue(workSumTotal - workSumTotal * project.percent / 100.f);
            row.getCell(0).setCellValue("Итого общее, со скидкой " + project.percent + "%");
        }
    }

    public void fillFooter() {
        XSSFRow row;

        // Skips a row, then writes the amount into a copy of template row 27.
        rowIndex++;
        row = copyRow(workbook, accSheetTemplate, accSheet, 27, rowIndex++);
        // Rounds the discounted total up to whole units, e.g. 9499.3 becomes 9500, which is why
        // the kopecks are always written as 00.
        Double sum =  Math.ceil(workSumTotal - workSumTotal * project.percent / 100.f);
        row.getCell(15).setCellValue(String.format(
                "%s (%s) 00 копеек",
                formatValue(sum, DECIMAL_FORMAT),
                RussianMoney.digits2Text(sum)
        ));

        // Skips another row before copying template row 29.
        rowIndex++;
        copyRow(workbook, accSheetTemplate, accSheet, 29, rowIndex++);
    }

    /**
     * Runs once per generator: the template sheet is removed at the end, and workSumTotal keeps
     * adding across calls.
     */
    public XSSFWorkbook generateExcel() {
        // Документ
        int r = isPersonal ? 12 : 1;
        accSheet.getRow(r).getCell(0).setCellValue(
                "Счёт на материалы №" +
                        account.getId() +
                        " по состоянию на " +
                        DateFormat.format("dd.MM.yyyy", account.dateCreate) + " г."
        );


        fillWorks();
        fillFooter();


        // Index 1 is the template, since the constructor moved the output sheet to index 0.
        workbook.removeSheetAt(1);

        return workbook;
    }

    /**
     * Copies template row 16 and writes the room title into its first cell.
     */
    private void renderRoom(Room room) {
        XSSFRow row = copyRow(workbook, accSheetTemplate, accSheet, 16, rowIndex++);
        row.getCell(0).setCellValue(room.title);
    }

    /**
     * Fills a copy of template row 17: "erp_id | title" in column 0, unit in 49, count in 55,
     * price in 61, and their product as a formula in 67.
     */
    private void renderMaterial(Material material) {
        XSSFRow row = copyRow(workbook, accSheetTemplate, accSheet, 17, rowIndex++);

        row.getCell(0).setCellValue(material.erp_id + " | "+ material.title);
        row.getCell(49).setCellValue(material.unit);

        XSSFCell cellCount = row.getCell(55);
        cellCount.setCellValue(material.count);

        XSSFCell cellPrice = row.getCell(61);
        cellPrice.setCellValue(material.price);

        // rowIndex was already advanced, so it is this row's Excel number; writing to row index 14
        // gives "BD15*BJ15".
        String formula = CellReference.convertNumToColString(cellCount.getColumnIndex())
                + rowIndex
                + "*"
                + CellReference.convertNumToColString(cellPrice.getColumnIndex())
                + rowIndex;
        row.getCell(67).setCellFormula(formula);
    }

    /**
     * Inserts a copy of a template row at the destination, shifting any existing rows from there
     * down by one. It then copies each cell's style, comment, hyperlink and value, and recreates
     * the merged regions that start on the source row.
     */
    private XSSFRow copyRow(XSSFWorkbook workbook, XSSFSheet fromWorksheet, XSSFSheet toWorksheet, int sourceRowNum, int destinationRowNum) {
        XSSFRow newRow = toWorksheet.getRow(destinationRowNum);
        XSSFRow sourceRow = fromWorksheet.getRow(sourceRowNum);

        if (newRow != null) {
            toWorksheet.shiftRows(destinationRowNum, toWorksheet.getLastRowNum(), 1);
        }

        newRow = toWorksheet.createRow(destinationRowNum);
        for(int i = 0; i < sourceRow.getLastCellNum(); i++) {
            XSSFCell oldCell = sourceRow.getCell(i);
            XSSFCell newCell = newRow.createCell(i);
            if (oldCell == null) {
                continue;
            }

            // Each copied cell gets its own new style cloned from the template cell.
            XSSFCellStyle newCellStyle = workbook.createCellStyle();
            newCellStyle.cloneStyleFrom(oldCell.getCellStyle());
            newCell.setCellStyle(newCellStyle);

            if (oldCell.getCellComment() != null) {
                newCell.setCellComment(oldCell.getCellComment());
            }

            if (oldCell.getHyperlink() != null) {
                newCell.setHyperlink(oldCell.getHyperlink());
            }

            newCell.setCellType(oldCell.getCellTypeEnum());
            switch (oldCell.getCellTypeEnum()) {
                case BLANK:
                    // A blank cell reads as an empty string.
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
            }

        }

        // A region spanning template rows 17–17 and columns 0–48, copied to row 20, becomes rows
        // 20–20 and columns 0–48; only regions whose first row is the source row are copied.
        for (int i = 0; i < fromWorksheet.getNumMergedRegions(); i++) {
            CellRangeAddress cellRangeAddress = fromWorksheet.getMergedRegion(i);
            if(cellRangeAddress.getFirstRow() == sourceRow.getRowNum()) {
                toWorksheet.addMergedRegion(new CellRangeAddress(
                        newRow.getRowNum(),
                        (newRow.getRowNum() +
                                (cellRangeAddress.getLastRow() - cellRangeAddress.getFirstRow())),
                        cellRangeAddress.getFirstColumn(),
                        cellRangeAddress.getLastColumn()
                ));
            }
        }
        return newRow;
    }

    /**
     * Fits the bitmap inside the box while keeping its aspect ratio, e.g. 400×200 into 100×100:
     * ratioBitmap 2 is not below ratioMax 1, so the height becomes 100/2, giving (100, 50). A
     * non-positive bound returns the box size unchanged.
     */
    private Point scaleBitmap(Bitmap mBitmap, int maxWidth, int maxHeight) {
        // scale logic
        int originalWidth = maxWidth;
        int originalHeight = maxHeight;

        if (maxHeight > 0 && maxWidth > 0) {
            int width = mBitmap.getWidth();
            int height = mBitmap.getHeight();
            float ratioBitmap = (float) width / (float) height;
            float ratioMax = (float) maxWidth / (float) maxHeight;

            int finalWidth = maxWidth;
            int finalHeight = maxHeight;
            if (ratioMax > ratioBitmap) {
                finalWidth = (int) ((float)maxHeight * ratioBitmap);
            } else {
                finalHeight = (int) ((float)maxWidth / ratioBitmap);
            }
            originalWidth = finalWidth;
            originalHeight = finalHeight;
        }
        return new Point(originalWidth, originalHeight);
    }

    /**
     * Creates a new bold font on each call and applies it to the prefix characters only.
     */
    private void renderBoldPart(XSSFCell cell, String prefix, String text) {
        XSSFFont twoFonts = workbook.createFont();
        twoFonts.setBold(true);

        String content = prefix + " " + text;
        XSSFRichTextString cs = new XSSFRichTextString(content);

        cs.applyFont(0,prefix.length(), twoFonts);

        cell.setCellValue(cs);
    }
}
