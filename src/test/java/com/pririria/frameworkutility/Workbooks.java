/*
 * Writes test-data workbooks with Apache POI. sheet opens the file if it exists and otherwise
 * starts an empty workbook. It adds one sheet filled row by row from the arrays and writes the
 * whole workbook back, so repeated calls build up several sheets in one file.
 */
package com.pririria.frameworkutility;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/** Writes test-data sheets: text cells, null for a blank cell, a Double for a numeric one. */
public final class Workbooks {

	public static void sheet(Path file, String name, Object[]... rows) throws IOException {
		Files.createDirectories(file.getParent());
		XSSFWorkbook workbook;
		if (Files.exists(file)) {
			// The input stream is closed before the output stream below reopens the same file; the
			// workbook is already in memory.
			try (InputStream in = new FileInputStream(file.toFile())) {
				workbook = new XSSFWorkbook(in);
			}
		} else {
			workbook = new XSSFWorkbook();
		}
		// POI's createSheet throws IllegalArgumentException for a name the workbook already has,
		// so each sheet name can be added to a file only once.
		XSSFSheet sheet = workbook.createSheet(name);
		for (int r = 0; r < rows.length; r++) {
			XSSFRow row = sheet.createRow(r);
			for (int c = 0; c < rows[r].length; c++) {
				Object value = rows[r][c];
				if (value instanceof Double) {
					row.createCell(c).setCellValue((Double) value);
				} else if (value != null) {
					row.createCell(c).setCellValue((String) value);
				}
			}
		}
		try (OutputStream out = new FileOutputStream(file.toFile())) {
			workbook.write(out);
		}
		workbook.close();
	}
}
