/*
 * Checks three ways TestNGOperations stops with FrameworkException, run in priority order against
 * one layout. The ini lists api and an unsupported desktop type, plus a FusionTesting section. The
 * three cases are: no connected device, a fusion run with no matching device, and suite generation
 * reaching the unknown type.
 */
package com.pririria.frameworkutility.invocationUtilities;

import static org.testng.Assert.assertTrue;
import static org.testng.Assert.expectThrows;

import com.pririria.frameworkutility.Devices;
import com.pririria.frameworkutility.Layout;
import com.pririria.frameworkutility.exception.FrameworkException;
import com.pririria.frameworkutility.utilities.DirectoryOperations;
import com.pririria.frameworkutility.utilities.IniFileOperations;

import java.nio.file.Files;

import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

public class TestNGOperationsErrorsTest {
	private Layout layout;

	@BeforeClass
	public void setUp() throws Exception {
		// FusionTesting asks for Android 13, while priority 1 connects a device on 11, so nothing
		// matches. desktop has no section at all.
		layout = new Layout("[ExecutionParameters]\nTestType = api, desktop\n\n"
				+ "[APITesting]\nAPIEnvironmentToRun = QA\nTestGroupsToInclude = smoke\nParallelRun = No\n\n"
				+ "[FusionTesting]\nParallelRun = No\nOSToRun =\nWebBaseURL =\nAPIEnvironmentToRun =\nTestGroupsToInclude = e2e\n"
				+ "MobileBaseURL = http://127.0.0.1:8080\nAppName =\nMobileDeviceTypes = Android\nMobileDeviceOS = 13\n");
		DirectoryOperations.setLogFolderLocation(layout.ini.toString());
		IniFileOperations.setBaseDirectoryPath(layout.ini.toString());
	}

	@Test(priority = 0)
	public void noConnectedDeviceAndNoMobileIniEndsInFrameworkException() throws Exception {
		// With no arguments the device file holds only a line break, so no device is listed.
		// mobile.ini does not exist yet at this point.
		Devices.connect();
		FrameworkException e = expectThrows(FrameworkException.class, () -> new TestNGOperations().addDevicesintoList());
		assertTrue(e.getMessage().contains("No Device is connected to machine"), e.getMessage());
	}

	@Test(priority = 1)
	public void fusionWithoutAMatchingDeviceEndsInFrameworkException() throws Exception {
		Devices.connect("emulator-5554 Pixel_5 11");
		FrameworkException e = expectThrows(FrameworkException.class,
				() -> new TestNGOperations().createCommonXML("FusionTestNG", layout.config.toString()));
		assertTrue(e.getMessage().contains("No device found for Fusion Test"), e.getMessage());
		// mobile.ini exists afterwards, so the device scan writes it before the fusion match
		// fails.
		assertTrue(Files.exists(layout.mobileIni));
	}

	@Test(priority = 2)
	public void unknownTestTypeEndsInFrameworkExceptionAfterTheKnownOnes() {
		FrameworkException e = expectThrows(FrameworkException.class,
				() -> new TestNGOperations().createTestNGXmls(layout.config.toString()));
		assertTrue(e.getMessage().contains("TestType -  desktop"), e.getMessage());
		// Types are handled in ini order, so the QA API suite is already written when desktop
		// fails.
		assertTrue(Files.exists(layout.base.resolve("testNGFiles").resolve("APITestNG_QA.xml")));
	}
}
