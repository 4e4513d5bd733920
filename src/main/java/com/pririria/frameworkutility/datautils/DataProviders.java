/*
 * Turns spreadsheet rows into the Object[][] rows of a parameterised test, filling each
 * test-method parameter from the worksheet column whose header matches the parameter name.
 * readData picks a test-type folder under TestData from the test's package and passes two workbook
 * paths to getExcelSheetContent. That method checks that every parameter has a column, fixes the
 * row count from an EOD marker and builds the table one column at a time. Sources are consulted in
 * a fixed priority: the sheet named after the method in the class workbook, then that workbook's
 * Default sheet, then the Default sheet of Default.xlsx. Workbooks are reopened from disk for
 * every sheet, column and row-count check, so nothing is cached between calls, and every failure
 * leaves readData as an ApplicationException.
 */
package com.pririria.frameworkutility.datautils;

import com.pririria.frameworkutility.exception.ApplicationException;
import com.pririria.frameworkutility.utilities.CustomLogging;
import com.pririria.frameworkutility.utilities.CustomLoggingManager;
import com.pririria.frameworkutility.utilities.DirectoryOperations;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.lang.reflect.Parameter;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Static-only holder; the private constructor throws, so the class is never instantiated.
 */
public class DataProviders {

	/**
	 * Throwing here also stops instantiation through reflection, which a bare private constructor
	 * would still allow.
	 */
	private DataProviders() {
		throw new IllegalStateException("Utility class");
	}

	/**
	 * @param method
	 * @return retObjArr
	 * @throws ApplicationException
	 *             Reads data and returns object of arrays
	 */
	public static Object[][] readData(Method method) {

		// The simple class name becomes the workbook file name and the method name becomes the
		// sheet name.
		String myTestPackage = method.getDeclaringClass().getPackage().getName();
		String myTestClass = method.getDeclaringClass().getSimpleName();
		String myTestMethod = method.getName();
		// Parameter names are the column headers to look up, so they must survive compilation.
		Parameter[] params = method.getParameters();

		String myFilePath = null;
		String myDefaultFilePath = null;
		Object[][] retObjArr = null;
		String dataFolder = null;
		CustomLogging logger = CustomLoggingManager.getLogger();

		try {

			// Without the -parameters compiler flag, reflection reports synthetic names arg0, arg1
			// and so on, which could never match a header; checking the first parameter is enough
			// to detect this. A method with no parameters fails here with an array index
			// exception, which the generic catch below converts.
			if (params[0].getName().equals("arg0"))
				throw new ReflectiveOperationException(
						"Test method parameter names are not identified . Please build the project by considering method parameters. \n"
						+ " e.g For Java build/TestNG execution , check store information about method parameters under Java compiler \n"
						+ " OR For Maven build , add following lines under maven-compiler-plugin configuration \n"
						+ "<compilerArgument>-parameters</compilerArgument>.");

			String basePath = DirectoryOperations.getBaseDirectoryLocation() + File.separator + "TestData";

			// The lazy first group together with find() takes the first dot-prefixed type keyword
			// in the package. Nothing bounds the keyword on the right, so
			// "com.acme.tests.web.login" and "com.acme.webtests" both yield "web".
			Pattern pattern = Pattern.compile("(.*?)(\\.)(api|web|database|mobile|fusion)(\\.?)(.*)");
			Matcher matcher = pattern.matcher(myTestPackage);

			if (!matcher.find())
				throw new NullPointerException(
						" Test type (api/web/database/mobile/fusion) not identified based on test package -"
								+ myTestPackage + ".");

			// The keyword maps to a capitalised folder, e.g. "database" selects TestData/Database.
			switch (matcher.group(3)) {
			case "api":
				dataFolder = "API";
				break;
			case "web":
				dataFolder = "Web";
				break;
			case "database":
				dataFolder = "Database";
				break;
			case "mobile":
				dataFolder = "Mobile";
				break;
			case "fusion":
				dataFolder = "Fusion";
				break;
			default:
				throw new NullPointerException(
						" Test type (api/web/database/mobile/fusion) not identified based on test package -"
								+ myTestPackage + ".");
			}

			// Example: class LoginTests in a web package gives
			// <base>/TestData/Web/LoginTests.xlsx, with <base>/TestData/Web/Default.xlsx in the
			// same folder as the shared fallback.
			myFilePath = basePath + File.separator + dataFolder + File.separator + myTestClass + ".xlsx";
			myDefaultFilePath = basePath + File.separator + dataFolder + File.separator + "Default" + ".xlsx";

			// The method name is passed as the target sheet, so each test method reads its own
			// sheet in the class workbook.
			retObjArr = getExcelSheetContent(method, myFilePath, myDefaultFilePath, myTestMethod, params);
			return retObjArr;
		} catch (NullPointerException e) {
			// Validation failures raised directly in this method are NullPointerExceptions and are
			// rewrapped without logging; other exceptions are logged against the test method
			// before rewrapping.
			throw new ApplicationException(e.getMessage());
		} catch (Exception e) {
			ApplicationException appException = new ApplicationException(e.getMessage());
			logger.internalLog(CustomLogging.LogType.ERROR, method, "Exception at DataProviders for '" + myTestClass
					+ "." + myTestMethod + "' as -" + e.getMessage());
			throw appException;
		}
	}

	/**
	 * @param method
	 * @param myFilePath
	 * @param myDefaultFilePath
	 * @param targetSheetName
	 * @param params
	 * @return retObjArr
	 * @throws ApplicationException
	 *             Prepares object of array with provided data
	 */
	private static Object[][] getExcelSheetContent(Method method, String myFilePath, String myDefaultFilePath,
			String targetSheetName, Parameter[] params) {

		// Works in three phases: confirm the sources exist and that every parameter resolves to a
		// column somewhere, choose the row count, then fill the table column by column. The three
		// boolean flags record which sources are present and drive both the row-count choice and
		// the search order.
		CustomLogging logger = CustomLoggingManager.getLogger();
		String myTestClass = method.getDeclaringClass().getSimpleName();
		String myTestMethod = method.getName();
		boolean defaultSheetInDefaultFileExists = false;
		boolean testSheetInTestDataFileExists = false;
		boolean defaultSheetInTestDataFileExists = false;
		String defaultSheetName = "Default";
		Object[][] tempArray = null;

		try {

			boolean testDataFileExists = Paths.get(myFilePath).toFile().exists();

			if (testDataFileExists) {
				// sheetExists throws when the file is absent, so these probes run only once the
				// file is known to exist.
				defaultSheetInTestDataFileExists = sheetExists(method, myFilePath, defaultSheetName);
				testSheetInTestDataFileExists = sheetExists(method, myFilePath, targetSheetName);
			}

			boolean defaultFileExists = Paths.get(myDefaultFilePath).toFile().exists();

			if (defaultFileExists)
				defaultSheetInDefaultFileExists = sheetExists(method, myDefaultFilePath, defaultSheetName);

			int rowCount = 0;

			// At least one workbook must exist; the class workbook alone or Default.xlsx alone is
			// enough to continue.
			if (!testDataFileExists && !defaultFileExists)
				throw new NullPointerException("- Test data file missing including default file at " + myFilePath
						+ " and " + myDefaultFilePath + ".");

			// When the class workbook exists, it must offer the method sheet or a Default sheet,
			// unless Default.xlsx supplies one. If only Default.xlsx exists, a missing Default
			// sheet there is caught by the parameter check below instead.
			if (testDataFileExists
					&& !(testSheetInTestDataFileExists || defaultSheetInTestDataFileExists || (defaultFileExists
							&& defaultSheetInDefaultFileExists)))
				throw new NullPointerException("- Test data sheet - " + targetSheetName
						+ " missing including default sheet- " + defaultSheetName + " in " + myFilePath + " and "
						+ myDefaultFilePath + ".");

			// Every parameter needs a matching header in at least one source, tried in priority
			// order. The file and sheet tests come first because columnExists throws, rather than
			// returning false, when the sheet is missing, and && short-circuits before reaching
			// it.
			for (Parameter param : params) {

				if (!(Paths.get(myFilePath).toFile().exists()
						&& sheetExists(method, myFilePath, targetSheetName)
						&& columnExists(method, myFilePath, targetSheetName, param.getName())
						|| (Paths.get(myFilePath).toFile().exists()
								&& sheetExists(method, myFilePath, defaultSheetName)
								&& columnExists(method, myFilePath, defaultSheetName, param.getName())
								|| (Paths.get(myDefaultFilePath).toFile().exists()
										&& sheetExists(method, myDefaultFilePath, defaultSheetName)
										&& columnExists(method, myDefaultFilePath, defaultSheetName, param.getName())))))
					throw new NullPointerException(
							"-Parameter -" + param.getName() + " is not found in either sheets-" + targetSheetName
									+ " / " + defaultSheetName + "@" + myFilePath + " or " + defaultSheetName + "@"
									+ myDefaultFilePath + ".");
			}

			// The row count comes from the highest-priority sheet holding any parameter column. On
			// the method sheet it is read from column 0's EOD marker, whatever the parameters. On
			// a Default sheet it is the largest EOD count among the parameter columns present
			// there; e.g. column user with EOD at row 4 and column pass with EOD at row 2 give 3
			// rows.
			if (testDataFileExists && testSheetInTestDataFileExists
					&& anyColumnExists(method, myFilePath, targetSheetName, params))
				rowCount = getRowCount(method, myFilePath, targetSheetName, 0);
			else if (defaultSheetInTestDataFileExists
					&& anyColumnExists(method, myFilePath, defaultSheetName, params))
				rowCount = getMaxRowCountForColumns(method, myFilePath, defaultSheetName, params);
			else if (defaultSheetInDefaultFileExists
					&& anyColumnExists(method, myDefaultFilePath, defaultSheetName, params))
				rowCount = getMaxRowCountForColumns(method, myDefaultFilePath, defaultSheetName, params);
			else
				throw new NullPointerException(
						"- Test data row count is not identified for test -" + targetSheetName + " .");

			// One row per test invocation and one column per parameter, in declaration order.
			tempArray = new Object[rowCount][params.length];

			int col = 0;
			int row = 0;

			// Each entry is {file path, sheet name}, added in the same priority order as the
			// checks above, so lookup order matches validation.
			ArrayList<String[]> sheets = new ArrayList<>();

			if (testSheetInTestDataFileExists)
				sheets.add(new String[] { myFilePath, targetSheetName });
			if (defaultSheetInTestDataFileExists)
				sheets.add(new String[] { myFilePath, defaultSheetName });
			if (defaultSheetInDefaultFileExists)
				sheets.add(new String[] { myDefaultFilePath, defaultSheetName });

			// Columns are resolved independently, so one parameter can come from the method sheet
			// while another falls back to a Default sheet.
			for (col = 0; col < params.length; col++) {

				// Both read paths allocate the array at rowCount, so columnData always has exactly
				// rowCount entries.
				Object[] columnData = getColumnDataFromAnySheets(method, params[col].getName(), sheets, rowCount);

				for (row = 0; row < rowCount; row++)
					tempArray[row][col] = columnData[row];
			}

			return tempArray;
		} catch (Exception e) {
			logger.internalLog(CustomLogging.LogType.ERROR, method, "Exception at DataProviders for '" + myTestClass
					+ "." + myTestMethod + "' as -" + e.getMessage());
			throw new ApplicationException(e.getMessage());
		}
	}

	/**
	 * @param method
	 * @param columnName
	 * @param sheets
	 * @param rowCountRequired
	 * @return columnData
	 * @throws ApplicationException
	 *             Retrieves the column specific data from multiple array of sheets
	 */
	private static Object[] getColumnDataFromAnySheets(Method method, String columnName, ArrayList<String[]> sheets,
			int rowCountRequired) {
		// Scans the {path, sheet} pairs in order and takes the column from the first pair whose
		// file, sheet and header all exist; later sheets are never read for that column.
		String myTestClass = method.getDeclaringClass().getSimpleName();
		String myTestMethod = method.getName();
		CustomLogging logger = CustomLoggingManager.getLogger();
		Object[] columnData = null;
		int columnIndex = -1;

		try {
			for (String[] sheet : sheets) {
				if ((Paths.get(sheet[0]).toFile().exists())
						&& (sheetExists(method, sheet[0], sheet[1]) && columnExists(method, sheet[0], sheet[1], columnName))) {
					columnIndex = getColumnIndex(method, sheet[0], sheet[1], columnName);
					columnData = getRequiredColumnData(method, sheet[0], sheet[1], columnIndex, columnName,
							rowCountRequired);
					break;
				}
			}

			if (columnData == null)
				throw new NullPointerException(" Column: " + columnName + " is not found in any given sheets.");

			return columnData;
		} catch (Exception e) {
			logger.internalLog(CustomLogging.LogType.ERROR, method, "Exception at DataProviders for '" + myTestClass
					+ "." + myTestMethod + "' as -" + e.getMessage());
			throw new ApplicationException(e.getMessage());
		}
	}

	/**
	 * @param method
	 * @param filePath
	 * @param sheetName
	 * @param columnName
	 * @return columnIndex
	 * @throws IOException
	 * @throws ApplicationException
	 *             Provides the index of the given column
	 */
	private static int getColumnIndex(Method method, String filePath, String sheetName, String columnName)
			throws IOException {
		// Returns the zero-based position of the first header cell in row 0 whose text equals
		// columnName ignoring case, or -1 when none does. Header cells must be text, since
		// getStringCellValue throws on a numeric cell, and that error is logged and rewrapped.
		String myTestClass = method.getDeclaringClass().getSimpleName();
		String myTestMethod = method.getName();
		CustomLogging logger = CustomLoggingManager.getLogger();
		FileInputStream file = null;
		XSSFRow headerRow = null;
		int columnIndex = -1;

		try {
			// Sheet presence is checked first, so a missing sheet gets a message naming the sheet
			// and file.
			if (!sheetExists(method, filePath, sheetName))
				throw new NullPointerException(
						" Sheet: " + sheetName + " is not found in given file: " + filePath + " .");
			try {
				file = new FileInputStream(filePath);
				try (XSSFWorkbook workbook = new XSSFWorkbook(file)) {
					XSSFSheet sheet = workbook.getSheet(sheetName);
					headerRow = sheet.getRow(0);

					if (headerRow == null)
						throw new NullPointerException(
								"Row index 0 not found for sheet: " + sheetName + "  in file: " + filePath + " .");

					for (columnIndex = 0; columnIndex < headerRow.getLastCellNum(); columnIndex++) {

						if (headerRow.getCell(columnIndex) != null && headerRow.getCell(columnIndex)
								.getStringCellValue().equalsIgnoreCase(columnName))
							return columnIndex;
					}
				}
			} catch (Exception e) {
				logger.internalLog(CustomLogging.LogType.ERROR, method, "Exception at DataProviders for '"
						+ myTestClass + "." + myTestMethod + "' as -" + e.getMessage());
				throw new ApplicationException(e.getMessage());
			}
		} catch (Exception e) {
			logger.internalLog(CustomLogging.LogType.ERROR, method, "Exception at DataProviders for '" + myTestClass
					+ "." + myTestMethod + "' as -" + e.getMessage());
			throw new ApplicationException(e.getMessage());
		} finally {
			// The stream is opened outside the workbook's try-with-resources, so it is closed here
			// explicitly.
			if (file != null)
				file.close();
		}

		return -1;
	}

	/**
	 * @param method
	 * @param filePath
	 * @param sheetName
	 * @param columnName
	 * @param rowCountRequired
	 * @return columnData
	 * @throws IOException
	 * @throws ApplicationException
	 *             Retrieves column data from given sheet and returns array of
	 *             objects
	 */
	private static Object[] getRequiredColumnData(Method method, String filePath, String sheetName, int columnIndex,
			String columnName, int rowCountRequired) throws IOException {

		// Sheets named Default (any case) go to the repeating reader. Any other sheet is read for
		// exactly rowCountRequired data rows from row 1, and absent rows or cells become the
		// default value. Rows past this column's own EOD are read as they stand, so the text EOD
		// can appear in the result when this column's marker comes before the count.
		String myTestClass = method.getDeclaringClass().getSimpleName();
		String myTestMethod = method.getName();
		CustomLogging logger = CustomLoggingManager.getLogger();
		Object[] columnData = new Object[rowCountRequired];

		try {
			if (sheetName.equalsIgnoreCase("Default"))
				columnData = getRequiredColumnDataFromDefault(method, filePath, sheetName, columnIndex, columnName,
						rowCountRequired);
			else {
				try (FileInputStream file = new FileInputStream(filePath);
						XSSFWorkbook workbook = new XSSFWorkbook(file)) {

					XSSFSheet sheet = workbook.getSheet(sheetName);
					XSSFRow xfRow = null;
					Cell cell = null;

					// Row 0 is the header, so sheet row n fills slot n-1; e.g. rowCountRequired 3
					// reads rows 1 to 3 into slots 0 to 2.
					for (int rowNum = 1; rowNum <= rowCountRequired; rowNum++) {

						xfRow = sheet.getRow(rowNum);

						if (xfRow == null)
							columnData[rowNum - 1] = getDefaultValue(method, columnName);
						else {
							cell = xfRow.getCell(columnIndex);
							columnData[rowNum - 1] = getCellValue(filePath, sheetName, method, cell, columnName);
						}
					}
				} catch (Exception e) {
					logger.internalLog(CustomLogging.LogType.ERROR, method, "Exception at DataProviders for '"
							+ myTestClass + "." + myTestMethod + "' as -" + e.getMessage());
					throw new ApplicationException(e.getMessage());
				}

				// Only this path logs the fetched data; Default-sheet reads are not logged here.
				logger.internalLog(CustomLogging.LogType.INFO, method, "Data Provider: Column  " + columnName
						+ "  is fetched from sheet  " + sheetName + "  of file  " + filePath + " .");
				logger.internalLog(CustomLogging.LogType.INFO, method,
						"Data Provider: Data fetched is - " + Arrays.toString(columnData) + " .");
			}

			return columnData;
		} catch (Exception e) {
			logger.internalLog(CustomLogging.LogType.ERROR, method, "Exception at DataProviders for '" + myTestClass
					+ "." + myTestMethod + "' as -" + e.getMessage());
			throw new ApplicationException(e.getMessage());
		}
	}

	/**
	 * @param method
	 * @param filePath
	 * @param sheetName
	 * @param columnName
	 * @param rowCountRequired
	 * @return columnData
	 * @throws IOException
	 * @throws ApplicationException
	 *             Retrieves the data from default excel set
	 */
	private static Object[] getRequiredColumnDataFromDefault(Method method, String filePath, String sheetName,
			int columnIndex, String columnName, int rowCountRequired) throws IOException {

		// Reads this column's own EOD count. When the test needs more rows than the column holds,
		// it repeats the available values cyclically, so a short Default column still fills every
		// invocation.
		String myTestClass = method.getDeclaringClass().getSimpleName();
		String myTestMethod = method.getName();
		CustomLogging logger = CustomLoggingManager.getLogger();
		Object[] columnData = new Object[rowCountRequired];
		int rowCountAvailable = 0;
		try {
			try (FileInputStream file = new FileInputStream(filePath);
					XSSFWorkbook workbook = new XSSFWorkbook(file)) {

				XSSFSheet sheet = workbook.getSheet(sheetName);

				XSSFRow xfRow = null;
				Cell cell = null;
				int arraySize = 0;

				// getRowCount throws when row 1 is already EOD, so rowCountAvailable is at least 1
				// whenever execution continues, and the repeat below always has a value to copy.
				rowCountAvailable = getRowCount(method, filePath, sheetName, columnIndex);

				if (rowCountRequired <= rowCountAvailable) {

					for (int rowNum = 1; rowNum <= rowCountRequired; rowNum++) {

						xfRow = sheet.getRow(rowNum);

						if (xfRow == null)
							columnData[rowNum - 1] = getDefaultValue(method, columnName);
						else {
							cell = xfRow.getCell(columnIndex);
							columnData[rowNum - 1] = getCellValue(filePath, sheetName, method, cell, columnName);
						}
					}

				}
				// if rows requirement is more than the available
				else if (rowCountRequired > rowCountAvailable) {

					int rowNum = 0;

					for (rowNum = 1; rowNum <= rowCountAvailable; rowNum++) {

						xfRow = sheet.getRow(rowNum);

						if (xfRow == null)
							columnData[rowNum - 1] = getDefaultValue(method, columnName);
						else {
							cell = xfRow.getCell(columnIndex);
							columnData[rowNum - 1] = getCellValue(filePath, sheetName, method, cell, columnName);
						}
					}

					// After the loop, rowNum is rowCountAvailable + 1, so arraySize equals the
					// available count.
					arraySize = rowNum - 1;

					int clonedRow = rowNum;

					// Each slot copies the one arraySize places earlier. Example: available values
					// A, B with 5 required fill slots 2, 3 and 4 from slots 0, 1 and 2, giving A,
					// B, A, B, A.
					for (; clonedRow <= rowCountRequired; clonedRow++)
						columnData[clonedRow - 1] = columnData[clonedRow - 1 - arraySize];

				}
			} catch (Exception e) {
				logger.internalLog(CustomLogging.LogType.ERROR, method, "Exception at DataProviders for '" + myTestClass
						+ "." + myTestMethod + "' as -" + e.getMessage());
				throw new ApplicationException(e.getMessage());
			}

		}

		catch (Exception e) {
			logger.internalLog(CustomLogging.LogType.ERROR, method, "Exception at DataProviders for '" + myTestClass
					+ "." + myTestMethod + "' as -" + e.getMessage());
			throw new ApplicationException(e.getMessage());
		}
		return columnData;
	}

	/**
	 * @param method
	 * @param myFilePath
	 * @param sheetName
	 * @param params
	 * @return maxRowCount
	 * @throws ApplicationException
	 *             Provide maximum row count
	 */
	private static int getMaxRowCountForColumns(Method method, String myFilePath, String sheetName, Parameter[] params) {
		// Takes the largest EOD-based row count among the parameters that have a column in this
		// sheet and skips the others. It returns -1 when none do, but its only caller checks
		// anyColumnExists first.
		String myTestClass = method.getDeclaringClass().getSimpleName();
		String myTestMethod = method.getName();
		CustomLogging logger = CustomLoggingManager.getLogger();
		int maxRowCount = -1;
		int rowCount = -1;

		try {
			for (Parameter param : params) {
				if ((Paths.get(myFilePath).toFile().exists()) && ((sheetExists(method, myFilePath, sheetName)
						&& columnExists(method, myFilePath, sheetName, param.getName())))) {
					rowCount = getRowCount(method, myFilePath, sheetName,
							getColumnIndex(method, myFilePath, sheetName, param.getName()));
					if (rowCount > maxRowCount)
						maxRowCount = rowCount;
				}
			}

			return maxRowCount;
		} catch (Exception e) {
			logger.internalLog(CustomLogging.LogType.ERROR, method, "Exception at DataProviders for '" + myTestClass
					+ "." + myTestMethod + "' as -" + e.getMessage());
			throw new ApplicationException(e.getMessage());
		}
	}

	/**
	 * @param method
	 * @param filePath
	 * @param sheetName
	 * @param columnName
	 * @return true/false
	 * @throws IOException
	 * @throws ApplicationException
	 *             Reports the existance of column
	 */
	private static boolean columnExists(Method method, String filePath, String sheetName, String columnName)
			throws IOException {
		// Reports whether row 0 holds a text header equal to columnName ignoring case. A missing
		// header row gives false, but a missing sheet or file throws, so callers test sheetExists
		// first.
		String myTestClass = method.getDeclaringClass().getSimpleName();
		String myTestMethod = method.getName();
		CustomLogging logger = CustomLoggingManager.getLogger();
		XSSFRow headerRow = null;
		int columnIndex = -1;
		try {
			if (!(sheetExists(method, filePath, sheetName)))
				throw new NullPointerException(
						" Sheet:" + sheetName + " is not found in given file: " + filePath + " .");

			try (FileInputStream file = new FileInputStream(filePath);
					XSSFWorkbook workbook = new XSSFWorkbook(file)) {

				XSSFSheet sheet = workbook.getSheet(sheetName);
				headerRow = sheet.getRow(0);

				if (headerRow == null)
					return false;

				for (columnIndex = 0; columnIndex < headerRow.getLastCellNum(); columnIndex++) {

					if (headerRow.getCell(columnIndex) != null && headerRow.getCell(columnIndex)
							.getStringCellValue().equalsIgnoreCase(columnName))
						return true;
				}
				return false;
			} catch (Exception e) {
				logger.internalLog(CustomLogging.LogType.ERROR, method, "Exception at DataProviders for '"
						+ myTestClass + "." + myTestMethod + "' as -" + e.getMessage());
				throw new ApplicationException(e.getMessage());
			}
		} catch (Exception e) {
			logger.internalLog(CustomLogging.LogType.ERROR, method, "Exception at DataProviders for '" + myTestClass
					+ "." + myTestMethod + "' as -" + e.getMessage());
			throw new ApplicationException(e.getMessage());
		}
	}

	/**
	 * @param method
	 * @param filePath
	 * @param sheetName
	 * @param params
	 * @return true/false
	 * @throws IOException
	 * @throws ApplicationException
	 *             Any specified column exists for providing detail
	 */
	private static boolean anyColumnExists(Method method, String filePath, String sheetName, Parameter[] params)
			throws IOException {
		// True as soon as one parameter name matches a header, checked in declaration order; false
		// for an empty parameter array.
		String myTestClass = method.getDeclaringClass().getSimpleName();
		String myTestMethod = method.getName();
		CustomLogging logger = CustomLoggingManager.getLogger();

		try {
			for (Parameter param : params) {
				if (columnExists(method, filePath, sheetName, param.getName()))
					return true;
			}
			return false;
		} catch (Exception e) {
			logger.internalLog(CustomLogging.LogType.ERROR, method, "Exception at DataProviders for '" + myTestClass
					+ "." + myTestMethod + "' as -" + e.getMessage());
			throw new ApplicationException(e.getMessage());
		}
	}

	/**
	 * @param method
	 * @param filePath
	 * @param sheetName
	 * @return true/false
	 * @throws IOException
	 * @throws ApplicationException
	 *             Reports if sheet exists in the excel
	 */
	private static boolean sheetExists(Method method, String filePath, String sheetName) throws IOException {
		// Opens the workbook only to test for the named sheet. A missing file is an error rather
		// than false, so callers check that the file exists before calling.
		String myTestClass = method.getDeclaringClass().getSimpleName();
		String myTestMethod = method.getName();
		CustomLogging logger = CustomLoggingManager.getLogger();

		try {
			if (!(Paths.get(filePath).toFile().exists()))
				throw new NullPointerException(" File not found - " + filePath + " .");

			try (FileInputStream file = new FileInputStream(filePath);
					XSSFWorkbook workbook = new XSSFWorkbook(file)) {

				// workbook.getSheet returns null for an unknown name, which is the only case that
				// yields false.
				if (workbook.getSheet(sheetName) == null)
					return false;
				else
					return true;

			} catch (Exception e) {
				logger.internalLog(CustomLogging.LogType.ERROR, method, "Exception at DataProviders for '"
						+ myTestClass + "." + myTestMethod + "' as -" + e.getMessage());
				throw new ApplicationException(e.getMessage());
			}
		} catch (Exception e) {
			logger.internalLog(CustomLogging.LogType.ERROR, method, "Exception at DataProviders for '" + myTestClass
					+ "." + myTestMethod + "' as -" + e.getMessage());
			throw new ApplicationException(e.getMessage());
		}

	}

	/**
	 * @param filePath
	 * @param sheetName
	 * @param method
	 * @param cell
	 * @param columnName
	 * @return cellValue
	 * @throws ApplicationException
	 *             Returns cell values from specified location
	 */
	private static Object getCellValue(String filePath, String sheetName, Method method, Cell cell, String columnName) {
		// Only text cells supply data. String cells return their text; absent, blank and _NONE
		// cells return the default value. Boolean, error, numeric and formula cells are rejected
		// with the row index in the message, so numbers in the sheet must be entered as text.
		String myTestClass = method.getDeclaringClass().getSimpleName();
		String myTestMethod = method.getName();
		CustomLogging logger = CustomLoggingManager.getLogger();
		// This starting value is returned unchanged for any cell type the switch does not list.
		Object cellValue = "";
		try {
			if (cell == null) {
				cellValue = getDefaultValue(method, columnName);
				return cellValue;
			}
			switch (cell.getCellTypeEnum()) {
			case BOOLEAN:
				throw new IllegalArgumentException(" Unsupported argument type : Found cell at row index:"
						+ cell.getRowIndex() + " as of type Boolean instead of String/Text for column:" + columnName
						+ ", sheet:" + sheetName + ", file:" + filePath + " .");
			case ERROR:
				throw new IllegalArgumentException(" Unsupported argument type : Found cell at row index:"
						+ cell.getRowIndex() + " as of type Error instead of String/Text for column:" + columnName
						+ ", sheet:" + sheetName + ", file:" + filePath + " .");
			case BLANK:
				cellValue = getDefaultValue(method, columnName);
				break;
			case STRING:
				cellValue = cell.getStringCellValue();
				break;
			case NUMERIC:
				throw new IllegalArgumentException(" Unsupported argument type : Found cell at row index:"
						+ cell.getRowIndex() + " as of type Numeric instead of String/Text for column:" + columnName
						+ ", sheet:" + sheetName + ", file:" + filePath + " .");
			case FORMULA:
				throw new IllegalArgumentException(" Unsupported argument type : Found cell at row index:"
						+ cell.getRowIndex() + " as of type Formula instead of String/Text for column:" + columnName
						+ ", sheet:" + sheetName + ", file:" + filePath + " .");
			case _NONE:
				cellValue = getDefaultValue(method, columnName);
				break;
			default:
				break;
			}
			return cellValue;
		} catch (Exception e) {
			logger.internalLog(CustomLogging.LogType.ERROR, method, "Exception at DataProviders for '" + myTestClass
					+ "." + myTestMethod + "' as -" + e.getMessage());
			throw new ApplicationException(e.getMessage());
		}
	}

	/**
	 * @param method
	 * @param filePath
	 * @param sheetName
	 * @param columnIndex
	 * @return rowCount
	 * @throws IOException
	 * @throws ApplicationException
	 *             Returns the no. of data rows before the EOD marker in the
	 *             given column
	 */
	private static int getRowCount(Method method, String filePath, String sheetName, int columnIndex)
			throws IOException {

		// Counts data rows in one column by finding the first cell reading EOD below the header:
		// EOD at sheet row 4 gives 3, for rows 1 to 3. Row 1 is checked on its own so that EOD
		// there is reported as an empty column. The scan from row 2 skips missing rows, and
		// finding no EOD at all is an error, so every counted column needs its marker.
		CustomLogging logger = CustomLoggingManager.getLogger();
		XSSFRow xfRow = null;
		Cell cell = null;
		int rowCount = -1;
		int row = 0;
		String cellValue = null;

		try {
			try (FileInputStream file = new FileInputStream(filePath);
					XSSFWorkbook workbook = new XSSFWorkbook(file)) {

				XSSFSheet sheet = workbook.getSheet(sheetName);
				xfRow = sheet.getRow(1);

				if (xfRow == null)
					cellValue = "";
				else {
					cell = xfRow.getCell(columnIndex);
					// The row 0 header text of this column is passed as the column name for
					// messages, so that header cell must be present. Going through getCellValue
					// also makes any non-text cell above the marker fail the count.
					cellValue = String.valueOf(getCellValue(filePath, sheetName, method, cell,
							sheet.getRow(0).getCell(columnIndex).getStringCellValue()));
				}
				if (cellValue.equals("EOD"))
					throw new NullPointerException(" There is no data entry record for the column: "
							+ sheet.getRow(0).getCell(columnIndex).getStringCellValue() + " in the sheet:" + sheetName
							+ " of file:" + filePath + " .");

				for (row = 2; row <= sheet.getLastRowNum(); row++) {
					if (sheet.getRow(row) != null) {
						cell = sheet.getRow(row).getCell(columnIndex);
						cellValue = String.valueOf(getCellValue(filePath, sheetName, method, cell,
								sheet.getRow(0).getCell(columnIndex).getStringCellValue()));
						if (cellValue.equals("EOD")) {
							// Subtracting one accounts for the header in row 0.
							rowCount = row - 1;
							break;
						}
					}

				}

				if (rowCount == -1)
					throw new NullPointerException(
							" Could not identify the data row count as  EOD  is not defined for the column:"
									+ sheet.getRow(0).getCell(columnIndex).getStringCellValue() + ", in sheet:"
									+ sheetName + ", of file:" + filePath + " .");

			} catch (Exception e) {
				logger.internalLog(CustomLogging.LogType.ERROR, method, "Exception at DataProviders for file '" + filePath
						+ "' ," + "sheet-'" + sheetName + "'" + ", columnIndex:" + columnIndex + " , with message as -"
						+ e.getMessage());
				throw new ApplicationException(e.getMessage());
			}
		} catch (Exception e) {
			logger.internalLog(CustomLogging.LogType.ERROR, method, "Exception at DataProviders for file '" + filePath
					+ "' ," + "sheet-'" + sheetName + "'" + ", columnIndex:" + columnIndex + " , with message as -"
					+ e.getMessage());
			throw new ApplicationException(e.getMessage());
		}
		return rowCount;
	}

	/**
	 * Supplies the empty string used for every missing row, missing cell or blank cell, so absent
	 * data reaches the test as "" rather than null.
	 */
	private static Object getDefaultValue(Method method, String columnName) {
		String myTestClass = method.getDeclaringClass().getSimpleName();
		String myTestMethod = method.getName();
		CustomLogging logger = CustomLoggingManager.getLogger();

		Object defaultValue = null;

		defaultValue = "";
		return defaultValue;
	}
}
