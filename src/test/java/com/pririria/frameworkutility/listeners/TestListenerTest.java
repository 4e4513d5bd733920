/*
 * Checks the HTML report, the log files and the TestNG results that the listener produces when two
 * suites run together. API_QA runs ReportedChecks and BrokenSetupChecks, and API_UAT asks for a
 * group that matches none of its tests. runSuites runs both suites once before the tests and keeps
 * the results and the report text in fields, so each test only reads them. The helpers cut one
 * test's entry out of the report and read its status. The tests then check statuses, parameter
 * lines, categories, environment rows, log levels and assert messages.
 */
package com.pririria.frameworkutility.listeners;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertFalse;
import static org.testng.Assert.assertTrue;

import com.pririria.frameworkutility.Layout;
import com.pririria.frameworkutility.Suites;
import com.pririria.frameworkutility.Workbooks;
import com.pririria.frameworkutility.api.tests.BrokenSetupChecks;
import com.pririria.frameworkutility.api.tests.ReportedChecks;

import java.util.List;

import org.testng.ITestResult;
import org.testng.TestListenerAdapter;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

public class TestListenerTest {
	private Layout layout;
	private TestListenerAdapter results;
	private String html;

	@BeforeClass
	public void runSuites() throws Exception {
		layout = new Layout("[ExecutionParameters]\nTestType = api\nExecutionRunName = Nightly\nReleaseID = R7\nBuildID = 42\n\n"
				+ "[APITesting]\nAPIEnvironmentToRun = QA\nTestGroupsToInclude = smoke\nParallelRun = No\n");
		// Two data rows give findsUser two invocations, alice first and bob second; the sheet ends
		// with an EOD row.
		Workbooks.sheet(layout.base.resolve("TestData/API/ReportedChecks.xlsx"), "findsUser",
				new Object[] { "user", "role" }, new Object[] { "alice", "admin" }, new Object[] { "bob", "admin" },
				new Object[] { "EOD" });
		// The UAT suite selects the regression group, which no test has, so the report shows it as
		// the "No tests found" warning entry checked below.
		results = Suites.run(Suites.write(layout, "API_QA", "QA", "smoke", ReportedChecks.class, BrokenSetupChecks.class),
				Suites.write(layout, "API_UAT", "UAT", "regression", ReportedChecks.class));
		html = Layout.read(layout.base.resolve("Report").resolve("Proj.html"));
	}

	/** The report entry of the nth test of that name, up to the next entry. */
	private String entry(String name, int nth) {
		// Each search starts one character past the previous hit, so the loop stops on the nth
		// occurrence counting from 0; for nth = 1 it passes the first findsUser entry and stops at
		// the second.
		int at = -1;
		for (int i = 0; i <= nth; i++) {
			at = html.indexOf("<span class='test-name'>" + name + "</span>", at + 1);
			assertTrue(at >= 0, "no entry " + name);
		}
		// The entry runs from the nearest list item that opens before the name up to the next one,
		// or to the end of the page for the last entry.
		int end = html.indexOf("<li class='test ", at);
		return html.substring(html.lastIndexOf("<li class='test ", at), end < 0 ? html.length() : end);
	}

	private static String status(String entry) {
		// Adding 8, the length of status=', moves past the opening quote, and the value ends at
		// the next single quote, so status='pass' yields pass.
		int at = entry.indexOf("status='") + 8;
		return entry.substring(at, entry.indexOf('\'', at));
	}

	/**
	 * Returns the first result whose method name matches, and fails the calling test when none
	 * matches.
	 */
	private static ITestResult result(List<ITestResult> results, String method) {
		for (ITestResult result : results) {
			if (result.getName().equals(method)) {
				return result;
			}
		}
		throw new AssertionError("no result for " + method);
	}

	@Test
	public void reportHasAnEntryPerInvocationWithStatusCategoriesEnvironmentAndLogs() throws Exception {
		// Index 0 is the alice row and index 1 is the bob row, in data-row order.
		for (int i = 0; i < 2; i++) {
			String user = entry("ReportedChecks.findsUser", i);
			assertEquals(status(user), "pass");
			assertTrue(user.contains("<b> Description: </b>TC_101: user has a role"), user);
			assertTrue(user.contains("user : '<b>" + (i == 0 ? "alice" : "bob") + "</b>' ; role : '<b>admin</b>'"), user);
			assertTrue(user.contains(">Suite:-API_QA<") && user.contains(">APIEnvironment:-QA<") && user.contains("smoke<"), user);
		}
		String thrown = entry("ReportedChecks.throwsError", 0);
		assertEquals(status(thrown), "fail");
		assertTrue(thrown.contains("java.lang.IllegalStateException: backend down"), thrown);
		String skipped = entry("ReportedChecks.skipped", 0);
		assertEquals(status(skipped), "skip");
		assertTrue(skipped.contains("Skip reason due to test failure as: not ready"), skipped);
		assertEquals(status(entry("BrokenSetupChecks.needsToken", 0)), "skip");
		// A failing configuration method gets its own failing entry, which names the method and
		// its exception message.
		String configuration = entry("Configuration Failures for Test -'TestAPI'", 0);
		assertEquals(status(configuration), "fail");
		assertTrue(configuration.contains("BrokenSetupChecks.open : token service unreachable"), configuration);
		String empty = entry("No tests found", 0);
		assertEquals(status(empty), "warning");
		assertTrue(empty.contains(">Suite:-API_UAT<"), empty);
		for (String environment : new String[] { "Execution Run Name", "Nightly", "Release ID", "R7", "Build ID", "42",
				"API: Test Environment", "QA", "API: Test Groups", "smoke" }) {
			assertTrue(html.contains("<td>" + environment + "</td>"), environment);
		}
		String apiLog = Layout.read(layout.base.resolve("LOG").resolve("API.log"));
		assertTrue(apiLog.contains("(TEST_NAME: " + ReportedChecks.class.getName() + ".throwsError)"), apiLog);
		assertTrue(apiLog.contains("MESSAGE: java.lang.IllegalStateException: backend down"), apiLog);
		assertTrue(apiLog.contains("MESSAGE: End Test case: ReportedChecks.findsUser"), apiLog);
		assertTrue(Layout.read(layout.base.resolve("LOG").resolve("Framework.log")).contains("MESSAGE: End Suite : API_UAT"));
	}

	@Test
	public void assertersReportEveryOutcomeAndFailTheirTests() throws Exception {
		String hard = entry("ReportedChecks.hardFailure", 0);
		assertEquals(status(hard), "fail");
		assertTrue(hard.contains("Hard Assert Failed - '<b>status code</b>'. Expected argument was '<b>200</b>' and Actual is '<b>500</b>'"), hard);
		// The hard assert stops the method, so text logged after it must not reach the report.
		assertFalse(hard.contains("not reached after hard failure"), hard);
		assertTrue(entry("ReportedChecks.findsUser", 1).contains("Hard Assert Passed - '<b>role of bob</b>'"));

		String soft = entry("ReportedChecks.softFailures", 0);
		assertEquals(status(soft), "fail");
		// The soft failure comes before the later line in the entry, which shows that the method
		// went on running after it.
		assertTrue(soft.indexOf("Soft Assert Failed - '<b>colour</b>'") < soft.indexOf("reached after soft failure"), soft);
		assertTrue(soft.contains("Soft Assert Passed - '<b>soft pass</b>'"), soft);
		// Soft failures still end as a failed TestNG result, and its throwable names the check
		// that failed.
		assertTrue(result(results.getFailedTests(), "softFailures").getThrowable().getMessage().contains("colour"));
		assertTrue(result(results.getFailedTests(), "hardFailure").getThrowable().getMessage().contains("status code"));
		String apiLog = Layout.read(layout.base.resolve("LOG").resolve("API.log"));
		assertTrue(apiLog.contains("ERROR - (TEST_NAME: " + ReportedChecks.class.getName() + " - softFailures)"), apiLog);
		assertTrue(apiLog.contains("MESSAGE: Hard Assert Failed - 'status code'. Expected argument was '200' and Actual is '500'."), apiLog);
	}

	@Test
	public void reportApiWritesEveryLevelAndFailsTheTestOnApplicationFailure() {
		String api = entry("ReportedChecks.reportApi", 0);
		String[][] logs = { { "info", "info line" }, { "info", "Info label" }, { "info", "info code" }, { "pass", "pass line" },
				{ "pass", "pass code" }, { "warning", "warning line" }, { "warning", "warning code" }, { "error", "error line" },
				{ "error", "error code" }, { "fatal", "fatal line" }, { "fatal", "fatal code" }, { "skip", "skip line" },
				{ "skip", "skip code" }, { "fail", "fail code" }, { "error", "exception line" } };
		for (String[] log : logs) {
			// Requires at > 0 rather than >= 0 because the entry begins with its list tag, so a
			// real match is never at index 0.
			int at = api.indexOf(log[1]);
			assertTrue(at > 0, log[1]);
			// Reads the status of the log row that opens before the message, so each message is
			// matched to the level it was written at.
			assertEquals(status(api.substring(api.lastIndexOf("<tr class='log' status='", at))), log[0], log[1]);
		}
		assertTrue(api.contains("<br />data line"), api);
		assertTrue(api.contains("Application Exception occurred at 'com.pririria.frameworkutility.api.tests.reportedchecks - reportApi' as - order was lost"), api);
		assertEquals(result(results.getFailedTests(), "reportApi").getThrowable().getMessage(), "order was lost");
		assertTrue(html.contains("<td>Added Key</td>"));

		String capture = entry("ReportedChecks.screenCapture", 0);
		assertTrue(capture.contains("page looked wrong</Font><BR> Error Snapshot <BR><img") && capture.contains("src='./Screenshot/wrong.png'"), capture);
		// This capture shows a file path as plain text after the message and a line break, rather
		// than as an img element.
		assertTrue(capture.contains("as - Framework Exception driver gone</Font><BR> Error Snapshot <BR></br>/tmp/htmlunit-shot.png"), capture);
		assertEquals(result(results.getFailedTests(), "screenCapture").getThrowable().getMessage(), "Framework Exception driver gone");
	}
}
