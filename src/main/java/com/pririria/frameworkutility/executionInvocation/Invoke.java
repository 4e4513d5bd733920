package com.pririria.frameworkutility.executionInvocation;

import com.pririria.frameworkutility.exception.FrameworkException;
import com.pririria.frameworkutility.invocationUtilities.AppiumStartNodes;
import com.pririria.frameworkutility.invocationUtilities.GenericUtility;
import com.pririria.frameworkutility.invocationUtilities.GridOperations;
import com.pririria.frameworkutility.invocationUtilities.TestNGOperations;
import com.pririria.frameworkutility.utilities.CustomLogging;
import com.pririria.frameworkutility.utilities.CustomLoggingManager;
import com.pririria.frameworkutility.utilities.DirectoryOperations;
import com.pririria.frameworkutility.utilities.FusionLicence;
import com.pririria.frameworkutility.utilities.IniFileOperations;
import com.pririria.frameworkutility.utilities.IniFileOperations.IniFileType;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Invoke: This class is Invoke class to start Selenium grid
 *
 */
public final class Invoke {

	/**
	 * TestNGOperations instance to be used to invoke the respective methods.
	 */
	static TestNGOperations op = new TestNGOperations();

	/**
	 * GridOperations instance to be used to invoke the respective methods.
	 */
	static GridOperations gridOperations = new GridOperations();

	/**
	 * Flag for checking whether the mobileNode is still valid or not
	 */
	static boolean mobileNode = false;

	/**
	 * Flag for checking whether the webNode is still valid or not
	 */
	static boolean webNode = false;

	/**
	 * Flag for checking whether the existingWebNode is still valid or not
	 */
	static boolean existingWebNode = false;
	
	/**
	 * Flag for checking whether the existingFusionNode is still valid or not
	 */
	static boolean existingFusionNode = false;
	
	/**
	 * Flag for checking whether the fusionNode is still valid or not
	 */
	static boolean fusionNode = false;
	
	/**
	 * Flag for checking whether the fusionMobile is still valid or not
	 */
	static boolean fusionMobile=false;
	
	/**
	 * Map for storing hub name and port number
	 */
	static Map<String, Integer> hubCollection = new HashMap<String, Integer>();

	/**
	 * List for storing process id's of any selenium node initialized by FF
	 */
	static List<String> processIDCollection = new ArrayList<String>();

	/**
	 * Constant of String type to store {@value}
	 */
	private static final String consWeb = "WebTesting";
	
	/**
	 * Constant of String type to store {@value}
	 */
	private static final String consFusion = "FusionTesting";

	/**
	 * Constant of String type to store {@value}
	 */
	private static final String consHubIp = "HubIP";

	private static CustomLogging logger = CustomLoggingManager.getLogger();

	/**
	 * trigger : This method will start the Selenium grid process. It will
	 * initiate new node and hub processes as configured and will also create
	 * the TestNG xmls after reading from ini file
	 *
	 * @param executionUIConfigFilePath:
	 *            Specify path of Execution.ini file
	 * @param POMPath:
	 *            Specify the path of Pom.xml file
	 */
	public static final void trigger(String executionUIConfigFilePath, String POMPath) {
		FusionLicence fusionLicenceobj = new FusionLicence();
		// Must run before the ini reads below so they resolve against this base directory.
		IniFileOperations.setBaseDirectoryPath(executionUIConfigFilePath);
		String webHubAddress = "";
		String fusionHubAddress="";
		String fusionMobileURL="";
		try {
			if (fusionLicenceobj.checkLicenceKey(executionUIConfigFilePath)) {
				// TestType is comma-separated, for example "web, mobile"; entries are trimmed and
				// compared case-insensitively, and unknown entries are ignored.
				String[] testTypes = IniFileOperations
						.getValueFromIniFile(IniFileType.Execution, "ExecutionParameters", "TestType").split(",");

				for (String type : testTypes) {
					if (type.trim().equalsIgnoreCase("web")) {
						webHubAddress = IniFileOperations.getValueFromIniFile(IniFileType.Execution, consWeb,
								"HubIPAddress");
						String parallel = IniFileOperations.getValueFromIniFile(IniFileType.Execution, consWeb,
								"ParallelRun");
						String existingHub = IniFileOperations.getValueFromIniFile(IniFileType.Execution, consWeb,
								"Existing");

						// Both flags need a non-empty hub address and ParallelRun "yes"; Existing
						// "yes" reuses a configured hub, otherwise a new one is started.
						// ParallelRun other than "yes" sets neither flag.
						if (!webHubAddress.isEmpty() && (parallel.equalsIgnoreCase("yes"))
								&& (existingHub.equalsIgnoreCase("yes"))) {
							existingWebNode = true;
						} else if (!webHubAddress.isEmpty() && (parallel.equalsIgnoreCase("yes"))) {
							webNode = true;
						}
					} else if (type.trim().equalsIgnoreCase("mobile")) {
						mobileNode = true;
					} else if(type.trim().equalsIgnoreCase("fusion")){
						fusionHubAddress=IniFileOperations.getValueFromIniFile(IniFileType.Execution,consFusion,"HubIPAddress");
						String existingHub = IniFileOperations.getValueFromIniFile(IniFileType.Execution, consFusion,
								"Existing");
						// Existing must be "no" or "yes" (any case); any other value sets neither
						// fusion flag.
						if(!fusionHubAddress.isEmpty() && (existingHub.equalsIgnoreCase("no"))){
							fusionNode=true;
						}
						else if(!fusionHubAddress.isEmpty() && (existingHub.equalsIgnoreCase("yes"))){
							existingFusionNode=true;
						}
						
						fusionMobileURL=IniFileOperations.getValueFromIniFile(IniFileType.Execution, consFusion,"MobileBaseURL");
						String fusionMobileApp=IniFileOperations.getValueFromIniFile(IniFileType.Execution, consFusion,"AppName");
						// Either a mobile URL or an app name is enough to need a local Appium
						// server.
						if((!fusionMobileURL.isEmpty())||(!fusionMobileApp.isEmpty())){
							fusionMobile=true;
						}
					}
				}
				// The XML list is built before any grid starts and is only applied to the POM at
				// the end.
				List<String> xmls = op.createTestNGXmls(
						DirectoryOperations.getBaseDirectoryLocation() + File.separator + "Configuration");

				int hubPort = 0;
				String hubProcess = "";

				if (webNode) {
					hubPort = GenericUtility.returnFreePort();
					hubProcess = gridOperations.startGrid(consWeb, hubPort);
					processIDCollection.add(hubProcess);
					List<String> list = gridOperations.startWebNode(hubPort, consWeb);
					processIDCollection.addAll(list);
					IniFileOperations.writeIniFile(consHubIp, consWeb + "_Hub",
							webHubAddress + ":" + hubPort);
					// The IDs are already copied into processIDCollection, so clearing the
					// returned list loses nothing.
					list.clear();
				}
				if (existingWebNode) {
					// An existing hub keeps its configured Port instead of a freshly chosen one.
					IniFileOperations.writeIniFile(consHubIp, consWeb + "_Hub",
							webHubAddress + ":" + IniFileOperations
									.getValueFromIniFile(IniFileType.Execution, consWeb, "Port"));
				}

				if (mobileNode && op.checkIfDeviceConnectedLocally()) {
					AppiumStartNodes node = new AppiumStartNodes();
					node.start();
					// Blocks until the AppiumStartNodes thread calls notify on this same object
					// after starting the server.
					synchronized (node) {
						try {
							logger.Log(CustomLogging.LogType.INFO, "Waiting for Appium Server to start...");
							node.wait(); // to make sure appium server get
											// started properly
						} catch (InterruptedException e) {
							logger.Log(CustomLogging.LogType.ERROR, e.getMessage());
							e.printStackTrace();
						}
						logger.Log(CustomLogging.LogType.INFO, "Appium server started..");
					}
				}
				//Added for Creating Node with Fusion
				if(fusionNode){
					// When the fusion hub shares the address of the web hub started above, that hub's
					// port is reused instead of starting a second hub.
					if (!webNode || !fusionHubAddress.equals(webHubAddress)) {
							
							hubPort = GenericUtility.returnFreePort();
							hubProcess = gridOperations.startGrid(consFusion, hubPort);
							processIDCollection.add(hubProcess);
							}
					List<String> list = gridOperations.startWebNode(hubPort, consFusion);
					processIDCollection.addAll(list);
					IniFileOperations.writeIniFile(consHubIp, consFusion + "_Hub",
							fusionHubAddress + ":" + hubPort);
				}
				if (existingFusionNode) {
					IniFileOperations.writeIniFile(consHubIp, consFusion + "_Hub",
							fusionHubAddress + ":" + IniFileOperations
									.getValueFromIniFile(IniFileType.Execution, consFusion, "Port"));
				}
				
				if (fusionMobile && op.checkIfDeviceConnectedLocally()) {
					AppiumStartNodes node = new AppiumStartNodes();
					node.start();
					synchronized (node) {
						try {
							logger.Log(CustomLogging.LogType.INFO, "Waiting for Appium Server to start...");
							node.wait(); // to make sure appium server get
											// started properly
						} catch (InterruptedException e) {
							logger.Log(CustomLogging.LogType.ERROR, e.getMessage());
							e.printStackTrace();
						}
						logger.Log(CustomLogging.LogType.INFO, "Appium server started..");
					}
				}
				
			    logger.Log(CustomLogging.LogType.INFO, "********* Process with IP *********");
			    System.out.println("********* Process with IP *********");
			    
			    for(String str : processIDCollection){
			    	logger.Log(CustomLogging.LogType.INFO,str);
			    }
				
			    logger.Log(CustomLogging.LogType.INFO, "********* End Process with IP *********");
				
				// Runs only after every hub, node and Appium server above has been started.
				op.modifyPOMXml(POMPath, xmls);
			} else {
				// A licence check that returns false only logs; no hub or node is started.
				logger.Log(CustomLogging.LogType.INFO, "Please check your License key. There is something wrong.");
			}
		} catch (Exception e) {
			logger.Log(CustomLogging.LogType.INFO,
					"Exception occured while checking the License key. Details - " + e.getMessage());
			// Any exception from the whole block ends here, not only licence errors; only its
			// message is kept.
			throw new FrameworkException(e.getMessage());
		}
	}

	/**
	 * shutDown: This is used to kill process created by FF for selenium
	 * hubs/nodes and the Appium server.
	 */
	public static void shutDown() throws InterruptedException {
		try {
			// Recorded process IDs are killed first, then nodes by name; each ten-second sleep
			// gives processes time to exit.
			gridOperations.killProcess(processIDCollection);
			if (webNode) {
				gridOperations.killNode(consWeb);
				Thread.sleep(10000L);
			}
			if(mobileNode) {
				if (op.checkIfDeviceConnectedLocally()) {
					gridOperations.killAppiumServer();
					Thread.sleep(10000L);
				}
			}
			if (fusionNode) {
				gridOperations.killNode(consFusion);
				Thread.sleep(10000L);
			}
			// Unlike the mobile case, this kills the Appium server without checking for a locally
			// connected device.
			if (fusionMobile) {
				gridOperations.killAppiumServer();
				Thread.sleep(10000L);
				}
		} catch (Exception e) {
			logger.Log(CustomLogging.LogType.ERROR, e.getMessage());
			e.printStackTrace();
		}
	}
}
