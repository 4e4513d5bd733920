/*
 * Checks that each log line goes to the file for its source: lines from an API test class go to
 * API.log and framework lines go to Framework.log, and neither file contains the other's text.
 * setUp points the log folder at the execution ini once for the whole class. The second test moves
 * the log folder and checks where the LOG directory ends up, and that the my.log system property
 * follows it.
 */
package com.pririria.frameworkutility.utilities;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertFalse;
import static org.testng.Assert.assertTrue;

import com.pririria.frameworkutility.Layout;
import com.pririria.frameworkutility.api.tests.ApiLogLine;
import com.pririria.frameworkutility.utilities.CustomLogging.LogType;

import java.io.File;

import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

public class CustomLoggingTest {
	private Layout layout;

	@BeforeClass
	public void setUp() throws Exception {
		layout = new Layout("[ExecutionParameters]\nTestType = api\n");
		DirectoryOperations.setLogFolderLocation(layout.ini.toString());
	}

	@Test
	public void linesGoToTheLogOfTheirTestType() throws Exception {
		new ApiLogLine().send("api request sent");
		CustomLoggingManager.getLogger().Log(LogType.WARN, "framework step done");

		String api = Layout.read(layout.base.resolve("LOG").resolve("API.log"));
		String framework = Layout.read(layout.base.resolve("LOG").resolve("Framework.log"));
		assertTrue(api.contains("(TEST_NAME: " + ApiLogLine.class.getName() + " - send)"), api);
		assertTrue(api.contains("MESSAGE: api request sent"), api);
		assertFalse(api.contains("framework step done"), api);
		assertTrue(framework.contains("WARN"), framework);
		// The framework line names the calling class and method ahead of the message.
		assertTrue(framework.contains(CustomLoggingTest.class.getName() + " << linesGoToTheLogOfTheirTestType < MESSAGE: framework step done"), framework);
		assertFalse(framework.contains("api request sent"), framework);
	}

	@Test
	public void logFolderIsTwoLevelsAboveTheExecutionIniAndBesideOtherFiles() {
		DirectoryOperations.setLogFolderLocation(layout.ini.toString());
		// The execution ini lies two folders below the base, so its LOG folder is created inside
		// the base.
		assertEquals(DirectoryOperations.getLogFilePath(), layout.base + File.separator + "LOG" + File.separator);
		DirectoryOperations.setLogFolderLocation(layout.root.resolve("reports").resolve("run.txt").toString());
		// A file outside that layout gets a LOG folder in its own parent folder, here reports.
		assertEquals(DirectoryOperations.getLogFilePath(), layout.root.resolve("reports") + File.separator + "LOG" + File.separator);
		// setLogFolderLocation also publishes the path as the my.log system property.
		assertEquals(System.getProperty("my.log"), DirectoryOperations.getLogFilePath());
	}
}
