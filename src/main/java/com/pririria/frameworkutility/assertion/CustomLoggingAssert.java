/*
 * Routes TestNG hard-assertion outcomes into the framework's report, its logger and standard
 * output. Each assertion result reaches onAssertSuccess or onAssertFailure. When no assertion
 * message is available, the method walks the current call stack and uses getMethodNameFromPackage
 * to name the assertion method instead. Each outcome is written twice: a plain text for the
 * console, the logger and any thrown error, and a copy for the reporter with every value passed
 * through CosmeticsEffects.formatString. A failure ends by throwing AssertionError, which escapes
 * the catch blocks because they only catch Exception; other faults are logged and reported instead
 * of being rethrown.
 */
package com.pririria.frameworkutility.assertion;

import com.pririria.frameworkutility.exception.FrameworkException;
import com.pririria.frameworkutility.utilities.CosmeticsEffects;
import com.pririria.frameworkutility.utilities.CustomLogging;
import com.pririria.frameworkutility.utilities.CustomLoggingManager;
import com.pririria.frameworkutility.utilities.Report;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.testng.asserts.IAssert;
import org.testng.asserts.LoggingAssert;

public class CustomLoggingAssert extends LoggingAssert {

	/*
	 * Mandatory constructor
	 */
	public CustomLoggingAssert(Report reporter) {
		// Keeps the caller's reporter; the logger is fetched from CustomLoggingManager rather than
		// passed in.
		this.frameworkReporter = reporter;
		this.frameworkLogger = CustomLoggingManager.getLogger();
	}
	
	/**
	 * Field initializers run before the constructor body, so these null defaults never overwrite
	 * the values the constructor sets, even though they appear later in the file.
	 */
	protected CustomLogging frameworkLogger = null;

	protected Report frameworkReporter = null;
	
	
	/**
	 * This method is used to report the assertion failure.
	 * Writes logs to the reporter and logger.
	 */
	@Override
	public final void onAssertFailure(IAssert<?> assertCommand, AssertionError ex) {
		
		try {
			// Falls back to naming the assertion method when either the assertion's own message or
			// the error's message is missing. The message-based text is used only when both exist.
			if(assertCommand.getMessage() == null || ex.getLocalizedMessage() == null){
				//To handle the case when no message is passed hence trying to find the method which invoked it
				String methodName = "";
				// getStackTrace lists frames from the innermost call outward, so the first name
				// kept comes from the closest frame inside an Assertion class that is not
				// doAssert.
				StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
				
				for (StackTraceElement myclass : stackTraceElements) {
					methodName = this.getMethodNameFromPackage(myclass.toString());
					// A frame named doAssert is cleared so the scan moves on to the outer frames,
					// and any other non-empty name ends the scan. If no frame matches, methodName
					// ends empty.
					if (!methodName.isEmpty() ) {
							if(methodName.equals("doAssert"))
								methodName = "";
							else
								break;
					}

				}
				// If no method name was identified then throw a null pointer exception
				if(methodName.isEmpty())
					throw new NullPointerException("Assertion message was not provided. Neither assertion method was identified ");
				
				// simplePrint is the unformatted text for the console, the logger and the thrown
				// error; the reporter gets a separate copy built with
				// CosmeticsEffects.formatString.
				String simplePrint = "";

				// With an expected value both sides are reported; otherwise only the actual value
				// is shown. String.valueOf turns a null actual into the text "null" before it is
				// formatted.
				if(assertCommand.getExpected() != null)
				{
					simplePrint = "Hard Assert Failed for method:' " + methodName + "'. Expected argument was '" + assertCommand.getExpected()
					+ "' and Actual is '" + assertCommand.getActual() + "'.";
				
				this.frameworkReporter.LogFail("Hard Assert Failed for method:' " + CosmeticsEffects.formatString(methodName) + "'.Expected argument was '" + CosmeticsEffects.formatString(String.valueOf(assertCommand.getExpected())) 
				+ "' and Actual is '" + CosmeticsEffects.formatString(String.valueOf(assertCommand.getActual())) + "'.");
				
				}
				else
				{
					simplePrint = "Hard Assert Failed for method:' " + methodName + "'. Actual argument found is '" + assertCommand.getActual()
					+ "'.";
				
				this.frameworkReporter.LogFail("Hard Assert Failed for method:' " + CosmeticsEffects.formatString(methodName) + "'. Actual argument found is '" + CosmeticsEffects.formatString(String.valueOf(assertCommand.getActual())) + "'.");
				}
				System.out.println(simplePrint);
				this.frameworkLogger.Log(CustomLogging.LogType.ERROR, simplePrint);

				// AssertionError is an Error, not an Exception, so the catch below does not
				// intercept it, and the test still fails after the failure has been logged.
				throw new AssertionError(simplePrint);
			}
			
			else
			{
				String simplePrint = "";

				if(assertCommand.getExpected() != null)
				{
					simplePrint = "Hard Assert Failed - '" + assertCommand.getMessage() + "'. Expected argument was '" + assertCommand.getExpected()
					+ "' and Actual is '" + assertCommand.getActual() + "'.";
				
				this.frameworkReporter.LogFail("Hard Assert Failed - '" + CosmeticsEffects.formatString(assertCommand.getMessage()) + "'. Expected argument was '" + CosmeticsEffects.formatString(String.valueOf(assertCommand.getExpected())) 
						+ "' and Actual is '" + CosmeticsEffects.formatString(String.valueOf(assertCommand.getActual())) + "'.");
				}
				else
				{
					// With a message present but no expected value, the error's localized message
					// is shown rather than the assertion's own message.
					simplePrint = "Hard Assert Failed - '" + ex.getLocalizedMessage() + "'. Actual argument found is '" + assertCommand.getActual()
					+ "'.";
				
				this.frameworkReporter.LogFail("Hard Assert Failed - '" + CosmeticsEffects.formatString(ex.getLocalizedMessage()) + "'. Actual argument found is '" + CosmeticsEffects.formatString(String.valueOf(assertCommand.getActual())) + "'.");
				}
				System.out.println(simplePrint);
				this.frameworkLogger.Log(CustomLogging.LogType.ERROR, simplePrint);

				throw new AssertionError(simplePrint);
			}
			
		} catch (Exception e) {
			// Reached by the NullPointerException for an unnamed assertion or by a fault while
			// reporting or logging. The method then returns normally, so in those cases no
			// AssertionError reaches the test.
			String logstmt = "Framework Exception occurred at CustomLoggingAssert.onAssertFailure as " +e.getMessage();
			System.out.println(logstmt);
			this.frameworkLogger.Log(CustomLogging.LogType.ERROR, logstmt);
			this.frameworkReporter.LogException(logstmt);
		}
	}

	/*
	 * Writes success message to the report and logger.
	 */
	@Override
	public final void onAssertSuccess(IAssert<?> assertCommand) {
		try {
			// On success there is no error, so only the assertion's own message decides whether
			// the stack is scanned.
			if (assertCommand.getMessage() == null) {
				//To handle the case when no message is passed hence trying to find the method which invoked it
				String methodName = "";
				String simplePrint = "";
				StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
				for (StackTraceElement myclass : stackTraceElements) {
					methodName = this.getMethodNameFromPackage(myclass.toString());
					// Applies the same doAssert skip as onAssertFailure: the first other name
					// found ends the scan.
					if (!methodName.isEmpty()) 
						if(methodName.equals("doAssert"))
							methodName = "";
						else
							break;
				}

				// If no method name was identified then throw a null pointer exception
				if(methodName.isEmpty())
					throw new NullPointerException("Assertion message was not provided. Neither assertion method was identified ");
				
				if (assertCommand.getExpected() == null) {

					simplePrint = "Hard Assert Passed for method:' " + methodName + "'. Actual argument found is '" + assertCommand.getActual()
							+ "'.";

					this.frameworkReporter.LogPass("Hard Assert Passed for method:' " + CosmeticsEffects.formatString(methodName) + "'. Actual argument found is '" + CosmeticsEffects.formatString(String.valueOf(assertCommand.getActual())) + "'.");

				} else {
					simplePrint = "Hard Assert Passed for method:' " + methodName + "'. Expected argument was '" + assertCommand.getExpected()
					+ "' and Actual is '" + assertCommand.getActual() + "'.";
				this.frameworkReporter.LogPass("Hard Assert Passed for method:' " + CosmeticsEffects.formatString(methodName) + "'. Expected argument was '" + CosmeticsEffects.formatString(String.valueOf(assertCommand.getExpected())) + "' and Actual is '" + CosmeticsEffects.formatString(String.valueOf(assertCommand.getActual())) + "'.");
				}
				System.out.println(simplePrint);
				// Passes are logged at INFO and nothing is thrown, so the test goes on.
				this.frameworkLogger.Log(CustomLogging.LogType.INFO, simplePrint);
			}
			else
			{
				String simplePrint = "";
				if (assertCommand.getExpected() == null) {

					simplePrint = "Hard Assert Passed - '" + assertCommand.getMessage() + "'. Actual agrument found is '" + assertCommand.getActual()
							+ "'.";

					this.frameworkReporter.LogPass("Hard Assert Passed - '" + CosmeticsEffects.formatString(assertCommand.getMessage()) + "'. Actual argument found is '" + CosmeticsEffects.formatString(String.valueOf(assertCommand.getActual())) + "'.");

				} else {
					simplePrint = "Hard Assert Passed - '" + assertCommand.getMessage() + "'. Expected argument was '" + assertCommand.getExpected()
					+ "' and Actual is '" + assertCommand.getActual() + "'.";
				this.frameworkReporter.LogPass("Hard Assert Passed - '" + CosmeticsEffects.formatString(assertCommand.getMessage()) + "'. Expected argument was '" + CosmeticsEffects.formatString(String.valueOf(assertCommand.getExpected())) + "' and Actual is '" + CosmeticsEffects.formatString(String.valueOf(assertCommand.getActual())) + "'.");
				}
				System.out.println(simplePrint);
				this.frameworkLogger.Log(CustomLogging.LogType.INFO, simplePrint);
			}
		} catch (Exception e) {
			// Any exception here, including the missing-name NullPointerException, is reported and
			// swallowed, so it never fails the test from a passing assertion.
			String logstmt = "Framework Exception occurred at CustomLoggingAssert.onAssertSuccess as " +e.getMessage();
			System.out.println(logstmt);
			this.frameworkLogger.Log(CustomLogging.LogType.ERROR, logstmt);
			this.frameworkReporter.LogException(logstmt);
		}
	}
	
	/**
	 * Extracts method name from the provided package name.
	 * @param className provided package name
	 * @return method name
	 */
	private String getMethodNameFromPackage(String className) {

		String methodName = "";
		try {

			// Group 3 is the text between the first ".Assertion." and the last "(" of a frame. For
			// org.testng.asserts.Assertion.assertEquals(Assertion.java:10) it yields assertEquals.
			// A frame without ".Assertion." leaves the result empty.
			Pattern pattern = Pattern.compile("(.*?)(\\.Assertion\\.)(.*)(\\()(.*)");
			Matcher matcher = pattern.matcher(className);

			if (matcher.find())
				methodName = matcher.group(3);

			return methodName;
		} catch (Exception e) {
			String exceptionmessage = "Exception ocurred at CustomAssertion.getMethodNameFromPackage as " + e.getMessage();
			System.out.println(exceptionmessage);
			// Regex failures are rethrown as FrameworkException, carrying only the cause's
			// message.
			throw new FrameworkException(exceptionmessage);
		}
	}
}
