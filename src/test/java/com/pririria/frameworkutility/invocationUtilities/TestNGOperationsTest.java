/*
 * Runs TestNGOperations.createTestNGXmls once, in writeSuites, and keeps the returned file list
 * for three tests. The ini enables web, api, Database, mobile and fusion, with two connected
 * devices and a ZapiConfig.ini. One test parses the generated suites with TestNG's Parser and
 * checks names, parallel mode, thread counts, parameters, groups and packages, then runs them all.
 * Another checks the device scan in mobile.ini and which device the mobile and fusion suites get.
 * The third rewrites a sample pom.xml from the same list.
 */
package com.pririria.frameworkutility.invocationUtilities;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertFalse;
import static org.testng.Assert.assertTrue;

import com.pririria.frameworkutility.Devices;
import com.pririria.frameworkutility.Layout;
import com.pririria.frameworkutility.utilities.DirectoryOperations;
import com.pririria.frameworkutility.utilities.IniFileOperations;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.ini4j.Wini;
import org.testng.TestListenerAdapter;
import org.testng.TestNG;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;
import org.testng.xml.Parser;
import org.testng.xml.XmlSuite;
import org.testng.xml.XmlTest;

/** Suite files, devices and POM as Invoke.trigger writes them behind the licence check. */
public class TestNGOperationsTest {
	private Layout layout;
	/**
	 * op and files are set once by writeSuites and read by every test. The POM test reuses op as
	 * well.
	 */
	private TestNGOperations op;
	private List<String> files;

	@BeforeClass
	public void writeSuites() throws Exception {
		// The ini mixes case and spacing: Database, yes, and a space before firefox. The expected
		// suites show these still select their section, turn parallel on and yield trimmed browser
		// names.
		layout = new Layout("[ExecutionParameters]\nTestType = web, api,Database,mobile,fusion\n\n"
				+ "[WebTesting]\nOSToRun = Windows,Linux\nBrowsersToInclude = chrome, firefox\nValidationLayers = UI,API\n"
				+ "APIEnvironmentToRun = QA\nTestGroupsToInclude = smoke,regression\nParallelRun = Yes\nParallelAt = tests\n"
				+ "ParallelThreadCount = 2\n\n"
				+ "[APITesting]\nAPIEnvironmentToRun = QA,UAT\nTestGroupsToInclude = smoke\nParallelRun = No\n\n"
				+ "[DatabaseTesting]\nTestGroupsToInclude = db\nParallelRun = yes\nParallelAt = classes\nParallelThreadCount = 3\n\n"
				+ "[MobileTesting]\nTestGroupsToInclude = app\n\n"
				+ "[FusionTesting]\nParallelRun = Yes\nParallelThreadCount = 4\nOSToRun = Linux\nWebBaseURL = http://127.0.0.1:8080\n"
				+ "BrowsersToInclude = chrome\nAPIEnvironmentToRun = QA\nTestGroupsToInclude = e2e\nMobileBaseURL =\n"
				+ "AppName = shop.apk\nMobileDeviceTypes = Android\nMobileDeviceOS = 13\n");
		// The web suite is expected to take Cycle from WebTestCycle and, because WebTestVersion is
		// blank, Version from TestVersion. The API suite takes the plain TestCycle, C1.
		Layout.write(layout.root.resolve("ZapiConfig.ini"), "[Jira]\nTestCycle = C1\nTestVersion = V1\nWebTestCycle = WebC\nWebTestVersion =\n");
		// emulator-5554 runs 11 and emulator-5556 runs 13. FusionTesting asks for 13, so
		// emulator-5556 goes to fusion and mobile is left with emulator-5554.
		Devices.connect("emulator-5554 Pixel_5 11", "emulator-5556 Pixel_7 13");
		DirectoryOperations.setLogFolderLocation(layout.ini.toString());
		IniFileOperations.setBaseDirectoryPath(layout.ini.toString());
		op = new TestNGOperations();
		// The base path is built from DirectoryOperations, while the web suite's BaseDirectoryPath
		// is expected to equal layout.config, so both must name the same folder.
		files = op.createTestNGXmls(DirectoryOperations.getBaseDirectoryLocation() + File.separator + "Configuration");
	}

	private XmlSuite suite(String name) throws Exception {
		Path file = layout.base.resolve("testNGFiles").resolve(name);
		// A suite must be in the returned list as well as on disk, so a file written but not
		// returned fails here.
		assertTrue(files.contains(file.toString()), name);
		return new Parser(file.toString()).parseToList().get(0);
	}

	private static List<String> testNames(XmlSuite suite) {
		List<String> names = new ArrayList<String>();
		for (XmlTest test : suite.getTests()) {
			names.add(test.getName());
		}
		return names;
	}

	@Test
	public void writesOneSuiteFileSetPerTestTypeThatTestNGRuns() throws Exception {
		// Seven files: web for Windows and Linux, API for QA and UAT, and one each for database,
		// mobile and fusion.
		assertEquals(files.size(), 7);
		XmlSuite web = suite("WebTestNG_Linux.xml");
		assertEquals(web.getName(), "Web_Linux");
		// ParallelRun Yes, ParallelAt tests and ParallelThreadCount 2 carry straight into the
		// suite.
		assertEquals(web.getParallel().toString(), "tests");
		assertEquals(web.getThreadCount(), 2);
		assertEquals(web.getParameter("OSToRun"), "Linux");
		assertEquals(web.getParameter("APIEnvironmentToRun"), "QA");
		assertEquals(web.getParameter("BaseDirectoryPath"), layout.config.toString());
		assertEquals(web.getParameter("Cycle"), "WebC");
		assertEquals(web.getParameter("Version"), "V1");
		// smoke,regression becomes two included groups. Each browser becomes its own test, named
		// Test plus the browser, with BrowsersToInclude as a test-level parameter.
		assertEquals(web.getIncludedGroups().toString(), "[smoke, regression]");
		assertEquals(testNames(web).toString(), "[Test chrome, Test firefox]");
		assertEquals(web.getTests().get(1).getParameter("BrowsersToInclude"), "firefox");
		assertEquals(suite("WebTestNG_Windows.xml").getParameter("OSToRun"), "Windows");

		XmlSuite api = suite("APITestNG_UAT.xml");
		assertEquals(api.getName(), "API_UAT");
		assertEquals(api.getParameter("APIEnvironmentToRun"), "UAT");
		// ParallelRun No gives parallel none.
		assertEquals(api.getParallel().toString(), "none");
		assertEquals(api.getParameter("Cycle"), "C1");
		// API suites select classes by package. com.api.* matches the package of OrderChecks.
		assertEquals(api.getTests().get(0).getXmlPackages().get(0).getName(), "com.api.*");
		assertEquals(suite("APITestNG_QA.xml").getParameter("APIEnvironmentToRun"), "QA");

		XmlSuite database = suite("DBTestNG.xml");
		assertEquals(database.getParallel().toString(), "classes");
		assertEquals(database.getThreadCount(), 3);
		assertEquals(database.getTests().get(0).getXmlPackages().get(0).getName(), "com.database.*");

		XmlSuite fusion = suite("FusionTestNG.xml");
		// Fusion has no ParallelAt, and its suite is expected to run methods in parallel with
		// ParallelThreadCount 4.
		assertEquals(fusion.getParallel().toString(), "methods");
		assertEquals(fusion.getThreadCount(), 4);
		assertEquals(fusion.getParameter("BrowsersToInclude"), "chrome");
		assertEquals(fusion.getParameter("OSToRun"), "Linux");

		// Runs every generated file through a real TestNG to prove each is a valid suite. Default
		// listeners are off, so no report files are written.
		TestNG testng = new TestNG();
		testng.setUseDefaultListeners(false);
		testng.setTestSuites(files);
		TestListenerAdapter results = new TestListenerAdapter();
		testng.addListener((org.testng.ITestNGListener) results);
		testng.run();
		// Each file parses and runs; no test classes of com.web.* and the others are on this classpath.
		assertEquals(testng.getStatus(), 8); // TestNG: no test found, nothing failed or skipped
		// Any failure of a before or after method would appear here.
		assertTrue(results.getConfigurationFailures().isEmpty());
	}

	@Test
	public void scansDevicesIntoMobileIniAndReservesTheMatchingOneForFusion() throws Exception {
		assertTrue(op.checkIfDeviceConnectedLocally());
		assertEquals(op.totalNoOFDeviceAvailable(), 2);
		// Both devices are counted, and their serials come back in the order Devices.connect wrote
		// them.
		assertEquals(op.addDevicesintoList().toString(), "[emulator-5554, emulator-5556]");

		Wini mobile = new Wini(layout.mobileIni.toFile());
		assertEquals(mobile.get("emulator-5556", "deviceName"), "emulator-5556");
		assertEquals(mobile.get("emulator-5556", "modelName"), "Pixel_7");
		assertEquals(mobile.get("emulator-5556", "platformOS"), "13");
		assertEquals(mobile.get("emulator-5554", "platformOS"), "11");
		assertEquals(mobile.get("emulator-5554", "platformName"), "Android");
		assertEquals(mobile.get("emulator-5554", "hostURL"), "127.0.0.1");
		assertTrue(Integer.parseInt(mobile.get("emulator-5554", "androidDeviceSocket")) > 0);
		assertTrue(Integer.parseInt(mobile.get("emulator-5554", "androidSystemPort")) > 0);

		XmlSuite mobileSuite = suite("MobileTestNG.xml");
		assertEquals(mobileSuite.getParallel().toString(), "tests");
		// Only emulator-5554 is left for the mobile suite. Each device gets a test named
		// MobileTest- plus its serial.
		assertEquals(testNames(mobileSuite).toString(), "[MobileTest-emulator-5554]");
		assertEquals(mobileSuite.getTests().get(0).getParameter("udid"), "emulator-5554");
		// In the fusion suite, udid is a local parameter of the test rather than of the suite.
		assertEquals(suite("FusionTestNG.xml").getTests().get(0).getLocalParameters().get("udid"), "emulator-5556");
	}

	@Test
	public void pointsThePomAtTheSuiteFiles() throws Exception {
		// The sample POM has one old suite file entry and a property whose value is 1.
		Path pom = Layout.write(layout.root.resolve("pom.xml"), "<project>\n<build><plugins><plugin><configuration>\n"
				+ "<suiteXmlFiles>\n<file>old.xml</file>\n</suiteXmlFiles>\n<properties><property><name>threads</name>"
				+ "<value>1</value></property></properties>\n</configuration></plugin></plugins></build>\n</project>\n");
		// modifyPOMXml is expected to drop old.xml, add a file element for each generated path,
		// and set the value to the number of files, 7.
		op.modifyPOMXml(pom.toString(), files);
		String text = Layout.read(pom);
		assertFalse(text.contains("old.xml"), text);
		for (String file : files) {
			assertTrue(text.contains("<file>" + file + "</file>"), text);
		}
		assertTrue(text.contains("<value>7</value>"), text);
	}
}
