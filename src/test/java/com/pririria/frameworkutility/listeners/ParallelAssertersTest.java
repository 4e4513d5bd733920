/*
 * Runs a suite whose methods execute two at a time and checks that a soft-assert failure fails
 * only the method that made it, so the other method still passes. The suite XML from Suites.write
 * is rewritten to add the parallel and thread-count attributes before it runs.
 */
package com.pririria.frameworkutility.listeners;

import static org.testng.Assert.assertEquals;

import com.pririria.frameworkutility.Layout;
import com.pririria.frameworkutility.Suites;
import com.pririria.frameworkutility.api.tests.ParallelChecks;

import java.nio.file.Path;
import java.util.Collection;
import java.util.stream.Collectors;

import org.testng.ITestResult;
import org.testng.TestListenerAdapter;
import org.testng.annotations.Test;

/** Runs in a JVM of its own: the listener's report is created once a JVM. */
public class ParallelAssertersTest {

	/**
	 * Collects the method names in iteration order into a bracketed list such as [rightCount], for
	 * a compact string comparison.
	 */
	private static String names(Collection<ITestResult> results) {
		return results.stream().map(ITestResult::getName).collect(Collectors.toList()).toString();
	}

	@Test
	public void testsRunInParallelEachKeepTheirOwnSoftAsserter() throws Exception {
		Layout layout = new Layout("[ExecutionParameters]\nTestType = api\n\n[APITesting]\nAPIEnvironmentToRun = QA\n"
				+ "TestGroupsToInclude = smoke\nParallelRun = Yes\nParallelAt = methods\n");
		Path suite = Suites.write(layout, "API_QA", "QA", "smoke", ParallelChecks.class);
		Layout.write(suite, Layout.read(suite).replace("<suite name=\"API_QA\">",
				"<suite name=\"API_QA\" parallel=\"methods\" thread-count=\"2\">"));
		TestListenerAdapter results = Suites.run(suite);

		assertEquals(names(results.getPassedTests()), "[rightCount]");
		assertEquals(names(results.getFailedTests()), "[wrongColour]");
	}
}
