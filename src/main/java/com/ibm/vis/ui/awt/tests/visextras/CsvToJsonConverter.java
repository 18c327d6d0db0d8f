package com.ibm.vis.ui.awt.tests.visextras;

import com.ibm.vis.engine.internal.nativeImpl.Copyright;
import com.ibm.vis.ui.awt.tests.visboard.VisBoard;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Converts CSV data to json when given categorical
 * information. Returns the converted rows it finds and
 * provides a method for retrieving rows which didn't
 * have as many delimiters as column names.
 */

@Copyright("\r\n\r\nLicensed Materials - Property of Example Vendor\r\n\r\nExample Visualization Engine\r\n\r\n(C) Copyright Example Vendor 2011,2014\r\n\r\nUS Government Users Restricted Rights - Use, duplication or\r\ndisclosure restricted by GSA ADP Schedule Contract with Example Vendor.\r\n\r\n")
public class CsvToJsonConverter
{
    // Reads the CSV file to be converted
    private CSVTokenizer tokenizer;

    // Tracks which columns are categorical (or not) and
    // associates each distinct value with a distinct number.
    private final Map<Integer, Map<String, Integer>> categoryMap;

    // Rows which have the same number of delimiters
    // as the number of column names 
    private final List<String> rows;

    // The column names from the csv file
    private final String[] columnNames;

    // The builder which accumulates json
    private final StringBuilder sBuilder;

    // Used for field ids which have to be unique
    private static long FIELD_ID_COUNTER = 0;

    // A count of the converted rows;
    private final int rowsConverted;

    // Rows which were returned by the tokenizer whose
    // delimiter count did not match the column names count
    private final List<List<String>> rowsUnconverted;

    // The character encoding of the csv file
    private final String encoding;

    // Parts of the json
    private static final String START = "\t{" + " \n" + "\t \"id\":  \"data1\",\n"
            + "\t \"fields\": [\n";
    /**
     * Field ids are quoted strings starting with "f"; see addFieldIdAndLabel.
     */
    private static final String FIELD_START = "\t  { \"id\": ";
    private static final String JSON_SEPARATOR = ", ";
    private static final String ROW_START = "\t  \"rows\": [\n";

    /**
     * Creates a converter for csv files.
     * @param csvFile the file to be converted
     * @param colNames the csv column names
     * @param isCategoricals whether a given column is to be treated as categorical
     * @param hasHeader whether the first line of the file is column names
     * @param delim the delimiter
     * @param encoding the name of the character encoding of the file
     * @param visBoard an AWT UI, which can be null, for reporting errors
     */
    public CsvToJsonConverter(File csvFile, String[] colNames, Boolean[] isCategoricals,
            boolean hasHeader, char delim, String encoding, VisBoard visBoard)
    {
        columnNames = colNames;
        this.encoding = encoding;
        rowsUnconverted = new ArrayList<List<String>>();
        categoryMap = makeCategoryMap(isCategoricals);
        rows = new ArrayList<String>();
        try
        {
            tokenizer = new CSVTokenizer(csvFile, delim, this.encoding);
            if (hasHeader)
                tokenizer.readLine();
            boolean moreRows = true;
            while (moreRows)
            {
                moreRows = addRow();
            }
        }
        catch (FileNotFoundException e)
        {
            if (visBoard != null)
                visBoard.onError(e);
        }
        catch (IOException e)
        {
            if (visBoard != null)
                visBoard.onError(e);
        }
        finally
        {
            // The tokenizer is closed whether reading finished normally or failed.
            if (tokenizer != null)
                tokenizer.close();
        }
        // The JSON is built even after a read error, from whatever rows were gathered before it.
        // Fields must come before rows because addRow is what fills the category maps listed by
        // addFields.
        sBuilder = new StringBuilder(START);
        addFields(sBuilder);
        addRows(sBuilder);
        rowsConverted = rows.size();
    }

    /**
     * Get the produced json
     * @return the converted csv in json form
     */
    public String getJson()
    {
        return sBuilder.toString();
    }

    /**
     * Get the number of converted rows
     * @return the number of converted rows
     */
    public int getRowsConverted()
    {
        return rowsConverted;
    }

    /**
     * Get the unconverted lines
     * @return the rows which weren't converted.
     */
    public List<List<String>> getUnconvertedRows()
    {
        return rowsUnconverted;
    }

    private void addRows(StringBuilder builder)
    {
        builder.append(ROW_START);
        for (String nextRow : rows)
        {
            builder.append(nextRow).append(",\n");
        }
        // Drops the trailing ",\n" after the last row; with no rows there is none, and the empty
        // array stays.
        if (!rows.isEmpty())
            builder.delete(builder.length() - 2, builder.length());
        builder.append("\n\t ]\n\t},");
    }

    private void addFields(StringBuilder builder)
    {
        for (int i = 0; i < columnNames.length; i++)
        {
            Map<String, Integer> fromCategoryMap = categoryMap.get(i);
            // add the field
            if (fromCategoryMap == null)
            {
                addNumericField(builder, columnNames[i]);
            }
            else
            {
                addCategoricalField(builder, fromCategoryMap, columnNames[i]);
            }
        }
        // Drops the ",\n" that every field entry ends with. With zero column names it cuts two
        // characters from the end of START instead.
        builder.delete(builder.length() - 2, builder.length());
        builder.append("\n\t],\n");
    }

    private static void addCategoricalField(StringBuilder builder,
            Map<String, Integer> fromCategoryMap, String fName)
    {
        addFieldIdAndLabel(builder, fName);
        builder.append(",").append("\n\t  \"categories\": [\n");
        // Category numbers are handed out as 0, 1, 2... in order of first appearance, so each
        // number is a valid slot here and the list comes out in number order. For example, values
        // "b","a","b" give b=0, a=1 and list "b","a".
        String[] categories = new String[fromCategoryMap.size()];
        for (String category : fromCategoryMap.keySet())
        {
            categories[fromCategoryMap.get(category)] = category;
        }
        for (int i = 0; i < categories.length; i++)
        {
            builder.append("\t\t\"").append(escape(categories[i])).append("\",\n");
        }
        // Removes the ",\n" after the last category; a categorical column that collected no values
        // has none, and keeps an empty array.
        if (categories.length > 0)
            builder.delete(builder.length() - 2, builder.length());
        builder.append("\n\t  ]\n\t},\n");
    }

    private static void addNumericField(StringBuilder builder, String fName)
    {
        addFieldIdAndLabel(builder, fName);
        builder.append("},\n");
    }

    private static void addFieldIdAndLabel(StringBuilder builder, String fName)
    {
        // FIELD_ID_COUNTER is static and never reset, so ids keep rising across converters; for
        // example, two columns in one converter then one in the next give f0..., f1..., then
        // f2.... The trimmed name with whitespace turned to "_" is appended, so "my col" as the
        // third field yields "f2my_col".
        builder.append(FIELD_START).append("\"f").append(FIELD_ID_COUNTER++)
                .append(escape(makeFieldId(fName))).append("\", ");
        builder.append("\"label\": \"").append(escape(fName)).append("\"");
    }

    /**
     * The text as the inside of a JSON string: quotes, backslashes and control characters are
     * escaped. A null (an empty cell) gives the text null.
     */
    private static String escape(String text)
    {
        StringBuilder escaped = new StringBuilder();
        for (char c : String.valueOf(text).toCharArray())
        {
            if (c == '"' || c == '\\')
                escaped.append('\\').append(c);
            else if (c < ' ')
                escaped.append(String.format("\\u%04x", (int) c));
            else
                escaped.append(c);
        }
        return escaped.toString();
    }

    private static String makeFieldId(String fName)
    {
        return fName.trim().replaceAll("\\s", "_");
    }

    private static HashMap<Integer, Map<String, Integer>> makeCategoryMap(
            Boolean[] isCategoricals)
    {
        HashMap<Integer, Map<String, Integer>> map;
        map = new HashMap<Integer, Map<String, Integer>>();
        for (int i = 0; i < isCategoricals.length; i++)
        {
            // The identity test is true only for the cached Boolean.TRUE instance; null entries,
            // meaning the type is unknown, count as numeric.
            if (isCategoricals[i] == Boolean.TRUE)
            {
                map.put(new Integer(i), new HashMap<String, Integer>());
            }
        }
        return map;
    }

    private static String toNumber(String value)
    {
        try
        {
            return value == null ? "null" : new BigDecimal(value.trim()).toString();
        }
        catch (NumberFormatException e)
        {
            return "null";
        }
    }

    private boolean addRow() throws IOException
    {
        List<String> strs = tokenizer.readLine();
        // Reading stops at the first null or empty token list, so any rows after an empty line are
        // not read.
        if (strs == null || strs.isEmpty())
        {
            return false;
        }
        StringBuilder builder = new StringBuilder();
        builder.append("\t    [ ");
        // Only rows with exactly one value per column name are converted; all others are kept as
        // they came for getUnconvertedRows.
        if (strs.size() == columnNames.length)
        {
            for (int i = 0; i < columnNames.length; i++)
            {
                Map<String, Integer> fromCategoryMap = categoryMap.get(i);
                String value = strs.get(i);
                if (fromCategoryMap == null)
                {
                    // Numeric values are written as numbers; an empty or non-numeric cell is
                    // written as null, a missing value.
                    builder.append(toNumber(value)).append(JSON_SEPARATOR);
                }
                else
                {
                    Integer categoryNumber = fromCategoryMap.get(value);
                    if (categoryNumber == null)
                    {
                        // The next category number equals the current map size, which keeps the
                        // numbers dense from 0 for addCategoricalField.
                        categoryNumber = new Integer(fromCategoryMap.size());
                        fromCategoryMap.put(value, categoryNumber);
                    }
                    builder.append(categoryNumber).append(JSON_SEPARATOR);
                }
            }
            // Removes the separator after the last value; the row is never empty here because its
            // size matched a non-empty name array only when names exist.
            builder.delete(builder.length() - JSON_SEPARATOR.length(), builder.length());
            builder.append(" ]");
            rows.add(builder.toString());
        }
        else
            rowsUnconverted.add(strs);
        return true;
    }

}
