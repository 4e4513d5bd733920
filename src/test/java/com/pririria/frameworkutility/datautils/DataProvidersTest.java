/*
 * Checks DataProviders.readData against workbooks written into a temporary layout. layOutSheets
 * points the log and base directory at the layout, then writes LoginData.xlsx with several sheets
 * plus a Default.xlsx. Each test finds a test method by name and compares the returned rows or the
 * ApplicationException message. The expected rows show the lookup order: the method's own sheet,
 * then the class workbook's Default sheet, then Default.xlsx of the type folder. EOD ends each
 * column.
 */
package com.pririria.frameworkutility.datautils;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertTrue;
import static org.testng.Assert.expectThrows;

import com.pririria.frameworkutility.Layout;
import com.pririria.frameworkutility.Workbooks;
import com.pririria.frameworkutility.database.tests.CountData;
import com.pririria.frameworkutility.exception.ApplicationException;
import com.pririria.frameworkutility.utilities.DirectoryOperations;
import com.pririria.frameworkutility.utilities.IniFileOperations;
import com.pririria.frameworkutility.web.tests.LoginData;
import com.pririria.frameworkutility.web.tests.SearchData;

import java.lang.reflect.Method;
import java.nio.file.Path;
import java.util.Arrays;

import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

public class DataProvidersTest {

	@BeforeClass
	public void layOutSheets() throws Exception {
		Layout layout = new Layout("[ExecutionParameters]\nTestType = web\n");
		// Both paths are set before any sheet is read, because the workbooks live under this
		// layout's base directory.
		DirectoryOperations.setLogFolderLocation(layout.ini.toString());
		IniFileOperations.setBaseDirectoryPath(layout.ini.toString());
		Path web = layout.base.resolve("TestData").resolve("Web");
		Path login = web.resolve("LoginData.xlsx");
		// The User column holds ann, bo, a blank cell, then EOD, giving three rows. The blank cell
		// comes back blank in the third row.
		Workbooks.sheet(login, "login", new Object[] { "User" }, new Object[] { "ann" }, new Object[] { "bo" },
				new Object[] { null }, new Object[] { "EOD" });
		// locale has only two values before EOD, so the third row reuses en from the top: rows get
		// en, fr, en. The user column here adds nothing to the expected rows.
		Workbooks.sheet(login, "Default", new Object[] { "locale", "user" }, new Object[] { "en", "x" },
				new Object[] { "fr", "EOD" }, new Object[] { "EOD" });
		// A column with no EOD, which readData rejects.
		Workbooks.sheet(login, "noEnd", new Object[] { "user" }, new Object[] { "ann" });
		// The user cell is numeric where text is expected.
		Workbooks.sheet(login, "numeric", new Object[] { "user" }, new Object[] { 7.0 }, new Object[] { "EOD" });
		// One timeout value, 30, which is appended to every row of both methods.
		Workbooks.sheet(web.resolve("Default.xlsx"), "Default", new Object[] { "timeout" }, new Object[] { "30" },
				new Object[] { "EOD" });
	}

	/** A test method in a package that names no test type. */
	public void untyped(String value) {
	}

	/**
	 * Returns the first public method of that name, inherited ones included. An unknown name fails
	 * the test with the name as the message.
	 */
	private static Method method(Class<?> type, String name) {
		for (Method method : type.getMethods()) {
			if (method.getName().equals(name)) {
				return method;
			}
		}
		throw new AssertionError(name);
	}

	private static String failure(Class<?> type, String name) {
		// expectThrows fails the test unless readData throws ApplicationException, then hands back
		// the message for the substring checks.
		return expectThrows(ApplicationException.class, () -> DataProviders.readData(method(type, name))).getMessage();
	}

	@Test
	public void columnsComeFromTheMethodSheetThenTheClassDefaultThenDefaultXlsx() {
		assertEquals(Arrays.deepToString(DataProviders.readData(method(LoginData.class, "login"))), "[[ann, en, 30], [bo, fr, 30], [, en, 30]]");
		// No SearchData workbook is written here, so search gets a single row holding only the
		// timeout from Default.xlsx.
		assertEquals(Arrays.deepToString(DataProviders.readData(method(SearchData.class, "search"))), "[[30]]");
	}

	@Test
	public void badSheetsEndInApplicationException() {
		// CountData is in a database tests package, and no workbook was written for it.
		assertTrue(failure(CountData.class, "count").contains("Test data file missing"));
		assertTrue(failure(LoginData.class, "noEnd").contains("EOD  is not defined for the column:user"));
		assertTrue(failure(LoginData.class, "numeric").contains("of type Numeric instead of String/Text for column:user"));
		// LoginData.xlsx has no sheet named unknown. The message is expected to name the parameter
		// colour, which no written sheet provides.
		assertTrue(failure(LoginData.class, "unknown").contains("Parameter -colour is not found"));
		// untyped is declared in this class, whose datautils package names no test type.
		assertTrue(failure(DataProvidersTest.class, "untyped").contains("not identified based on test package"));
	}
}
