/*
 * API test methods, one for each outcome the reporting listener has to handle: a data-driven
 * check, a hard assertion failure, and soft failures collected by assertAll. The others cover an
 * unexpected exception, a TestNG skip, every Report logging call, and failures with screen
 * captures. Each method gets its reporter and asserters from TestListener, so the methods rely on
 * a suite that registers it.
 */
package com.pririria.frameworkutility.api.tests;

import com.pririria.frameworkutility.datautils.DataProviders;
import com.pririria.frameworkutility.listeners.TestListener;
import com.pririria.frameworkutility.utilities.Report;
import com.pririria.frameworkutility.utilities.Report.ExceptionType;

import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;

import org.testng.SkipException;
import org.testng.annotations.AfterMethod;
import org.testng.annotations.BeforeMethod;
import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

/** API tests of a consuming project, run by the listener tests in a suite of their own. */
public class ReportedChecks {

	/**
	 * The empty hooks take a Method, as a consuming project's hooks do. alwaysRun makes them run
	 * whatever groups the suite selects.
	 */
	@BeforeMethod(alwaysRun = true)
	public void open(Method method) {
	}

	@AfterMethod(alwaysRun = true)
	public void close() {
	}

	@DataProvider(name = "excel")
	public Object[][] excel(Method method) {
		// readData finds the data through the test method, as DataProvidersTest exercises. Each
		// row it returns becomes one findsUser call.
		return DataProviders.readData(method);
	}

	@Test(groups = "smoke", description = "TC_101: user has a role", dataProvider = "excel")
	public void findsUser(String user, String role) {
		TestListener.getReporter().LogInfo("looked up " + user);
		// Any row whose role is not admin fails that invocation.
		TestListener.getHardAsserter().assertEquals(role, "admin", "role of " + user);
	}

	@Test(groups = "smoke")
	public void hardFailure() {
		TestListener.getHardAsserter().assertEquals("500", "200", "status code");
		// The message marks a line meant to follow a failing hard assertion.
		TestListener.getReporter().LogInfo("not reached after hard failure");
	}

	@Test(groups = "smoke")
	public void softFailures() {
		// The failed soft check is only collected, so the log line below still runs. assertAll
		// then fails the test with the collected colour mismatch.
		TestListener.getSoftAsserter().assertEquals("red", "green", "colour");
		TestListener.getSoftAsserter().assertTrue(true, "soft pass");
		TestListener.getReporter().LogInfo("reached after soft failure");
		TestListener.getSoftAsserter().assertAll();
	}

	@Test(groups = "smoke")
	public void throwsError() {
		// A plain exception rather than an assertion failure, so the listener sees a failure no
		// asserter raised.
		throw new IllegalStateException("backend down");
	}

	@Test(groups = "smoke")
	public void skipped() {
		// SkipException makes TestNG mark the test skipped rather than failed.
		throw new SkipException("not ready");
	}

	@Test(groups = "smoke")
	public void reportApi() {
		// Calls each Report method with and without a label, so one report holds every entry type.
		// addConfiguration adds one key to the report's configuration.
		Report reporter = TestListener.getReporter();
		reporter.LogInfo("info line");
		reporter.LogInfo("Info label", "info code");
		reporter.LogPass("pass line");
		reporter.LogPass("Pass label", "pass code");
		reporter.LogWarning("warning line");
		reporter.LogWarning("Warning label", "warning code");
		reporter.LogError("error line");
		reporter.LogError("Error label", "error code");
		reporter.LogFatal("fatal line");
		reporter.LogFatal("Fatal label", "fatal code");
		reporter.LogSkip("skip line");
		reporter.LogSkip("Skip label", "skip code");
		reporter.LogFail("Fail label", "fail code");
		reporter.LogException("exception line");
		reporter.LogData("data line");
		Map<String, String> config = new LinkedHashMap<String, String>();
		config.put("Added Key", "added value");
		reporter.addConfiguration(config);
		reporter.LogFail(ExceptionType.Application, "order was lost");
	}

	@Test(groups = "smoke")
	public void screenCapture() {
		TestListener.getReporter().LogFailwithScreenCapture("page looked wrong", "wrong.png");
		// The second capture adds an ExceptionType, an absolute image path and a further string
		// argument.
		TestListener.getReporter().LogFailwithScreenCapture(ExceptionType.Framework, "driver gone", "/tmp/htmlunit-shot.png", "htmlunit");
	}
}
