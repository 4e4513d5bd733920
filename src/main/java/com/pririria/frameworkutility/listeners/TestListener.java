/*
 * Turns TestNG events into report entries and framework log lines. onStart(ISuite) has to run
 * first, because it builds the shared report and logger once and every other callback uses them.
 * On each thread, an entry is opened by a @BeforeMethod, or by a failure or skip when none is
 * open. The entry collects data-set, failure and skip lines and is closed after an @AfterMethod or
 * on a skip. At suite end, failed and skipped configurations get their own entries and the suite
 * is closed. generateReport then adds an environment table read from the Execution ini file.
 */
package com.pririria.frameworkutility.listeners;

import com.pririria.frameworkutility.assertion.CustomLoggingAssert;
import com.pririria.frameworkutility.assertion.CustomSoftAssert;
import com.pririria.frameworkutility.utilities.CosmeticsEffects;
import com.pririria.frameworkutility.utilities.CustomLogging;
import com.pririria.frameworkutility.utilities.CustomLogging.LogType;
import com.pririria.frameworkutility.utilities.CustomLogging.TestType;
import com.pririria.frameworkutility.utilities.CustomLoggingManager;
import com.pririria.frameworkutility.utilities.DirectoryOperations;
import com.pririria.frameworkutility.utilities.IniFileOperations;
import com.pririria.frameworkutility.utilities.Report;

import java.io.File;
import java.io.FileFilter;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.Parameter;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.text.StringEscapeUtils;
import org.testng.IInvokedMethod;
import org.testng.IInvokedMethodListener;
import org.testng.IReporter;
import org.testng.ISuite;
import org.testng.ISuiteListener;
import org.testng.ISuiteResult;
import org.testng.ITestContext;
import org.testng.ITestNGMethod;
import org.testng.ITestResult;
import org.testng.annotations.Test;
import org.testng.internal.IResultListener;
import org.testng.xml.XmlSuite;

/**
 * TestNG listener that turns method, configuration and suite events into report entries and
 * framework log lines. The report and the skip list are static, so every instance shares them; the
 * asserters are held per thread, like the report entries.
 */
public class TestListener implements IInvokedMethodListener, IResultListener, ISuiteListener, IReporter {
	
	private static int failedTestCount = 0, passedTestCount = 0;
	/**
	 * One report for the whole JVM, built by createNewReport and read by every callback and by
	 * getReporter. It stays null until the first suite starts.
	 */
	public static Report reporter = null;
	/**
	 * Assigned only inside createNewReport, so every callback that logs depends on onStart(ISuite)
	 * having run before it.
	 */
	private static CustomLogging frameworkLogger;
	/**
	 * Read through getHardAsserter and getSoftAsserter; each thread's value is replaced whenever
	 * beforeInvocation starts a new entry on that thread.
	 */
	private static ThreadLocal<CustomLoggingAssert> hardAssert = new ThreadLocal<CustomLoggingAssert>();
	private static ThreadLocal<CustomSoftAssert> softAssert = new ThreadLocal<CustomSoftAssert>();
	/**
	 * Holds "Class.method" names that already have a skip entry. It is shared across suites and
	 * threads for the life of the JVM.
	 */
	private static Set<String> skippedTestsForDataProviderIssues = ConcurrentHashMap.newKeySet();
	/**
	 * Name of the directory one level above BaseDirectoryPath, set once along with the report. For
	 * example, /work/Shop/Base gives Shop.
	 */
	protected static String reportFileName; 

	private String suiteName = "";
	/**
	 * Sum of test methods over all test contexts of the finishing suite, computed in
	 * onFinish(ISuite) and read in its finally block.
	 */
	private int testGroupCount;

	/**
	 * Synchronized and guarded by the null check, so parallel suites build the report only once
	 * and later calls just return it. BaseDirectoryPath must be a suite parameter. On any
	 * exception the message is printed and logged, and whatever reporter holds, possibly null, is
	 * returned.
	 */
	private static synchronized Report createNewReport(ISuite suite){
		try
		{
			if(reporter==null){
				String path=suite.getParameter("BaseDirectoryPath");
				// The log folder is set before the logger is obtained, and both directory setters
				// run before old .log files are cleaned and the report is created.
				DirectoryOperations.setLogFolderLocation(path);
				frameworkLogger =  CustomLoggingManager.getLogger();
				IniFileOperations.setBaseDirectoryPath(path);
				cleanReportPortalLogs();
				// Takes the parent of the base path and keeps the text after its last separator:
				// /work/Shop/Base gives parent /work/Shop, then Shop.
				String reportFilepath = new File(path).getParent();
				reportFileName = reportFilepath.substring(reportFilepath.lastIndexOf(File.separator) + 1 , reportFilepath.length());
				reporter = new Report(reportFileName);
			}
		} 
		catch(Exception e){
			String errorMessage = "Framework Exception occurred at TestListener.createNewReport as " +  e.getMessage();
			System.out.println(errorMessage);
			frameworkLogger.Log(LogType.ERROR, errorMessage);
		}
		return reporter;
	} 

	public void beforeInvocation(IInvokedMethod method, ITestResult testResult) {
		try
		{
			String[] testGroups = null;
			// Test methods only log their data set and test-case id here; report entries are
			// started in the before-method branch below, not in this one.
			if (method.isTestMethod()) {
				String myTestPackage = testResult.getMethod().getQualifiedName();

				// The test type is looked up from the qualified method name and falls back to
				// FRAMEWORK when the logger returns null; every callback uses the same fallback.
				TestType testType = frameworkLogger.getTestTypeFromPackage(myTestPackage);
				if (testType == null)
					testType = TestType.FRAMEWORK;
				Object[] parameterValues = testResult.getParameters();
				// Names come from reflection, so they read arg0, arg1 unless compiled with
				// -parameters. For example, a method (user, pwd) run with a and b builds "user :
				// 'a' ; pwd : 'b' ; ", each value XML-escaped and passed through formatString.
				Parameter[] params = method.getTestMethod().getConstructorOrMethod().getMethod().getParameters();
				String dataIterationText = "";
				int paramCount = params.length;
				for (int i = 0; i < paramCount; i++)
					dataIterationText += params[i].getName() + " : '"
							+ CosmeticsEffects.formatString(StringEscapeUtils.escapeXml11(parameterValues[i].toString())) + "' ; ";
				if (paramCount > 0) {
					// The data line goes into the report only while an entry is active on this
					// thread; the framework log gets it either way.
					if (Report.getTest() != null)
						reporter.LogData("<br /> <b>Iteration for Data Set: </b> " + dataIterationText);
					frameworkLogger.internalLog(testType, LogType.INFO, "Iteration for Data Set- " + dataIterationText, myTestPackage,
							TestListener.class.getName(), "beforeInvocation:isTestMethod");
				}

				frameworkLogger.internalLog(testType, LogType.INFO,
						"Calling Start Test log  for test" + testResult.getName(), myTestPackage,TestListener.class.getName(),
						"beforeInvocation:isTestMethod");
				String testDesc = method.getTestMethod().getDescription();

				if(testDesc!=null)
				{
					// The id is the text before the first colon, so the description "TC101: login
					// works" logs TC101. A description without a colon is logged whole.
					String testID=testDesc.split("\\:")[0];
					frameworkLogger.internalLog(testType, LogType.INFO, "Testcase id - " + testID, myTestPackage,
							TestListener.class.getName(), "beforeInvocation:isTestMethod");
				}
				frameworkLogger.internalLog(testType, LogType.INFO, 
						"Start Test case: " + testResult.getName(), myTestPackage,
						TestListener.class.getName(), "beforeInvocation:isTestMethod");

			} 

			// Starts an entry only from a @BeforeMethod and only when none is active, so a second
			// @BeforeMethod for the same test adds nothing. The entry is named after the test
			// method that TestNG passes as the last argument.
			if (testResult.getMethod().isBeforeMethodConfiguration() && Report.getTest() == null) {

				Object[] obj = testResult.getParameters();
				String methodClassName = "";
				String methodDescription = "";
				// An empty parameter list makes the index -1, which throws the
				// ArrayIndexOutOfBoundsException handled below. A last argument that is not a
				// Method fails the cast and lands in the general catch.
				Object lastArgument = obj[obj.length - 1];
				Method testMethodObject = (Method) lastArgument;
				Annotation[] annots = testMethodObject.getDeclaredAnnotations();
				for (Annotation annot : annots) {
					// Compares the string form of the annotation type, so only
					// org.testng.annotations.Test matches. Without it the description stays empty
					// and testGroups stays null.
					if (annot.annotationType().toString().equals("interface org.testng.annotations.Test")) {
						Test testNGTest = (Test) annot;
						methodDescription = testNGTest.description();
						testGroups = testNGTest.groups();
						break;
					}
				}
				// Keeps the last two dotted words before the opening parenthesis. For "public void
				// com.x.LoginTests.login(java.lang.String)", group 3 is LoginTests and group 5 is
				// login, giving LoginTests.login; with no match the name stays empty.
				Pattern pattern = Pattern.compile("(.*)(\\.)(\\w*)(\\.)(\\w*)(\\([\\w+\\)|\\)])(.*)");
				Matcher matcher = pattern.matcher(lastArgument.toString());
				if (matcher.find()) {
					methodClassName = matcher.group(3) + matcher.group(4) + matcher.group(5);
				}
				suiteName = testResult.getTestContext().getSuite().getName();

				// createCategories tags whatever entry is current on this thread, so it must
				// follow startTestLog.
				reporter.startTestLog(methodClassName, methodDescription);
				createCategories(testResult, testGroups);

				// New asserters are built for every started entry, for this thread. Both write to
				// the shared reporter.
				hardAssert.set(new CustomLoggingAssert(reporter));
				softAssert.set(new CustomSoftAssert(reporter));
			}
		}
		catch (ArrayIndexOutOfBoundsException e) {
			String errorMessage = "Framework Exception occurred at TestListener.beforeInvocation. Make sure 'java.lang.reflect.Method' is"
					+ "passed as a last argument to @BeforeMethod. Refer user guide for more details.";
			System.out.println(errorMessage);
			frameworkLogger.Log(LogType.ERROR, errorMessage);
		} 
		catch(Exception e){
			String errorMessage = "Framework Exception occurred at TestListener.beforeInvocation as " +  e.getMessage();
			System.out.println(errorMessage);
			frameworkLogger.Log(LogType.ERROR, errorMessage);
		}
	}

	public void afterInvocation(IInvokedMethod method, ITestResult testResult) {
		try
		{
			// Runs after each @AfterMethod while an entry is active. The log package is the test
			// class plus the second dot-separated part of the current test name, so
			// LoginTests.login yields <class>.login.
			if ((testResult.getMethod().isAfterMethodConfiguration()) && Report.getTest() != null){
				String myTestPackage = testResult.getTestClass().getName()+"."+Report.getCurrentTestName().split("\\.")[1];
				TestType testType = frameworkLogger.getTestTypeFromPackage(myTestPackage);
				if (testType == null)
					testType = TestType.FRAMEWORK;

				frameworkLogger.internalLog(testType,LogType.INFO,
						"End Test case: " + Report.getCurrentTestName(), myTestPackage,
						TestListener.class.getName(), "afterInvocation:isAfterMethodConfiguration()");
				reporter.endTestLog();
			} 
		}
		catch(Exception e){
			String errorMessage = "Framework Exception occurred at TestListener.afterInvocation.isAfterMethodConfiguration as " +  e.getMessage();
			System.out.println(errorMessage);
			frameworkLogger.Log(LogType.ERROR, errorMessage);
		}
	}

	/**
	 * Left empty, as are onTestSuccess, onTestFailedButWithinSuccessPercentage, the ITestContext
	 * callbacks and onConfigurationSuccess. Entries for passing tests are opened and closed around
	 * the before- and after-method configurations instead.
	 */
	public void onTestStart(ITestResult result) {
	}

	public void onTestSuccess(ITestResult result) {
	}

	public void onTestFailure(ITestResult result) {
		try{
			// Only failures whose throwable text lacks "java.lang.AssertionError:" are handled, so
			// assertion failures add nothing here. A null throwable also skips the whole method.
			if ((result.getThrowable() != null) && !(result.getThrowable().toString()).contains("java.lang.AssertionError:")) {

				String myTestPackage = result.getMethod().getQualifiedName();
				String exceptionLine = "Exception occured at " + myTestPackage + " as " + result.getThrowable().toString();
				// When a test fails with no active entry, an entry is opened here under
				// Class.method, with groups taken from TestNG's method metadata.
				if(Report.getTest() == null)
				{
					String testMethod = result.getMethod().getConstructorOrMethod().getDeclaringClass().getSimpleName() + "." + result.getMethod().getMethodName();
					reporter.startTestLog(testMethod, "Test Failed");
					String[] testGroups = result.getMethod().getGroups(); 
					createCategories(result, testGroups);
				}
				reporter.LogFail(exceptionLine);

				// Only for this TestNG injection error is the entry closed here. For other
				// exceptions it stays open for the after-method handling.
				if(result.getThrowable().toString().contains("Cannot inject @Test annotated Method"))
				{
					reporter.endTestLog();
				}
				TestType testType = null;

				testType = frameworkLogger.getTestTypeFromPackage(myTestPackage);

				if (testType != null) {
					frameworkLogger.internalLog(testType, LogType.ERROR, result.getThrowable().toString(), myTestPackage,
							TestListener.class.getName(), "onTestFailure");
				} else {
					frameworkLogger.internalLog(TestType.FRAMEWORK, LogType.ERROR, result.getThrowable().toString(), myTestPackage,
							TestListener.class.getName(), "onTestFailure");
				}
			}
		}
		catch(Exception e){
			String errorMessage = "Framework Exception occurred at TestListener.onTestFailure as " +  e.getMessage();
			System.out.println(errorMessage);
			frameworkLogger.Log(LogType.ERROR, errorMessage);
		}
	}

	public void onTestSkipped(ITestResult testResult) {
		try
		{
			// Acts only on results whose status is SKIP; any other status falls through without
			// output.
			if (testResult.getStatus() == ITestResult.SKIP) {
				String testMethod = testResult.getMethod().getConstructorOrMethod().getDeclaringClass().getSimpleName() + "."
						+ testResult.getMethod().getMethodName();
				String myTestPackage = testResult.getMethod().getQualifiedName();
				TestType testType = frameworkLogger.getTestTypeFromPackage(myTestPackage);
				if (testType == null)
					testType = TestType.FRAMEWORK;
				// A new entry is opened only when none is active on this thread and TestNG
				// supplied a cause.
				if (Report.getTest() == null && testResult.getThrowable() != null)
				{
					// Keyed by "Class.method" in a static set that is never cleared. A
					// data-provider method skipped for many rows therefore gets one report entry
					// per JVM.
					if(skippedTestsForDataProviderIssues.add(testMethod))
					{
						String[] testGroups = testResult.getMethod().getGroups();
						reporter.startTestLog(testMethod, "Test skipped", testGroups, testResult.getTestContext().getSuite().getName(), "","","","","" );
						Object[] parameterValues = testResult.getParameters();
						Parameter[] params = testResult.getMethod().getConstructorOrMethod().getMethod().getParameters();
						String dataIterationText = "";
						// The count comes from the values, and each value is paired by index with
						// the reflected parameter name.
						int paramCount = parameterValues.length;
						if (paramCount > 0) {
							for (int i = 0; i < paramCount; i++)
								dataIterationText += params[i].getName() + " : '"
										+ CosmeticsEffects.formatString(StringEscapeUtils.escapeXml11(parameterValues[i].toString())) + "' ; ";
							if (Report.getTest() != null)
								reporter.LogData("<br /> <b>Iteration for Data Set: </b> " + dataIterationText);
							frameworkLogger.internalLog(testType, LogType.WARN, "Iteration for Data Set- " + dataIterationText, myTestPackage,
									TestListener.class.getName(), "onTestSkipped");
						}


					}
				}
				// Without a throwable on this result, the cause is taken from the first recorded
				// skip result of the same method in the test context.
				Throwable messageTestThrown = testResult.getThrowable();
				if (messageTestThrown == null) {
					messageTestThrown = testResult.getTestContext().getSkippedTests().getResults(testResult.getMethod())
							.toArray(new ITestResult[0])[0].getThrowable();
				}
				// With a cause, the skip is written and the entry is ended here. The
				// configuration-failure path below does not end the entry.
				if (messageTestThrown != null) {
					reporter.LogSkip("Skip reason due to test failure as: " + StringEscapeUtils.escapeXml11(messageTestThrown.getMessage()));
					frameworkLogger.internalLog(testType,LogType.ERROR,	"Skip reason due to test failure as: " + messageTestThrown.getMessage(),
							myTestPackage, TestListener.class.getName(),
							"onTestSkipped");
					frameworkLogger.internalLog(testType,LogType.INFO,
							"End Test case: " + testMethod, myTestPackage,
							TestListener.class.getName(), "onTestSkipped");
					reporter.endTestLog();
					
				}
				else {
					// With no cause, every failed configuration in the test context is treated as
					// a possible reason. Each Class.configName is written once per call, but
					// reasonFound is set for repeats too. So the fallback message appears only
					// when no failed configuration carries a throwable.
					Collection<ITestResult> allConfigFailures = testResult.getTestContext().getFailedConfigurations()
							.getAllResults();

					boolean reasonFound = false;
					Set<String> uniqueMethods = new HashSet<String>();

					for (ITestResult failedConfig : allConfigFailures) {
						Throwable messageConfigThrown = failedConfig.getThrowable();
						if (messageConfigThrown != null) {
							String methodName = failedConfig.getMethod().getConstructorOrMethod().getDeclaringClass().getSimpleName() + "."
									+ failedConfig.getName();
							if(!uniqueMethods.contains(methodName))
							{
								reporter.LogSkip("Skipped test due to configuration failure for " + methodName + " as: "
										+  StringEscapeUtils.escapeXml11(messageConfigThrown.getMessage()));
								frameworkLogger.internalLog(testType,LogType.ERROR,
										"Skipped test due to configuration failure for " + methodName + " as: "
												+ messageConfigThrown.getMessage(),
												myTestPackage, TestListener.class.getName(),
												"onTestSkipped");
								System.out.println("Skipped test due to configuration failure for " + methodName + " as: "
										+ messageConfigThrown.getMessage());
								uniqueMethods.add(methodName);
							}
							reasonFound = true;
						}
					}
					if (!reasonFound) {

						reporter.LogSkip("Skipped test due to some uncaught reason ");
						frameworkLogger.internalLog(testType,LogType.ERROR,
								"Skipped Method: '" + testMethod + "' for some uncaught reason ." ,
								myTestPackage, TestListener.class.getName(),
								"onTestSkipped");
						System.out.println("Skipped Method: '" + testMethod + "' for some uncaught reason ." );
					}
				}
			}
		}
		catch(Exception e){
			String errorMessage = "Framework Exception occurred at TestListener.onTestSkipped as " +  e.getMessage();
			System.out.println(errorMessage);
			frameworkLogger.Log(LogType.ERROR, errorMessage);
		}
	}

	public void onTestFailedButWithinSuccessPercentage(ITestResult result) {

	}

	public void onStart(ITestContext context) {

	}

	public void onFinish(ITestContext context) {
	}

	public void onConfigurationSuccess(ITestResult itr) {
	}

	public void onConfigurationFailure(ITestResult testResult) {
		try {
			// Handles a failing @AfterMethod while an entry is active, closing it through the
			// overload that takes the failing configuration's Class.method name. Failures of other
			// configuration kinds are reported in onFinish(ISuite).
			if ((testResult.getMethod().isAfterMethodConfiguration())  && Report.getTest() != null){
				String myTestPackage = testResult.getTestClass().getName()+"."+Report.getCurrentTestName().split("\\.")[1];
				TestType testType = frameworkLogger.getTestTypeFromPackage(myTestPackage);
				if (testType == null)
					testType = TestType.FRAMEWORK;
				String testCaseMethod = testResult.getMethod().getConstructorOrMethod().getDeclaringClass().getSimpleName() + "."
						+ testResult.getMethod().getMethodName();

				frameworkLogger.internalLog(testType,LogType.INFO,
						"End Test case: " + Report.getCurrentTestName(), myTestPackage,
						TestListener.class.getName(), "onConfigurationFailure");
				reporter.endTestLog(testCaseMethod);
			} 
		} catch (Exception e) {
			String errorMessage = "Exception occurred at TestListener.onConfigurationFailure as " +  e.getMessage();
			System.out.println(errorMessage);
			frameworkLogger.Log(LogType.ERROR, errorMessage);
		}
	}

	@Override
	public void onConfigurationSkip(ITestResult testResult) {
		// Only writes an error line. Skipped configurations get their report entries in
		// onFinish(ISuite).
		frameworkLogger.Log(LogType.ERROR, "Framework Exception occurred at TestListener.onConfigurationSkip . This was never observed untill testNG 6.10 .If occurred then this scenario needs to be analyzed for dataprovider issues. Please contact Northwind QA Team");
	}

	public void onStart(ISuite suite) {
		TestType testType = null;
		try {
			// The first suite to start builds the report; any later suite, parallel or not,
			// receives the same instance.
			reporter = createNewReport(suite);
			suiteName = suite.getName();

			List<ITestNGMethod> testMethods = suite.getAllMethods();		
			if (!testMethods.isEmpty()) {
				// The test type for suite-level logging comes from the first method of the suite;
				// an empty suite falls back to FRAMEWORK.
				String myTestPackage = suite.getAllMethods().get(0).getQualifiedName();
				testType = frameworkLogger.getTestTypeFromPackage(myTestPackage);
			}
			if (testType == null)
				testType = TestType.FRAMEWORK;

			frameworkLogger.internalLog(testType, LogType.INFO, "Start Suite : " + suiteName, "",
					TestListener.class.getName(), "onStart");

			// The null check follows the start line, so a failed report setup still logs "Start
			// Suite" before the error message.
			if (reporter == null) {
				throw new Exception("Report is not initialized and found as null");
			}

		} catch (Exception e) {
			String errorMessage = "Framework Exception occurred at TestListener.onStart as " +  e.getMessage();
			System.out.println(errorMessage);
			frameworkLogger.Log(LogType.ERROR, errorMessage);
		}
	}

	public void onFinish(ISuite suite) {
		TestType testType = null;
		String myTestPackage = "";
		try {
			int testCount = 0;
			// Counts methods across every <test> of the suite, so contexts with 3 and 4 methods
			// give 7.
			for(Map.Entry<String,ISuiteResult> testEntry : suite.getResults().entrySet()) {
				ISuiteResult testResult = testEntry.getValue();								
				testCount = testCount + testResult.getTestContext().getAllTestMethods().length;
			}
			testGroupCount = testCount;


			List<ITestNGMethod> testMethods = suite.getAllMethods();
			if (!testMethods.isEmpty()) {
				myTestPackage = suite.getAllMethods().get(0).getQualifiedName();
				testType = frameworkLogger.getTestTypeFromPackage(myTestPackage);
			}
			if (testType == null)
				testType = TestType.FRAMEWORK;

			Map<String,ISuiteResult> suiteResults = suite.getResults();						

			for(Map.Entry<String,ISuiteResult> suiteResult : suiteResults.entrySet()) {

				String testName = suiteResult.getKey();
				ISuiteResult testResult = suiteResult.getValue();

				// Failed configurations are gathered per <test> name into one entry titled with
				// that name.
				Collection<ITestResult> allFailedConfigMethods = testResult.getTestContext()
						.getFailedConfigurations().getAllResults();

				if (!allFailedConfigMethods.isEmpty()) {
					reporter.startTestLog("Configuration Failures for Test -'" + testName + "'",
							"Found some configuration failures", null, suite.getName(), "","","","","");
					Set<String> uniqueFailedMethods = new HashSet<String>();
					for (ITestResult failedConfigMethod : allFailedConfigMethods) {

						Throwable messageConfigThrown = failedConfigMethod.getThrowable();
						if (messageConfigThrown != null) {
							String methodName = failedConfigMethod.getMethod().getConstructorOrMethod().getDeclaringClass().getSimpleName()
									+ "." + failedConfigMethod.getName();
							if(!uniqueFailedMethods.contains(methodName))
							{
								// The log package is the instance name only for method- and
								// class-level configurations. Suite- and test-level ones log with
								// an empty package.
								myTestPackage = "";
								if (failedConfigMethod.getMethod().isBeforeMethodConfiguration() || failedConfigMethod.getMethod().isAfterMethodConfiguration()
										|| failedConfigMethod.getMethod().isBeforeClassConfiguration() || failedConfigMethod.getMethod().isAfterClassConfiguration()) {
									myTestPackage = failedConfigMethod.getInstanceName();
								}							
								// The report gets the escaped message plus the full stack trace on
								// one line. Repeats of the same Class.configName within one <test>
								// are dropped.
								reporter.LogFail(methodName + " : " + StringEscapeUtils.escapeXml11(messageConfigThrown.getMessage()) + ". StackTrace: "
										+ Arrays.toString(messageConfigThrown.getStackTrace()));
								frameworkLogger.internalLog(testType,LogType.ERROR,
										"Configuration failed -" + methodName + " : " + messageConfigThrown.getMessage()
												+ ". StackTrace: " + Arrays.toString(messageConfigThrown.getStackTrace()),
												myTestPackage, TestListener.class.getName(), "onFinish");
								System.out.println("Configuration failed -" + methodName + " : " + messageConfigThrown.getMessage());
								uniqueFailedMethods.add(methodName);
							}
						}
					}
				}
				// skipped configurations are reported as well
				Collection<ITestResult> allSkippedConfigMethods = testResult.getTestContext()
						.getSkippedConfigurations().getAllResults();
				// Skipped configurations open a second entry with the same title and description
				// as the failed ones. They are logged as skips without stack traces.
				if(!allSkippedConfigMethods.isEmpty()) {

					reporter.startTestLog("Configuration Failures for Test -'" + testName + "'",
							"Found some configuration failures", null, suite.getName(), "","","","","");
					Set<String> uniqueSkippedMethods = new HashSet<String>();
					for (ITestResult skippedConfigMethod : allSkippedConfigMethods) {

						Throwable messageConfigThrown = skippedConfigMethod.getThrowable();
						if (messageConfigThrown != null) {
							String methodName = skippedConfigMethod.getMethod().getConstructorOrMethod().getDeclaringClass().getSimpleName()
									+ "." + skippedConfigMethod.getName();
							if(!uniqueSkippedMethods.contains(methodName))
							{
								myTestPackage = skippedConfigMethod.getInstanceName();
								
								reporter.LogSkip(methodName + " : " + StringEscapeUtils.escapeXml11(messageConfigThrown.getMessage()));
								frameworkLogger.internalLog(testType,LogType.ERROR,
										"Configuration skipped -" + methodName + " : " + messageConfigThrown.getMessage(),
										myTestPackage, TestListener.class.getName(), "onFinish");
								System.out.println("Configuration skipped -" + methodName + " : " + messageConfigThrown.getMessage());
								
								uniqueSkippedMethods.add(methodName);
							}
						}
					}
				}
			}
		} catch (Exception e) {
			String errorMessage = "Framework Exception occurred at TestListener.onFinish as " +  e.getMessage();
			System.out.println(errorMessage);
			frameworkLogger.Log(LogType.ERROR, errorMessage);
			// The return does not stop the finally block, so endSuiteLog, EndReport and the end
			// line run even after an error above.
			return;
		} finally {
			// EndReport runs here once per suite, and again in generateReport after all suites
			// finish.
			reporter.endSuiteLog(suite.getName(), this.testGroupCount);
			reporter.EndReport();

			frameworkLogger.internalLog(testType, LogType.INFO, "End Suite : " + suite.getName(), null,
					TestListener.class.getName(), "onFinish");
			System.out.println("End Suite : " + suite.getName());
		}
	}

	/**
	 * Builds the environment table from the Execution ini file; the LinkedHashMap keeps rows in
	 * insertion order. A section is added only when the TestType value contains its name,
	 * case-insensitively, so "Web,API" adds the API and Web rows. On an exception, the rows
	 * gathered so far are returned.
	 */
	protected Map<String, String> getEnvData() {
		LinkedHashMap<String,String> configData = new LinkedHashMap<String,String>();

		try {

			String apiTestGroups="", webTestGroups="", dbTestGroups="",mobileTestGroups="", fusionTestGroups="",
					apiParallelBy = "", webParallelBy = "", mobileParallelBy = "", fusionParallelBy = "", databaseParallelBy = "";

			String testTypes = IniFileOperations.getValueFromIniFile(IniFileOperations.IniFileType.Execution,
					"ExecutionParameters", "TestType");	
			configData.put("Type of Tests", testTypes);
			configData.put("Execution Run Name", IniFileOperations.getValueFromIniFile(IniFileOperations.IniFileType.Execution,
					"ExecutionParameters", "ExecutionRunName"));
			configData.put("Release ID", IniFileOperations.getValueFromIniFile(IniFileOperations.IniFileType.Execution,
					"ExecutionParameters", "ReleaseID"));
			configData.put("Build ID", IniFileOperations.getValueFromIniFile(IniFileOperations.IniFileType.Execution,
					"ExecutionParameters", "BuildID"));

			if(testTypes.toUpperCase().contains("API")){
				apiTestGroups=IniFileOperations.getValueFromIniFile(IniFileOperations.IniFileType.Execution, "APITesting", "TestGroupsToInclude");	
				if(!apiTestGroups.isEmpty() && apiTestGroups!= null){
					// Parallel details are read only when ParallelRun is exactly "Yes",
					// case-sensitive. Otherwise the value stays empty and no Parallel By row is
					// added.
					if(IniFileOperations.getValueFromIniFile(IniFileOperations.IniFileType.Execution, 
							"APITesting", "ParallelRun").equals("Yes")){
						apiParallelBy=IniFileOperations.getValueFromIniFile(IniFileOperations.IniFileType.Execution, "APITesting", "ParallelAt");
					}	
					configData.put("API: Test Environment", IniFileOperations.getValueFromIniFile(IniFileOperations.IniFileType.Execution,
							"APITesting", "APIEnvironmentToRun"));
					configData.put("API: Test Groups", apiTestGroups);
					if(!apiParallelBy.isEmpty() && apiParallelBy!= null){
						configData.put("API: Parallel By", apiParallelBy);
					}
				}
			}

			if(testTypes.toUpperCase().contains("WEB")){
				webTestGroups=IniFileOperations.getValueFromIniFile(IniFileOperations.IniFileType.Execution, "WebTesting", "TestGroupsToInclude");
				if(!webTestGroups.isEmpty() && webTestGroups != null){
					if(IniFileOperations.getValueFromIniFile(IniFileOperations.IniFileType.Execution, 
							"WebTesting", "ParallelRun").equals("Yes")){
						webParallelBy=IniFileOperations.getValueFromIniFile(IniFileOperations.IniFileType.Execution, "WebTesting", "ParallelAt");	
					}
					configData.put("Web: Browsers", IniFileOperations.getValueFromIniFile(IniFileOperations.IniFileType.Execution,
							"WebTesting", "BrowsersToInclude"));
					configData.put("Web: OS", IniFileOperations.getValueFromIniFile(IniFileOperations.IniFileType.Execution,
							"WebTesting", "OSToRun"));
					configData.put("Web: Test Groups", webTestGroups);
					configData.put("Web: Headless",IniFileOperations.getValueFromIniFile(IniFileOperations.IniFileType.Execution,
							"WebTesting", "Headless"));
					// Hub, node and admin rows appear only for parallel web runs, after the
					// Parallel By row.
					if(!webParallelBy.isEmpty() && webParallelBy!= null){
						configData.put("Web: Parallel By", webParallelBy);

						configData.put("Web: Existing Hub",IniFileOperations.getValueFromIniFile(IniFileOperations.IniFileType.Execution,
								"WebTesting", "Existing"));
						configData.put("Web: Hub IP Address",IniFileOperations.getValueFromIniFile(IniFileOperations.IniFileType.Execution,
								"WebTesting", "HubIPAddress"));
						configData.put("Web: Node IP Address",IniFileOperations.getValueFromIniFile(IniFileOperations.IniFileType.Execution,
								"WebTesting", "NodeIPAddress"));
						configData.put("Web: Admin Username",IniFileOperations.getValueFromIniFile(IniFileOperations.IniFileType.Execution,
								"WebTesting", "AdminUsername"));
					}
				}
			}

			if(testTypes.toUpperCase().contains("DATABASE")){
				dbTestGroups=IniFileOperations.getValueFromIniFile(IniFileOperations.IniFileType.Execution, "DatabaseTesting", "TestGroupsToInclude");
				if(!dbTestGroups.isEmpty() && dbTestGroups != null){
					if(IniFileOperations.getValueFromIniFile(IniFileOperations.IniFileType.Execution, 
							"DatabaseTesting", "ParallelRun").equals("Yes")){
						databaseParallelBy=IniFileOperations.getValueFromIniFile(IniFileOperations.IniFileType.Execution, "DatabaseTesting", "ParallelAt");	
					}
					configData.put("Database: Connection Types", IniFileOperations.getValueFromIniFile(IniFileOperations.IniFileType.Execution,
							"DatabaseTesting", "ConnectionTypes"));
					configData.put("Database: Data Sources", IniFileOperations.getValueFromIniFile(IniFileOperations.IniFileType.Execution,
							"DatabaseTesting", "DataSource"));
					configData.put("Database: Test Groups", dbTestGroups);
					if(!databaseParallelBy.isEmpty() && databaseParallelBy!= null){
						configData.put("Database: Parallel By", databaseParallelBy);
					}
				}
			}

			if(testTypes.toUpperCase().contains("MOBILE")){
				mobileTestGroups=IniFileOperations.getValueFromIniFile(IniFileOperations.IniFileType.Execution, "MobileTesting", "TestGroupsToInclude");
				if(!mobileTestGroups.isEmpty() && mobileTestGroups != null){
					mobileParallelBy = "Mobile: Tests";
					String mobileOS=IniFileOperations.getValueFromIniFile(IniFileOperations.IniFileType.Execution, 
							"MobileTesting", "MobileDeviceTypes");
					// Only android and ios, in any letter case, are rewritten to Android and iOS;
					// any other value passes through unchanged.
					if (mobileOS.equalsIgnoreCase("android"))
						mobileOS = "Android";
					else if (mobileOS.equalsIgnoreCase("ios"))
						mobileOS = "iOS";
					configData.put("Mobile: Device Types", mobileOS);
					configData.put("Mobile: Test Groups", mobileTestGroups);
				}
			}
			if(testTypes.toUpperCase().contains("FUSION")){
				fusionTestGroups=IniFileOperations.getValueFromIniFile(IniFileOperations.IniFileType.Execution, "FusionTesting", "TestGroupsToInclude");
				if(!fusionTestGroups.isEmpty() && fusionTestGroups != null){
					if(IniFileOperations.getValueFromIniFile(IniFileOperations.IniFileType.Execution, 
							"FusionTesting", "ParallelRun").equals("Yes")){
						// For fusion, the Parallel By row holds the fixed text "Fusion: Tests"
						// rather than a ParallelAt value.
						fusionParallelBy ="Fusion: Tests";
					}
					configData.put("Fusion: API Test Environment", IniFileOperations.getValueFromIniFile(IniFileOperations.IniFileType.Execution,
							"FusionTesting", "APIEnvironmentToRun"));
					// Fusion web and mobile rows depend on whether the base URL values contain
					// "http". The fusion device type is read from the MobileTesting section.
					if(IniFileOperations.getValueFromIniFile(IniFileOperations.IniFileType.Execution, "FusionTesting", "WebBaseURL").contains("http")) {
						configData.put("Fusion: Web Browsers", IniFileOperations.getValueFromIniFile(IniFileOperations.IniFileType.Execution,
								"FusionTesting", "BrowsersToInclude"));
						configData.put("Fusion: Web Headless",IniFileOperations.getValueFromIniFile(IniFileOperations.IniFileType.Execution,
								"FusionTesting", "Headless"));
						configData.put("Fusion: Web OS", IniFileOperations.getValueFromIniFile(IniFileOperations.IniFileType.Execution,
								"FusionTesting", "OSToRun"));
					}
					if(IniFileOperations.getValueFromIniFile(IniFileOperations.IniFileType.Execution, "FusionTesting", "MobileBaseURL").contains("http")) {
						String mobileOS=IniFileOperations.getValueFromIniFile(IniFileOperations.IniFileType.Execution, 
								"MobileTesting", "MobileDeviceTypes");
						if (mobileOS.equalsIgnoreCase("android"))
							mobileOS = "Android";
						else if (mobileOS.equalsIgnoreCase("ios"))
							mobileOS = "iOS";
						configData.put("Fusion: Mobile Device Types", mobileOS);
					}
					configData.put("Fusion: Database Connection Types", IniFileOperations.getValueFromIniFile(IniFileOperations.IniFileType.Execution,
							"FusionTesting", "ConnectionTypes"));
					configData.put("Fusion: Database Sources", IniFileOperations.getValueFromIniFile(IniFileOperations.IniFileType.Execution,
							"FusionTesting", "DataSource"));
					configData.put("Fusion: Test Groups", fusionTestGroups);
					if(!fusionParallelBy.isEmpty() && fusionParallelBy!= null){
						configData.put("Fusion: Parallel By", fusionParallelBy);

						configData.put("Fusion: Existing Hub",IniFileOperations.getValueFromIniFile(IniFileOperations.IniFileType.Execution,
								"FusionTesting", "Existing"));
						configData.put("Fusion: Hub IP Address",IniFileOperations.getValueFromIniFile(IniFileOperations.IniFileType.Execution,
								"FusionTesting", "HubIPAddress"));
						configData.put("Fusion: Node IP Address",IniFileOperations.getValueFromIniFile(IniFileOperations.IniFileType.Execution,
								"FusionTesting", "NodeIPAddress"));
						configData.put("Fusion: Admin Username",IniFileOperations.getValueFromIniFile(IniFileOperations.IniFileType.Execution,
								"FusionTesting", "AdminUsername"));
					}
				}
			}
		}
		catch(Exception e){
			String errorMessage = "Framework Exception occurred at TestListener.getEnvData as " +  e.getMessage();
			System.out.println(errorMessage);
			frameworkLogger.Log(LogType.ERROR, errorMessage);	
		}
		return configData;
	}

	public void generateReport(List<XmlSuite> xmlSuites, List<ISuite> suites,String outputDirectory) {
		try
		{
			// Runs after all suites have finished. The environment table is added to the shared
			// report, and EndReport is called again after it.
			reporter.addConfiguration(getEnvData());
			frameworkLogger.Log(LogType.INFO, "End Report ");
			reporter.EndReport();
		} 
		catch(Exception e){
			String errorMessage = "Framework Exception occurred at TestListener.generateReport as " +  e.getMessage();
			System.out.println(errorMessage);
			frameworkLogger.Log(LogType.ERROR, errorMessage);
		}
	}

	/**
	 * Throws a NullPointerException with a message, rather than returning null, when called before
	 * any suite has started.
	 */
	public static Report getReporter(){
		if(reporter!=null){
			return reporter;
		}
		throw new NullPointerException("Reporter is not yet initilized ");		
	}

	/**
	 * Set only once a report entry has started in beforeInvocation on this thread, so it throws
	 * before the thread's first test begins.
	 */
	public static CustomLoggingAssert getHardAsserter() {
		if(hardAssert.get()!=null){
			return hardAssert.get();
		}
		throw new NullPointerException("Object 'hardAssert' is not yet initilized ");		
	}
	/**
	 * Like getHardAsserter, this holds a value only after an entry was started on the current
	 * thread.
	 */
	public static CustomSoftAssert getSoftAsserter() {
		if(softAssert.get()!=null){
			return softAssert.get();
		}
		throw new NullPointerException("Object 'softAssert' is not yet initilized ");	
	}

	/**
	 * Fills report categories for the current entry from the suite name and ini settings. The
	 * three checks are independent. A suite name containing Web, Mobile or API enables its part,
	 * and a name containing Fusion enables each part whose FusionTesting ini value is non-empty.
	 * Values not found stay empty strings.
	 */
	public void createCategories(ITestResult testResult, String[] testGroups){
		String browsersToInclude = "";
		String osToRun = "";
		String mobileDeviceType = "";
		String mobileDeviceID = "";
		String apiEnv = "";
		String testSuiteName = "";
		try{
			testSuiteName = testResult.getTestContext().getSuite().getName();
			if(testSuiteName.contains("Web") || (testSuiteName.contains("Fusion") && 
					!IniFileOperations.getValueFromIniFile(IniFileOperations.IniFileType.Execution, 
							"FusionTesting", "BrowsersToInclude").isEmpty())){
				try {
					// Browser and OS come from the current <test> parameters, not from the ini
					// file. A failure here is logged at INFO and leaves both empty.
					browsersToInclude = testResult.getTestContext().getCurrentXmlTest().getParameter("BrowsersToInclude");
					osToRun = testResult.getTestContext().getCurrentXmlTest().getParameter("OSToRun");
				}catch (Exception e) {
					frameworkLogger.Log(LogType.INFO, "TestListener.createCategories- Either 'BrowsersToInclude' or 'OSToRun' parameter is missing in Fusion Test XML Suite-"+testSuiteName);
				}
			}
			if((testSuiteName.contains("Fusion") && 
					!IniFileOperations.getValueFromIniFile(IniFileOperations.IniFileType.Execution, 
							"FusionTesting", "MobileDeviceTypes").isEmpty()) || testSuiteName.contains("Mobile")){
				try{
					mobileDeviceID=testResult.getTestContext().getCurrentXmlTest().getParameter("udid");
					// The platform is read from the Mobile ini, in the section named by the udid
					// parameter of the current <test>.
					mobileDeviceType=IniFileOperations.getValueFromIniFile(IniFileOperations.IniFileType.Mobile, mobileDeviceID, "platformName");
					if (mobileDeviceType.equalsIgnoreCase("android"))
						mobileDeviceType = "Android";
					else if (mobileDeviceType.equalsIgnoreCase("ios"))
						mobileDeviceType = "iOS";
				}catch (Exception e) {
					frameworkLogger.Log(LogType.INFO,  "TestListener.createCategories- Either 'udid' parameter is missing for Test XML Suite "+testSuiteName 
							+" or 'platformName' not defined in mobile.ini against respective UdId.");
				}
			}

			if(testSuiteName.contains("API") || (testSuiteName.contains("Fusion") && 
					!IniFileOperations.getValueFromIniFile(IniFileOperations.IniFileType.Execution, 
							"FusionTesting", "APIEnvironmentToRun").isEmpty())){
				apiEnv=testResult.getTestContext().getCurrentXmlTest().getParameter("APIEnvironmentToRun");
			}
			// Attaches to whatever entry Report.getTest() returns, so this must run right after
			// startTestLog on the same thread.
			reporter.assignCategories(Report.getTest(), testGroups, testSuiteName, osToRun, apiEnv, mobileDeviceType, 
					mobileDeviceID, browsersToInclude);
		}catch (Exception e){
			String errorMessage = "Framework Exception occurred at TestListener.createCategories as " +  e.getMessage();
			System.out.println(errorMessage);
			frameworkLogger.Log(LogType.ERROR, errorMessage);
		}
	}

	/**
	 * Deletes files ending in .log directly inside the parent of the base directory. Subfolders
	 * are not searched.
	 */
	private static void cleanReportPortalLogs(){
		try
		{
			File baseDir = new File(DirectoryOperations.getBaseDirectoryLocation());
			File emptyLogDir = new File(baseDir.getParent());
			File[] toBeDeleted = emptyLogDir.listFiles(new FileFilter() {
				public boolean accept(File pathname) {
					return pathname.getName().endsWith(".log");
				}
			});			
			for (File f : toBeDeleted) {
				f.delete();
			}
		} catch(Exception e){
			String errorMessage = "Framework Exception occurred at TestListener.cleanReportPortalLogs as " +  e.getMessage();
			System.out.println(errorMessage);
			frameworkLogger.Log(LogType.ERROR, errorMessage);
		}
	}
}
