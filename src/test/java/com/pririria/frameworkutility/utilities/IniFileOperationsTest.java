/*
 * Checks IniFileOperations against a layout with execution, application and external ini files. It
 * covers reading values by file type, section and key, checking whether keys and sections are
 * present, and writing into the mobile ini or into a given file. setUp writes the application and
 * external files and sets the log folder and base path once, and every test reads through that
 * base. A missing key or section ends in FrameworkException, while a key with an empty value reads
 * as an empty string.
 */
package com.pririria.frameworkutility.utilities;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertFalse;
import static org.testng.Assert.assertTrue;
import static org.testng.Assert.expectThrows;

import com.pririria.frameworkutility.Layout;
import com.pririria.frameworkutility.exception.FrameworkException;
import com.pririria.frameworkutility.utilities.IniFileOperations.IniFileType;

import java.io.IOException;
import java.nio.file.Path;

import org.ini4j.Wini;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

public class IniFileOperationsTest {
	private Layout layout;

	@BeforeClass
	public void setUp() throws IOException {
		// TestGroupsToInclude is present with an empty value, so it reads back as an empty string
		// and still counts as present.
		layout = new Layout("[ExecutionParameters]\nTestType = api\n\n[APITesting]\nTestGroupsToInclude =\n");
		Layout.write(layout.config.resolve("appConfig.ini"), "[Application]\nURL = http://localhost:8080\n");
		// ExternalConfig.ini sits in the layout root above the base, and it has no Extent section,
		// which the missing-section check relies on.
		Layout.write(layout.root.resolve("ExternalConfig.ini"), "[Email]\nSMTPPort = 2525\n");
		DirectoryOperations.setLogFolderLocation(layout.ini.toString());
		IniFileOperations.setBaseDirectoryPath(layout.ini.toString());
	}

	@Test
	public void readsTheExecutionApplicationAndExternalFilesAroundTheBase() {
		assertEquals(DirectoryOperations.getBaseDirectoryLocation(), layout.base.toString());
		assertEquals(IniFileOperations.getValueFromIniFile(IniFileType.Execution, "ExecutionParameters", "TestType"), "api");
		assertEquals(IniFileOperations.getValueFromIniFile(IniFileType.Application, "Application", "URL"), "http://localhost:8080");
		assertEquals(IniFileOperations.getValueFromIniFile(IniFileType.External, "Email", "SMTPPort"), "2525");
		assertEquals(IniFileOperations.getValueFromIniFile(IniFileType.Execution, "APITesting", "TestGroupsToInclude"), "");
	}

	@Test
	public void missingKeyOrSectionEndsInFrameworkException() {
		FrameworkException e = expectThrows(FrameworkException.class,
				() -> IniFileOperations.getValueFromIniFile(IniFileType.Execution, "ExecutionParameters", "ReleaseID"));
		assertTrue(e.getMessage().contains("ReleaseID"), e.getMessage());
		expectThrows(FrameworkException.class,
				() -> IniFileOperations.getValueFromIniFile(IniFileType.External, "Extent", "SaveReport"));
	}

	@Test
	public void checksKeyAndSectionPresence() {
		assertTrue(IniFileOperations.checkKeyPresence(IniFileType.Execution, "APITesting", "TestGroupsToInclude"));
		assertFalse(IniFileOperations.checkKeyPresence(IniFileType.Execution, "APITesting", "ParallelRun"));
		assertFalse(IniFileOperations.checkKeyPresence(IniFileType.Execution, "WebTesting", "ParallelRun"));
		assertTrue(IniFileOperations.checkSectionPresence(IniFileType.Execution, "APITesting"));
		assertFalse(IniFileOperations.checkSectionPresence(IniFileType.Execution, "WebTesting"));
	}

	@Test
	public void writesIntoMobileIniAndIntoAGivenFile() throws IOException {
		// With only section, key and value, the write goes to the mobile ini, here under the
		// section emulator-5554.
		IniFileOperations.writeIniFile("emulator-5554", "platformName", "Android");
		assertEquals(new Wini(layout.mobileIni.toFile()).get("emulator-5554", "platformName"), "Android");

		Path given = layout.root.resolve("given.ini");
		IniFileOperations.writeIniFile(given.toString(), "HubIP", "WebTesting_Hub", "127.0.0.1:4444");
		// Without a file path this write goes to the mobile ini and not to the given file, as the
		// next two checks show.
		IniFileOperations.writeIniFile("HubIP", "FusionTesting_Hub", "127.0.0.1:5555");
		Wini written = new Wini(given.toFile());
		assertEquals(written.get("HubIP", "WebTesting_Hub"), "127.0.0.1:4444");
		// Reads null because the given file only received the key that was written with its path.
		assertEquals(written.get("HubIP", "FusionTesting_Hub"), null);
		assertEquals(new Wini(layout.mobileIni.toFile()).get("HubIP", "FusionTesting_Hub"), "127.0.0.1:5555");
	}

	@Test
	public void loadsTheProjectFilesWithMobileIniFromTheDeviceFolder() {
		// Writes the device entry first, so loading the project files afterwards picks it up
		// through the Mobile file type.
		IniFileOperations.writeIniFile(layout.mobileIni.toString(), "emulator-5556", "platformOS", "13");
		IniFileOperations.loadProjIniFile(layout.ini.toString());
		assertEquals(IniFileOperations.getValueFromIniFile(IniFileType.Mobile, "emulator-5556", "platformOS"), "13");
	}
}
