/*
 * Generates TestNG suite XML files from the Execution ini settings, one kind of suite for each
 * entry of TestType, and rewrites a POM's suiteXmlFiles list so it points at them.
 * createTestNGXmls resets testNGFileCollection and hands each entry to a per-type builder. The web
 * and API builders add each file they write to that list themselves, while the caller adds the
 * mobile, database and fusion paths. Mobile and fusion share completeDeviceList, which is built
 * once per instance from the Mobile ini after the devices found through adb are written into it,
 * so one matching device can be held back for the fusion suite and left out of the mobile one.
 * Every builder writes into testNGFiles under the base directory, and any failure is logged and
 * then thrown as a FrameworkException.
 */
package com.pririria.frameworkutility.invocationUtilities;

import com.pririria.frameworkutility.exception.FrameworkException;
import com.pririria.frameworkutility.utilities.CustomLogging;
import com.pririria.frameworkutility.utilities.CustomLogging.LogType;
import com.pririria.frameworkutility.utilities.CustomLoggingManager;
import com.pririria.frameworkutility.utilities.DirectoryOperations;
import com.pririria.frameworkutility.utilities.IniFileOperations;
import com.pririria.frameworkutility.utilities.IniFileOperations.IniFileType;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.ini4j.Wini;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class performs all the testNG operation. <br>
 * This class contains all the method related to TestNGOperation. <br>
 * It is responsible for creating and writing testNG files.<br>
 * 
 */

public class TestNGOperations {

	/**
	 * One command runner shared by every instance; it runs the adb commands and hands back their
	 * output as a reader.
	 */
	private static CommandPrompt cmd = new CommandPrompt();
	private static CustomLogging logger = CustomLoggingManager.getLogger();
	static boolean deviceReserveForCommon = true;
	/**
	 * Device serials parsed from adb devices output. It is never cleared, so each repeated call on
	 * the same instance adds only serials not yet listed.
	 */
	private List<String> deviceList = new ArrayList<String>();
	private ListMultimap<String, String> multimap = ArrayListMultimap.create();
	/**
	 * Paths of the suite files made in one createTestNGXmls run. It stays null until that method
	 * runs, and createWebXML and createAPIXML add to it directly, so they expect createTestNGXmls
	 * to have created it.
	 */
	private List<String> testNGFileCollection;
	/**
	 * Maps a device section name to "true" (usable by the mobile suite) or "false" (held for the
	 * fusion suite). Whichever of createActMobileXML or createCommonXML runs first builds it
	 * lazily, and the other reuses it, so both suites see the same reservation.
	 */
	Map<String, String> completeDeviceList;

	/**
	 * This method creates TestNG file for each test environment.
	 * 
	 * @return List
	 */
	public List<String> createTestNGXmls(String executionUIConfigFilePath) {
		// Types are handled in the order listed, and each builder receives the same
		// executionUIConfigFilePath, which it writes into its suite as the BaseDirectoryPath
		// parameter. Example: TestType "web,database" with OSToRun "Windows" returns
		// [<base>/testNGFiles/WebTestNG_Windows.xml, <base>/testNGFiles/DBTestNG.xml].
		logger.Log(LogType.INFO, "Started creating TestNG files..");
		// Makes sure the output folder exists before any builder opens a file inside it.
		DirectoryOperations.createDirectory(DirectoryOperations.getBaseDirectoryLocation(), "testNGFiles");
		// A fresh list on each call, so a second call on the same instance does not return paths
		// from the first.
		testNGFileCollection = new ArrayList<String>();
		// Entries are split on "," and trimmed, as Invoke.trigger reads them, so "web, api" gives
		// web and api. An unknown entry falls to the default branch and aborts the run.
		String testTypes = IniFileOperations.getValueFromIniFile(IniFileType.Execution, "ExecutionParameters", "TestType");
		String[] types = testTypes.split(",");
		for (String type : types) {
			logger.Log(LogType.INFO, "Creating TestNG file for - " + type);
			// Matching also ignores case, so "API" and "api" select the same builder; the log and
			// error messages show the entry untrimmed.
			switch (type.trim().toLowerCase()) {
			case "web":
				// The return value is dropped because createWebXML adds one path per OS to
				// testNGFileCollection itself; adding it here would list the last web file twice.
				createWebXML("WebTestNG", executionUIConfigFilePath);
				break;
			case "mobile":
				String mobileTestngFileName = createMobileXML("MobileTestNG", executionUIConfigFilePath);
				testNGFileCollection.add(mobileTestngFileName);
				break;
			case "api":
				// Dropped for the same reason as the web case: createAPIXML adds one path per
				// environment itself.
				createAPIXML("APITestNG", executionUIConfigFilePath);
				break;
			case "database":
				String dbTestngFileName = createDBXML("DBTestNG", executionUIConfigFilePath);
				testNGFileCollection.add(dbTestngFileName);
				break;
			case "fusion":
				String fusionTestngFileName = createCommonXML("FusionTestNG", executionUIConfigFilePath);
				testNGFileCollection.add(fusionTestngFileName);
				break;
			default:
				System.out.println(
						"Looks like new Type of test is added. TestType - " + type + ". Kindly contact framework development team...");
				// The exception escapes this method, so files already written for earlier types
				// stay on disk but no list is returned.
				FrameworkException exp = new FrameworkException(
						"Looks like new Type of test is added. TestType - " + type + ". Kindly contact framework development team...");
				logger.Log(LogType.FATAL, exp.toString());
				throw exp;
			}
		}
		logger.Log(LogType.INFO, "Done creating TestNG files..");
		// Returns the field itself, so any later change to testNGFileCollection on this instance
		// shows through the returned list.
		return testNGFileCollection;
	}

	/**
	 * This method creates Web TestNG file.
	 * 
	 * @param fileName
	 * @return
	 */
	public String createWebXML(String fileName, String baseDirPath) {
		// Holds the path of the last file written. With several OS entries only that path is
		// returned, while every path goes into testNGFileCollection.
		String completeFileName = "";
		HashMap<String, String> jiraDetails = new HashMap<>();
		logger.Log(LogType.INFO, "Started creating Web TestNG file with filename - " + fileName);
		try {
			// OS entries are not trimmed, so "Windows, Mac" yields "Windows" and " Mac", and the
			// leading space carries into the suite name, the OSToRun parameter and the file name.
			String[] multiOS = IniFileOperations.getValueFromIniFile(IniFileType.Execution, "WebTesting", "OSToRun")
					.split(",");
			for (String os : multiOS) {
				// Each OS gets its own document and file, so every setting read inside the loop is
				// read again for each OS.
				DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
				DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
				Document doc = docBuilder.newDocument();
				Element rootElement = doc.createElement("suite");
				Attr attr = doc.createAttribute("name");
				attr.setValue("Web_" + os);
				rootElement.setAttributeNode(attr);
				// ParallelRun is compared without case. Only when it is "yes" are ParallelAt and
				// ParallelThreadCount copied as they stand into the parallel and thread-count
				// attributes.
				if (IniFileOperations.getValueFromIniFile(IniFileType.Execution, "WebTesting", "ParallelRun")
						.equalsIgnoreCase("yes")) {
					attr = doc.createAttribute("parallel");
					attr.setValue(IniFileOperations.getValueFromIniFile(IniFileType.Execution, "WebTesting", "ParallelAt"));
					rootElement.setAttributeNode(attr);
					attr = doc.createAttribute("thread-count");
					attr.setValue(IniFileOperations.getValueFromIniFile(IniFileType.Execution, "WebTesting", "ParallelThreadCount"));
					rootElement.setAttributeNode(attr);
				}
				doc.appendChild(rootElement);
				// A plain, case-sensitive substring test: any ValidationLayers value containing
				// "API" adds the API environment as a suite parameter.
				if (IniFileOperations.getValueFromIniFile(IniFileType.Execution, "WebTesting", "ValidationLayers")
						.contains("API")) {
					String environmentToRun = IniFileOperations.getValueFromIniFile(IniFileType.Execution,
							"WebTesting", "APIEnvironmentToRun");
					Element environmentParameter = doc.createElement("parameter");
					environmentParameter.setAttribute("name", "APIEnvironmentToRun");
					environmentParameter.setAttribute("value", environmentToRun);
					rootElement.appendChild(environmentParameter);
				}
				Element parameterElement = doc.createElement("parameter");
				attr = doc.createAttribute("name");
				attr.setValue("OSToRun");
				parameterElement.setAttributeNode(attr);
				attr = doc.createAttribute("value");
				attr.setValue(os);
				parameterElement.setAttributeNode(attr);
				rootElement.appendChild(parameterElement);
				
				// Every builder passes the caller's path to its tests through this suite-level
				// parameter.
				Element suiteParam = doc.createElement("parameter");
				suiteParam.setAttribute("name", "BaseDirectoryPath");
				suiteParam.setAttribute("value", baseDirPath);
				rootElement.appendChild(suiteParam);
				
				// Cycle and Version are added only when the Zapi ini file is found and both
				// resolved values are non-empty; if only one of them has a value, neither is
				// added.
				if (IniFileOperations.checkIniFilePresent(IniFileType.Zapi, true)) {
					jiraDetails = getJiraDetails("Web");
					if(!(jiraDetails.get("testCycle").isEmpty() || jiraDetails.get("testVersion").isEmpty())) {
						Element suiteParamCycle = doc.createElement("parameter");
						suiteParamCycle.setAttribute("name", "Cycle");
						suiteParamCycle.setAttribute("value", jiraDetails.get("testCycle"));
						
						Element suiteParamVersion = doc.createElement("parameter");
						suiteParamVersion.setAttribute("name", "Version");
						suiteParamVersion.setAttribute("value", jiraDetails.get("testVersion"));
						
						rootElement.appendChild(suiteParamCycle);
						rootElement.appendChild(suiteParamVersion);
					}
				}
				
				// One groups block serves every test in this suite. Group names are taken
				// untrimmed from the comma-separated TestGroupsToInclude.
				Element groupsElement = doc.createElement("groups");
				rootElement.appendChild(groupsElement);
				Element runElement = doc.createElement("run");
				groupsElement.appendChild(runElement);
				String[] groups = IniFileOperations.getValueFromIniFile(IniFileType.Execution, "WebTesting", "TestGroupsToInclude")
						.split(",");
				for (String group : groups) {
					Element includeElement = doc.createElement("include");
					attr = doc.createAttribute("name");
					attr.setValue(group);
					includeElement.setAttributeNode(attr);
					runElement.appendChild(includeElement);
				}
				String[] browsersToInclude = IniFileOperations
						.getValueFromIniFile(IniFileType.Execution, "WebTesting", "BrowsersToInclude").split(",");
				// One test element per browser, each scanning com.web.* with its own
				// BrowsersToInclude parameter. Unlike OS entries, browser names are trimmed:
				// "Chrome, Firefox" gives tests "Test Chrome" and "Test Firefox".
				for (String browser : browsersToInclude) {
					Element testElement = doc.createElement("test");
					attr = doc.createAttribute("name");
					attr.setValue("Test " + browser.trim());
					testElement.setAttributeNode(attr);
					rootElement.appendChild(testElement);

					Element paramElement = doc.createElement("parameter");
					attr = doc.createAttribute("name");
					attr.setValue("BrowsersToInclude");
					paramElement.setAttributeNode(attr);
					attr = doc.createAttribute("value");
					attr.setValue(browser.trim());
					paramElement.setAttributeNode(attr);
					testElement.appendChild(paramElement);

					Element packagesElement = doc.createElement("packages");
					testElement.appendChild(packagesElement);
					Element packageElement = doc.createElement("package");
					attr = doc.createAttribute("name");
					attr.setValue("com.web.*");
					packageElement.setAttributeNode(attr);
					packagesElement.appendChild(packageElement);
				}
				// Output is indented by two spaces; every builder repeats these same transformer
				// settings.
				TransformerFactory transformerFactory = TransformerFactory.newInstance();
				Transformer transformer = transformerFactory.newTransformer();
				transformer.setOutputProperty(OutputKeys.INDENT, "yes");
				transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
				transformer.setOutputProperty(OutputKeys.DOCTYPE_PUBLIC, "yes");
				DOMSource source = new DOMSource(doc);
				// Example: fileName "WebTestNG" and OS "Windows" give
				// <base>/testNGFiles/WebTestNG_Windows.xml. An existing file of that name is
				// replaced.
				completeFileName = DirectoryOperations.getBaseDirectoryLocation() + File.separator + "testNGFiles" + File.separator + fileName + "_" + os + ".xml";
				// try-with-resources closes the stream even when the transform fails.
				try (FileOutputStream out = new FileOutputStream(completeFileName)) {
					Result result = new StreamResult(out);
					transformer.transform(source, result);
				}
				testNGFileCollection.add(completeFileName);
				System.out.println("File saved!");
			}
			return completeFileName;
		} catch (Exception e) {
			System.out.println("Exception occured while creating Web testNG xml. Exception detials - " + e.getMessage());
			FrameworkException exp = new FrameworkException("Exception occured while creating Web testNG xml. Exception detials - " + e.getMessage());
			logger.Log(LogType.FATAL, exp.toString());
			throw exp;
		}
	}

	/**
	 * This method creates Mobile TestNg file.
	 * 
	 * @param fileName
	 * @return
	 */
	public String createMobileXML(String fileName, String baseDirPath) {
		logger.Log(LogType.INFO, "Started creating Mobile TestNG file with filename - " + fileName);
		String completeFileName = "";
		try {
			// Detection and the ini write run here, and they run again inside getAllDeviceNames
			// while completeDeviceList is null. On that second pass each device's section is
			// rewritten with newly probed ports.
			addDevicesintoList();
			addDeviceDetailsToIni();
			// The returned path is not added to testNGFileCollection here; createTestNGXmls adds
			// it.
			completeFileName = createActMobileXML(fileName, baseDirPath);
			return completeFileName;
		} catch (Exception e) {
			FrameworkException fe = new FrameworkException("Exception occured while creating Mobile testNG xml. Exception detials - " + e.getMessage());
			logger.Log(LogType.FATAL, fe.toString());
			throw fe;
		}
	}

	/**
	 * This method adds details of device into ini file.
	 */
	private void addDeviceDetailsToIni() {
		// For each serial, two adb getprop calls supply the model and the Android version, and the
		// other keys get fixed values plus two probed ports. Each device gets a section named by
		// its serial.
		for (String deviceId : deviceList) {
			try {
				// The second argument is the serial, which keys the multimap entries.
				String modelName = getSetDeviceProperty("adb -s " + deviceId + " shell  getprop ro.product.model", deviceId);
				String os = getSetDeviceProperty("adb -s " + deviceId + " shell getprop ro.build.version.release",
						deviceId);
				IniFileOperations.writeIniFile(deviceId, "deviceName", deviceId);
				IniFileOperations.writeIniFile(deviceId, "modelName", modelName);
				IniFileOperations.writeIniFile(deviceId, "platformOS", os);
				IniFileOperations.writeIniFile(deviceId, "platformName", "Android");
				IniFileOperations.writeIniFile(deviceId, "hostURL", "127.0.0.1");
				// Each getFreePort call opens and closes its own socket, so a port was known to be
				// free only when it was probed. A failed probe writes 0.
				IniFileOperations.writeIniFile(deviceId, "androidDeviceSocket", String.valueOf(getFreePort()));
				IniFileOperations.writeIniFile(deviceId, "androidSystemPort", String.valueOf(getFreePort()));
			} catch (IOException e) {
				FrameworkException fe = new FrameworkException("Exception occured while adding Mobile details to ini through TestNGOperations.addDeviceDetailsToIni . Exception detials - " + e.getMessage());
				logger.Log(LogType.FATAL, fe.toString());
				System.out.println("Exception occured in TestNGOperations.addDeviceDetailsToIni method. Error details - " + e.getMessage());
			}
		}
	}

	/**
	 * This method adds device details into a list.
	 * 
	 * @return List
	 */
	public List<String> addDevicesintoList() {
		logger.Log(LogType.INFO, "Inside addDevicesintoList, Finding connected devices to machine..");
		try {
			// Output lines hold a serial, whitespace and a state word. The header line also
			// contains "device", hence its explicit exclusion. Lines for devices in other states,
			// such as unauthorized or offline, lack the word and are skipped.
			BufferedReader r = cmd.runCommand("adb devices");
			String line = " ";
			try {
				while ((line = r.readLine()) != null) {
					System.out.println(line);
					if (line.contains("device") && !line.contains("List of devices attached")) {
						// Removing every "device" and then every whitespace character leaves only
						// the serial: "emulator-5554", a tab and "device" becomes "emulator-5554".
						line = line.trim().replaceAll("device", "");
						line = line.trim().replaceAll("\\s", "");
						// Skipping serials already present keeps the list free of duplicates when
						// this method runs more than once on one instance.
						if (!deviceList.contains(line)) {
							deviceList.add(line);
						}
					} else if(line.contains("not recognized as an internal or external command")) {
						FrameworkException exp = new FrameworkException("Exception occured while fetching connected Mobile device information. adb is not setup. Exception details - " + line);
						logger.Log(LogType.ERROR, exp.getMessage());
						throw exp;
					}
				}
			} catch (IOException e) {
				System.out.println("Exception occured in addDevicesintoList method. Error details - " + e.getMessage());
				FrameworkException fe = new FrameworkException("Exception occured in addDevicesintoList method. Error details - " + e.getMessage());
				logger.Log(LogType.FATAL, fe.toString());
				throw fe;
			}
			// With no connected device, the run continues only if the Mobile ini file already
			// exists, so device sections written earlier can still be used.
			if(deviceList.size() > 0) {
				System.out.println("Device List - " + deviceList.get(0));
				logger.Log(LogType.INFO, "Device List - " + deviceList.get(0));
			} else {
				if (!IniFileOperations.checkIniFilePresent(IniFileType.Mobile)) {
					System.out.println("Device List is Empty.");
					FrameworkException exp = new FrameworkException("No Device is connected to machine. Kindly connect device.");
					logger.Log(LogType.ERROR, exp.getMessage());
					throw exp;
				}
			}
		} catch (Exception e) {
			FrameworkException exp = new FrameworkException("Exception occured while fetching connected Mobile device information. Kindly check mobile setup. Exception details - " + e.getMessage());
			logger.Log(LogType.FATAL, exp.getMessage());
			throw exp;
		}
		return deviceList;
	}

	/**
	 * This method checks if device is connected to machine.
	 * 
	 * @return
	 */
	public boolean checkIfDeviceConnectedLocally() {
		// Reflects only what addDevicesintoList has collected on this instance; before that call
		// it returns false.
		if (deviceList.size() > 0) {
			return true;
		}
		return false;
	}

	/**
	 * This method calculates total number of devices connected to machine.
	 * 
	 * @return
	 */
	public int totalNoOFDeviceAvailable() {
		// Counts the serials collected so far on this instance rather than querying adb again.
		System.out.println("No of available devices: " + deviceList.size());
		logger.Log(LogType.INFO, "No of available devices: " + deviceList.size());
		return deviceList.size();
	}

	/**
	 * This method returns device command line property.
	 * 
	 * @param command
	 * @param property
	 * @return String
	 * @throws IOException
	 */
	private String getSetDeviceProperty(String command, String property) throws IOException {

		// Returns the last non-empty output line. Every non-empty line is also appended to
		// multimap under the key passed as property, which callers pass as the device id. The
		// multimap keeps growing across calls.
		BufferedReader r = cmd.runCommand(command);
		String line = " ";
		String val = "";
		while ((line = r.readLine()) != null) {
			System.out.println(line);
			// Blank lines are ignored so that a trailing empty line does not overwrite the value.
			if (!line.equals("")) {
				multimap.put(property, line);
				System.out.println("multimap size" + multimap.size());
				val = line;
			}
		}
		return val;
	}

	/**
	 * This method creates mobile xml file.
	 * 
	 * @param fileName
	 * @return String
	 */
	private String createActMobileXML(String fileName, String baseDirPath) {

		String completeFileName = "";
		HashMap<String, String> jiraDetails = new HashMap<>();

		logger.Log(LogType.INFO, "Started creating Mobile TestNg files with filename - " + fileName);
		
		// The device map is built at most once per instance. If createCommonXML ran first, the
		// same map, with its fusion reservation, is reused here.
		if(completeDeviceList == null) {
			completeDeviceList = getAllDeviceNames();
		}		
		try {
			DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
			Document doc = dBuilder.newDocument();
			Element rootElement = doc.createElement("suite");
			rootElement.setAttribute("name", "Mobile_Suite");
			// Parallel mode is fixed to Tests, and, unlike the other builders, no thread-count
			// attribute is written and no parallel setting is read from the MobileTesting section.
			rootElement.setAttribute("parallel", "Tests");
			doc.appendChild(rootElement);
			
			Element suiteParam = doc.createElement("parameter");
			suiteParam.setAttribute("name", "BaseDirectoryPath");
			suiteParam.setAttribute("value", baseDirPath);
			rootElement.appendChild(suiteParam);
			
			if (IniFileOperations.checkIniFilePresent(IniFileType.Zapi, true)) {
				// Cycle and Version are resolved from the Mobile-prefixed keys first, falling back
				// to the general ones.
				jiraDetails = getJiraDetails("Mobile");
				if(!(jiraDetails.get("testCycle").isEmpty() || jiraDetails.get("testVersion").isEmpty())) {
					Element suiteParamCycle = doc.createElement("parameter");
					suiteParamCycle.setAttribute("name", "Cycle");
					suiteParamCycle.setAttribute("value", jiraDetails.get("testCycle"));
					
					Element suiteParamVersion = doc.createElement("parameter");
					suiteParamVersion.setAttribute("name", "Version");
					suiteParamVersion.setAttribute("value", jiraDetails.get("testVersion"));
					
					rootElement.appendChild(suiteParamCycle);
					rootElement.appendChild(suiteParamVersion);
				}
			}
			
			Element groupsElement = doc.createElement("groups");
			rootElement.appendChild(groupsElement);
			Element runElement = doc.createElement("run");
			groupsElement.appendChild(runElement);
			// Group names are used untrimmed, as in the other builders.
			String[] groups = IniFileOperations.getValueFromIniFile(IniFileType.Execution, "MobileTesting",
					"TestGroupsToInclude").split(",");
			for (String group : groups) {
				Element includeElement = doc.createElement("include");
				Attr attr = doc.createAttribute("name");
				attr.setValue(group);
				includeElement.setAttributeNode(attr);
				runElement.appendChild(includeElement);
			}
			// One test per device marked "true"; the device held for fusion is skipped. HashMap
			// iteration means the order of tests need not follow the ini order. Example: {A=false,
			// B=true, C=true} gives tests MobileTest-B and MobileTest-C. If every device is held,
			// the suite has groups but no tests.
			for (String deviceName : completeDeviceList.keySet()) {
				if(completeDeviceList.get(deviceName).equalsIgnoreCase("false")) {
					continue;
				}
				// The ini section name is used directly as the udid parameter.
				String udid = deviceName;
				Element test = doc.createElement("test");
				test.setAttribute("name", "MobileTest-" + deviceName);
				Element parameter = doc.createElement("parameter");
				parameter.setAttribute("name", "udid");
				parameter.setAttribute("value", udid);
				test.appendChild(parameter);

				Element packagesElement = doc.createElement("packages");
				test.appendChild(packagesElement);
				Element packageElement = doc.createElement("package");
				Attr attr = doc.createAttribute("name");
				attr.setValue("com.mobile.*");
				packageElement.setAttributeNode(attr);
				packagesElement.appendChild(packageElement);
				rootElement.appendChild(test);
			}

			TransformerFactory transformerFactory = TransformerFactory.newInstance();
			Transformer transformer = transformerFactory.newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
			transformer.setOutputProperty(OutputKeys.DOCTYPE_PUBLIC, "yes");
			DOMSource source = new DOMSource(doc);

			// One file covers all devices: <base>/testNGFiles/MobileTestNG.xml when called from
			// createTestNGXmls.
			completeFileName = DirectoryOperations.getBaseDirectoryLocation() + File.separator + "testNGFiles" + File.separator + fileName + ".xml";
			try (FileOutputStream out = new FileOutputStream(completeFileName)) {
				Result result = new StreamResult(out);
				transformer.transform(source, result);
			}
			logger.Log(LogType.INFO, "Mobile TestNG File saved!");
			System.out.println("Mobile TestNG File saved!");
		} catch (Exception e) {
			FrameworkException fe = new FrameworkException("Exception occured while creating Mobile testNg files. Details - " + e.getMessage());
			logger.Log(LogType.FATAL, fe.toString());
			throw fe;
		}
		return completeFileName;
	}

	/**
	 * This method fetches list of devices from Mobile Ini file.
	 * 
	 * @return
	 */
	private Map<String, String> getAllDeviceNames() {
		// This local map shadows the field of the same name and is still empty when checked below,
		// so detection and the ini write always run here.
		Map<String, String> deviceList = new HashMap<String, String>();
		boolean flag = true;
		String testTypes = IniFileOperations.getValueFromIniFile(IniFileType.Execution, "ExecutionParameters", "TestType");
		
		if(deviceList.size() < 1) {
			addDevicesintoList();
			addDeviceDetailsToIni();
		}
		
		// Every section except HubIP counts as a device, including sections written on earlier
		// runs whose device is no longer connected.
		Wini mobileIniFile = IniFileOperations.getIniFile(IniFileType.Mobile);
		String fusionDeviceOS = "";
		String fusionDevicePlatform = "";
		// Without fusion in TestType both criteria stay empty, and a section is held back only if
		// both of its values match them.
		if(testTypes.toLowerCase().contains("fusion")) {
			fusionDeviceOS = IniFileOperations.getValueFromIniFile(IniFileType.Execution, "FusionTesting", "MobileDeviceOS");
			fusionDevicePlatform = IniFileOperations.getValueFromIniFile(IniFileType.Execution, "FusionTesting", "MobileDeviceTypes");
		}

		for (String sName : mobileIniFile.keySet()) {
			if (sName.equalsIgnoreCase("HubIP")) {
				continue;
			}
			
			// Both values are compared without case. Example: MobileDeviceTypes "Android" and
			// MobileDeviceOS "11", with sections A and B both Android 11, give A="false" and
			// B="true" when A is visited first.
			if (fusionDevicePlatform.equalsIgnoreCase(IniFileOperations.getValueFromIniFile(IniFileType.Mobile, sName, "platformName"))
					&& fusionDeviceOS.equalsIgnoreCase(IniFileOperations.getValueFromIniFile(IniFileType.Mobile, sName, "platformOS"))
					&& flag) {
				deviceList.put(sName, "false");
				flag = false; //only the first matching device is reserved for fusion test.
				continue;
			}
			deviceList.put(sName, "true");
		}
		return deviceList;
	}

	/**
	 * This method creates testNG file for Fusion.
	 * 
	 * @param fileName
	 * @return xmlFileName
	 */
	public String createCommonXML(String fileName, String baseDirPath) {
		String completeFileName = "";
		HashMap<String, String> jiraDetails = new HashMap<>();
		logger.Log(LogType.INFO, "Started creating Fusion TestNg file with file name - " + fileName);
		try {
			DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
			Document doc = docBuilder.newDocument();
			Element rootElement = doc.createElement("suite");
			Attr attr = doc.createAttribute("name");
			attr.setValue("Fusion");
			rootElement.setAttributeNode(attr);
			// Unlike the web and API suites, the parallel mode is always Methods; only the thread
			// count comes from the ini.
			if (IniFileOperations.getValueFromIniFile(IniFileType.Execution, "FusionTesting", "ParallelRun")
					.equalsIgnoreCase("yes")) {
				attr = doc.createAttribute("parallel");
				attr.setValue("Methods");
				rootElement.setAttributeNode(attr);
				attr = doc.createAttribute("thread-count");
				attr.setValue(IniFileOperations.getValueFromIniFile(IniFileType.Execution, "FusionTesting", "ParallelThreadCount"));
				rootElement.setAttributeNode(attr);
			}
			doc.appendChild(rootElement);
			
			Element suiteParam = doc.createElement("parameter");
			suiteParam.setAttribute("name", "BaseDirectoryPath");
			suiteParam.setAttribute("value", baseDirPath);
			rootElement.appendChild(suiteParam);
			
			if (IniFileOperations.checkIniFilePresent(IniFileType.Zapi, true)) {
				// Cycle and Version are resolved from the Fusion-prefixed keys first.
				jiraDetails = getJiraDetails("Fusion");
				if(!(jiraDetails.get("testCycle").isEmpty() || jiraDetails.get("testVersion").isEmpty())) {
					Element suiteParamCycle = doc.createElement("parameter");
					suiteParamCycle.setAttribute("name", "Cycle");
					suiteParamCycle.setAttribute("value", jiraDetails.get("testCycle"));
					
					Element suiteParamVersion = doc.createElement("parameter");
					suiteParamVersion.setAttribute("name", "Version");
					suiteParamVersion.setAttribute("value", jiraDetails.get("testVersion"));
					
					rootElement.appendChild(suiteParamCycle);
					rootElement.appendChild(suiteParamVersion);
				}
			}
			
			// OSToRun goes in as a single parameter holding the whole ini value, not split per OS
			// as in createWebXML.
			String osToRun = IniFileOperations.getValueFromIniFile(IniFileType.Execution, "FusionTesting", "OSToRun");
			if (!osToRun.isEmpty()) {
				Element parameterElement = doc.createElement("parameter");
				attr = doc.createAttribute("name");
				attr.setValue("OSToRun");
				parameterElement.setAttributeNode(attr);
				attr = doc.createAttribute("value");
				attr.setValue(IniFileOperations.getValueFromIniFile(IniFileType.Execution, "FusionTesting", "OSToRun"));
				parameterElement.setAttributeNode(attr);
				rootElement.appendChild(parameterElement);
			}
			String baseURL = IniFileOperations.getValueFromIniFile(IniFileType.Execution, "FusionTesting", "WebBaseURL");
			// A non-empty WebBaseURL triggers passing the browser list, which is written as one
			// unsplit value.
			if (!baseURL.isEmpty()) {
				Element parameter = doc.createElement("parameter");
				parameter.setAttribute("name", "BrowsersToInclude");
				parameter.setAttribute("value", IniFileOperations.getValueFromIniFile(IniFileType.Execution, "FusionTesting", "BrowsersToInclude"));
				rootElement.appendChild(parameter);
			}
			String environmentToRun = IniFileOperations.getValueFromIniFile(IniFileType.Execution, "FusionTesting", "APIEnvironmentToRun");
			// The API environment is passed only when set, again as a single unsplit value.
			if (!environmentToRun.isEmpty()) {
				Element environmentParameter = doc.createElement("parameter");
				environmentParameter.setAttribute("name", "APIEnvironmentToRun");
				environmentParameter.setAttribute("value", environmentToRun);
				rootElement.appendChild(environmentParameter);
			}
			Element groupsElement = doc.createElement("groups");
			rootElement.appendChild(groupsElement);
			Element runElement = doc.createElement("run");
			groupsElement.appendChild(runElement);
			String[] groups = IniFileOperations.getValueFromIniFile(IniFileType.Execution, "FusionTesting", "TestGroupsToInclude").split(",");
			for (String group : groups) {
				Element includeElement = doc.createElement("include");
				attr = doc.createAttribute("name");
				attr.setValue(group);
				includeElement.setAttributeNode(attr);
				runElement.appendChild(includeElement);
			}

			// Fusion has a single test; the optional udid parameter is appended to it before its
			// packages element.
			Element testElement = doc.createElement("test");
			attr = doc.createAttribute("name");
			attr.setValue("TestFusion");
			testElement.setAttributeNode(attr);
			rootElement.appendChild(testElement);

			String mobileBaseURL = IniFileOperations.getValueFromIniFile(IniFileType.Execution, "FusionTesting", "MobileBaseURL");
			String mobileAppName = IniFileOperations.getValueFromIniFile(IniFileType.Execution, "FusionTesting", "AppName");
			int count = 0;
			// The device lookup runs only when a mobile URL or app name is set, so a fusion suite
			// that covers only web and API needs no device.
			if (!mobileBaseURL.isEmpty() || !mobileAppName.isEmpty()) {
				if(completeDeviceList == null) {
					completeDeviceList = getAllDeviceNames();
				}
				// Counts devices held back for fusion. getAllDeviceNames marks at most one, so for
				// a map it built the count is 0 or 1.
				for (String deviceName : completeDeviceList.keySet()) {
					if(completeDeviceList.get(deviceName).equalsIgnoreCase("false")) {
						count++;
					}
				}
				if(count == 0) { //means no device found matching details for fusion test.
					// This checked exception is caught by the catch below and rethrown as a
					// FrameworkException.
					throw new Exception("No device found for Fusion Test which matches criteria mentioned in Fusion Tab Mobile Section..");
				}
				// Writes the udid of the first held-back device and then stops.
				for (String deviceName : completeDeviceList.keySet()) {
					if(completeDeviceList.get(deviceName).equalsIgnoreCase("true")) {
						continue;
					}
					String udid = deviceName;
					Element parameter = doc.createElement("parameter");
					parameter.setAttribute("name", "udid");
					parameter.setAttribute("value", udid);
					testElement.appendChild(parameter);
					break;
				}
			}
			
			Element packagesElement = doc.createElement("packages");
			testElement.appendChild(packagesElement);
			Element packageElement = doc.createElement("package");
			attr = doc.createAttribute("name");
			attr.setValue("com.fusion.*");
			packageElement.setAttributeNode(attr);
			packagesElement.appendChild(packageElement);
			TransformerFactory transformerFactory = TransformerFactory.newInstance();
			Transformer transformer = transformerFactory.newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
			transformer.setOutputProperty(OutputKeys.DOCTYPE_PUBLIC, "yes");
			DOMSource source = new DOMSource(doc);
			// <base>/testNGFiles/FusionTestNG.xml when called from createTestNGXmls; the caller
			// adds the returned path.
			completeFileName = DirectoryOperations.getBaseDirectoryLocation() + File.separator + "testNGFiles" + File.separator + fileName + ".xml";
			try (FileOutputStream out = new FileOutputStream(completeFileName)) {
				Result result = new StreamResult(out);
				transformer.transform(source, result);
			}
			logger.Log(LogType.INFO, "TestNg File created for Fusion.");
			System.out.println("File saved!");
			return completeFileName;
		} catch (Exception e) {
			System.out.println("Exception occured while creating Fusion testNG xml. Exception detials - " + e.getMessage());
			FrameworkException fe = new FrameworkException("Exception occured while creating Fusion testNG xml. Exception detials - " + e.getMessage());
			logger.Log(LogType.FATAL, fe.toString());
			throw fe;
		}
	}

	/**
	 * This method creates API TestNg file.
	 * 
	 * @param fileName
	 * @return String
	 */
	public String createAPIXML(String fileName, String baseDirPath) {
		String completeFileName = "";
		HashMap<String, String> jiraDetails = new HashMap<>();
		logger.Log(LogType.INFO, "Started creating TestNg File for API.");
		try {
			// One suite file per comma-separated environment, with entries untrimmed. Each entry
			// becomes the suite name suffix, the APIEnvironmentToRun parameter and the file name
			// suffix. Example: "QA,UAT" gives APITestNG_QA.xml and APITestNG_UAT.xml, and UAT's
			// path is returned.
			String[] environments = IniFileOperations.getValueFromIniFile(IniFileType.Execution, "APITesting", "APIEnvironmentToRun").split(",");
			for (String environment : environments) {
				DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
				DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
				Document doc = docBuilder.newDocument();
				Element rootElement = doc.createElement("suite");
				Attr attr = doc.createAttribute("name");
				attr.setValue("API_" + environment);
				rootElement.setAttributeNode(attr);
				// Same parallel rule as the web suite, read from the APITesting section.
				if (IniFileOperations.getValueFromIniFile(IniFileType.Execution, "APITesting", "ParallelRun")
						.equalsIgnoreCase("yes")) {
					attr = doc.createAttribute("parallel");
					attr.setValue(IniFileOperations.getValueFromIniFile(IniFileType.Execution, "APITesting", "ParallelAt"));
					rootElement.setAttributeNode(attr);
					attr = doc.createAttribute("thread-count");
					attr.setValue(IniFileOperations.getValueFromIniFile(IniFileType.Execution, "APITesting", "ParallelThreadCount"));
					rootElement.setAttributeNode(attr);
				}
				doc.appendChild(rootElement);
				Element parameterElement = doc.createElement("parameter");
				attr = doc.createAttribute("name");
				attr.setValue("APIEnvironmentToRun");
				parameterElement.setAttributeNode(attr);
				attr = doc.createAttribute("value");
				attr.setValue(environment);
				parameterElement.setAttributeNode(attr);
				rootElement.appendChild(parameterElement);
				
				Element suiteParam = doc.createElement("parameter");
				suiteParam.setAttribute("name", "BaseDirectoryPath");
				suiteParam.setAttribute("value", baseDirPath);
				rootElement.appendChild(suiteParam);
				
				if (IniFileOperations.checkIniFilePresent(IniFileType.Zapi, true)) {
					// Resolved again for every environment, from the same API-prefixed keys each
					// time.
					jiraDetails = getJiraDetails("API");
					if(!(jiraDetails.get("testCycle").isEmpty() || jiraDetails.get("testVersion").isEmpty())) {
						Element suiteParamCycle = doc.createElement("parameter");
						suiteParamCycle.setAttribute("name", "Cycle");
						suiteParamCycle.setAttribute("value", jiraDetails.get("testCycle"));
						
						Element suiteParamVersion = doc.createElement("parameter");
						suiteParamVersion.setAttribute("name", "Version");
						suiteParamVersion.setAttribute("value", jiraDetails.get("testVersion"));
						
						rootElement.appendChild(suiteParamCycle);
						rootElement.appendChild(suiteParamVersion);
					}
				}
				
				Element groupsElement = doc.createElement("groups");
				rootElement.appendChild(groupsElement);
				Element runElement = doc.createElement("run");
				groupsElement.appendChild(runElement);
				String[] groups = IniFileOperations.getValueFromIniFile(IniFileType.Execution, "APITesting",
						"TestGroupsToInclude").split(",");
				for (String group : groups) {
					Element includeElement = doc.createElement("include");
					attr = doc.createAttribute("name");
					attr.setValue(group);
					includeElement.setAttributeNode(attr);
					runElement.appendChild(includeElement);
				}

				// A single test named TestAPI scanning com.api.*; every environment's file has the
				// same test and differs only in its suite parameters.
				Element testElement = doc.createElement("test");
				attr = doc.createAttribute("name");
				attr.setValue("TestAPI");
				testElement.setAttributeNode(attr);
				rootElement.appendChild(testElement);
				
				Element packagesElement = doc.createElement("packages");
				testElement.appendChild(packagesElement);
				Element packageElement = doc.createElement("package");
				attr = doc.createAttribute("name");
				attr.setValue("com.api.*");
				packageElement.setAttributeNode(attr);
				packagesElement.appendChild(packageElement);
				TransformerFactory transformerFactory = TransformerFactory.newInstance();
				Transformer transformer = transformerFactory.newTransformer();
				transformer.setOutputProperty(OutputKeys.INDENT, "yes");
				transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
				transformer.setOutputProperty(OutputKeys.DOCTYPE_PUBLIC, "yes");
				DOMSource source = new DOMSource(doc);
				completeFileName = DirectoryOperations.getBaseDirectoryLocation() + File.separator + "testNGFiles" + File.separator + fileName + "_" + environment + ".xml";
				try (FileOutputStream out = new FileOutputStream(completeFileName)) {
					Result result = new StreamResult(out);
					transformer.transform(source, result);
				}
				// Added here, which is why createTestNGXmls ignores the return value.
				testNGFileCollection.add(completeFileName);
				System.out.println("File saved!");
				// Logged once for each environment file.
				logger.Log(LogType.INFO, "Done with the TestNg File creation for API.");
			}
			return completeFileName;
		} catch (Exception e) {
			System.out.println("Exception occured while creating API testNG xml. Exception detials - " + e.getMessage());
			FrameworkException fe = new FrameworkException("Exception occured while creating API testNG xml. Exception detials - " + e.getMessage());
			logger.Log(LogType.FATAL, fe.toString());
			throw fe;
		}
	}

	/**
	 * This method creates Database testNg file.
	 * 
	 * @param fileName
	 * @return String
	 */
	public String createDBXML(String fileName, String baseDirPath) {
		String completeFileName = "";
		HashMap<String, String> jiraDetails = new HashMap<>();
		logger.Log(LogType.INFO, "Started creating TestNg File for Database.");
		try {
			// Builds one Database suite with a single TestDatabase test over com.database.*.
			// Unlike createAPIXML, it leaves adding its path to testNGFileCollection to the
			// caller.
			DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
			Document doc = docBuilder.newDocument();
			Element rootElement = doc.createElement("suite");
			Attr attr = doc.createAttribute("name");
			attr.setValue("Database");
			rootElement.setAttributeNode(attr);
			// Parallel settings come from the DatabaseTesting section, applied only when
			// ParallelRun is "yes".
			if (IniFileOperations.getValueFromIniFile(IniFileType.Execution, "DatabaseTesting", "ParallelRun")
					.equalsIgnoreCase("yes")) {
				attr = doc.createAttribute("parallel");
				attr.setValue(IniFileOperations.getValueFromIniFile(IniFileType.Execution, "DatabaseTesting", "ParallelAt"));
				rootElement.setAttributeNode(attr);
				attr = doc.createAttribute("thread-count");
				attr.setValue(IniFileOperations.getValueFromIniFile(IniFileType.Execution, "DatabaseTesting", "ParallelThreadCount"));
				rootElement.setAttributeNode(attr);
			}
			doc.appendChild(rootElement);
			
			Element suiteParam = doc.createElement("parameter");
			suiteParam.setAttribute("name", "BaseDirectoryPath");
			suiteParam.setAttribute("value", baseDirPath);
			rootElement.appendChild(suiteParam);
			
			if (IniFileOperations.checkIniFilePresent(IniFileType.Zapi, true)) {
				// Cycle and Version are resolved from the Database-prefixed keys first.
				jiraDetails = getJiraDetails("Database");
				if(!(jiraDetails.get("testCycle").isEmpty() || jiraDetails.get("testVersion").isEmpty())) {
					Element suiteParamCycle = doc.createElement("parameter");
					suiteParamCycle.setAttribute("name", "Cycle");
					suiteParamCycle.setAttribute("value", jiraDetails.get("testCycle"));
					
					Element suiteParamVersion = doc.createElement("parameter");
					suiteParamVersion.setAttribute("name", "Version");
					suiteParamVersion.setAttribute("value", jiraDetails.get("testVersion"));
					
					rootElement.appendChild(suiteParamCycle);
					rootElement.appendChild(suiteParamVersion);
				}
			}
			
			Element groupsElement = doc.createElement("groups");
			rootElement.appendChild(groupsElement);
			Element runElement = doc.createElement("run");
			groupsElement.appendChild(runElement);
			String[] groups = IniFileOperations.getValueFromIniFile(IniFileType.Execution, "DatabaseTesting",
					"TestGroupsToInclude").split(",");
			for (String group : groups) {
				Element includeElement = doc.createElement("include");
				attr = doc.createAttribute("name");
				attr.setValue(group);
				includeElement.setAttributeNode(attr);
				runElement.appendChild(includeElement);
			}

			Element testElement = doc.createElement("test");
			attr = doc.createAttribute("name");
			attr.setValue("TestDatabase");
			testElement.setAttributeNode(attr);
			rootElement.appendChild(testElement);

			Element packagesElement = doc.createElement("packages");
			testElement.appendChild(packagesElement);
			Element packageElement = doc.createElement("package");
			attr = doc.createAttribute("name");
			attr.setValue("com.database.*");
			packageElement.setAttributeNode(attr);
			packagesElement.appendChild(packageElement);
			TransformerFactory transformerFactory = TransformerFactory.newInstance();
			Transformer transformer = transformerFactory.newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
			transformer.setOutputProperty(OutputKeys.DOCTYPE_PUBLIC, "yes");
			DOMSource source = new DOMSource(doc);
			completeFileName = DirectoryOperations.getBaseDirectoryLocation() + File.separator + "testNGFiles" + File.separator + fileName + ".xml";
			try (FileOutputStream out = new FileOutputStream(completeFileName)) {
				Result result = new StreamResult(out);
				transformer.transform(source, result);
			}
			System.out.println("File saved!");
			logger.Log(LogType.INFO, "Done with the TestNg File creation for Database.");
			return completeFileName;
		} catch (Exception e) {
			System.out.println("Exception occured while creating Database testNG xml. Exception detials - " + e.getMessage());
			FrameworkException fe = new FrameworkException("Exception occured while creating Database testNG xml. Exception detials - " + e.getMessage());
			logger.Log(LogType.FATAL, fe.toString());
			throw fe;
		}
	}

	/**
	 * This method modifies and updates POM XML file with testNG files name.
	 * 
	 * @param POMLocation
	 * @param testNGCollection
	 */
	public void modifyPOMXml(String POMLocation, List<String> testNGCollection) {
		try {
			// Expects a POM that already has a suiteXmlFiles element and an element named value
			// whose first child is its text. If either is missing, the failing node access is
			// caught below and rethrown as a FrameworkException.
			File xmlFile = new File(POMLocation);
			Document doc = readXmlDocument(xmlFile);
			Transformer transformer = createXmlTransformer();
			// Only the first suiteXmlFiles element in document order is changed.
			Node baseNode = doc.getElementsByTagName("suiteXmlFiles").item(0);
			NodeList fileNodes = baseNode.getChildNodes();
			// getChildNodes returns a live list, so removing item 0 shrinks it. Looping until its
			// length is 0 removes every child, whitespace text included, without skipping any
			// through index shifts.
			while (fileNodes.getLength() > 0) {
				Node newNode = fileNodes.item(0);
				newNode.getParentNode().removeChild(newNode);
			}
			// Paths are written as given and in list order, each in its own file element.
			for (String testNg : testNGCollection) {
				Node node = doc.createElement("file");
				node.appendChild(doc.createTextNode(testNg));
				baseNode.appendChild(node);
			}

			// The first value element anywhere in the POM receives the number of suite files.
			// Example: three paths set its text to "3".
			Node valueNode = doc.getElementsByTagName("value").item(0);
			valueNode.getFirstChild().setNodeValue(String.valueOf(testNGCollection.size()));

			// The whole file is rewritten through a transformer that drops the XML declaration and
			// indents the output.
			overwriteXmlFile(xmlFile, doc, transformer);
			logger.Log(LogType.INFO, "Successfully, modified POM file for TestNg files..");
		} catch (Exception e) {
			FrameworkException fe = new FrameworkException("Exception occured while modifying POM file. Details - " + e.getMessage());
			logger.Log(LogType.FATAL, fe.toString());
			throw fe;
		}
	}

	/**
	 * This method returns free system port.
	 * 
	 * @return int
	 */
	public int getFreePort() {
		// Port 0 asks the operating system for any free port. The socket is closed when the try
		// block ends, so the number was only known to be free at that moment. A failure returns 0
		// instead of throwing.
		try (ServerSocket socket = new ServerSocket(0)) {
			socket.setReuseAddress(true);
			return socket.getLocalPort();
		} catch (Exception e) {
			logger.Log(LogType.ERROR, "Exception occured while getting Free system port");
			return 0;
		}
	}

	/**
	 * This method reads XML Document.
	 * 
	 * @param xmlFile
	 * @return
	 * @throws Exception
	 */
	private Document readXmlDocument(File xmlFile) throws Exception {

		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// external entities are not resolved while parsing
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setXIncludeAware(false);
		factory.setExpandEntityReferences(false);
		DocumentBuilder builder = factory.newDocumentBuilder();
		// Parse errors propagate to modifyPOMXml, which wraps them.
		Document document = builder.parse(xmlFile);
		return document;
	}

	/**
	 * This method overwrites XML File.
	 * 
	 * @param xmlFile
	 * @param document
	 * @param transformer
	 * @throws FileNotFoundException
	 * @throws TransformerException
	 */
	private void overwriteXmlFile(File xmlFile, Document document, Transformer transformer)
			throws FileNotFoundException, TransformerException {

		// Append is false, so the file is truncated before the transformed document is written.
		// try-with-resources closes the writer, even when the transform fails.
		try (PrintWriter writer = new PrintWriter(new FileOutputStream(xmlFile, false))) {
			StreamResult result = new StreamResult(writer);
			DOMSource source = new DOMSource(document);
			transformer.transform(source, result);
		}
	}

	/**
	 * This method creates transform XML.
	 * 
	 * @return
	 * @throws Exception
	 */
	private Transformer createXmlTransformer() throws Exception {

		TransformerFactory transformerFactory = TransformerFactory.newInstance();
		Transformer transformer = transformerFactory.newTransformer();
		// Used only for the POM rewrite. Unlike the suite builders, it omits the XML declaration
		// and sets no indent amount or doctype.
		transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
		transformer.setOutputProperty(OutputKeys.INDENT, "yes");
		return transformer;
	}
	
	/**
	 * This method returns jira details such as test cycle and test version.
	 * 
	 * @param testType
	 * @return
	 */
	private HashMap<String, String> getJiraDetails(String testType) {
		// The type-prefixed key is tried first, and the general key is the fallback when it is
		// absent or empty. Example: testType "API" reads Jira/APITestCycle, and if that is missing
		// or empty reads Jira/TestCycle. Both map keys are always put, so callers can get either
		// one.
		HashMap<String, String> jiraDetails = new HashMap<>();
		String testCycle = "";
		String testVersion = "";
		if (IniFileOperations.checkKeyPresence(IniFileType.Zapi, "Jira", testType+"TestCycle")) {
			testCycle = IniFileOperations.getValueFromIniFile(IniFileType.Zapi, "Jira", testType+"TestCycle");
		}
		if(testCycle == null || testCycle.isEmpty()) {
			testCycle = IniFileOperations.getValueFromIniFile(IniFileType.Zapi, "Jira", "TestCycle");
		}
		jiraDetails.put("testCycle", testCycle);
		
		// The version follows the same rule, falling back from testType + "TestVersion" to
		// TestVersion.
		if (IniFileOperations.checkKeyPresence(IniFileType.Zapi, "Jira", testType+"TestVersion")) {
			testVersion = IniFileOperations.getValueFromIniFile(IniFileType.Zapi, "Jira", testType+"TestVersion");
		}
		if(testVersion == null || testVersion.isEmpty()) {
			testVersion = IniFileOperations.getValueFromIniFile(IniFileType.Zapi, "Jira", "TestVersion");
		}
		jiraDetails.put("testVersion", testVersion);
		
		return jiraDetails;
	}
}
