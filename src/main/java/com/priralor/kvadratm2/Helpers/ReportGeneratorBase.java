/*
 * Holds the shared inputs of a report generator: the document, the report and project models, and
 * the measurement and applicability string arrays, which are filled through chained setters that
 * return this. In this class generatePdf always throws and generateExcel returns null. It also
 * provides number formatting with a comma decimal separator and space grouping, and a builder for
 * comma-separated "?" placeholder lists.
 */
package com.priralor.kvadratm2.Helpers;

import com.itextpdf.text.Document;
import com.priralor.kvadratm2.Model.Project;
import com.priralor.kvadratm2.Model.Report;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public abstract class ReportGeneratorBase {

    protected Document document;
    protected Report report;
    protected Project project;
    protected String[] measurement;
    protected String[] applicabilityList;
    /**
     * Groups thousands and keeps at most two fraction digits, dropping trailing zeros.
     */
    protected static final String DECIMAL_FORMAT = "###,###.##";

    /**
     * Always throws in this class.
     */
    public void generatePdf() throws Exception {
        throw new Exception("Cannot run");
    }

    /**
     * Each setter returns this, so calls can be chained.
     */
    public ReportGeneratorBase setReport(Report report) {
        this.report = report;
        return this;
    }

    public ReportGeneratorBase setProject(Project project) {
        this.project = project;
        return this;
    }

    public ReportGeneratorBase setMeasurement(String[] measurement) {
        this.measurement = measurement;
        return this;
    }

    public ReportGeneratorBase setApplicabilityList(String[] applicabilityList) {
        this.applicabilityList = applicabilityList;
        return this;
    }

    /**
     * Returns null in this class.
     */
    public XSSFWorkbook generateExcel(){
        return null;
    }

    /**
     * Formats on top of the ru-RU symbols with ',' as the decimal separator and a space for
     * grouping; with DECIMAL_FORMAT, 1234567.891 becomes "1 234 567,89".
     */
    protected String formatValue(Number number, String decimalFormat){
        DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols(new Locale("ru", "RU"));
        decimalFormatSymbols.setDecimalSeparator(',');
        decimalFormatSymbols.setGroupingSeparator(' ');
        DecimalFormat decimalFormatter = new DecimalFormat(decimalFormat, decimalFormatSymbols);
        return decimalFormatter.format(number);
    }

    /**
     * Same as above, but pads to at least minFractionDigits decimals; for example, 5 with 2 gives
     * "5,00".
     */
    protected String formatValue(Number number, String decimalFormat, int minFractionDigits){
        DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols(new Locale("ru", "RU"));
        decimalFormatSymbols.setDecimalSeparator(',');
        decimalFormatSymbols.setGroupingSeparator(' ');
        DecimalFormat decimalFormatter = new DecimalFormat(decimalFormat, decimalFormatSymbols);
        decimalFormatter.setMinimumFractionDigits(minFractionDigits);
        return decimalFormatter.format(number);
    }

    /**
     * Returns len question marks joined by commas, e.g. 3 gives "?,?,?". The builder capacity
     * len*2-1 matches that length exactly, and a len below 1 throws.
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

}
