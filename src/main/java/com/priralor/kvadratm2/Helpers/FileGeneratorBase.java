/*
 * Base for report generators that turn a Project into an Apache POI XSSFWorkbook or an iText PDF
 * Document. Callers set it up with chained setters, each of which stores a value and returns this,
 * then call generate or generatePdf. The base generate returns null and the base generatePdf
 * throws, so a subclass must override the format it produces. Subclasses fill in the materials,
 * works and footer sections and share the number formatting and placeholder helpers.
 */
package com.priralor.kvadratm2.Helpers;

import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.priralor.kvadratm2.Model.Project;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public abstract class FileGeneratorBase
{
    protected String type;
    protected Boolean withMaterials;
    protected Boolean exec;
    protected String[] measurement;
    protected String[] applicabilityList;
    protected String[] materialMeasurement;
    protected Project project;
    protected Document document;
    /**
     * Groups thousands and shows at most two fraction digits with no trailing zeros; with the
     * separators below, 1234567.891 becomes "1 234 567,89".
     */
    protected static final String DECIMAL_FORMAT = "###,###.##";

    /**
     * Each setter returns FileGeneratorBase, so after a chain the caller must cast back to use
     * subclass-only methods.
     */
    public FileGeneratorBase setMeasurement(String[] measurement)
    {
        this.measurement = measurement;
        return this;
    }

    public FileGeneratorBase setApplicabilityList(String[] applicabilityList)
    {
        this.applicabilityList = applicabilityList;
        return this;
    }

    public FileGeneratorBase setMaterialMeasurement(String[] materialMeasurement)
    {
        this.materialMeasurement = materialMeasurement;
        return this;
    }

    public FileGeneratorBase setType(String type)
    {
        this.type = type;
        return this;
    }

    public FileGeneratorBase setMaterials(Boolean materials)
    {
        this.withMaterials = materials;
        return this;
    }

    public FileGeneratorBase setExec(Boolean exec)
    {
        this.exec = exec;
        return this;
    }

    public XSSFWorkbook generate()
    {
        return null;
    }

    public void generatePdf() throws Exception
    {
        throw new Exception("Cannot run");
    }

    public abstract void fillMaterials() throws DocumentException;

    public abstract void fillWorks() throws DocumentException;

    public abstract void fillFooter() throws DocumentException;

    protected String formatValue(Number number, String format)
    {
        // Separators are set by hand rather than taken from the locale, so output always uses a
        // comma for decimals and a plain space for grouping.
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(new Locale("ru","RU"));
        symbols.setDecimalSeparator(',');
        symbols.setGroupingSeparator(' ');
        DecimalFormat formatter = new DecimalFormat(format, symbols);

        return formatter.format(number);
    }

    protected String formatValue(Number number, String format, int decimals)
    {
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(new Locale("ru","RU"));
        symbols.setDecimalSeparator(',');
        symbols.setGroupingSeparator(' ');
        DecimalFormat formatter = new DecimalFormat(format, symbols);
        // Pads the fraction to at least decimals digits, so pattern "###,###.##" with 2 turns 5
        // into "5,00"; a value above the pattern's maximum raises that maximum too.
        formatter.setMinimumFractionDigits(decimals);

        return formatter.format(number);
    }

    /**
     * Builds a comma-separated run of len question marks, e.g. "?,?,?" for 3; the builder capacity
     * len * 2 - 1 is that exact length.
     */
    protected String makePlaceholders(int len)
        {
            // Zero or a negative len has no valid result and throws a RuntimeException.
            if (len < 1)
            {
                throw new RuntimeException("No placeholders");
            }
            else
            {
                StringBuilder sb = new StringBuilder(len * 2 - 1);
                sb.append("?");
                for (int i = 1; i < len; i++)
                {
                    sb.append(",?");
                }
                return sb.toString();
            }
    }
}
