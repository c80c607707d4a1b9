/*
 * Builds Word and Excel exports from the records in the type register. The list exports share
 * getListRows. It turns the command's type or view, plus optional ids, into a header row and one
 * string row per record. The details export builds attribute and value rows for a single record.
 * toWord or the Excel loop lays the rows out, and toStream writes the POI document to memory and
 * returns it as a byte stream.
 */
package com.ralrebex.web.beans;

import com.ralrebex.application.command.Command;
import com.ralrebex.common.data.Record;
import com.ralrebex.data.access.MiscDataAccess;
import com.ralrebex.data.types.TypeAttribute;
import com.ralrebex.data.types.TypeDefinition;
import com.ralrebex.data.types.TypeRegister;
import com.ralrebex.frontend.application.ContextHandler;

import org.apache.poi.ooxml.POIXMLDocument;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFTable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Exports records of the project as Word and Excel files; each method returns null for an
 * unknown type, view or record
 */
public class ExportBean {

    /**
     * A table of the records of the command's type, or of the type behind its view.
     */
    public static InputStream getWordListFile(ContextHandler contextHandler, Object unused) throws IOException {
        // A null row list means no type or view was found, and it passes through as null.
        List<String[]> rows = getListRows(contextHandler.getCommand());
        return rows == null ? null : toWord(rows);
    }

    public static InputStream getExcelListFile(ContextHandler contextHandler, Object unused) throws IOException {
        List<String[]> rows = getListRows(contextHandler.getCommand());
        if (rows == null) {
            return null;
        }
        // Sheet row 0 holds the attribute names and each later row one record; every cell is set
        // as a string, so numbers also export as text.
        XSSFWorkbook workbook = new XSSFWorkbook();
        XSSFSheet sheet = workbook.createSheet();
        for (int rowIndex = 0; rowIndex < rows.size(); rowIndex++) {
            XSSFRow row = sheet.createRow(rowIndex);
            for (int column = 0; column < rows.get(rowIndex).length; column++) {
                row.createCell(column).setCellValue(rows.get(rowIndex)[column]);
            }
        }
        return toStream(workbook);
    }

    /**
     * A table of attribute and value rows of the record named by the command's type and id.
     */
    public static InputStream getWordDetailsFile(ContextHandler contextHandler) throws IOException {
        Command command = contextHandler.getCommand();
        TypeRegister typeRegister = MiscDataAccess.getInstance().getTypeRegister();
        // Only a type is looked up here, not a view, so a command that names only a view yields
        // null.
        TypeDefinition type = typeRegister.getType(command.getData("type"));
        if (type == null) {
            return null;
        }
        for (Record record : typeRegister.getTypeRecord(type.getName()).getChildren(TypeRegister.RECORD)) {
            // Keys are compared as strings, so id "07" does not match key "7". With no id in the
            // command nothing matches and null is returned.
            if (record.getKeyString().equals(command.getData("id"))) {
                List<String[]> rows = new ArrayList<String[]>();
                for (TypeAttribute attribute : type.getAttributes()) {
                    // Missing values come back from getValue as empty strings, so every row has
                    // exactly two cells.
                    rows.add(new String[] { attribute.getName(), getValue(record, attribute) });
                }
                return toWord(rows);
            }
        }
        return null;
    }

    /**
     * A header of the attribute names, then a row per record, limited to the comma-separated
     * "ids" when given.
     */
    private static List<String[]> getListRows(Command command) {
        TypeRegister typeRegister = MiscDataAccess.getInstance().getTypeRegister();
        String typeName = command.getData("type");
        // A type name wins over a view, which is looked up only when no type is given. Records
        // come from the type record named after whichever definition was found.
        TypeDefinition type = typeName != null ? typeRegister.getType(typeName)
                : typeRegister.getView(command.getData("view"));
        if (type == null) {
            return null;
        }
        // The ids value keeps only the listed keys: "3,7" keeps the records with keys 3 and 7.
        // Parts are not trimmed, so "3, 7" keeps only 3.
        String ids = command.getData("ids");
        List<String[]> rows = new ArrayList<String[]>();
        // The header fixes the column order that every data row follows.
        rows.add(type.getAttributes().stream().map(TypeAttribute::getName).toArray(String[]::new));
        for (Record record : typeRegister.getTypeRecord(type.getName()).getChildren(TypeRegister.RECORD)) {
            // When ids are given but none match, only the header row is returned.
            if (ids == null || Arrays.asList(ids.split(",")).contains(record.getKeyString())) {
                rows.add(type.getAttributes().stream().map(attribute -> getValue(record, attribute))
                        .toArray(String[]::new));
            }
        }
        return rows;
    }

    /**
     * An absent attribute child becomes an empty string, so each cell gets text.
     */
    private static String getValue(Record record, TypeAttribute attribute) {
        String value = record.getChildValue(attribute.getName());
        return value == null ? "" : value;
    }

    private static InputStream toWord(List<String[]> rows) throws IOException {
        XWPFDocument document = new XWPFDocument();
        // Sized from the row count and the first row's width; all rows share that width because
        // each maps the same attribute list.
        XWPFTable table = document.createTable(rows.size(), rows.get(0).length);
        for (int rowIndex = 0; rowIndex < rows.size(); rowIndex++) {
            for (int column = 0; column < rows.get(rowIndex).length; column++) {
                table.getRow(rowIndex).getCell(column).setText(rows.get(rowIndex)[column]);
            }
        }
        return toStream(document);
    }

    private static InputStream toStream(POIXMLDocument document) throws IOException {
        // try-with-resources closes the POI document after writing, also on failure. The bytes sit
        // in memory, so the returned stream holds no outside resource.
        try (document) {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            document.write(output);
            return new ByteArrayInputStream(output.toByteArray());
        }
    }

}
