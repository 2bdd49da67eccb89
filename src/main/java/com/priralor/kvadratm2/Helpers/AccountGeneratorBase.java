/*
 * Defines the shared base for account document generators. Fluent setters store the account,
 * project and two string arrays that subclasses read during generation. Helpers format numbers
 * with comma decimals and space grouping, and build query placeholder lists. By default
 * generatePdf throws and generateExcel returns null, so a usable generator overrides the one it
 * supports.
 */
package com.priralor.kvadratm2.Helpers;

import com.itextpdf.text.Document;
import com.priralor.kvadratm2.Model.Account;
import com.priralor.kvadratm2.Model.Project;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public abstract class AccountGeneratorBase {
    /**
     * Groups integer digits by threes and keeps at most two fraction digits, so 1234567.891 prints
     * as "1 234 567,89" with the separators set in formatValue.
     */
    protected static final String DECIMAL_FORMAT = "###,###.##";

    protected Document document;
    protected Project project;
    protected Account account;
    protected String[] measurement;
    protected String[] applicabilityList;

    /**
     * Fails unless a subclass overrides it.
     */
    public void generatePdf() throws Exception {

        throw new Exception("Cannot run");
    }

    /**
     * Gives no workbook unless a subclass overrides it.
     */
    public XSSFWorkbook generateExcel() {
        return null;
    }


    /**
     * Setters return this so calls can be chained before generating, and they store the passed
     * reference itself.
     */
    public AccountGeneratorBase setAccount(Account account) {
        this.account = account;
        return this;
    }

    public AccountGeneratorBase setProject(Project project) {
        this.project = project;
        return this;
    }

    public AccountGeneratorBase setMeasurement(String[] arr) {
        measurement = arr;
        return this;
    }

    public AccountGeneratorBase setApplicabilityList(String[] arr) {
        applicabilityList = arr;
        return this;
    }

    protected String formatValue(Number value, String format) {
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(new Locale("ru", "RU"));
        // Fixes the decimal and grouping separators explicitly rather than taking them from the
        // locale.
        symbols.setDecimalSeparator(',');
        symbols.setGroupingSeparator(' ');
        DecimalFormat decimalFormat = new DecimalFormat(format, symbols);
        return decimalFormat.format(value);
    }

    /**
     * Adds a minimum fraction digit count to the pattern's maximum, e.g. 5 with decimalMin 2 gives
     * "5,00".
     */
    protected String formatValue(Number value, String format, int decimalMin) {
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(new Locale("ru", "RU"));
        symbols.setDecimalSeparator(',');
        symbols.setGroupingSeparator(' ');
        DecimalFormat decimalFormat = new DecimalFormat(format, symbols);
        decimalFormat.setMinimumFractionDigits(decimalMin);
        return decimalFormat.format(value);
    }

    /**
     * Builds len question marks joined by commas, e.g. len 3 gives "?,?,?", which is exactly
     * len*2-1 characters; len below 1 throws.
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
