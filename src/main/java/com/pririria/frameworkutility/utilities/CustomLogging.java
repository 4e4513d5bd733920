package com.pririria.frameworkutility.utilities;

import com.pririria.frameworkutility.exception.FrameworkException;

import java.lang.reflect.Method;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

/**
 * This is a central logging facility to manage all the log statements in the automation project.
 *
 * There are 5 levels of logging - DEBUG, INFO, WARN, ERROR and FATAL
 *
 * 
 */
public class CustomLogging
{
	/**
	 * Separate logger for all type of Log Statements which has help these logger in printing the log message in the specific log file location as per type 
	 * of testcase. 
	 */

	private Logger dbLog, mobileLog, apiLog, frameworkLog, fusionLog, uiLog;

	/**
	 * Enumeration for LogType, used to specify the type of log statement you want to write.
	 */

	public enum LogType
	{
		/**
		 * Each value maps to the log4j level of the same name in printLog.
		 */
		DEBUG, INFO, WARN, ERROR, FATAL
	}

	/**
	 * Prefixes used in the log message formats.
	 */

	private static final String TEXTBEFOREMESSAGE = "MESSAGE: ";

	private static final String TEXTBEFORETESTNAME = "TEST_NAME: ";

	/** Enumeration for getting type of tests */
	public enum TestType
	{
		WEB, DATABASE, API, MOBILE, FUSION, FRAMEWORK
	}

	/**
	 * <b>SIGNATURE </b> : setConfigFile(String log4jConfigFile)<br>
	 * <b>@param : </b>log4jConfigFile The Log4j config file with full path and name. This will be placed at src/main/resources.<br>
	 * <b>DESCRIPTION</b>: receives the log4j configuration file.<br>
	 */
	public void setConfigFile(String log4jConfigFile)
	{
		try
		{
			// Log4j must configure these logger names to send each test type to its own output. A
			// name it does not configure falls back to the root logger.
			PropertyConfigurator.configure(log4jConfigFile);
			dbLog = Logger.getLogger("DATABASE");
			mobileLog = Logger.getLogger("MOBILE");
			apiLog = Logger.getLogger("API");
			frameworkLog = Logger.getLogger("FRAMEWORK");
			fusionLog = Logger.getLogger("FUSION");
			uiLog = Logger.getLogger("WEBUI");
		}
		catch (Exception e)
		{
			// Failures are printed and rethrown as FrameworkException carrying only the original
			// message, not the original exception as cause.
			System.out.println(
					"Exception occured for CustomLogging.setConfigFile as: while setting the log4j.properties configuration file. Details Error - "
							+ e.getMessage());
			throw new FrameworkException(
					"Exception occured for CustomLogging.setConfigFile as: while setting the log4j.properties configuration file. Details Error - "
							+ e.getMessage());
		}
	}

	/**
	 * <b>SIGNATURE </b> : Log (LogType typeoflog, String message)<br>
	 * <b>@param : </b>typeoflog Log message type This will be an object of the enumeration LogType.<br>
	 *                           message The log message text.<br>
	 * <b>@return : </b> none<br>
	 * <b>DESCRIPTION</b>: This method is used to log a message into the Log File to indicate the point of execution for given message type.<br>
	 */
	public void Log(LogType typeoflog, String message)
	{
		TestType testType = null;
		String testName = "";
		String className, methodName;
		try
		{
			StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
			// Index 0 is Thread.getStackTrace and index 1 is this method, so index 2 is the code
			// that called Log. Calling Log through a wrapper reports the wrapper instead.
			className = stackTraceElements[2].getClassName();
			methodName = stackTraceElements[2].getMethodName();
			// Frames run from innermost outward, so the nearest frame in a test package decides
			// both the logger and the test name.
			for (StackTraceElement myClass : stackTraceElements)
			{
				testType = getTestTypeFromPackage(myClass.getClassName());
				if (testType != null)
				{
					testName = myClass.getClassName() + " - " + myClass.getMethodName();
					break;
				}
			}

			// With no test frame on the stack, the framework logger is used and no test name is
			// printed.
			if (testType == null)
			{
				testType = TestType.FRAMEWORK;
				testName = "";
			}
			Logger mylogger = getLog(testType);

			if (!testName.isEmpty()) {
				// For example "(TEST_NAME: com.x.web.tests.Login - run), com.x.pages.Home << click
				// < MESSAGE: done".
				printLog(typeoflog, mylogger, TEXTBEFOREMESSAGE + message, "(" + TEXTBEFORETESTNAME + testName + ")" + ", " + className, methodName);
			} else {
				printLog(typeoflog, mylogger, TEXTBEFOREMESSAGE + message, className, methodName);
			}
			return;
		}
		catch (Exception e)
		{
			System.out.println(
					"Exception occured for CustomLogging.log while calling log method of Logger as - "
							+ e.getMessage());
			throw new FrameworkException(
					"Exception occured for CustomLogging.log while calling log method of Logger as - "
							+ e.getMessage());
		}
	}

	/**
	 * <b>SIGNATURE </b> : internalLog(LogType typeoflog, String message, String reportClassName, String reportMethodName)<br>
	 * <b>@param : </b>typeoflog Log message type This will be an object of the enumeration LogType.<br>
	 *                           message The log message text.<br>
	 *                           reportClassName Name of the class you are logging from.<br>
	 *                           reportMethodName Name of the method you are logging from.<br>
	 * <b>@return : </b> none<br>
	 * <b>DESCRIPTION</b>: This method is used to log a message into the Log File with Class and Method name specifically for Logger class as to indicate the
	 * point of execution for given message type.<br>
	 */
	public void internalLog(LogType typeoflog, String message, String reportClassName, String reportMethodName)
	{
		TestType testType = null;
		String testName = "";
		try
		{
			// Unlike Log, the class and method names come from the arguments. A fixed stack index
			// here would point at the reporting class rather than the code it reports for.
			StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
			for (StackTraceElement myClass : stackTraceElements)
			{
				testType = getTestTypeFromPackage(myClass.getClassName());
				if (testType != null)
				{
					testName = myClass.getClassName() + " - " + myClass.getMethodName();
					break;
				}
			}

			if (testType == null)
			{
				testType = TestType.FRAMEWORK;
				testName = "";
			}
			Logger mylogger = getLog(testType);

			if (!testName.isEmpty()) {
				printLog(typeoflog, mylogger, TEXTBEFOREMESSAGE + message, "(" + TEXTBEFORETESTNAME + testName + ")" + ", " + reportClassName, reportMethodName);
			} else {
				printLog(typeoflog, mylogger, TEXTBEFOREMESSAGE + message, reportClassName, reportMethodName);
			}
			return;
		}
		catch (Exception e)
		{
			System.out.println(
					"Exception occured for CustomLogging.internalLog as while calling internalLog method from Reporter as - "
							+ e.getMessage());
			throw new FrameworkException(
					"Exception occured for CustomLogging.internalLog as while calling internalLog method from Reporter as - "
							+ e.getMessage());
		}
	}

	/**
	 * <b>SIGNATURE </b> : internalLog(TestType typeoftest, LogType typeoflog, String message, String testName, String className, String methodName)<br>
	 * <b>@param : </b>typeoftest This will be an object of the enumeration TestType specifically for TestListener class Logger.<br>
	 *                typeoflog Log message type This will be an object of the enumeration LogType.<br>
	 *                message The log message text.<br>
	 *                testName Name of the test case that you are logging from.<br>
	 *                className Name of the class you are logging from.<br>
	 *                MethodName Name of the method you are logging from.<br>
	 * <b>@return : </b> none<br>
	 * <b>DESCRIPTION</b>: This method is used to log a message into the Log File with Class and Method name specifically for TestListener class as to indicate
	 * the point of execution for given message type.<br>
	 */
	public void internalLog(TestType typeoftest, LogType typeoflog, String message, String testName, String className, String methodName)
	{
		try
		{
			Logger mylogger = getLog(typeoftest);

			// The test name is shown only when it is non-empty and the type is not FRAMEWORK. A
			// null typeoftest fails here and surfaces as FrameworkException.
			if ((testName != null) && (!testName.isEmpty()) && (!typeoftest.equals(TestType.FRAMEWORK))) {
				printLog(typeoflog, mylogger, TEXTBEFOREMESSAGE + message, "(" + TEXTBEFORETESTNAME + testName + ")" + ", " + className, methodName);
			} else {
				printLog(typeoflog, mylogger, TEXTBEFOREMESSAGE + message, className, methodName);
			}
			return;
		}
		catch (Exception e)
		{
			System.out.println(
					"Exception occured for CustomLogging.internalLog as while calling internalLog method from TestListner as - "
							+ e.getMessage());
			throw new FrameworkException(
					"Exception occured for CustomLogging.internalLog as while calling internalLog method from TestListner as - "
							+ e.getMessage());
		}
	}

	/**
	 * <b>SIGNATURE </b> : getTestTypeFromStackTrace ()<br>
	 * <b>@param : </b>none<br>
	 * <b>@return : </b> typeOfTest The specific type of test from enum class TestType<br>
	 * <b>DESCRIPTION</b>: This method is collecting and calculating the type of test for which log is being written. <br>
	 */
	public TestType getTestTypeFromStackTrace()
	{
		// This does the same search as Log but returns only the type. It gives FRAMEWORK when no
		// frame is in a test package, so the result is never null.
		TestType typeOfTest = null;
		try
		{
			StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();

			for (StackTraceElement myClass : stackTraceElements)
			{
				typeOfTest = getTestTypeFromPackage(myClass.getClassName());
				if (typeOfTest != null)
				{
					break;
				}
			}

			if (typeOfTest == null)
			{
				typeOfTest = TestType.FRAMEWORK;
			}
			return typeOfTest;
		}
		catch (Exception e)
		{
			System.out.println(
					"Exception occured for CustomLogging.getTestTypeFromStackTrace as - "
							+ e.getMessage());
			throw new FrameworkException(
					"Exception occured for CustomLogging.getTestTypeFromStackTrace as - "
							+ e.getMessage());
		}
	}

	/**
	 * <b>SIGNATURE </b> : internalLog(LogType typeoflog, Method m, String message)<br>
	 * <b>@param : </b>typeoflog Log message type This will be an object of the enumeration LogType.<br>
	 *                m The test method whose declaring class decides the type of test.<br>
	 *                message The log message text.<br>
	 * <b>@return : </b> none<br>
	 * <b>DESCRIPTION</b>: This method is used to log a message into the Log File for the given test method, specifically for DataProvider.<br>
	 */
	public void internalLog(LogType typeoflog, Method m, String message)
	{
		TestType testType = null;
		String testName = "";
		String className, methodName;
		try
		{
			StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
			className = stackTraceElements[2].getClassName();
			methodName = stackTraceElements[2].getMethodName();
			// The type comes from the declaring class of m, not from the stack. The class and
			// method names still come from the caller at index 2.
			testType = getTestTypeFromPackage(m.getDeclaringClass().getName());
			if (testType == null)
			{
				testType = TestType.FRAMEWORK;
				testName = "";
			} else
			{
				// For example "com.x.api.tests.Users - create".
				testName = m.getDeclaringClass().getName() + " - " + m.getName();
			}

			Logger mylogger = getLog(testType);

			if (!testName.isEmpty()) {
				printLog(typeoflog, mylogger, TEXTBEFOREMESSAGE + message, "(" + TEXTBEFORETESTNAME + testName + ")" + ", " + className, methodName);
			} else {
				printLog(typeoflog, mylogger, TEXTBEFOREMESSAGE + message, className, methodName);
			}
			return;
		}
		catch (Exception e)
		{
			System.out.println(
					"Exception occured for CustomLogging.internalLog while calling internalLog method from DataProvider as - "
							+ e.getMessage());
			throw new FrameworkException(
					"Exception occured for CustomLogging.internalLog while calling internalLog method from DataProvider as - "
							+ e.getMessage());
		}
	}

	/**
	 * <b>SIGNATURE </b> : getTestTypeFromPackage (String className)<br>
	 * <b>@param : </b>String with className<br>
	 * <b>@return : </b> myTestType<br>
	 * <b>DESCRIPTION</b>: This method takes the className as parameter and depending on the package name identifies the TestType. If found will return the
	 * type else null.<br>
	 */
	public TestType getTestTypeFromPackage(String className)
	{
		TestType myTestType = null;

		try
		{
			// The class name must contain ".api.tests", ".web.tests", ".database.tests",
			// ".mobile.tests" or ".fusion.tests" after at least a dot. "com.x.web.tests.LoginTest"
			// gives WEB. Matching is case-sensitive, and because of the trailing (.*)
			// "com.x.web.testsuite.A" also matches.
			Pattern pattern = Pattern.compile("(.*?)(\\.)(api|web|database|mobile|fusion)(\\.)(tests)(.*)");
			Matcher matcher = pattern.matcher(className);
			if (matcher.find())
			{
				switch (matcher.group(3)) {
					case "api" : myTestType = TestType.API; break;
					case "web" : myTestType = TestType.WEB; break;
					case "database" : myTestType = TestType.DATABASE; break;
					case "mobile" : myTestType = TestType.MOBILE; break;
					case "fusion" : myTestType = TestType.FUSION; break;
					default : myTestType = null;
				}
			}

			return myTestType;
		}
		catch (Exception e)
		{
			System.out.println(
					"Exception occured for CustomLogging.getTestTypeFromPackage while calling TestType of respective Log Statement as - "
							+ e.getMessage());
			throw new FrameworkException(
					"Exception occured for CustomLogging.getTestTypeFromPackage while calling TestType of respective Log Statement as - "
							+ e.getMessage());
		}
	}

	/**
	 * <b>SIGNATURE </b> : getLog(TestType testType)<br>
	 * <b>@param : </b>TestType The specific type of test from enum class TestType<br>
	 * <b>@return : </b> Logger class object<br>
	 * <b>DESCRIPTION</b>: This method takes the testType as parameter and depending on that returns the respective Logger class object for that test type.
	 * For any other type the framework logger is returned.<br>
	 */

	private Logger getLog(TestType testType)
	{
		try {
			// A null testType fails here. The returned logger stays null until setConfigFile has
			// run, and a null logger then fails in printLog.
			if (testType.equals(TestType.API)) {
				return apiLog;
			}
			else if (testType.equals(TestType.FUSION)) {
				return fusionLog;
			}
			else if (testType.equals(TestType.DATABASE)) {
				return dbLog;
			}
			else if (testType.equals(TestType.WEB)) {
				return uiLog;
			}
			else if (testType.equals(TestType.MOBILE)) {
				return mobileLog;
			}
			else {
				return frameworkLog;
			}
		}
		catch (Exception e)
		{
			System.out.println(
					"Exception occured for CustomLogging.getLog while calling getLog method of Logger as - "
							+ e.getMessage());
			throw new FrameworkException(
					"Exception occured for CustomLogging.getLog while calling getLog method of Logger as - "
							+ e.getMessage());
		}
	}

	private void printLog(LogType typeoflog, Logger myLog, String message, String nameofClass, String nameofMethod)
	{
		try
		{
			// Every line reads "class << method < message", whatever the level.
			switch (typeoflog) {
				case DEBUG : myLog.debug(nameofClass + " << " + nameofMethod + " < " + message); break;
				case WARN : myLog.warn(nameofClass + " << " + nameofMethod + " < " + message); break;
				case INFO : myLog.info(nameofClass + " << " + nameofMethod + " < " + message); break;
				case ERROR : myLog.error(nameofClass + " << " + nameofMethod + " < " + message); break;
				case FATAL : myLog.fatal(nameofClass + " << " + nameofMethod + " < " + message); break;
				default : break;
			}

			return;
		}
		catch (Exception e)
		{
			System.out.println(
					"Exception occured for CustomLogging.printLog while printing log statements in the respective log file as - "
							+ e.getMessage());
			throw new FrameworkException(
					"Exception occured for CustomLogging.printLog while printing log statements in the respective log file as - "
							+ e.getMessage());
		}
	}
}
