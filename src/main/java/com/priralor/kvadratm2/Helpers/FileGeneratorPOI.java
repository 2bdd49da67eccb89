/*
 * Builds an Excel (XLSX) estimate with Apache POI from a template workbook read from a stream, by
 * copying template rows by fixed index into a new output sheet and filling their cells. A single
 * cursor, rowIndex, marks where the next row goes, and every render helper advances it. So the
 * output sheet is written strictly top to bottom: optional company block, header, then the body
 * from generate(), which lays out works, optional materials and the footer in that order. Per-line
 * sums are written as cell formulas. Section, overall and grand totals are computed in Java floats
 * kept in workSumTotal and materialSumTotal. Works are grouped by room and applicability, or by
 * step when type is "step". At the end the template sheet is removed and the workbook is returned.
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
import android.util.Log;

import com.itextpdf.text.DocumentException;
import com.priralor.kvadratm2.App;
import com.priralor.kvadratm2.Model.Material;
import com.priralor.kvadratm2.Model.Project;
import com.priralor.kvadratm2.Model.Room;
import com.priralor.kvadratm2.Model.Step;
import com.priralor.kvadratm2.Model.Work;
import com.priralor.kvadratm2.Model.WorkApplicability;
import com.reactiveandroid.query.Select;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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

public class FileGeneratorPOI extends FileGeneratorBase {
    /**
     * Holds both the template sheet and the output sheet; after the constructor the output sheet
     * is at index 0 and the template at index 1.
     */
    XSSFWorkbook workbook;
    /**
     * Source of every copied row, addressed by fixed 0-based indices: 1–10 company block, 11–14
     * header, 16 section title, 17 work, 19 total, 20–21 material heading, 22 material, 23
     * material sum, 25 grand total, 27/29/31 footer.
     */
    XSSFSheet workSheetTemplate;
    XSSFSheet workSheet;
    Project project;
    /**
     * 0-based index of the next row to write in workSheet. Right after copyRow(..., rowIndex++) it
     * equals the 1-based Excel number of the row just written, which the formula builders rely on.
     */
    private int rowIndex;
    /**
     * Set to true only when initPersonal renders the company block.
     */
    private Boolean isPersonal = false;
    /**
     * Undiscounted total of all rendered works, accumulated one section at a time; it feeds the
     * overall and grand totals.
     */
    private float workSumTotal = 0;
    /**
     * Sum of ceil(count) * price over merged materials; it stays 0 when fillMaterials is not
     * called.
     */
    private float materialSumTotal = 0;

    /**
     * Lookup is exact and case-sensitive, so "ШТ" becomes "шт." but "шт" is written unchanged;
     * both "Пм" and "М" map to "м.п.".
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

    public FileGeneratorPOI(Project projectVal, InputStream is) {
        project = projectVal;

        // Replaces the process-wide VM policy with one built from an empty builder, so it affects
        // the whole app, not just this generator.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

        // On any failure the error is logged and rethrown, so no partially built generator is
        // returned.
        try {
            workbook = new XSSFWorkbook(is);
            // The first sheet of the stream is taken as the template.
            workSheetTemplate = workbook.getSheetAt(0);
            workSheet = workbook.createSheet("Смета");
            workSheet.setDefaultColumnWidth(workSheetTemplate.getDefaultColumnWidth());
            workSheet.setDefaultRowHeight(workSheetTemplate.getDefaultRowHeight());
            workSheet.setDefaultRowHeightInPoints(workSheetTemplate.getDefaultRowHeightInPoints());

            // The output sheet copies width and default style for columns 0–79 only; columns
            // beyond that keep the sheet defaults.
            for (int i = 0; i < 80; i++) {
                workSheet.setColumnWidth(i, workSheetTemplate.getColumnWidth(i));
                workSheet.setDefaultColumnStyle(i, workSheetTemplate.getColumnStyle(i));
            }

            // Must run before the header rows: it moves rowIndex from 0 to 11 when a company is
            // set, so the header lands below the company block.
            initPersonal();

            // Template rows 11–13 hold the contract line, the title and the subtitle; title and
            // subtitle fall back to fixed texts when the preferences are unset.
            XSSFRow rowA = copyRow(workbook, workSheetTemplate, workSheet, 11, rowIndex++);
            rowA.getCell(0).setCellValue("Приложение №1 к Договору № " + project.contractNum + "  от " + project.contractDate);

            XSSFRow rowB = copyRow(workbook, workSheetTemplate, workSheet, 12, rowIndex++);
            rowB.getCell(0).setCellValue(App.getContext().getSharedPref().getString("estimateTitle", "Предварительная смета"));

            XSSFRow rowC = copyRow(workbook, workSheetTemplate, workSheet, 13, rowIndex++);
            rowC.getCell(0).setCellValue(App.getContext().getSharedPref().getString("estimateSubTitle", "на выполнение ремонтно-строительных работ на объекте"));


            copyRow(workbook, workSheetTemplate, workSheet, 14, rowIndex++);

            // Moves the output sheet to index 0, which puts the template at index 1, the index
            // generate() later removes.
            workbook.setSheetOrder("Смета", 0);

        } catch (Exception e) {
            Log.e("ERROR", "CANNOT LOAD EXCEL FILE");
            throw new IllegalStateException("Cannot load excel file", e);
        }

        // Leaves one empty row between the header and the first section.
        rowIndex += 1;
    }

    private void initPersonal() throws DocumentException, IOException {
        SharedPreferences sp = App.getContext().getSharedPref();

        String company = sp.getString("company", "");
        String mobile = sp.getString("mobile", "");
        String phone = sp.getString("phone", "");
        String fullname = sp.getString("fullname", "");
        String email = sp.getString("email", "");
        String instagram = sp.getString("instagram", "");
        String vk = sp.getString("vk", "");
        String youtube = sp.getString("youtube", "");

        String inn = sp.getString("inn", "");
        String ogrn = sp.getString("ogrn", "");
        String kpp = sp.getString("kpp", "");

        String payment = sp.getString("payment", "");
        String corr = sp.getString("corr", "");
        String bank = sp.getString("bank", "");
        String bik = sp.getString("bik", "");

        String user_name = sp.getString("user_name", "");

        Boolean logo = sp.getBoolean("logo", false);
        // With no company name nothing is rendered, rowIndex stays 0 and the header starts at the
        // top of the sheet.
        if (company.length() == 0) {
            return;
        }

        isPersonal = true;
        // Rows 1–10 are copied to the same indices, row 0 stays empty, and the loop leaves
        // rowIndex at 11.
        rowIndex = 1;

        while (rowIndex < 11) {
            copyRow(workbook, workSheetTemplate, workSheet, rowIndex, rowIndex);

            rowIndex += 1;
        }

        if (logo) {
            ContextWrapper cw = new ContextWrapper(App.getContext().getApplicationContext());
            File directory = cw.getDir("logos", Context.MODE_PRIVATE);
            File tPath = new File(directory, "logo.jpg");

            Bitmap bitmap = BitmapFactory.decodeFile(tPath.getPath());
            // Fits the logo into a 100x100 box while keeping its aspect ratio; the image is then
            // anchored at B2 with its height scaled by 0.6.
            Point point = scaleBitmap(bitmap, 100, 100);

            AddDimensionedImage obj_add_image = new AddDimensionedImage();
            obj_add_image.addImageToSheet("B2", workSheet, workSheet.createDrawingPatriarch(), tPath.toURI().toURL(), point.x, point.y * 0.6, 7);

        }

        // These fixed cells exist because copyRow creates every cell up to the source row's last
        // cell, so the template rows must reach columns 23, 27 and 50.
        workSheet.getRow(2).getCell(27).setCellValue(vk);

        workSheet.getRow(3).getCell(27).setCellValue(instagram);

        workSheet.getRow(4).getCell(27).setCellValue(youtube);


        workSheet.getRow(6).getCell(23).setCellValue("Замерщик: " + user_name);

        workSheet.getRow(7).getCell(23).setCellValue(mobile);

        workSheet.getRow(8).getCell(23).setCellValue(company);

        workSheet.getRow(1).getCell(50).setCellValue(fullname);

        // Only the label part is bold, for example "ИНН / КПП:" followed by inn and kpp joined
        // with a slash.
        renderBoldPart(workSheet.getRow(2).getCell(50), "ИНН / КПП:", inn + "/" + kpp);

        renderBoldPart(workSheet.getRow(3).getCell(50), "ОГРН:", ogrn);

        renderBoldPart(workSheet.getRow(4).getCell(50), "Тел.:", phone + " " + mobile);

        renderBoldPart(workSheet.getRow(5).getCell(50), "Почта:", email);

        workSheet.getRow(6).getCell(50).setCellValue(bank);

        renderBoldPart(workSheet.getRow(7).getCell(50), "Р/с:", payment);

        renderBoldPart(workSheet.getRow(8).getCell(50), "К/с:", corr);

        renderBoldPart(workSheet.getRow(9).getCell(50), "БИК:", bik);
    }

    /**
     * The order matters. The footer reads the totals accumulated by fillWorks and fillMaterials,
     * and removeSheetAt(1) drops the template sheet that the constructor moved to index 1.
     */
    @Override
    public XSSFWorkbook generate() {

        fillWorks();


        if (withMaterials) {
            fillMaterials();
        }

        fillFooter();

        workbook.removeSheetAt(1);

        return workbook;
    }

    @Override
    public void fillWorks() {
        // "step" mode groups all works of the project by step; any other value groups them by
        // room.
        if (type.equals("step")) {
            fillWorksStep();
        } else {

            List<Room> rooms = Select.from(Room.class).where("project = ?", project.getId()).fetch();

            for (Room room : rooms) {
                Float roomSum = 0f;

                renderRoom(room.title);

                List<WorkApplicability> applicabilities = Select.from(WorkApplicability.class).where("room = ?", room.getId()).fetch();
                for (WorkApplicability applicability : applicabilities) {
                    // Works are fetched per room and applicability, so within a room they appear
                    // grouped by applicability in fetch order, each group sorted by type.
                    List<Work> works = Select.from(Work.class).where("room = ? AND applicability = ?", room.getId(), applicability.applicability).orderBy("type").fetch();
                    for (Work work : works) {
                        Float workSum = 0f;

                        // The same exec choice decides the price written by renderWork, so the
                        // Java section total matches the sum of the row formulas.
                        if (exec) {
                            workSum = work.count * work.getPriceExec(project.percentExec);
                        } else {
                            workSum = work.count * work.price;
                        }

                        renderWork(work);

                        roomSum += workSum;
                    }
                }

                // Room totals are added undiscounted; the discount is applied only when totals are
                // rendered.
                workSumTotal += roomSum;

                renderRoomTotal(roomSum);
            }
        }
    }

    private void fillWorksStep() {
        List<Room> rooms = Select.from(Room.class).where("project = ?", project.getId()).fetch();

        List<Long> roomIds = new ArrayList<>();
        for (Room room : rooms) {
            roomIds.add(room.getId());
        }


        // One query fetches all works in the project's rooms, with one placeholder per room id.
        List<Work> works = Select.from(Work.class).where("room IN (" + makePlaceholders(roomIds.size()) + ")", roomIds.toArray()).orderBy("type").fetch();
        // Collects the distinct non-null step ids used by those works; the cursor is read to the
        // end and closed before the Step records are loaded.
        Cursor cursor_for_step = Select.distinct().columns("step").from(Work.class).where("step IS NOT NULL AND room IN (" + makePlaceholders(roomIds.size()) + ")", roomIds.toArray()).orderBy("step").fetchCursor();

        List<Long> steps = new ArrayList<>();

        while (cursor_for_step.moveToNext()) {
            Long stepId = cursor_for_step.getLong(cursor_for_step.getColumnIndex("step"));
            steps.add(stepId);
        }
        cursor_for_step.close();

        List<Step> stepsSort;
        // With no step ids the Step query is skipped and no step sections are rendered; stepless
        // works can still produce the common section.
        if (steps.size() > 0) {
            stepsSort = Select.from(Step.class).where("id IN (" + makePlaceholders(steps.size()) + ")", steps.toArray()).orderBy("sort").fetch();
        } else {
            stepsSort = new ArrayList<>();
        }

        boolean commonStep = false;

        // Works without a step go into a common section at the end
        for (Work work : works) {
            if (work.step == null) {
                commonStep = true;
            }
        }

        // Step sections follow the Step "sort" column, not the id order of the cursor.
        for (Step step : stepsSort) {
            renderRoom(step != null ? step.title : "Общее");

            Float stepSum = 0f;

            for (Work work : works) {
                // Stepless works are skipped here and rendered once in the common section after
                // all steps.
                if (work.step == null) {
                    commonStep = true;
                    continue;
                }

                if (work.step != null || step != null) {
                    // A work is kept only when its step id equals the current step's id; for
                    // example, a work with step 5 is skipped while step 7 is rendered.
                    if ((work.step == null && step != null) || (work.step != null && !work.step.getId().equals(step.getId()))) {
                        continue;
                    }
                }

                Float workSum = 0f;

                if (exec) {
                    workSum = work.count * work.getPriceExec(project.percentExec);
                } else {
                    workSum = work.count * work.price;
                }

                renderWork(work);

                stepSum += workSum;
            }
            workSumTotal += stepSum;
            renderRoomTotal(stepSum);
        }

        // The common section gets a heading and its rows, but its total row appears only when the
        // sum is above 0, so zero-priced stepless works end without a total row.
        if (commonStep) {
            renderRoom("Общее");

            Float commonStepSum = 0f;
            for (Work work : works) {
                if (work.step != null) {
                    continue;
                }

                Float workSum = 0f;

                if (exec) {
                    workSum = work.count * work.getPriceExec(project.percentExec);
                } else {
                    workSum = work.count * work.price;
                }

                renderWork(work);

                commonStepSum += workSum;
            }

            workSumTotal += commonStepSum;

            if (commonStepSum > 0) {
                renderRoomTotal(commonStepSum);
            }
        }
    }



    @Override
    public void fillMaterials() {
        // Records with the same title are merged: the first one found keeps its place and takes
        // the added counts, for example 2.5 and 1.2 become 3.7. This changes that record's count
        // in memory.
        List<Material> materialsAll = Select.from(Material.class).where("project = ?", project.getId()).fetch();

        List<Material> materials = new ArrayList<Material>();


        for (Material material: materialsAll) {

            boolean isFounded = false;

            for (Material materialDistinct: materials) {
                if (materialDistinct.title.equals(material.title)) {

                        materialDistinct.count += material.count;

                        isFounded = true;
                }
            }

            if (!isFounded) {
                materials.add(material);
            }
        }

        renderMaterialTitle();
        // Excel number of the first material row. For example, rowIndex 30 after the heading means
        // the first material is written at index 30, which is Excel row 31.
        int folIndex = rowIndex + 1;

        for (Material material : materials) {
            renderMaterial(material);

            // The count is rounded up per merged material, matching the ceil value written in its
            // count cell; 3.7 units at price 100 add 400.
            materialSumTotal += Math.ceil(material.count) * material.price;
        }

        renderMaterialSum(folIndex, rowIndex);
    }

    /**
     * When materials are off, materialSumTotal is 0, so the amount in words covers the works only.
     */
    @Override
    public void fillFooter() {

        // Works total
        renderWorkSumTotal();

        if (withMaterials) {
            // Grand total with materials
            renderSumTotal();
        }

        // Grand total in words
        rowIndex++;
        // The amount is rounded up to whole units, so the kopecks are always written as "00". The
        // same expression as renderSumTotal gives both the figure and its spelled-out form.
        XSSFRow rowRem1 = copyRow(workbook, workSheetTemplate, workSheet, 27, rowIndex++);
        XSSFCell remCell1 = rowRem1.getCell(15);
        remCell1.setCellValue(String.format("%s (%s) 00 копеек", formatValue(Math.ceil(materialSumTotal + workSumTotal - workSumTotal * (exec ? 0 : (float)project.percent / 100)), "###,###.##"), RussianMoney.digits2Text(Math.ceil(materialSumTotal + workSumTotal - workSumTotal * (exec ? 0 : (float)project.percent / 100)))));

        // Each blank increment leaves an empty row before the next copied footer row; rows 29 and
        // 31 are copied with their template content only.
        rowIndex++;
        XSSFRow rowRem2 =  copyRow(workbook, workSheetTemplate, workSheet, 29, rowIndex++);

        rowIndex++;
        XSSFRow rowRem3 =  copyRow(workbook, workSheetTemplate, workSheet, 31, rowIndex++);
    }


    /**
     * Both bounds are 1-based Excel row numbers. For example, first 31 and last 33 give
     * SUM(BP31:BU33); BP is column index 67, where each material's sum formula sits.
     */
    private void renderMaterialSum(int firstIndex, int secIndex) {
        XSSFRow rowMaterialSum = copyRow(workbook, workSheetTemplate, workSheet, 23, rowIndex++);
        XSSFCell sumCellCount = rowMaterialSum.getCell(67);
        sumCellCount.setCellFormula("SUM(BP" + firstIndex + ":BU" + secIndex + ")");
    }

    private void renderSumTotal() {
        XSSFRow rowSumTotal = copyRow(workbook, workSheetTemplate, workSheet, 25, rowIndex++);
        XSSFCell grandTotalCell = rowSumTotal.getCell(67);
        // Example: works 10000, materials 2500.4 and 10% give 2500.4 + 10000 - 1000 = 11500.4,
        // rounded up to 11501. In exec mode the discount term is 0.
        grandTotalCell.setCellValue(Math.ceil(materialSumTotal + workSumTotal - workSumTotal * (exec ? 0 : (float)project.percent / 100)));
    }

    private void renderMaterial(Material material) {
        XSSFRow newRow = copyRow(workbook, workSheetTemplate, workSheet, 22, rowIndex++);
        newRow.getCell(0).setCellValue(material.title);


        if (unitMap.containsKey(material.unit)) {
            newRow.getCell(49).setCellValue(unitMap.get(material.unit));
        } else {
            newRow.getCell(49).setCellValue(material.unit);
        }

        // Material rows put the price at index 55 (BD) and the count at 61 (BJ), the reverse of
        // work rows; the product formula is unaffected.
        XSSFCell cellPrice = newRow.getCell(55);
        cellPrice.setCellValue(material.price);

        XSSFCell cellCount = newRow.getCell(61);
        cellCount.setCellValue(Math.ceil(material.count));

        XSSFCell sumCellCount = newRow.getCell(67);
        // rowIndex already points past this row, so it is this row's 1-based number; a row written
        // at index 30 gets BD31*BJ31.
        sumCellCount.setCellFormula("BD" + rowIndex + "*BJ" + rowIndex);
    }

    private void renderMaterialTitle() {
        XSSFRow labelRow = copyRow(workbook, workSheetTemplate, workSheet, 20, rowIndex++);
        XSSFRow newRow = copyRow(workbook, workSheetTemplate, workSheet, 21, rowIndex++);

    }

    /**
     * Also used for step headings and the common "Общее" section.
     */
    private void renderRoom(String roomName) {
        XSSFRow newRow = copyRow(workbook, workSheetTemplate, workSheet, 16, rowIndex++);
        newRow.getCell(0).setCellValue(roomName);
    }

    private void renderWork(Work work) {
        XSSFRow newRow = copyRow(workbook, workSheetTemplate, workSheet, 17, rowIndex++);

        // Row
        newRow.getCell(0).setCellValue(String.format("%s%s. %s", AppContainer.type.equals("step") ? work.room.title + ", " : "", applicabilityList[work.applicability], work.title));

        // Measurement
        newRow.getCell(49).setCellValue(measurement[work.measurement]);

        XSSFCell cellCount = newRow.getCell(55);
        cellCount.setCellValue(work.count);

        XSSFCell cellPrice = newRow.getCell(61);

        if (exec) {
            cellPrice.setCellValue(work.getPriceExec(project.percentExec));
        } else {
            cellPrice.setCellValue(work.price);
        }

        // Turns column indices 55 and 61 into letters (BD, BJ) and appends the 1-based row number;
        // a row written at index 20 gets the formula BD21*BJ21.
        String convertCellCount = CellReference.convertNumToColString(cellCount.getColumnIndex()) + rowIndex;
        String convertCellPrice = CellReference.convertNumToColString(cellPrice.getColumnIndex()) + rowIndex;

        XSSFCell sumCellCount = newRow.getCell(67);
        sumCellCount.setCellFormula(convertCellCount + "*" + convertCellPrice);
    }

    private void renderRoomTotal(Float roomTotal) {
        XSSFRow rowTotal = copyRow(workbook, workSheetTemplate, workSheet, 19, rowIndex++);
        XSSFCell totalCell = rowTotal.getCell(67);
        totalCell.setCellValue(roomTotal);
        rowTotal.getCell(0).setCellValue("Итого:");

        // A discount row is added only when percent is above 0 and prices are not exec prices.
        // Example: total 10000 at 10% gives 10000 - 1000 = 9000.
        if (project.percent > 0 && !exec) {
            XSSFRow rowAccent = copyRow(workbook, workSheetTemplate, workSheet, 19, rowIndex++);
            totalCell = rowAccent.getCell(67);
            totalCell.setCellValue(roomTotal - roomTotal * (float)project.percent / 100);
            rowAccent.getCell(0).setCellValue("Итого, со скидкой " + project.percent + "%");
        }
    }

    private void renderWorkSumTotal() {
        XSSFRow rowTotal = copyRow(workbook, workSheetTemplate, workSheet, 19, rowIndex++);
        XSSFCell totalCell = rowTotal.getCell(67);
        totalCell.setCellValue(workSumTotal);

        // With a discount, the first total row keeps the label copied from template row 19, and
        // the discounted row gets the full label.
        if (project.percent > 0 && !exec) {
            XSSFRow rowAccent = copyRow(workbook, workSheetTemplate, workSheet, 19, rowIndex++);
            totalCell = rowAccent.getCell(67);
            totalCell.setCellValue(workSumTotal - workSumTotal * (float)project.percent / 100);
            rowAccent.getCell(0).setCellValue("Итого общее, со скидкой " + project.percent + "%");
        } else {
            rowTotal.getCell(0).setCellValue("Итого общее");
        }
    }

    /**
     * The template must have a row at rowIndexSource. Cell styles, comments, hyperlinks, values
     * and the merged regions starting on that row are copied onto a newly created target row,
     * which is then returned.
     */
    private XSSFRow copyRow(XSSFWorkbook workbook, XSSFSheet worksheetSource, XSSFSheet worksheetTarget, int rowIndexSource, int rowIndexTarget) {
        XSSFRow newRow = worksheetTarget.getRow(rowIndexTarget);
        XSSFRow sourceRow = worksheetSource.getRow(rowIndexSource);

        // If the target row already exists, it and every row below move down one row, so the copy
        // is inserted rather than overwriting.
        if (newRow != null) {
            worksheetTarget.shiftRows(rowIndexTarget, worksheetTarget.getLastRowNum(), 1);
        }

        newRow = worksheetTarget.createRow(rowIndexTarget);

        // A cell is created at every index up to the source row's last cell, even where the
        // template has none, so later getCell calls on these rows return a cell rather than null.
        for (int i = 0; i < sourceRow.getLastCellNum(); i++) {
            XSSFCell oldCell = sourceRow.getCell(i);
            XSSFCell newCell = newRow.createCell(i);

            if (oldCell == null) {
                continue;
            }

            // Each copied cell gets its own new style cloned from the template cell, rather than a
            // shared one.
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

        // Only regions whose first row is the source row are copied, keeping their row span and
        // columns. For example, a region over source rows 16–17 copied to target row 40 becomes
        // rows 40–41.
        for (int i = 0; i < worksheetSource.getNumMergedRegions(); i++) {
            CellRangeAddress cellRangeAddress = worksheetSource.getMergedRegion(i);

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
     * Returns a size, not a scaled bitmap. When the box is not relatively wider than the image,
     * width stays at the max and height follows the aspect ratio. Example: a 200x100 image in a 100x100
     * box gives 100x50.
     */
    private Point scaleBitmap(Bitmap bitmap, final int maxWidth, final int maxHeight) {
        if (maxHeight > 0 && maxWidth > 0) {

            float ratioBitmap = (float) bitmap.getWidth() / (float) bitmap.getHeight();

            int finalWidth = maxWidth;
            int finalHeight = maxHeight;

            // If the box is relatively wider, the height stays at the max and the width follows
            // the ratio: a 100x200 image has ratio 0.5, so it gets 50x100.
            if (((float) maxWidth / (float) maxHeight) > ratioBitmap) {
                finalWidth = (int) ((float) maxHeight * ratioBitmap);
            } else {
                finalHeight = (int) ((float) maxWidth / ratioBitmap);
            }

            return new Point(finalWidth, finalHeight);
        } else {
            return new Point(maxWidth, maxHeight);
        }
    }

    /**
     * Bolds only the first prefix.length() characters. For "ОГРН:" that is characters 0–4, and the
     * following space and text keep the cell's font. Each call creates a new font.
     */
    private void renderBoldPart(XSSFCell cell, String prefix, String text) {
        XSSFRichTextString richString = new XSSFRichTextString(prefix + " " + text);

        XSSFFont myFont = workbook.createFont();
        myFont.setBold(true);

        richString.applyFont(0, prefix.length(), myFont);

        cell.setCellValue(richString);
    }
}
