/*
 * Reports TestNG soft-assertion outcomes to the framework's report, its logger and standard output
 * without stopping the test. onAssertSuccess and onAssertFailure each build a plain text for the
 * console and logger and a CosmeticsEffects-formatted copy for the reporter. When no assertion
 * message is available, they name the assertion from the call stack through
 * getMethodNameFromPackage. Neither method throws; any fault inside them is printed, logged and
 * passed to LogException. assertAll defers entirely to SoftAssert.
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
import org.testng.asserts.SoftAssert;

public class CustomSoftAssert extends SoftAssert {

	/**
	 * Both fields are set by the constructor and used by every hook; the logger comes from
	 * CustomLoggingManager, not from the caller.
	 */
	protected CustomLogging frameworkLogger = null;

	protected Report frameworkReporter = null;

	public CustomSoftAssert(Report reporter) {
		this.frameworkLogger = CustomLoggingManager.getLogger();
		this.frameworkReporter = reporter;
	}

	/*
	 * Writes success message to the report and logger.
	 */
	@Override
	public final void onAssertSuccess(IAssert<?> assertCommand) {
		try {

			
			// Only the assertion's own message decides whether the method name is looked up from
			// the stack.
			if (assertCommand.getMessage() == null) {
				//To handle the case when no message is passed hence trying to find the method which invoked it
				String methodName = "";
				String simplePrint = "";
				// Frames run from the innermost call outward. The scan stops at the first frame
				// that yields a name, and unlike the hard-assert class it skips no doAssert frame,
				// so the Assertion method closest to this call is used.
				StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
				for (StackTraceElement myclass : stackTraceElements) {
					methodName = this.getMethodNameFromPackage(myclass.toString());
					if (!methodName.isEmpty()) 
							break;
				}

				// If no method name was identified then throw a null pointer exception
				if(methodName.isEmpty())
					throw new NullPointerException("Assertion message was not provided. Neither assertion method was identified ");
				
				// A null expected value means only the actual value is reported; String.valueOf
				// renders a null actual as "null" for the reporter text.
				if (assertCommand.getExpected() == null) {

					simplePrint = "Soft Assert Passed for method:' " + methodName + "'. Actual argument found is '" + assertCommand.getActual()
							+ "'.";

					this.frameworkReporter.LogPass("Soft Assert Passed for method:' " + CosmeticsEffects.formatString(methodName) + "'. Actual argument found is '" + CosmeticsEffects.formatString(String.valueOf(assertCommand.getActual())) + "'.");

				} else {
					simplePrint = "Soft Assert Passed for method:' " + methodName + "'. Expected argument was '" + assertCommand.getExpected()
							+ "' and Actual is '" + assertCommand.getActual() + "'.";
					this.frameworkReporter.LogPass("Soft Assert Passed for method:' " + CosmeticsEffects.formatString(methodName) + "'. Expected argument was '" + CosmeticsEffects.formatString(String.valueOf(assertCommand.getExpected())) + "' and Actual is '" + CosmeticsEffects.formatString(String.valueOf(assertCommand.getActual())) + "'.");
				}
				System.out.println(simplePrint);
				// Passes are logged at INFO level.
				this.frameworkLogger.Log(CustomLogging.LogType.INFO, simplePrint);
			} else {
				String simplePrint = "";
				if (assertCommand.getExpected() == null) {

					simplePrint = "Soft Assert Passed - '" + assertCommand.getMessage() + "'. Actual agrument found is '" + assertCommand.getActual()
							+ "'.";

					this.frameworkReporter.LogPass("Soft Assert Passed - '" + CosmeticsEffects.formatString(assertCommand.getMessage()) + "'. Actual argument found is '" + CosmeticsEffects.formatString(String.valueOf(assertCommand.getActual())) + "'.");

				} else {
					simplePrint = "Soft Assert Passed - '" + assertCommand.getMessage() + "'. Expected argument was '" + assertCommand.getExpected()
							+ "' and Actual is '" + assertCommand.getActual() + "'.";
					this.frameworkReporter.LogPass("Soft Assert Passed - '" + CosmeticsEffects.formatString(assertCommand.getMessage()) + "'. Expected argument was '" + CosmeticsEffects.formatString(String.valueOf(assertCommand.getExpected())) + "' and Actual is '" + CosmeticsEffects.formatString(String.valueOf(assertCommand.getActual())) + "'.");
				}
				System.out.println(simplePrint);
				this.frameworkLogger.Log(CustomLogging.LogType.INFO, simplePrint);
			}
		} catch (Exception e) {
			// Catches the NullPointerException for an unnamed assertion and any reporting fault;
			// the method then returns normally and the test continues.
			String logstmt = "Framework Exception occurred at CustomSoftAssert.onAssertSuccess as " +e.getMessage();
			System.out.println(logstmt);
			this.frameworkLogger.Log(CustomLogging.LogType.ERROR, logstmt);
			this.frameworkReporter.LogException(logstmt);
		}
	}

	/*
	 * Writes failure message to the report and logger.
	 */
	@Override
	public final void onAssertFailure(IAssert<?> assertCommand, AssertionError ex) {
		try {
			
			// The stack lookup runs when either the assertion message or the error's message is
			// null, so both must be present for the message-based text.
			if(assertCommand.getMessage() == null || ex.getLocalizedMessage() == null){
				//To handle the case when no message is passed hence trying to find the method which invoked it
				String methodName = "";
				StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
				// Uses the same first-match scan as onAssertSuccess, with no doAssert skip.
				for (StackTraceElement myclass : stackTraceElements) {
					methodName = this.getMethodNameFromPackage(myclass.toString());
					if (!methodName.isEmpty()) 
						break;
				}

				// If no method name was identified then throw a null pointer exception
				if(methodName.isEmpty())
					throw new NullPointerException("Assertion message was not provided. Neither assertion method was identified ");				
				String simplePrint = "";

				if(assertCommand.getExpected() == null)
				{
				simplePrint = "Soft Assert Failed for method:' " + methodName + "'. Actual argument found is '" + assertCommand.getActual()
						+ "'.";
				this.frameworkReporter.LogFail("Soft Assert Failed for method:' " + CosmeticsEffects.formatString(methodName) + "'. Actual argument found is '" + CosmeticsEffects.formatString(String.valueOf(assertCommand.getActual())) + "'.");
				}
				else
				{
				simplePrint = "Soft Assert Failed for method:' " + methodName + "'. Expected argument was '" + assertCommand.getExpected()
				+ "' and Actual is '" + assertCommand.getActual() + "'.";
				this.frameworkReporter.LogFail("Soft Assert Failed for method:' " + CosmeticsEffects.formatString(methodName) + "'.Expected argument was '" + CosmeticsEffects.formatString(String.valueOf(assertCommand.getExpected())) + "' and Actual is '" + CosmeticsEffects.formatString(String.valueOf(assertCommand.getActual())) + "'.");
				}
				System.out.println(simplePrint);  
				// Logged at ERROR but not thrown, so the test goes on past this failed check.
				this.frameworkLogger.Log(CustomLogging.LogType.ERROR, simplePrint);
			}
			else
			{
				String simplePrint ="";
				// In this branch a null expected value shows the error's localized message, while
				// a non-null expected value shows the assertion's own message.
				if(assertCommand.getExpected() == null)
				{
					simplePrint = "Soft Assert Failed - '" +ex.getLocalizedMessage()+"'. Actual argument found is '" + assertCommand.getActual()
					+ "'.";
					this.frameworkReporter.LogFail("Soft Assert Failed - '" +CosmeticsEffects.formatString(ex.getLocalizedMessage())+"'. Actual argument found is '" + CosmeticsEffects.formatString(String.valueOf(assertCommand.getActual())) + "'.");	
				}
				else
				{
					simplePrint = "Soft Assert Failed - '" +assertCommand.getMessage()+"'. Expected argument was '" + assertCommand.getExpected()
					 								+ "' and Actual is '" + assertCommand.getActual() + "'.";
					this.frameworkReporter.LogFail("Soft Assert Failed - '" +CosmeticsEffects.formatString(assertCommand.getMessage())+"'. Expected argument was '" + CosmeticsEffects.formatString(String.valueOf(assertCommand.getExpected())) + "' and Actual is '" + CosmeticsEffects.formatString(String.valueOf(assertCommand.getActual())) + "'.");
				}
				System.out.println(simplePrint);
				this.frameworkLogger.Log(CustomLogging.LogType.ERROR, simplePrint);
				
			}
		} catch (Exception e) {
			// A fault while reporting a failure is printed, logged and reported, and the method
			// still returns normally.
			String logstmt = "Exception occurred at CustomSoftAssert.onAssertFailure as "	+ e.getMessage();
			System.out.println(logstmt);
			this.frameworkLogger.Log(CustomLogging.LogType.ERROR, logstmt);
			this.frameworkReporter.LogException(logstmt);
		}
	}

	/*
	 * Extracts method name from the provided package name.
	 */
	private String getMethodNameFromPackage(String className) {

		String methodName = "";
		try {

			// Uses the same pattern as the hard-assert class: group 3 is the text between the
			// first ".Assertion." and the last "(", or an empty result when a frame has no
			// ".Assertion.".
			Pattern pattern = Pattern.compile("(.*?)(\\.Assertion\\.)(.*)(\\()(.*)");
			Matcher matcher = pattern.matcher(className);

			if (matcher.find())
				methodName = matcher.group(3);

			return methodName;
		} catch (Exception e) {
			String exceptionmessage = "Exception ocurred at CustomAssertion.getMethodNameFromPackage as "	+ e.getMessage();
			System.out.println(exceptionmessage);
			throw new FrameworkException(exceptionmessage);
		}
	}
	
	/**
     * Asserts all the collected assertions.
     */
	@Override
	public void assertAll() 
	{ 
		// Adds nothing to SoftAssert.assertAll, which throws an AssertionError when failures were
		// collected.
		super.assertAll();
	}
	

	
}
