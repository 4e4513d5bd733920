package com.pririria.frameworkutility.utilities;

import com.aventstack.extentreports.ExtentReports;
import com.aventstack.extentreports.ExtentTest;
import com.aventstack.extentreports.MediaEntityBuilder;
import com.aventstack.extentreports.Status;
import com.aventstack.extentreports.markuputils.ExtentColor;
import com.aventstack.extentreports.markuputils.MarkupHelper;
import com.aventstack.extentreports.reporter.ExtentHtmlReporter;
import com.aventstack.extentreports.reporter.KlovReporter;
import com.pririria.frameworkutility.exception.ApplicationException;
import com.pririria.frameworkutility.exception.FrameworkException;
import com.pririria.frameworkutility.utilities.CustomLogging.LogType;
import com.pririria.frameworkutility.utilities.IniFileOperations.IniFileType;
import com.mongodb.MongoTimeoutException;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.http.conn.HttpHostConnectException;
import org.testng.Assert;

/**
 * <p>
 * Report class provides extent report APIs ,using which test result can be logged in the Extent report. Also, this
 * class utilizes CustomLogging for logging. In addition to this it also shows DB interaction for logging execution
 * reports in MongoDB.
 * </p>
 * 
 */
public class Report {

	private ExtentReports reports;
	private static ExtentTest reportLogger;
	private static ExtentTest parentLogger;
	private CustomLogging logger;
	/**
	 * Test entries are keyed by the current thread id cast to int (boxed Integer), so each thread
	 * sees only the test it started; the maps are synchronized, as threads start and end tests at
	 * the same time. These maps are static but re-created by every constructor, so building a
	 * second Report drops the entries of every thread, including those from earlier instances.
	 */
	private static Map<Integer, ExtentTest> extentTestMap;
	private static Map<Integer, ExtentTest> extentParentTestMap;
	private static Map<Object, ExtentTest> extentSuiteMap;
	/**
	 * Set to true once a test is started and reset by each constructor.
	 */
	private boolean isReportContainsData = false;

	/**
	 * LogFail and LogFailwithScreenCapture compare these constant names as strings, so names must
	 * stay as written.
	 */
	public enum ExceptionType {
		Application,Framework};
	
	private long threadId = 0;

	/**
	 * <p>
	 * Report object creation will have all the required configurations set for extent report.
	 * 
	 * @param testClass
	 *            - Test class for which report object/file is created
	 * 
	 */
	public Report(String testClass) {

		String saveReport = "";
		String customExtent = "";
		
		try {
			this.logger = CustomLoggingManager.getLogger();

			System.out.println("Report Constructor: Report Path: " + DirectoryOperations.getBaseDirectoryLocation()
					+ " Report File Name: " + testClass);
			File reportFile = new File(DirectoryOperations.getBaseDirectoryLocation() + File.separator + "Report");

			// The Report folder is created under the base directory if absent; an existing folder
			// is left as is.
			reportFile.mkdirs();
			ExtentHtmlReporter htmlReporter = new ExtentHtmlReporter(reportFile + File.separator + testClass + ".html");
			// Resolved against the working directory, so the run must start from the project root
			// for this file to be found.
			customExtent = System.getProperty("user.dir") + File.separator + "src" + File.separator + "main"
					+ File.separator + "resources" + File.separator + "Extent-Config.xml";
			htmlReporter.loadXMLConfig(customExtent);

			this.reports = new ExtentReports();

			if (IniFileOperations.checkKeyPresence(IniFileType.External, "Extent", "SaveReport")) {
				saveReport = IniFileOperations.getValueFromIniFile(IniFileType.External, "Extent", "SaveReport");
			}

			// saveReport starts as an empty string, so a missing SaveReport key means HTML output
			// only; any value other than Yes, in any case, also gives HTML only.
			if (saveReport.equalsIgnoreCase("Yes")) {
				String host = IniFileOperations.getValueFromIniFile(IniFileType.External, "Extent",
						"MongoDBServerHost");
				// A non-numeric port throws NumberFormatException, which reaches the general catch
				// and exits the process.
				int port = Integer.parseInt(IniFileOperations.getValueFromIniFile(IniFileType.External, "Extent",
						"MongoDBServerPort"));
				KlovReporter klovReporter = new KlovReporter();
				klovReporter.initMongoDbConnection(host, port);

				System.out
						.println("Report will be saved in MongoDB host: " + host + " , port : " + port);
				this.logger.Log(LogType.INFO, "Report will be saved in MongoDB host: " + host + " , port : "
						+ port);
				// A FrameworkException from setKlovReporterConfig also ends in the general catch
				// and exits the process.
				klovReporter = setKlovReporterConfig(klovReporter);

				// With both reporters attached, each flush writes to the HTML file and to the Klov
				// reporter.
				this.reports.attachReporter(htmlReporter, klovReporter);
			} else {
				this.reports.attachReporter(htmlReporter);
			}

			extentTestMap = Collections.synchronizedMap(new HashMap<>());
			extentParentTestMap = Collections.synchronizedMap(new HashMap<>());
			extentSuiteMap = Collections.synchronizedMap(new HashMap<>());
			isReportContainsData = false;
		} catch (MongoTimeoutException e) {
			
				String exceptionMessage = "Exception occurred while connecting to ExtentX server, check if"
						+ "\t MongoDB server is running properly Or run the execution without saving report. "
						+ e.toString();
				this.logger.Log(LogType.FATAL, exceptionMessage);
				System.out.println(exceptionMessage);
				System.exit(1);
			
		}catch (Exception e) {
			String exceptionMessage = "Exception occurred for Report object creation as " + e.toString();
			this.logger.Log(LogType.FATAL, exceptionMessage);
			System.out.println(exceptionMessage);
			System.exit(1);
		}

	}

	/**
	 * <p>
	 * setKlovReporterConfig will help to set the required configurations of Klov reporter.
	 * 
	 * @param klovReport
	 *            - KlovReporter for which configurations need to be set.
	 * @return - KlovReporter with all the required configurations set as set in Framework configuration files.
	 * 
	 */
	public KlovReporter setKlovReporterConfig(KlovReporter klovReport) {
		// The instance passed in is configured in place and returned, not copied.
		KlovReporter klovReporter = klovReport;
		try {
			String projectName = IniFileOperations.getValueFromIniFile(IniFileType.External, "Extent", "ProjectName");
			String releaseID = IniFileOperations.getValueFromIniFile(IniFileType.Execution, "ExecutionParameters",
					"ReleaseID");
			String buildID = IniFileOperations.getValueFromIniFile(IniFileType.Execution, "ExecutionParameters",
					"BuildID");
			String extentUrl = IniFileOperations.getValueFromIniFile(IniFileType.External, "Extent", "KlovServerUrl");
			// For project Shop, release R1 and build 42 the name is Shop_Build_R1_42.
			String reportName = projectName + "_Build_" + releaseID + "_" + buildID;
			klovReporter.setProjectName(projectName);
			klovReporter.setReportName(reportName);
			logger.Log(LogType.INFO, "Report saving in DB as " + reportName);
			klovReporter.setKlovUrl(extentUrl);
			System.out.println("Reporting server connected at :" + extentUrl);
			logger.Log(LogType.INFO, "Reporting server connected at :" + extentUrl);

		} catch (Exception e) {
			String exceptionMessage = " Make sure MongoDB server is running properly. Exception occurred for Report.setKlovReporterConfig as ";
			logger.Log(LogType.ERROR, exceptionMessage + e.toString());
			// When called from the constructor this exception leads to System.exit(1).
			throw new FrameworkException(exceptionMessage + e.getMessage());

		}
		return klovReporter;
	}

	/**
	 * <p>
	 * startTestLog() used to create test log for the specified test
	 * 
	 * @param testCaseName
	 *            Name of the test for which report is to be created.
	 * @param testCaseDesc
	 *            Description of the test for which report is to be created.
	 * 
	 */

	public void startTestLog(String testCaseName, String testCaseDesc, String[] testGroups, String suiteName,
			String environmentName, String apiEnvironment, String mobileDeviceType, String mobileDeviceId,
			String browser) {
		ExtentTest currentTest = null;

		try {
			// Only an empty name is rejected here; a null name or description throws
			// NullPointerException inside the try and is also rethrown as FrameworkException.
			if (testCaseName.isEmpty()) {
				this.logger.Log(LogType.ERROR, "Test Case name should not be null");
				throw new FrameworkException("Test Case name should not be null");
			}
			this.logger.Log(LogType.INFO, "In start Test for:" + testCaseName);
			if (!(testCaseDesc.isEmpty())) {
				// A description of Login becomes "<b> Description: </b>Login"; an empty
				// description is left empty, with no label.
				testCaseDesc = "<b> " + "Description: " + "</b>" + testCaseDesc;
			}
			// The test is created before categories are assigned and registered, so if
			// assignCategories throws, the test stays in the report but this thread has no current
			// test.
			currentTest = this.reports.createTest(testCaseName, testCaseDesc);
			currentTest = assignCategories(currentTest, testGroups, suiteName, environmentName, apiEnvironment,
					mobileDeviceType, mobileDeviceId, browser);
			// The key must be the same int cast that getTest uses; a Long key would never match.
			// An entry already held by this thread is replaced without being ended.
			extentTestMap.put((int) Thread.currentThread().getId(), currentTest);
			isReportContainsData = true;

			System.out.println(
					"***Test Case created for " + testCaseName + " with test id " + Thread.currentThread().getId());
			this.logger.Log(LogType.INFO, "Report - Test Start:" + testCaseName);
			this.logger.Log(LogType.INFO, "Done Start Test");

		} catch (Exception e) {
			String exceptionMessage = " Exception occurred for Report method - startTestLog as ";
			logger.Log(LogType.ERROR, exceptionMessage + e.toString());
			throw new FrameworkException(exceptionMessage + e.getMessage());

		}
	}

	public void startTestLog(String testCaseName, String testCaseDesc) {
		ExtentTest currentTest = null;

		try {
			if (testCaseName.isEmpty()) {
				this.logger.Log(LogType.ERROR, "Test Case name should not be null");
				throw new FrameworkException("Test Case name should not be null");
			}
			this.logger.Log(LogType.INFO, "In start Test for:" + testCaseName);
			if (!(testCaseDesc.isEmpty())) {
				testCaseDesc = "<b> " + "Description: " + "</b>" + testCaseDesc;
			}
			currentTest = this.reports.createTest(testCaseName, testCaseDesc);
			extentTestMap.put((int) Thread.currentThread().getId(), currentTest);
			isReportContainsData = true;

			System.out.println(
					"***Test Case created for " + testCaseName + " with test id " + Thread.currentThread().getId());
			this.logger.Log(LogType.INFO, "Report - Test Start:" + testCaseName);
			this.logger.Log(LogType.INFO, "Done Start Test");

		} catch (Exception e) {
			String exceptionMessage = " Exception occurred for Report method - startTestLog as ";
			logger.Log(LogType.ERROR, exceptionMessage + e.toString());
			throw new FrameworkException(exceptionMessage + e.getMessage());

		}
	}

	/**
	 * A null test throws NullPointerException, rethrown as FrameworkException. The same test
	 * instance is returned after its categories are added.
	 */
	public ExtentTest assignCategories(ExtentTest test, String[] testGroups, String suiteName, String environmentName,
			String apiEnvironment, String mobileDeviceType, String mobileDeviceId, String browser) {
		ExtentTest currentTest = null;
		try {
			currentTest = test;
			// The suite category is always added; a null suiteName gives "Suite:-null". The
			// optional categories below are added only when non-null and non-empty.
			currentTest.assignCategory("Suite:-" + suiteName);
			if (environmentName != null && !environmentName.isEmpty()) {
				currentTest.assignCategory("Environment:-" + environmentName);
			}
			if (apiEnvironment != null && !apiEnvironment.isEmpty()) {
				currentTest.assignCategory("APIEnvironment:-" + apiEnvironment);
			}
			if (mobileDeviceType != null && !mobileDeviceType.isEmpty()) {
				currentTest.assignCategory("MobileDeviceType:-" + mobileDeviceType);
			}
			if (browser != null && !browser.isEmpty()) {
				currentTest.assignCategory("Browser:-" + browser);
			}

			// Each group becomes its own category, in array order; a null or empty array adds
			// none.
			if (testGroups != null && !(ArrayUtils.isEmpty(testGroups))) {
				for (String testGroup : testGroups) {
					currentTest.assignCategory("Test Group:-" + testGroup);
				}
			}

			if (mobileDeviceId != null && !mobileDeviceId.isEmpty()) {
				currentTest.assignCategory("Device ID:-" + mobileDeviceId);
			}
		} catch (Exception e) {
			String exceptionMessage = " Exception occurred for Report method - startTestLog as ";
			logger.Log(LogType.ERROR, exceptionMessage + e.toString());
			throw new FrameworkException(exceptionMessage + e.getMessage());

		}
		return currentTest;
	}

	public void setTestnameDescr(String testCaseName, String testDescr, String environmentName, String APIEnvironment,
			String Browser) {

	}

	/**
	 * <p>
	 * endTestLog() used to end the test log of the current thread and flush the report
	 * 
	 * @param testCaseName
	 *            Name of the test whose log is ended.
	 * 
	 */
	public void endTestLog(String testCaseName) {
		try {

			// The report is flushed before the entry is removed. The entry for this thread is
			// removed whatever testCaseName says; afterwards, Log methods on this thread fail
			// until a new test is started.
			this.reports.flush();
			extentTestMap.remove((int) Thread.currentThread().getId());
			this.logger.Log(LogType.INFO, "Report - Test End:" + testCaseName);

		} catch (Exception e) {
			String exceptionMessage = " Exception occurred for Report method - startTestLog as ";
			logger.Log(LogType.ERROR, exceptionMessage + e.toString());
			throw new FrameworkException(exceptionMessage + e.getMessage());

		}
	}

	/**
	 * Uses the name of this thread's current test; when none is registered the report is only
	 * flushed.
	 */
	public void endTestLog() {
		try {

			this.reports.flush();
			ExtentTest currentTest = Report.getTest();
			if (currentTest != null) {
				String testName = currentTest.getModel().getName();
				extentTestMap.remove((int) Thread.currentThread().getId());
				this.logger.Log(LogType.INFO, "Report - Test End:" + testName);
			}

		} catch (Exception e) {
			String exceptionMessage = " Exception occurred for Report method - startTestLog as ";
			logger.Log(LogType.ERROR, exceptionMessage + e.toString());
			throw new FrameworkException(exceptionMessage + e.getMessage());

		}
	}

	/**
	 * <p>
	 * endSuiteLog() used to end the Suite log for the specified Suite and flush the report
	 * 
	 * @param suiteName
	 *            Name of the suite which is ended.
	 * @param testGroupCount
	 *            Number of tests found for the suite; when 0 a warning test entry is added.
	 * 
	 */
	public void endSuiteLog(String suiteName, int testGroupCount) {
		try {
			System.out.println("In End Suite for:" + suiteName + " - " + testGroupCount);
			// With no tests, a placeholder test carrying the warning is created so the suite still
			// appears in the report. It takes this thread's slot, replacing any test held there,
			// and is ended, leaving the thread with no current test.
			if (testGroupCount == 0) {
				this.logger.Log(LogType.WARN, "No test found for suite:" + suiteName);
				// Null groups are accepted by assignCategories; empty strings skip the optional
				// categories.
				startTestLog("No tests found", "", null, suiteName, "", "", "", "", "");
				LogWarning(
						"No test found , ensure test groups are properly entered in configuration files as per what is mapped in @Tests.");
				this.logger.Log(LogType.WARN,
						"No test found , ensure test groups are properly entered in configuration files as per what is mapped in @Tests.");
				endTestLog("No tests found");
			}

			this.reports.flush();
			this.logger.Log(LogType.INFO, "Report - Suite End:" + suiteName);

		} catch (Exception e) {
			String exceptionMessage = " Exception occurred for Report method - endSuiteLog as ";
			logger.Log(LogType.ERROR, exceptionMessage + e.toString());
			throw new FrameworkException(exceptionMessage + e.getMessage());

		}
	}

	/**
	 * <p>
	 * LogInfo used to log Information
	 * 
	 * @param details
	 *            Description of information
	 * 
	 */
	public void LogInfo(String details) {
		try {
			// With no test started on this thread, getTest returns null and the
			// NullPointerException is rethrown as FrameworkException; every Log method behaves the
			// same way.
			getTest().log(Status.INFO, details);

		} catch (Exception e) {
			String exceptionMessage = " Exception occurred for Report method - LogInfo as ";
			logger.Log(LogType.ERROR, exceptionMessage + e.toString());
			throw new FrameworkException(exceptionMessage + e.getMessage());
		}
	}

	/**
	 * <p>
	 * LogInfo used to log Information as a code block with an optional label
	 * 
	 * @param label
	 *            Label shown before the code block
	 * @param codeDetails
	 *            Content of the code block
	 * 
	 */
	public void LogInfo(String label, String codeDetails) {
		try {
			// The label is optional; null or empty logs only the code block.
			if (label != null && !label.isEmpty()) {
				getTest().log(Status.INFO, MarkupHelper.createLabel(label, ExtentColor.BLUE));
			}

			getTest().log(Status.INFO, MarkupHelper.createCodeBlock(codeDetails));

		} catch (Exception e) {
			String exceptionMessage = " Exception occurred for Report method - LogInfo with code as ";
			logger.Log(LogType.ERROR, exceptionMessage + e.toString());
			throw new FrameworkException(exceptionMessage + e.getMessage());
		}
	}

	/**
	 * <p>
	 * LogPass used to log passed block
	 * 
	 * @param details
	 *            Description of passed Validation log
	 * 
	 */
	public void LogPass(String details) {
		try {

			getTest().log(Status.PASS, details);

		} catch (Exception e) {
			String exceptionMessage = " Exception occurred for Report method - LogPass as ";
			logger.Log(LogType.ERROR, exceptionMessage + e.toString());
			throw new FrameworkException(exceptionMessage + e.getMessage());
		}
	}

	/**
	 * <p>
	 * LogPass used to log passed block as a code block with an optional label
	 * 
	 * @param label
	 *            Label shown before the code block
	 * @param codeDetails
	 *            Content of the code block
	 * 
	 */
	public void LogPass(String label, String codeDetails) {
		try {
			if (label != null && !label.isEmpty()) {
				getTest().log(Status.PASS, MarkupHelper.createLabel(label, ExtentColor.GREEN));
			}

			getTest().log(Status.PASS, MarkupHelper.createCodeBlock(codeDetails));

		} catch (Exception e) {
			String exceptionMessage = " Exception occurred for Report method - LogPass with code as ";
			logger.Log(LogType.ERROR, exceptionMessage + e.toString());
			throw new FrameworkException(exceptionMessage + e.getMessage());
		}
	}

	/**
	 * <p>
	 * LogFail() used to log failed block
	 * 
	 * @param details
	 *            Description of Failed Validation log
	 * 
	 */
	public void LogFail(String details) {
		try {

			getTest().fail("<Font color='red'>" + details + "</Font>");

		} catch (Exception e) {
			String exceptionMessage = " Exception occurred for Report method - LogFail() as ";
			logger.Log(LogType.ERROR, exceptionMessage + e.toString());
			throw new FrameworkException(exceptionMessage + e.getMessage());
		}
	}

	/**
	 * <p>
	 * LogFail used to log failed block as a code block with an optional label
	 * 
	 * @param label
	 *            Label shown before the code block
	 * @param codeDetails
	 *            Content of the code block
	 * 
	 */
	public void LogFail(String label, String codeDetails) {
		try {
			if (label != null && !label.isEmpty()) {
				getTest().log(Status.FAIL, MarkupHelper.createLabel(label, ExtentColor.RED));
			}

			getTest().log(Status.FAIL, MarkupHelper.createCodeBlock(codeDetails));

		} catch (Exception e) {
			String exceptionMessage = " Exception occurred for Report method - LogFail with code as ";
			logger.Log(LogType.ERROR, exceptionMessage + e.toString());
			throw new FrameworkException(exceptionMessage + e.getMessage());
		}
	}

	/**
	 * <p>
	 * LogWarning() used to log Warning block
	 * 
	 * @param details
	 *            Description of Warning Validation log
	 * 
	 */
	public void LogWarning(String details) {
		try {

			// Unlike LogInfo, LogPass and LogFail, warning, fatal and error entries are also
			// written to CustomLogging.
			getTest().warning(details);
			this.logger.Log(LogType.WARN, details);

		} catch (Exception e) {
			String exceptionMessage = " Exception occurred for Report method - LogWarning() as ";
			logger.Log(LogType.ERROR, exceptionMessage + e.toString());
			throw new FrameworkException(exceptionMessage + e.getMessage());
		}
	}

	/**
	 * <p>
	 * LogWarning used to log Warning block as a code block with an optional label
	 * 
	 * @param label
	 *            Label shown before the code block
	 * @param codeDetails
	 *            Content of the code block
	 * 
	 */
	public void LogWarning(String label, String codeDetails) {
		try {
			if (label != null && !label.isEmpty()) {
				getTest().warning(MarkupHelper.createLabel(label, ExtentColor.ORANGE));
			}

			getTest().warning(MarkupHelper.createCodeBlock(codeDetails));
			this.logger.Log(LogType.WARN, codeDetails);

		} catch (Exception e) {
			String exceptionMessage = " Exception occurred for Report method - LogWarning with code as ";
			logger.Log(LogType.ERROR, exceptionMessage + e.toString());
			throw new FrameworkException(exceptionMessage + e.getMessage());
		}
	}

	/**
	 * <p>
	 * LogFatal() used to log Fatal block
	 * 
	 * @param details
	 *            Description of Fatal Validation log
	 * 
	 */
	public void LogFatal(String details) {
		try {

			getTest().fatal(details);
			this.logger.Log(LogType.FATAL, details);

		} catch (Exception e) {
			String exceptionMessage = " Exception occurred for Report method - LogFatal() as ";
			logger.Log(LogType.ERROR, exceptionMessage + e.toString());
			throw new FrameworkException(exceptionMessage + e.getMessage());
		}
	}

	/**
	 * <p>
	 * LogFatal used to log Fatal block as a code block with an optional label
	 * 
	 * @param label
	 *            Label shown before the code block
	 * @param codeDetails
	 *            Content of the code block
	 * 
	 */
	public void LogFatal(String label, String codeDetails) {
		try {
			if (label != null && !label.isEmpty()) {
				getTest().fatal(MarkupHelper.createLabel(label, ExtentColor.BROWN));
			}

			getTest().fatal(MarkupHelper.createCodeBlock(codeDetails));
			this.logger.Log(LogType.FATAL, codeDetails);

		} catch (Exception e) {
			String exceptionMessage = " Exception occurred for Report method - LogFatal with code as ";
			logger.Log(LogType.ERROR, exceptionMessage + e.toString());
			throw new FrameworkException(exceptionMessage + e.getMessage());
		}
	}

	/**
	 * <p>
	 * LogError() used to log Error block
	 * 
	 * @param details
	 *            Description of Error Validation log
	 * 
	 */
	public void LogError(String details) {
		try {

			getTest().error(details);
			this.logger.Log(LogType.ERROR, details);

		} catch (Exception e) {
			String exceptionMessage = " Exception occurred for Report method - LogError() as ";
			logger.Log(LogType.ERROR, exceptionMessage + e.toString());
			throw new FrameworkException(exceptionMessage + e.getMessage());
		}
	}

	/**
	 * <p>
	 * LogError used to log Error block as a code block with an optional label
	 * 
	 * @param label
	 *            Label shown before the code block
	 * @param codeDetails
	 *            Content of the code block
	 * 
	 */
	public void LogError(String label, String codeDetails) {
		try {
			if (label != null && !label.isEmpty()) {
				getTest().error(MarkupHelper.createLabel(label, ExtentColor.RED));
			}

			getTest().error(MarkupHelper.createCodeBlock(codeDetails));
			this.logger.Log(LogType.ERROR, codeDetails);

		} catch (Exception e) {
			String exceptionMessage = " Exception occurred for Report method - LogError with code as ";
			logger.Log(LogType.ERROR, exceptionMessage + e.toString());
			throw new FrameworkException(exceptionMessage + e.getMessage());
		}
	}

	/**
	 * <p>
	 * LogFail() used to log failed block for an application or framework exception and fail the test
	 * 
	 * @param exType
	 *            Type of the exception
	 * @param exceptionMessage
	 *            Description of Failed Validation log
	 * 
	 */
	public void LogFail(ExceptionType exType, String exceptionMessage)  {
		
		// A null exType throws NullPointerException here, outside the try, so it is not wrapped in
		// FrameworkException.
		String valueInExType = exType.toString();
		
		try {
			// index 2 is the caller of this method
			StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
			// The caller's class name is lower-cased for the log; moving this lookup into a helper
			// method would shift the caller to a higher index.
			String className = stackTraceElements[2].getClassName().toLowerCase();
			String methodName = stackTraceElements[2].getMethodName();

			// Compares the enum constant's name as text, so renaming Application sends every call
			// to the framework branch; any value other than Application is treated as Framework.
			if (valueInExType.equals("Application")) {
				ApplicationException appException = new ApplicationException(exceptionMessage);
				String applicationLogMessage = "Application Exception occurred at '" + className + " - " + methodName
						+ "' as - " + appException.getMessage();
				logger.internalLog(LogType.ERROR, applicationLogMessage, className, methodName);
				getTest().fail("<Font color='red'>" + applicationLogMessage + "</Font>");
				// Assert.fail throws AssertionError, which is an Error rather than an Exception,
				// so the catch below does not wrap it; it reaches TestNG unchanged and fails the
				// test. Changing the catch to Throwable would turn that failure into a
				// FrameworkException.
				Assert.fail(appException.getMessage());

			} else {
				FrameworkException frmException = new FrameworkException(exceptionMessage);
				String frameworkLogMessage = "Framework  - Exception occurred at '" + className + " - " + methodName
						+ "' as - " + frmException.getMessage();
				logger.internalLog(LogType.ERROR, frameworkLogMessage, className, methodName);
				getTest().fail("<Font color='red'>" + frameworkLogMessage + "</Font>");
				Assert.fail(frmException.getMessage());
			}

		} catch (Exception e) {
			String message = " Exception occurred for Report method - LogFail as ";
			logger.Log(LogType.ERROR, message + e.toString());
			throw new FrameworkException(message + e.getMessage());
		}
	}

	/**
	 * <p>
	 * LogSkip() used to log skipped block
	 * 
	 * @param details
	 *            Description of skipped Validation log
	 * 
	 */
	public void LogSkip(String details) {
		try {
			getTest().log(Status.SKIP, "<Font color='red'>" + details + "</Font>");

		} catch (Exception e) {
			String exceptionMessage = " Exception occurred for Report method - LogSkip as ";
			logger.Log(LogType.ERROR, exceptionMessage + e.toString());
			throw new FrameworkException(exceptionMessage + e.getMessage());
		}
	}

	/**
	 * <p>
	 * LogSkip used to log skipped block as a code block with an optional label
	 * 
	 * @param label
	 *            Label shown before the code block
	 * @param codeDetails
	 *            Content of the code block
	 * 
	 */
	public void LogSkip(String label, String codeDetails) {
		try {
			if (label != null && !label.isEmpty()) {
				getTest().log(Status.SKIP, MarkupHelper.createLabel(label, ExtentColor.ORANGE));
			}

			getTest().log(Status.SKIP, MarkupHelper.createCodeBlock(codeDetails));

		} catch (Exception e) {
			String exceptionMessage = " Exception occurred for Report method - LogSkip with code as ";
			logger.Log(LogType.ERROR, exceptionMessage + e.toString());
			throw new FrameworkException(exceptionMessage + e.getMessage());
		}
	}

	/**
	 * <p>
	 * LogFailwithScreenCapture used to create Failed log with ScreenCapture
	 * 
	 * @param details
	 *            Description of failed Validation log
	 * @param errorImagePath
	 *            path of the error image inside the Screenshot folder
	 * 
	 */
	public void LogFailwithScreenCapture(String details, String errorImagePath) {
		String screenShotPath = "";

		try {

			// For login.png this gives ./Screenshot/login.png on Unix; the path stays relative
			// rather than absolute.
			screenShotPath = "." + File.separator + "Screenshot" + File.separator + errorImagePath;
			getTest().fail("<Font color='red'>" + details + "</Font><BR> Error Snapshot <BR>",
					MediaEntityBuilder.createScreenCaptureFromPath(screenShotPath).build());

		} catch (HttpHostConnectException e) {
			String exceptionMessage = " Make sure ExtentX server is running. Exception occurred for Report method - LogFailwithScreenCapture as ";
			logger.Log(LogType.ERROR, exceptionMessage + e.toString());
			throw new FrameworkException(exceptionMessage + e.getMessage());

		} catch (Exception e) {
			String exceptionMessage = " Exception occurred for Report method - LogFailwithScreenCapture(2) as ";
			logger.Log(LogType.ERROR, exceptionMessage + e.toString());
			throw new FrameworkException(exceptionMessage + e.getMessage());
		}
	}

	/**
	 * <p>
	 * LogFailwithScreenCapture used to create Failed log with ScreenCapture and fail the test
	 * 
	 * @param exType
	 *            Type of the exception
	 * @param exceptionMessage
	 *            Description of failed Validation log
	 * @param errorImagePath
	 *            path of the error image inside the Screenshot folder
	 * 
	 */
	public void LogFailwithScreenCapture(ExceptionType exType, String exceptionMessage, String errorImagePath)
			 {
		String valueInExType = exType.toString();
		String screenShotPath = "";

		try {
			StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
			// Index 2 is the caller of this method, as in LogFail; it must be read directly in
			// this method body.
			String className = stackTraceElements[2].getClassName().toLowerCase();
			String methodName = stackTraceElements[2].getMethodName();
			screenShotPath = "." + File.separator + "Screenshot" + File.separator + errorImagePath;

			if (valueInExType.equals("Application")) {
				ApplicationException appException = new ApplicationException(exceptionMessage);
				String applicationLogMessage = "Application Exception occurred at '" + className + " - " + methodName
						+ "' as - " + appException.getMessage();
				logger.internalLog(LogType.ERROR, applicationLogMessage, className, methodName);
				getTest().fail("<Font color='red'>" + applicationLogMessage + "</Font><BR> Error Snapshot <BR>",
						MediaEntityBuilder.createScreenCaptureFromPath(screenShotPath).build());
				Assert.fail(appException.getMessage());

			} else {
				FrameworkException frmException = new FrameworkException (exceptionMessage);
				String frameworkLogMessage = "Framework  - Exception occurred at '" + className + " - " + methodName
						+ "' as - " + frmException.getMessage();
				logger.internalLog(LogType.ERROR, frameworkLogMessage, className, methodName);
				getTest().fail("<Font color='red'>" + frameworkLogMessage + "</Font><BR> Error Snapshot <BR>",
						MediaEntityBuilder.createScreenCaptureFromPath(screenShotPath).build());
				Assert.fail(frmException.getMessage());
			}

		} catch (HttpHostConnectException e) {
			String hostExceptionMessage = " Make sure ExtentX server is running. Exception occurred for Report method - LogFailwithScreenCapture as ";
			logger.Log(LogType.ERROR, hostExceptionMessage + e.toString());
			throw new FrameworkException(hostExceptionMessage + e.getMessage());

		} catch (Exception e) {
			String message = " Exception occurred for Report method - LogFailwithScreenCapture(3) as ";
			logger.Log(LogType.ERROR, message + e.toString());
			throw new FrameworkException(message + e.getMessage());
		}
	}

	/**
	 * <p>
	 * LogFailwithScreenCapture used to create Failed log with ScreenCapture and fail the test; for htmlunit the
	 * image path is written as text
	 * 
	 * @param exType
	 *            Type of the exception
	 * @param exceptionMessage
	 *            Description of failed Validation log
	 * @param errorImagePath
	 *            path of the error image
	 * @param browser
	 *            browser used for the test
	 * 
	 */
	public void LogFailwithScreenCapture(ExceptionType exType, String exceptionMessage, String errorImagePath,
			String browser) {
		String valueInExType  = exType.toString();
		String screenShotPath = "";

		try {
			StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
			// Index 2 is the caller of this method; it must be read directly in this method body.
			String className = stackTraceElements[2].getClassName().toLowerCase();
			String methodName = stackTraceElements[2].getMethodName();
			// A null browser throws NullPointerException, rethrown as FrameworkException. The
			// match is case-sensitive, so HtmlUnit does not take this branch.
			if (browser.contains("htmlunit")) {
				// For htmlunit the path is used as given and shown as text, not attached as an
				// image.
				screenShotPath = errorImagePath;
			} else {
				screenShotPath = "." + File.separator + "Screenshot" + File.separator + errorImagePath;
			}

			if (valueInExType.equals("Application")) {
				ApplicationException appException = new ApplicationException(exceptionMessage);
				String applicationLogMessage = "Application Exception occurred at '" + className + " - " + methodName
						+ "' as - " + appException.getMessage();
				logger.internalLog(LogType.ERROR, applicationLogMessage, className, methodName);
				if (browser.contains("htmlunit")) {
					getTest().fail("<Font color='red'>" + applicationLogMessage + "</Font><BR> Error Snapshot <BR>"
							+ screenShotPath);
				} else {
					getTest().fail("<Font color='red'>" + applicationLogMessage + "</Font><BR> Error Snapshot <BR>",
							MediaEntityBuilder.createScreenCaptureFromPath(screenShotPath).build());
				}
				Assert.fail(appException.getMessage());

			} else {
				FrameworkException frmException = new FrameworkException(exceptionMessage);
				String frameworkLogMessage = "Framework  - Exception occurred at '" + className + " - " + methodName
						+ "' as - " + frmException.getMessage();
				logger.internalLog(LogType.ERROR, frameworkLogMessage, className, methodName);
				if (browser.contains("htmlunit")) {
					getTest().fail("<Font color='red'>" + frameworkLogMessage + "</Font><BR> Error Snapshot <BR></br>"
							+ screenShotPath);
				} else {
					getTest().fail("<Font color='red'>" + frameworkLogMessage + "</Font><BR> Error Snapshot <BR>",
							MediaEntityBuilder.createScreenCaptureFromPath(screenShotPath).build());
				}
				Assert.fail(frmException.getMessage());
			}

		} catch (HttpHostConnectException e) {
			String hostExceptionMessage = " Make sure ExtentX server is running. Exception occurred for Report method - LogFailwithScreenCapture as ";
			logger.Log(LogType.ERROR, hostExceptionMessage + e.toString());
			throw new FrameworkException(hostExceptionMessage + e.getMessage());

		} catch (Exception e) {
			String message = " Exception occurred for Report method - LogFailwithScreenCapture(3) as ";
			logger.Log(LogType.ERROR, message + e.toString());
			throw new FrameworkException(message + e.getMessage());
		}
	}

	/**
	 * <p>
	 * LogException used to print Exception in the log
	 * 
	 * @param details
	 *            details of the exception
	 * 
	 */
	public void LogException(String details) {
		try {

			// The text is logged with ERROR status in the report only, not in CustomLogging.
			getTest().log(Status.ERROR, details);

		} catch (Exception e) {
			String exceptionMessage = " Exception occurred for Report method - LogException as ";
			logger.Log(LogType.ERROR, exceptionMessage + e.toString());
			throw new FrameworkException(exceptionMessage + e.getMessage());
		}
	}

	/**
	 * <p>
	 * LogException used to print Exception in the log
	 * 
	 * @param t
	 *            Throwable
	 * 
	 */
	public void LogException(Throwable t) {
		try {

			// Marks the test failed in the report only; unlike LogFail(ExceptionType, String),
			// nothing is thrown to TestNG.
			getTest().fail(t);

		} catch (Exception e) {
			String exceptionMessage = " Exception occurred for Report method - LogException as ";
			logger.Log(LogType.ERROR, exceptionMessage + e.toString());
			throw new FrameworkException(exceptionMessage + e.getMessage());
		}
	}

	/**
	 * <p>
	 * LogData used to append test data to the description of the current test
	 * 
	 * @param details
	 *            Details of the captured test data
	 * 
	 */
	public void LogData(String details) {
		try {
			// Each call appends one line, so repeated calls build up the description, for example
			// "<b> Description: </b>Login<br />user=a".
			String desc = getTest().getModel().getDescription();
			desc = desc + "<br />" + details;
			getTest().getModel().setDescription(desc);


		} catch (Exception e) {
			String exceptionMessage = " Exception occurred for Report method - LogData as ";
			logger.Log(LogType.ERROR, exceptionMessage + e.toString());
			throw new FrameworkException(exceptionMessage + e.getMessage());
		}
	}

	/**
	 * <p>
	 * EndReport used to end report
	 * 
	 */

	public void EndReport() {
		try {

			System.out.println("In End Report");
			// Writes everything logged so far to all attached reporters.
			this.reports.flush();


		} catch (Exception e) {
			String exceptionMessage = " Exception occurred for Report method - endReport as ";
			logger.Log(LogType.ERROR, exceptionMessage + e.toString());
			throw new FrameworkException(exceptionMessage + e.getMessage());
		}
	}

	/**
	 * <p>
	 * getTest used to get the test of the current thread
	 * 
	 * @return test of the current thread, or null if none was started
	 * 
	 */
	public synchronized static ExtentTest getTest() {

		// this method will give the thread based test case being executing
		ExtentTest currentTest = null;
		try {

			// Same int cast as the put in startTestLog, otherwise the lookup misses. Returns null
			// when this thread has not started a test or has already ended it.
			currentTest = extentTestMap.get((int) Thread.currentThread().getId());

			return currentTest;


		} catch (Exception e) {
			String exceptionMessage = " Exception occurred for Report method - getTest as ";
			System.out.println(exceptionMessage + e.toString());
			throw new FrameworkException(exceptionMessage + e.getMessage());
		}
	}

	/**
	 * <p>
	 * getCurrentTestName used to get name of the test currently being executed
	 * 
	 * @return name of the current test
	 * 
	 */
	public static String getCurrentTestName() {
		ExtentTest currentTest = null;
		String testName = "";
		try {
			currentTest = getTest();
			// Throws when this thread has no registered test, including after endTestLog has
			// removed it.
			testName = currentTest.getModel().getName();
			return testName;

		} catch (NullPointerException ex) {
			String exceptionMessage = " Exception occurred for Report method - getCurrentTestName. Make sure report method 'getCurrentTestName' is called only within @Test/BeforeMethod  or within first occurance of @AfterMethod. Exception : ";
			System.out.println(exceptionMessage + ex.toString());
			throw new FrameworkException(exceptionMessage + ex.getMessage());

		} catch (Exception e) {
			String exceptionMessage = " Exception occurred for Report method - getCurrentTestName as ";
			System.out.println(exceptionMessage + e.toString());
			throw new FrameworkException(exceptionMessage + e.getMessage());
		}
	}

	/**
	 * <p>
	 * getSuite used to get the suite registered under the given suite name
	 * 
	 * @return suite for the name, or null
	 * 
	 */
	public synchronized static ExtentTest getSuite(String suiteName) {
		ExtentTest currentsuite = null;
		try {

			currentsuite = extentSuiteMap.get(suiteName);

			return currentsuite;


		} catch (Exception e) {
			String exceptionMessage = " Exception occurred for Report method - getSuite as ";
			System.out.println(exceptionMessage + e.toString());
			throw new FrameworkException(exceptionMessage + e.getMessage());
		}
	}

	/**
	 * <p>
	 * getSuite used to get the suite registered for the given thread id
	 * 
	 * @return suite for the thread, or null
	 * 
	 */
	public synchronized static ExtentTest getSuite(Long threadId) {
		ExtentTest currentsuite = null;
		try {

			// Keys are compared as Integer, matching the int-cast thread ids used elsewhere; a
			// null threadId throws NullPointerException, rethrown as FrameworkException. Suite
			// names and thread ids share one map.
			currentsuite = extentSuiteMap.get(threadId.intValue());

			return currentsuite;


		} catch (Exception e) {
			String exceptionMessage = " Exception occurred for Report method - getSuite as ";
			System.out.println(exceptionMessage + e.toString());
			throw new FrameworkException(exceptionMessage + e.getMessage());
		}
	}

	/**
	 * <p>
	 * addConfiguration used to add the config details of the test suite as system info
	 * 
	 */
	public void addConfiguration(Map<String, String> configData) {
		try {
			for (Map.Entry<String, String> entry : configData.entrySet()) {
				// One system-info entry per map entry; a null map throws NullPointerException,
				// rethrown as FrameworkException.
				this.reports.setSystemInfo(entry.getKey(), entry.getValue());
			}


		} catch (Exception e) {
			String exceptionMessage = " Exception occurred for Report method - addConfiguration as ";
			logger.Log(LogType.ERROR, exceptionMessage + e.toString());
			throw new FrameworkException(exceptionMessage + e.getMessage());
		}
	}

}
