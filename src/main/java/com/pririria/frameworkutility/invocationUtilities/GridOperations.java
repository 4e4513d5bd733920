/*
 * Prepares, starts and stops a remote browser-test grid on Windows hosts listed in an
 * Execution.ini section. setGridNodeEnvironment fills PSFileLocalPath, psExec and nodeList and
 * copies the setupfiles tree to this machine, the hub and each node, so startGrid and startWebNode
 * call it before building PsExec commands. createFolder, copyFiles, startGrid, startWebNode and
 * killProcess(List) store the admin credential with cmdkey before their remote command and delete
 * it afterwards, and success or failure is read from marker phrases in the tools' output. The
 * static fileCopyDone list and static ip are shared by all instances. Launch results come back as
 * host-pid-section strings that killProcess(List) splits again.
 */
package com.pririria.frameworkutility.invocationUtilities;

import com.pririria.frameworkutility.exception.FrameworkException;
import com.pririria.frameworkutility.utilities.CustomLogging;
import com.pririria.frameworkutility.utilities.CustomLogging.LogType;
import com.pririria.frameworkutility.utilities.CustomLoggingManager;
import com.pririria.frameworkutility.utilities.DirectoryOperations;
import com.pririria.frameworkutility.utilities.IniFileOperations;
import com.pririria.frameworkutility.utilities.IniFileOperations.IniFileType;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.exec.OS;

public class GridOperations {

	/**
	 * Shared by every instance. It runs only the Mac kill commands and the local netstat/taskkill
	 * loops; every other command goes through Runtime.exec directly.
	 */
	private static CommandPrompt cmd = new CommandPrompt();
	String localProjectPath;
	String localSystemFilePath;
	/**
	 * Local setupfiles folder ending in a backslash, so tool names such as psExec are appended
	 * straight to it; it is also the xcopy source. It stays null until setGridNodeEnvironment or
	 * getSetupFilePathLocal sets it on this instance.
	 */
	String PSFileLocalPath;
	String hubIp;
	String webNodePsExecPath;
	Map<String, String> userIdCollection = new LinkedHashMap<String, String>();
	/**
	 * NodeIPAddress value with one trailing comma removed; startWebNode splits it again rather
	 * than reusing nodes.
	 */
	String nodeList;
	String[] nodes;
	private static CustomLogging logger; // Logger
	/**
	 * This machine's address, static so every instance sees the last value detected.
	 * killGridServer compares it with HubIPAddress, and fileCopyDone records it after the local
	 * copy.
	 */
	static String ip;
	/**
	 * Same folder on every host. startWebNode and killNode also use it as a path on this machine,
	 * where copyFilesForNode put the tools.
	 */
	String remoteServerPath = "C:\\FusionSetUp";
	/**
	 * The same folder written relative to a host's C$ administrative share, for use after a
	 * \\host\ prefix in copyFiles.
	 */
	String remoteServerCopyPath = "C$\\FusionSetUp";
	/**
	 * Folder holding the Fusion batch files on each host; File.separator is a backslash on
	 * Windows, giving C:\FusionSetUp\Fusion.
	 */
	String driverPath = remoteServerPath + File.separator + "Fusion";
	/**
	 * PsExec executable name picked by JVM bitness in setGridNodeEnvironment. It is null before
	 * that method runs, so commands built from it need that call first.
	 */
	String psExec;
	
	/**
	 * Hosts whose setup folder is already prepared in this JVM. It is static, so a second instance
	 * skips copying to the same hub or nodes. A host can be added more than once, which contains()
	 * does not mind.
	 */
	static List<String> fileCopyDone = new ArrayList<String>();

	public GridOperations() {
		// Intializing reusable resources and variables
		logger = CustomLoggingManager.getLogger();
		// Assigned after the logger because getCurrentIP logs through it; each new instance
		// re-detects and overwrites the static ip.
		ip = getCurrentIP();
	}

	// Hides the given password in text written to console or log.
	private static String maskPassword(String text, String password) {
		// An empty password returns the text untouched, because String.replace with an empty
		// target would put the mask between every character.
		if (password == null || password.isEmpty()) {
			return text;
		}
		// Replaces every occurrence, so a password that also appears inside the user name or host
		// is masked there too.
		return text.replace(password, "******");
	}

	/**
	 * Method to copy setup files on remote machine For Node and Hub.
	 * 
	 * @param sectionName
	 */
	private void setGridNodeEnvironment(String sectionName) {
		try {
			// Fetching Path for Driver Files
			String basePath = DirectoryOperations.getBaseDirectoryLocation();
			// Keeps everything up to and including the last backslash, e.g. D:\work\project
			// becomes D:\work\, so setupfiles is looked for beside the base directory. With no
			// backslash the base becomes empty and both paths are relative.
			basePath = basePath.substring(0, basePath.lastIndexOf("\\") + 1);
			localSystemFilePath = basePath + "setupfiles\\Fusion\\";
			PSFileLocalPath = basePath + "setupfiles\\";
			
			//Fetching System architecture.
			if (System.getProperty("sun.arch.data.model").contains("64")) {
				System.out.println("64 bit machine.................");
				logger.Log(LogType.INFO, "64 bit machine.................");
				// sun.arch.data.model gives the JVM's bitness, such as 64 or 32; any value
				// containing 64 selects PsExec64.exe.
				psExec = "PsExec64.exe";
			} else {
				System.out.println("32 bit machine.................");
				logger.Log(LogType.INFO, "32 bit machine.................");
				psExec = "PsExec.exe";
			}

			// Fetching NodeIP and HubIP from Execution.ini file
			nodeList = IniFileOperations.getValueFromIniFile(IniFileType.Execution, sectionName, "NodeIPAddress");
			// Only one trailing comma is dropped, so 'hostA,hostB,' becomes 'hostA,hostB'. An
			// empty value makes substring(-1) throw, which the catch below turns into a
			// FrameworkException.
			String lastChar = nodeList.substring(nodeList.length() - 1 );
			if(lastChar.equals(","))
			{
				nodeList = nodeList.substring(0, nodeList.length() - 1);
			}
			
			// Spaces around the commas are dropped, so "a, b" yields "a" and "b".
			nodes = nodeList.split("\\s*,\\s*");
			hubIp = IniFileOperations.getValueFromIniFile(IniFileOperations.IniFileType.Execution, sectionName,
					"HubIPAddress");

			// Recovers when the constructor's detection failed and left ip empty.
			if (ip.isEmpty()) {
				ip = getCurrentIP();
			}

			// Creating Folder at location "C:\\FusionSetUp" on current machine and copying files locally.
			if (!fileCopyDone.contains(ip)) {
				// startWebNode and killNode later run PsExec and pslist from C:\FusionSetUp on
				// this machine, so they depend on this local copy.
				createFolder(ip, sectionName);
				copyFilesForNode();
			}

			// Creating Folder on Hub and Nodes
			if (!fileCopyDone.contains(hubIp)) {
				// All folders are created before any copy. createFolder does not record the host,
				// so the same fileCopyDone checks hold for both passes. A host whose copy threw
				// earlier is created and copied again on the next call.
				createFolder(hubIp, sectionName);
			}

			for (String node : nodes) {
				if (!fileCopyDone.contains(node)) {
					createFolder(node, sectionName);
				}
			}

			// Copy the files on Hub machine
			if (!fileCopyDone.contains(hubIp)) {
				copyFiles(hubIp, sectionName);
			}

			for (String node : nodes) {
				if (!fileCopyDone.contains(node)) {
					copyFiles(node, sectionName);
				}
			}
		} catch(Exception e) {
			// Any failure, including the FrameworkException thrown by the helpers, is wrapped once
			// more and rethrown, so callers see nested 'Details -' messages.
			System.out.println("Exception occured while setting up Hub-Node on Remote machine...");
			FrameworkException exp = new FrameworkException(
					"Exception occured while setting up Hub-Node on Remote machine... Details - " + e.getMessage());
			logger.Log(LogType.ERROR, exp.toString());
			throw exp;
		}
	}


	/**
	 * Method to Copy Files to Node machine.
	 */
	private void copyFilesForNode() {
		// xcopy /s copies subfolders and /y overwrites without asking. The source ends in *.* so
		// the folder's contents, not the folder itself, land in C:\FusionSetUp.
		String command = "cmd /c xcopy /s/y \"" + PSFileLocalPath + "*.*\" " + remoteServerPath;
		System.out.println("Command to copy file locally - " + command);
		
		try {
		Process p = Runtime.getRuntime().exec(command);
		BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
		String line = "";
		// Reading stops at the first 'file(s) copied' line. Network-path and access-denied lines
		// throw, and the catch below wraps them in a FrameworkException.
		while((line = reader.readLine()) != null)
		{
			System.out.println(line);
			if(line.contains("file(s) copied")){
				System.out.println("Required files for Node are copied Successfully");
				logger.Log(LogType.INFO, "Required files for Node are copied Successfully");
				break;
			}
			else if(line.contains("The network path was not found")){
				System.out.println("Trying to copy files for node. Unable to perform the operation. Exception details - " +line);
				logger.Log(LogType.ERROR, "Trying to copy files for node. Unable to perform the operation. Exception details - " +line);
				throw new Exception("Trying to copy files for node. Unable to perform the operation. Exception details - " +line);
			}
			else if(line.contains("Access is denied")){
				System.out.println("Trying to copy files for node. Unable to perform the operation due to Access denied. Exception details - " +line);
				logger.Log(LogType.ERROR, "Trying to copy files for node. Unable to perform the operation due to Access denied. Exception details - " +line);
				throw new Exception("Trying to copy files for node. Unable to perform the operation due to Access denied. Exception details - " +line);
			}
		}
		// Reached after the success line or when the output ends with neither marker. Either way
		// this machine is recorded, and later setups in this JVM skip it.
		fileCopyDone.add(ip);
		}catch(Exception e) {
			System.out.println("Exception occured while copying the file for Node setup.");
			FrameworkException exp = new FrameworkException(
					"Exception occured while copying the file for Node setup. Details - " + e.getMessage());
			logger.Log(LogType.ERROR, exp.toString());
			throw exp;
		}
	}

	/**
	 * Method to Create folder on remote machine to copy setup files.
	 * 
	 * @param ip
	 * @param sectionName
	 */
	private void createFolder(String ip, String sectionName) {
		Runtime runTime = Runtime.getRuntime();
		// Both values are trimmed, so spaces around them in the ini file are not sent to cmdkey or
		// PsExec.
		String adminUsername = IniFileOperations
				.getValueFromIniFile(IniFileOperations.IniFileType.Execution, sectionName, "AdminUsername").trim();
		String adminPassword = IniFileOperations
				.getValueFromIniFile(IniFileOperations.IniFileType.Execution, sectionName, "AdminPassword").trim();
		try {
			// executing command for creating folder
			// -d flag is set for creating process in detach mode so that it won't need
			// to display on main console.
			// -i flag is to make this process interactive.
			String addCredentialCommand = "cmdkey /add:" + ip + " /user:" + adminUsername + " /pass:" + adminPassword;
			// For host hostA, PsExec targets \\hostA and runs mkdir C:\FusionSetUp there. The
			// carets escape the parentheses from the local cmd, so the grouping reaches the remote
			// cmd.
			String command = "cmd /c \"" + PSFileLocalPath + psExec + "\" -i 0 -u " + adminUsername + " -p " + adminPassword
					+ " \\\\" + ip + " -accepteula -d cmd /c (^mkdir " + remoteServerPath + "^)";
			String deleteCredentialCommand = "cmdkey.exe /delete: " + ip;

			System.out.println("Command to create account - " + maskPassword(addCredentialCommand, adminPassword));
			System.out.println("Command to create Folder - " + maskPassword(command, adminPassword));
			System.out.println("Command to delete account - " + deleteCredentialCommand);
			logger.Log(LogType.INFO, "Command to create Folder - " + maskPassword(command, adminPassword));

			// Adds the credential, then drains stdout up to the success line and all of stderr
			// before PsExec starts. A missing success line is only echoed and is not treated as a
			// failure.
			Process p = runTime.exec(addCredentialCommand);
			BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
			BufferedReader errorReader = new BufferedReader(new InputStreamReader(p.getErrorStream()));
			String line;
			while ((line = reader.readLine()) != null) {
				System.out.println(line);
				if (line.contains("Credential added successfully")) {
					System.out.println("Successfully, added Credential");
					logger.Log(LogType.INFO, "Successfully, added Credential");
					break;
				}
			}

			while ((line = errorReader.readLine()) != null) {
				System.out.println(line);
			}

			p = runTime.exec(command);
			reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
			errorReader = new BufferedReader(new InputStreamReader(p.getErrorStream()));
			// stdout is read first. Access-denied, network-path and logon-failure lines throw, and
			// the catch re-wraps them. Reading stops at the first matching success line or at the
			// end of the stream.
			while ((line = reader.readLine()) != null) {
				System.out.println(line);
				if (line.contains("test.bat exited on")) {
					System.out.println("Successfully, created folder on - " + ip);
					logger.Log(LogType.INFO, "Successfully, created folder on - " + ip);
					break;
				} else if (line.contains("Access is denied.")) {
					System.out.println("Failed. Possible cause can be Key not formed correctly for IP - " + ip
							+ ". Check IP and provided Credentials. Details - " + line);
					logger.Log(LogType.INFO, "Failed. Possible cause can be Key not formed correctly for IP - " + ip
							+ ". Check IP and provided Credentials. Details - " + line);
					throw new Exception("Failed. Possible cause can be Key not formed correctly for IP - " + ip
							+ ". Check IP and provided Credentials. Details - " + line);
				} else if (line.contains("The network path was not found")) {
					System.out.println("Failed. Possible cause can be incorrect IP - " + ip + ". Details - " + line);
					logger.Log(LogType.INFO, "Failed. Possible cause can be incorrect IP - " + ip + ". Details - " + line);
					throw new Exception("Failed. Possible cause can be incorrect IP - " + ip + ". Details - " + line);
				} else if(line.contains("Logon failure")) {
					System.out.println("Logon Failed. Possible cause can be incorrect UserName and Password. Details - " + line);
					logger.Log(LogType.ERROR, "Logon Failed. Possible cause can be incorrect UserName and Password. Details - " + line);
					throw new Exception("Logon Failed. Possible cause can be incorrect UserName and Password. Details - " + line);
				}

			}
			// PsExec's own errors are looked for on stderr only after stdout has ended. Each
			// listed phrase throws a FrameworkException that the catch wraps again.
			while ((line = errorReader.readLine()) != null) {
				System.out.println(line);
				if (line.contains("The handle is invalid")) {
					System.out.println(
							"Exception occured while setting up grid. Possible cause could be provided IP - " + ip
									+ " is wrong or Check Username and Password. Details - " + line);
					logger.Log(LogType.ERROR,
							"Exception occured while setting up grid. Possible cause could be provided IP - " + ip
									+ " is wrong or Check Username and Password. Details - " + line);
					throw new FrameworkException(
							"Exception occured while setting up grid. Possible cause could be provided IP - " + ip
									+ " is wrong or Check Username and Password. Details - " + line);
				} else if (line.contains("unknown user name or bad password")) {
					System.out.println(
							"Logon Failed. Possible cause can be incorrect UserName and Password. Details - " + line);
					logger.Log(LogType.ERROR,
							"Logon Failed. Possible cause can be incorrect UserName and Password. Details - " + line);
					throw new FrameworkException(
							"Logon Failed. Possible cause can be incorrect UserName and Password. Details - " + line);
				} else if (line.contains("could not start cmd on")) {
					System.out.println(
							"Logon Failed. Possible cause can be incorrect UserName and Password. Details - " + line);
					logger.Log(LogType.ERROR,
							"Logon Failed. Possible cause can be incorrect UserName and Password. Details - " + line);
					throw new FrameworkException(
							"Logon Failed. Possible cause can be incorrect UserName and Password. Details - " + line);
				}
			}

			// Runs only when no failure phrase was seen above; a throw skips this removal step.
			p = runTime.exec(deleteCredentialCommand);
			reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
			line = "";
			while ((line = reader.readLine()) != null) {
				System.out.println(line);
				if (line.contains("Credential deleted successfully")) {
					System.out.println("Successfully, deleted Credential");
					logger.Log(LogType.INFO, "Successfully, deleted Credential");
					break;
				}
			}
		} catch (Exception e) {
			// Every failure path, including the explicit FrameworkExceptions, ends here and is
			// rethrown with the setup message in front.
			System.out.println("Exception occured while setting up Hub-Node on Remote machine...");
			FrameworkException exp = new FrameworkException(
					"Exception occured while setting up Hub-Node on Remote machine... Details - " + e.getMessage());
			logger.Log(LogType.ERROR, exp.toString());
			throw exp;
		}
	}

	/**
	 * Method to copy files on remote machine
	 * 
	 * @param ip
	 * @param sectionName
	 */
	private void copyFiles(String ip, String sectionName) {
		Runtime runTime = Runtime.getRuntime();
		try {
			// Checked here as well as by the caller, so a direct call for a host that is already
			// set up only logs and records it again.
			if (!fileCopyDone.contains(ip)) {
				String adminUsername = IniFileOperations
						.getValueFromIniFile(IniFileOperations.IniFileType.Execution, sectionName, "AdminUsername")
						.trim();
				String adminPassword = IniFileOperations
						.getValueFromIniFile(IniFileOperations.IniFileType.Execution, sectionName, "AdminPassword")
						.trim();

				String addCredentialCommand = "cmdkey /add:" + ip + " /user:" + adminUsername + " /pass:" + adminPassword;
				String deleteCredentialCommand = "cmdkey.exe /delete: " + ip;
				// Copies into the administrative share; for hostA the target is
				// \\hostA\C$\FusionSetUp. The credential stored just before with cmdkey is for the
				// same host name as this path.
				String command = "cmd /c xcopy /s/y \"" + PSFileLocalPath + "*.*\" \\\\" + ip + "\\" + remoteServerCopyPath;
				System.out.println("Command to create account - " + maskPassword(addCredentialCommand, adminPassword));
				System.out.println("Command to copy files - " + command);
				System.out.println("Command to delete account - " + deleteCredentialCommand);

				Process p = runTime.exec(addCredentialCommand);
				BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
				BufferedReader errorReader = new BufferedReader(new InputStreamReader(p.getErrorStream()));
				String line;
				while ((line = reader.readLine()) != null) {
					System.out.println(line);
					if (line.contains("Credential added successfully")) {
						System.out.println("Successfully, added Credential");
						logger.Log(LogType.INFO, "Successfully, added Credential");
						break;
					}
				}

				while ((line = errorReader.readLine()) != null) {
					System.out.println(line);
				}

				// Same markers as copyFilesForNode. The first 'file(s) copied' line stops reading,
				// and network-path or access-denied lines throw.
				p = Runtime.getRuntime().exec(command);
				reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
				line = "";
				while ((line = reader.readLine()) != null) {
					System.out.println(line);
					if (line.contains("file(s) copied")) {
						System.out.println("Required files for Node are copied Successfully");
						logger.Log(LogType.INFO, "Required files for Node are copied Successfully");
						break;
					} else if (line.contains("The network path was not found")) {
						System.out.println("Trying to copy files for node. Unable to perform the operation. Exception details - " + line);
						logger.Log(LogType.ERROR, "Trying to copy files for node. Unable to perform the operation. Exception details - " + line);
						throw new Exception("Trying to copy files for node. Unable to perform the operation. Exception details - " + line);
					} else if (line.contains("Access is denied")) {
						System.out.println("Trying to copy files for node. Unable to perform the operation due to Access denied. Exception details - " + line);
						logger.Log(LogType.ERROR, "Trying to copy files for node. Unable to perform the operation due to Access denied. Exception details - " + line);
						throw new Exception("Trying to copy files for node. Unable to perform the operation due to Access denied. Exception details - " + line);
					}
				}

				p = runTime.exec(deleteCredentialCommand);
				reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
				line = "";
				while ((line = reader.readLine()) != null) {
					System.out.println(line);
					if (line.contains("Credential deleted successfully")) {
						System.out.println("Successfully, deleted Credential");
						logger.Log(LogType.INFO, "Successfully, deleted Credential");
						break;
					}
				}
			}
			else
			{
				System.out.println("Fusion setup required files are already copied on - " + ip);
				logger.Log(LogType.INFO, "Fusion setup required files are already copied on - " + ip);
			}
			
			// Reached from both branches, and also after an xcopy whose output ended with neither
			// marker. Only a thrown marker leaves the host unrecorded, so the next setup retries
			// it.
			fileCopyDone.add(ip);
		} catch (Exception e) {
			System.out.println("Exception occured while setting up Hub-Node on Remote machine...");
			FrameworkException exp = new FrameworkException(
					"Exception occured while setting up Hub-Node on Remote machine... Details - " + e.getMessage());
			logger.Log(LogType.ERROR, exp.toString());
			throw exp;
		}
	}

	/**
	 * Creates PsExec to run command and start Hub on remote machine, using
	 * -i 0 and -d to make it fully automated.
	 * 
	 * @param sectionName
	 * @param hubPort
	 * 
	 * @return pid - ProcessId
	 */
	public String startGrid(String sectionName, int hubPort) {
		String line = "";
		// Fetching values from Execution.ini file for Port and IP
		String hubIPAddress = IniFileOperations.getValueFromIniFile(IniFileOperations.IniFileType.Execution, sectionName,
				"HubIPAddress");

		// Fetching Route path for Driver Files
		String basePath = DirectoryOperations.getBaseDirectoryLocation();
		basePath = basePath.substring(0, basePath.lastIndexOf("\\") + 1);
		localProjectPath = basePath + "\\setupfiles\\Fusion\\";

		Runtime runTime = Runtime.getRuntime();

		// setGridNodeEnvironment runs first because it fills PSFileLocalPath and psExec, which
		// hubCommand is built from. Its FrameworkException is re-wrapped by the catch below.
		try {
			// Creating Path for Hub and Node
			setGridNodeEnvironment(sectionName);
			String adminUsername = IniFileOperations
					.getValueFromIniFile(IniFileOperations.IniFileType.Execution, sectionName, "AdminUsername").trim();
			String adminPassword = IniFileOperations
					.getValueFromIniFile(IniFileOperations.IniFileType.Execution, sectionName, "AdminPassword").trim();

			String addCredentialCommand = "cmdkey /add:" + hubIPAddress + " /user:" + adminUsername + " /pass:"
					+ adminPassword;
			String deleteCredentialCommand = "cmdkey.exe /delete: " + hubIPAddress;
			// Launches Fusion_Hub.bat on the hub with the driver folder and hubPort as its
			// arguments; for hubPort 4444 the batch file receives C:\FusionSetUp\Fusion and 4444.
			String hubCommand = "cmd /c \"" + PSFileLocalPath + psExec + "\" -i 0 -u " + adminUsername
					+ " -p " + adminPassword + " \\\\" + hubIPAddress + " -accepteula -d cmd /c (^"+ driverPath
					+ "\\\\Fusion_Hub.bat " + driverPath +" "
					+ hubPort + "^)";

			System.out.println("Command to create account - " + maskPassword(addCredentialCommand, adminPassword));
			System.out.println("Command to delete account - " + deleteCredentialCommand);

			System.out.println("Command to start Hub on Remote machine - " + maskPassword(hubCommand, adminPassword));
			logger.Log(LogType.INFO, "Command to start Hub on Remote machine - " + maskPassword(hubCommand, adminPassword));

			Process p = runTime.exec(addCredentialCommand);
			BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
			BufferedReader errorReader = new BufferedReader(new InputStreamReader(p.getErrorStream()));

			while ((line = reader.readLine()) != null) {
				System.out.println(line);
				if (line.contains("Credential added successfully")) {
					System.out.println("Successfully, added Credential");
					logger.Log(LogType.INFO, "Successfully, added Credential");
					break;
				}
			}

			while ((line = errorReader.readLine()) != null) {
				System.out.println(line);
			}

			p = runTime.exec(hubCommand);
			// The hub's markers, including PsExec's "cmd started on" line, are looked for on the
			// error stream. Standard output is only echoed after that stream closes with no marker,
			// as a hub that is up keeps it open.
			reader = new BufferedReader(new InputStreamReader(p.getErrorStream()));
			BufferedReader inputReader = new BufferedReader(new InputStreamReader(p.getInputStream()));
			String hubProcess = "";
			
			// Reading ends at the first success marker. 'Address already in use' does not end it,
			// so the loop keeps reading after killGridServer. 'Couldn't access' throws.
			while ((line = reader.readLine()) != null) {
				System.out.println(line);
				if (line.contains("hub is up and running")) {
					System.out.println("Grid is Started Successfully on " + hubIPAddress + " on Port " + hubPort);
					logger.Log(LogType.INFO, "Grid is Started Successfully on " + hubIPAddress + " on Port " + hubPort);
					hubProcess = "0";
					break;
				} else if (line.contains("cmd started on ")) {
					System.out.println("Grid is Started Successfully on " + hubIPAddress + " on Port " + hubPort);
					logger.Log(LogType.INFO, "Grid is Started Successfully on " + hubIPAddress + " on Port " + hubPort + " Details - " + line);
					// For 'cmd started on hostA with process ID 1234.' the replaces give
					// 'hostA-1234.', so hubProcess becomes 'hostA-1234.-QA' for section QA.
					// killProcess(List) later drops the dot.
					line = line.replace("cmd started on ", "").replace(" with process ID ", "-");
					hubProcess = line + "-" + sectionName;
					break;
				} else if (line.contains("Address already in use")) {
					// killGridServer reads HubIPAddress itself. For a local hub it frees port 4444
					// whatever hubPort is; for a remote hub it runs killNode.
					killGridServer(sectionName);
					System.out.println("Trying to shutdown Grid Server. Unable to start Grid on " + hubIPAddress + " on Port " + hubPort);
					logger.Log(LogType.ERROR, "Unable to start Grid on " + hubIPAddress + " on Port " + hubPort + " Trying to shutdown Grid Server.");
				} else if (line.contains("Couldn't access")) {
					System.out.println("Failed to Start Grid on " + hubIPAddress + " - Reason might be invalid Server address or Invalid UserName/Password.");
					logger.Log(LogType.ERROR, "Failed to Start Grid on " + hubIPAddress + " - Reason might be invalid Server address or Invalid UserName/Password.");
					throw new Exception("Failed to Start Grid on " + hubIPAddress + " - Reason might be invalid Server address or Invalid UserName/Password.");
				}
			}

			while (hubProcess.isEmpty() && (line = inputReader.readLine()) != null) {
				System.out.println(line);
			}

			p = runTime.exec(deleteCredentialCommand);
			reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
			line = "";
			while ((line = reader.readLine()) != null) {
				System.out.println(line);
				if (line.contains("Credential deleted successfully")) {
					System.out.println("Successfully, deleted Credential");
					logger.Log(LogType.INFO, "Successfully, deleted Credential");
					break;
				}
			}

			// Returns '0' for the 'hub is up and running' marker, a host-pid-section string for
			// the PsExec marker, or an empty string when stderr ended with neither.
			return hubProcess;
		} catch (Exception e) {
			// Logs and prints the raw exception, then rethrows it wrapped with the hub address in
			// the message.
			logger.Log(LogType.ERROR, e.toString());
			e.printStackTrace();
			System.out.println("Exception occured while setting up Hub on - " + hubIPAddress);
			FrameworkException exp = new FrameworkException(
					"Exception occured while setting up Hube on - " + hubIPAddress + " Details - " + e.getMessage());
			logger.Log(LogType.ERROR, exp.toString());
			throw exp;
		}
	}

	public String startAppiumServer() {
		String processId = "";
		Runtime runTime = Runtime.getRuntime();

		// Runs appium through cmd on this machine, resolved from PATH, so nothing is copied or run
		// remotely here.
		String hubCommand = "cmd /c appium --session-override";
		try {
			Process p = runTime.exec(hubCommand);
			@SuppressWarnings("unused")
			BufferedReader reader = new BufferedReader(new InputStreamReader(p.getErrorStream()));
			BufferedReader inputReader = new BufferedReader(new InputStreamReader(p.getInputStream()));
			String line;

			// Only stdout is scanned. The listener-started line returns '0' at once, and the
			// process is left running.
			while ((line = inputReader.readLine()) != null) {
				System.out.println(line);
				if (line.contains("Appium REST http interface listener started on")) {
					System.out.println("Appium Grid is Started Successfully");
					logger.Log(LogType.INFO, "Appium Grid is Started Successfully on");
					return "0";
				} else if (line.contains("already be in use")) {
					// A port already in use is only logged; reading goes on until another marker
					// or the end of the stream.
					System.out.println("Appium Grid already running. " + line + "");
					logger.Log(LogType.ERROR, "Appium Grid already running. " + line + "");
				} else if (line.contains("Couldn't access")) {
					System.out.println("Failed to Start Appium Grid on  - Reason might be invalid Server address or Invalid UserName/Password.");
					logger.Log(LogType.ERROR, "Failed to Start Appium Grid on  - Reason might be invalid Server address or Invalid UserName/Password.");
					throw new Exception("Failed to Start Appium Grid on  - Reason might be invalid Server address or Invalid UserName/Password.");
				} else if (line.contains("is not recognized as an internal or external command")) {
					System.out.println("Failed to Start Appium Grid. Reason might be Appium path is not set correctly..");
					logger.Log(LogType.ERROR, "Failed to Start Appium Grid. Reason might be Appium path is not set correctly.. " + line);
					throw new Exception("Failed to Start Appium Grid. Reason might be Appium path is not set correctly.. " + line);
				}
			}

		} catch (Exception e) {
			// Errors, including the two thrown above, are logged and swallowed, so a failed start
			// returns instead of throwing.
			logger.Log(LogType.ERROR, e.toString());
			e.printStackTrace();
		}

		// processId is never reassigned, so this path always returns an empty string, whether
		// stdout ended without the listener line or an exception was caught.
		return processId;
	}

	public static String getCurrentIP() {
		String ip = "";
		// Connecting a DatagramSocket sends no packet. It only makes the OS choose the local
		// interface that routes to that address, and that interface's address is read back. The
		// system property frameworkutility.routeAddress names another address to route to.
		// Returns "" on failure. It logs through the static logger, so the logger has to be
		// assigned before this is called.
		try (final DatagramSocket socket = new DatagramSocket()) {
			socket.connect(InetAddress.getByName(System.getProperty("frameworkutility.routeAddress", "8.8.8.8")), 10002);
			ip = socket.getLocalAddress().getHostAddress();
			System.out.println("Current machine IP - " + ip);
			logger.Log(LogType.INFO, "Current machine IP - " + ip);
		} catch (Exception e) {
			logger.Log(LogType.ERROR, "Exception occured while finding machine IP. Exception details - " + e.getMessage());
			System.out.println("Exception occured while fetching IP");
		}

		return ip;
	}

	/**
	 * Starts Node on remote machines as per configuration on Execution.ini file, Using
	 * PSExec Library of WindowsSysInternal Tools.
	 * 
	 * @param hubPort
	 * @param sectionName
	 * @return List of Process Ids started on passed Node address.
	 */
	public List<String> startWebNode(int hubPort, String sectionName) {
		// Gets one entry per browser launch whose stderr showed 'cmd started on'.
		List<String> processIds = new ArrayList<String>();
		// Called outside the try, so its FrameworkException reaches the caller without the extra
		// wrapping that later failures here get. It also sets nodeList, psExec and the local
		// PsExec copy used below.
		setGridNodeEnvironment(sectionName);
		try {
			// Fetching required Variable value from Execution.ini file
			String parallelThreadCount = IniFileOperations
					.getValueFromIniFile(IniFileOperations.IniFileType.Execution, sectionName, "ParallelThreadCount");
			String browsersToInclude = IniFileOperations
					.getValueFromIniFile(IniFileOperations.IniFileType.Execution, sectionName, "BrowsersToInclude");
			String hubIPAddress = IniFileOperations.getValueFromIniFile(IniFileOperations.IniFileType.Execution,
					sectionName, "HubIPAddress");
			String adminUsername = IniFileOperations
					.getValueFromIniFile(IniFileOperations.IniFileType.Execution, sectionName, "AdminUsername").trim();
			String adminPassword = IniFileOperations
					.getValueFromIniFile(IniFileOperations.IniFileType.Execution, sectionName, "AdminPassword").trim();

			Runtime runTime = Runtime.getRuntime();
			// Names are lowercased, split on commas, trimmed and de-duplicated; 'Chrome,
			// IE,chrome' yields {chrome, ie}. HashSet order is unspecified, so the launch order
			// per node can differ from the ini order. An empty value yields one empty name.
			String[] browsers = (browsersToInclude.toLowerCase()).split(",");
			Set<String> actualBrowsers = new HashSet<String>();

			for (String browser : browsers)
				actualBrowsers.add(browser.trim());

			int freePort = 0;

			// Split the same way as nodes, so spaces around commas are dropped; each host gets one
			// node per browser.
			String[] arr = nodeList.split("\\s*,\\s*");

			for (String node : arr) {
				String batCommand = "";
				// Each template carries a "%d" placeholder for the node port, which is replaced
				// below; a '%' in the concatenated values, such as one in the admin password, stays
				// as it is. The PsExec run here
				// is the copy under remoteServerPath on this machine, which copyFilesForNode
				// placed there.
				String ie = "cmd /c " + remoteServerPath + File.separator + psExec + " -i 0 -u " + adminUsername
						+ " -p " + adminPassword + " \\\\" + node + " -accepteula -d cmd /c (^" + driverPath
						+ "\\\\Fusion.bat \"" + driverPath + "\" \"-Dwebdriver.ie.driver=IEDriverServer_win64.exe\" \"%d\" \"http://"
						+ hubIPAddress + ":" + hubPort + "/grid/register\" \"internet explorer\" \"" + parallelThreadCount
						+ "\"^)";
				String chrome = "cmd /c " + remoteServerPath + File.separator + psExec + " -i 0 -u " + adminUsername
						+ " -p " + adminPassword + " \\\\" + node + " -accepteula -d cmd /c (^" + driverPath
						+ "\\\\Fusion.bat \"" + driverPath + "\" \"-Dwebdriver.chrome.driver=chromedriver.exe\" \"%d\" \"http://"
						+ hubIPAddress + ":" + hubPort + "/grid/register\" \"chrome\" \"" + parallelThreadCount
						+ "\"^)";
				String firefox = "cmd /c " + remoteServerPath + File.separator + psExec + " -i 0 -u " + adminUsername
						+ " -p " + adminPassword + " \\\\" + node + " -accepteula -d cmd /c (^" + driverPath
						+ "\\\\Fusion.bat \"" + driverPath + "\" \"-Dwebdriver.gecko.driver=geckodriver.exe\" \"%d\" \"http://"
						+ hubIPAddress + ":" + hubPort  + "/grid/register\" \"firefox\" \"" + parallelThreadCount
						+ "\"^)";
				String edge = "cmd /c " + remoteServerPath + File.separator + psExec + " -i 0 -u " + adminUsername
						+ " -p " + adminPassword + " \\\\" + node + " -accepteula -d cmd /c (^" + driverPath
						+ "\\\\Fusion.bat \"" + driverPath + "\" \"-Dwebdriver.edge.driver=MicrosoftWebDriver.exe\" \"%d\" \"http://"
						+ hubIPAddress + ":" + hubPort + "/grid/register\" \"edge\" \"" + parallelThreadCount + "\"^)";
				// The htmlunit template passes an empty string where the other templates pass a
				// driver system property.
				String htmlunit = "cmd /c " + remoteServerPath + File.separator + psExec + " -i 0 -u " + adminUsername
						+ " -p " + adminPassword + " \\\\" + node + " -accepteula -d cmd /c (^" + driverPath
						+ "\\\\Fusion.bat \"" + driverPath + "\" \"\" \"%d\" \"http://"
						+ hubIPAddress + ":" + hubPort + "/grid/register\" \"htmlunit\" \"" + parallelThreadCount
						+ "\"^)";

				// Built once per host and run again before each browser launch, since the matching
				// delete runs after each launch.
				String addCredentialCommand = "cmdkey /add:" + node.trim() + " /user:" + adminUsername + " /pass:" + adminPassword;

				String deleteCredentialCommand = "cmdkey.exe /delete: " + node.trim();
				System.out.println("Command to create account - " + maskPassword(addCredentialCommand, adminPassword));
				System.out.println("Command to delete account - " + deleteCredentialCommand);
				
				for (String browser : actualBrowsers) {
					// Fetched on this machine for every launch, so two browsers on one host each
					// get their own port value.
					freePort = GenericUtility.returnFreePort();

					// Any name other than ie, chrome, htmlunit or edge falls through to the
					// firefox template. That covers firefox itself, an unknown name such as safari
					// and an empty entry.
					if (browser.equalsIgnoreCase("ie"))
						batCommand = ie.replace("\"%d\"", "\"" + freePort + "\"");
					else if (browser.equalsIgnoreCase("chrome"))
						batCommand = chrome.replace("\"%d\"", "\"" + freePort + "\"");
					else if (browser.equalsIgnoreCase("htmlunit"))
						batCommand = htmlunit.replace("\"%d\"", "\"" + freePort + "\"");
					else if (browser.equalsIgnoreCase("edge"))
						batCommand = edge.replace("\"%d\"", "\"" + freePort + "\"");
					else
						batCommand = firefox.replace("\"%d\"", "\"" + freePort + "\"");

					String line = "";
					System.out.println("Execution bat file command - " + maskPassword(batCommand, adminPassword));
					logger.Log(LogType.INFO, "Execution bat file command - " + maskPassword(batCommand, adminPassword));

					Process p = runTime.exec(addCredentialCommand);
					BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
					BufferedReader errorReader = new BufferedReader(new InputStreamReader(p.getErrorStream()));

					while ((line = reader.readLine()) != null) {
						System.out.println(line);
						if (line.contains("Credential added successfully")) {
							System.out.println("Successfully, added Credential");
							logger.Log(LogType.INFO, "Successfully, added Credential");
							break;
						}
					}

					while ((line = errorReader.readLine()) != null) {
						System.out.println(line);
					}

					// Runs PsExec from C:\FusionSetUp on this machine against the node. stdout is
					// read first for the registration line, then stderr for PsExec's result.
					p = runTime.exec(batCommand);
					reader = new BufferedReader(new InputStreamReader(p.getErrorStream()));
					BufferedReader inputReader = new BufferedReader(new InputStreamReader(p.getInputStream()));
					line = "";
					// Stops at 'node is registered to the hub' or at the end of stdout; neither
					// case is an error by itself.
					while ((line = inputReader.readLine()) != null) {
						System.out.println(line);
						if (line.contains("node is registered to the hub")) {
							System.out.println("Successfully, registered node for " + browser
									+ " on Hub - " + hubIPAddress
									+ " from Node - " + node + " Details - " + line);
							logger.Log(LogType.INFO, "Successfully, registered node for " + browser
									+ " on Hub - " + hubIPAddress
									+ " from Node - " + node + " Details - " + line);
							break;
						}
					}
					// The first 'cmd started on' line records an id and stops reading. 'system
					// cannot find', bad-logon and invalid-handle lines throw, and the outer catch
					// wraps them. If stderr ends with none of these, nothing is added for this
					// browser.
					while ((line = reader.readLine()) != null) {

						System.out.println(line);
						if (line.contains("cmd started on ")) {
							System.out.println("Successfully, Node created for " + browser + " Details - " + line);
							logger.Log(LogType.INFO, "Successfully, Node created for " + browser + " Details - " + line);
							line += "-" + sectionName;
							// Turns 'cmd started on hostA with process ID 1234.' into text
							// starting 'hostA-1234.', so killProcess(List) reads host, id and
							// section as its first three dash-separated parts.
							line = line.replace("cmd started on ", "").replace(" with process ID ", "-");
							line += "-" + sectionName;
							processIds.add(line);
							break;
						} else if (line.contains("system cannot find")) {
							System.out.println("Exception occured while starting Node for " + browser + ". Details - " + line);
							logger.Log(LogType.ERROR, "Exception occured while starting Node for " + browser + " and Node - " + node
									+ " Details - " + line);
							throw new FrameworkException("Exception occured while starting Node for " + browser
									+ " and Node - " + node + " Details - " + line);
						} else if (line.contains("Logon failure: unknown user name or bad password")) {
							System.out.println("Node does not started. Exception occured while starting Node for " + browser
									+ ". Possible cause is Wrong Username/Password. Please check. Details - " + line);
							logger.Log(LogType.ERROR, "Node does not started. Exception occured while starting Node for "
									+ browser
									+ " and Node - " + node
									+ " Possible cause is Wrong Username/Password. Please check. Details - " + line);
							throw new FrameworkException(
									"Node does not started. Exception occured while starting Node for " + browser
											+ " and Node - " + node
											+ " Possible cause is Wrong Username/Password. Please check. Details - "
											+ line);
						} else if (line.contains("The handle is invalid")) {
							System.out.println("Node does not started. Exception occured while starting Node for "
									+ browser
									+ ". Possible cause is Wrong Username/Password or Node is not reachable. Please check. Details - "
									+ line);
							logger.Log(LogType.ERROR, "Node does not started. Exception occured while starting Node for "
									+ browser
									+ " and Node - " + node
									+ " Possible cause is Wrong Username/Password or Node is not reachable. Please check. Details - "
									+ line);
							throw new FrameworkException(
									"Node does not started. Exception occured while starting Node for " + browser
											+ " and Node - " + node
											+ " Possible cause is Wrong Username/Password or Node is not reachable. Please check. Details - "
											+ line);
						}
					}

					p = runTime.exec(deleteCredentialCommand);
					reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
					line = "";
					while ((line = reader.readLine()) != null) {
						System.out.println(line);
						if (line.contains("Credential deleted successfully")) {
							System.out.println("Successfully, deleted Credential");
							logger.Log(LogType.INFO, "Successfully, deleted Credential");
							break;
						}
					}

					// Pauses 10 seconds after each launch, so 3 hosts with 2 browsers each spend
					// at least 60 seconds here. An interrupt is caught below and rethrown as a
					// FrameworkException.
					Thread.sleep(10000);
				}
			}
			return processIds;
		} catch (Exception ex) {
			// Every failure, including the FrameworkExceptions above, is rewrapped and logged at
			// FATAL; process ids gathered so far are not returned.
			System.out.println("Exception occured while setting up Node. Error details - " + ex.getMessage());
			FrameworkException exp = new FrameworkException(
					"Exception occured while setting up Node. Error details - " + ex.getMessage());
			logger.Log(LogType.FATAL, exp.toString());
			throw exp;
		}
	}

	/**
	 * Kill Node from mentioned Remote machines.
	 */
	public void killNode(String sectionName) {
		// On Mac nothing is stopped, only logged, and systems outside these two families do
		// nothing.
		if (OS.isFamilyMac()) {
			System.out.println("Killing grid in mac");
			logger.Log(LogType.INFO, "Killing grid in mac");
		} else if (OS.isFamilyWindows()) {
			System.out.println("Killing grid in windows");
			logger.Log(LogType.INFO, "Killing grid in windows");
			String psList;
			if (System.getProperty("sun.arch.data.model").contains("64")) {
				System.out.println("64 bit machine.................");
				logger.Log(LogType.INFO, "64 bit machine.................");
				psList = "pslist64.exe";
			} else {
				System.out.println("32 bit machine.................");
				logger.Log(LogType.INFO, "32 bit machine.................");
				psList = "pslist.exe";
			}
			// Only the FusionTesting section also checks MobileBaseURL; a non-empty value stops
			// the local Appium server before the remote hosts are handled.
			if(sectionName.equalsIgnoreCase("FusionTesting")) {
				String mobileURL = IniFileOperations.getValueFromIniFile(IniFileOperations.IniFileType.Execution, sectionName, "MobileBaseURL");
				if(!mobileURL.isEmpty()) {
					killAppiumServer();
				}
			}
			String nodeIp = IniFileOperations.getValueFromIniFile(IniFileOperations.IniFileType.Execution, sectionName,
					"NodeIPAddress");

			nodeIp += "," + IniFileOperations.getValueFromIniFile(IniFileOperations.IniFileType.Execution, sectionName,
					"HubIPAddress");
			// The hub is appended to the node list, e.g. 'hostA, hostB' plus 'hub1' gives [hostA,
			// hostB, hub1]. A trailing comma in NodeIPAddress is not removed here, so 'hostA,'
			// leaves an empty entry before the hub.
			String nodeList[] = nodeIp.split("\\s*,\\s*");
			String adminUsername = IniFileOperations
					.getValueFromIniFile(IniFileOperations.IniFileType.Execution, sectionName, "AdminUsername").trim();

			String adminPassword = IniFileOperations
					.getValueFromIniFile(IniFileOperations.IniFileType.Execution, sectionName, "AdminPassword").trim();

			System.out.println("File path in ShutDown - " + remoteServerPath);

			for (String node : nodeList) {
				// pslist is run from C:\FusionSetUp on this machine and filtered by the name
				// 'node'. Credentials are passed by -u and -p instead of through cmdkey.
				String command = "cmd /c \"" + remoteServerPath + File.separator + psList + "\" -accepteula \\\\"
						+ node + " -u " + adminUsername + " -p " + adminPassword + " node";
				logger.Log(LogType.INFO, "Command to Kill the Node - " + maskPassword(command, adminPassword));
				System.out.println(maskPassword(command, adminPassword));

				try {
					Process p = Runtime.getRuntime().exec(command);
					BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
					String line = "";
					String processId = "";
					while ((line = reader.readLine()) != null) {
						System.out.println(line);
						// A line such as 'node 4312 8 10 ...' becomes 'node,4312,8,10,...' and
						// values[1] is taken as the process id. Each match is killed before the
						// next line is read.
						if (line.contains("node ")) {
							line = line.replaceAll("\\s+", ",");
							String values[] = line.split(",");
							processId = values[1];
							System.out.println("Process Id = " + processId);
							killProcessOnRemoteMachine(node, processId, sectionName);
						}
					}

					// The cmd and conhost passes sit inside the per-host loop, so with 3 hosts
					// each pass covers all 3 hosts 3 times, 9 pslist calls per pass.
					for (String node1 : nodeList) {
						Runtime runTime = Runtime.getRuntime();
						command = "cmd /c \"" + remoteServerPath + File.separator + psList + "\" -accepteula \\\\"
								+ node1 + " -u " + adminUsername + " -p " + adminPassword + " cmd";
						logger.Log(LogType.INFO, "Command to Kill the Node - " + maskPassword(command, adminPassword));
						String addCredentialCommand = "cmdkey /add:" + node1.trim() + " /user:" + adminUsername + " /pass:" + adminPassword;
						String deleteCredentialCommand = "cmdkey.exe /delete: " + node1.trim();
						System.out.println("Command to create account - " + maskPassword(addCredentialCommand, adminPassword));
						System.out.println("Command to delete account - " + deleteCredentialCommand);

						System.out.println("Command to Kill Java process - " + maskPassword(command, adminPassword));

						try {
							p = runTime.exec(addCredentialCommand);
							reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
							BufferedReader errorReader = new BufferedReader(
									new InputStreamReader(p.getErrorStream()));
							while ((line = reader.readLine()) != null) {
								System.out.println(line);
								if (line.contains("Credential added successfully")) {
									System.out.println("Successfully, added Credential");
									logger.Log(LogType.INFO, "Successfully, added Credential");
									break;
								}
							}

							while ((line = errorReader.readLine()) != null) {
								System.out.println(line);
							}

							// Lists processes named cmd on node1. Every line containing the text
							// cmd is parsed the same way as the node lines and killed by its
							// second field.
							p = runTime.exec(command);
							reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
							while ((line = reader.readLine()) != null) {
								System.out.println(line);
								if (line.contains("cmd")) {
									line = line.replaceAll("\\s+", ",");
									String values[] = line.split(",");
									processId = values[1];
									System.out.println("Process Id = " + processId);
									killProcessOnRemoteMachine(node1, processId, sectionName);
								}
							}

							p = runTime.exec(deleteCredentialCommand);
							reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
							line = "";
							while ((line = reader.readLine()) != null) {
								System.out.println(line);
								if (line.contains("Credential deleted successfully")) {
									System.out.println("Successfully, deleted Credential on - " + node1);
									logger.Log(LogType.INFO, "Successfully, deleted Credential on - " + node1);
									break;
								}
							}

						} catch (IOException e) {
							// An IOException for one host is logged and the loop moves on; the
							// FrameworkException is built only for its message and is not thrown.
							logger.Log(LogType.ERROR, e.getMessage());
							e.printStackTrace();
							System.out.println(
									"Exception occured while Closing nodes on Remote machines. Exception details - "
											+ e.getMessage());
							FrameworkException exp = new FrameworkException(
									"Exception occured while Closing nodes on Remote machines. Exception details - "
											+ e.getMessage());
							logger.Log(LogType.FATAL, exp.toString());
						}
					}

					// Same listing for conhost, without cmdkey around it, reusing processId and
					// the line parsing above.
					for (String node2 : nodeList) {
						command = "cmd /c \"" + remoteServerPath + File.separator + psList + "\" -accepteula \\\\"
								+ node2 + " -u " + adminUsername + " -p " + adminPassword + " conhost";
						logger.Log(LogType.INFO, "Command to Kill the Node - " + maskPassword(command, adminPassword));
						System.out.println(maskPassword(command, adminPassword));

						try {
							p = Runtime.getRuntime().exec(command);
							reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
							while ((line = reader.readLine()) != null) {
								System.out.println(line);
								if (line.contains("conhost")) {
									line = line.replaceAll("\\s+", ",");
									String values[] = line.split(",");
									processId = values[1];
									System.out.println("Process Id = " + processId);
									killProcessOnRemoteMachine(node2, processId, sectionName);
								}
							}
						} catch (IOException e) {
							System.out.println(
									"Exception occured while Closing nodes on Remote machines. Exception details - "
											+ e.getMessage());
							FrameworkException exp = new FrameworkException(
									"Exception occured while Closing nodes on Remote machines. Exception details - "
											+ e.getMessage());
							logger.Log(LogType.FATAL, exp.toString());
						}
					}
				} catch (IOException e) {
					// Covers only the 'node' pass for this host. Other runtime exceptions, such as
					// a parsed line with fewer than two fields, leave the method.
					System.out.println(
							"Exception occured while Closing nodes on Remote machines. Exception details - "
									+ e.getMessage());
					FrameworkException exp = new FrameworkException(
							"Exception occured while Closing nodes on Remote machines. Exception details - "
									+ e.getMessage());
					logger.Log(LogType.FATAL, exp.toString());
				}
			}
		}
	}

	/**
	 * Same derivation as in setGridNodeEnvironment, for instances that have not run setup.
	 */
	private void getSetupFilePathLocal() {
		// Sets only PSFileLocalPath; psExec and the node fields keep whatever values they had.
		String basePath = DirectoryOperations.getBaseDirectoryLocation();
		basePath = basePath.substring(0, basePath.lastIndexOf("\\") + 1);
		PSFileLocalPath = basePath + "setupfiles\\";

	}

	/**
	 * Method to Kill Process on Remote machine.
	 * 
	 * @param remoteIp
	 * @param processId
	 * @param sectionName
	 */
	private void killProcessOnRemoteMachine(String remoteIp, String processId, String sectionName) {
		// Fetching System architecture
		String psKill;
		// pskill is chosen here by JVM bitness without using psExec, so this works on an instance
		// that never ran setGridNodeEnvironment.
		if (System.getProperty("sun.arch.data.model").contains("64")) {
			System.out.println("64 bit machine.................");
			psKill = "pskill64.exe";
		} else {
			System.out.println("32 bit machine.................");
			psKill = "pskill.exe";
		}
		String adminUsername = IniFileOperations
				.getValueFromIniFile(IniFileOperations.IniFileType.Execution, sectionName, "AdminUsername").trim();
		String adminPassword = IniFileOperations
				.getValueFromIniFile(IniFileOperations.IniFileType.Execution, sectionName, "AdminPassword").trim();
		
		//If, PSFileLocalPath is empty then it will set value in this
		if(PSFileLocalPath=="" || PSFileLocalPath==null) {
			getSetupFilePathLocal();
		}

		// pskill -t ends the process and its descendants on the remote host; for hostA and id 4312
		// the command targets \\hostA and 4312.
		String killCmd = "cmd /c \"" + PSFileLocalPath + psKill + "\" -t -accepteula \\\\"
				+ remoteIp + " -u " + adminUsername + " -p " + adminPassword + " " + processId;
		logger.Log(LogType.INFO, "Command to Process on Remote machine - " + maskPassword(killCmd, adminPassword));

		try {
			Process killP = Runtime.getRuntime().exec(killCmd);

			BufferedReader readerKill = new BufferedReader(new InputStreamReader(killP.getInputStream()));
			BufferedReader errorKill = new BufferedReader(new InputStreamReader(killP.getErrorStream()));
			String line;
			// Waiting 3 seconds while Killing Process on Remote machine.
			try {
				// The 3-second wait comes before any output is read. An interrupt is logged, and
				// the output is still read afterwards.
				Thread.sleep(3000);
			} catch (InterruptedException e) {
				logger.Log(LogType.ERROR, e.getMessage());
				e.printStackTrace();
			}

			// stdout is drained fully, then stderr. 'does not exist' and 'killed' are only logged,
			// so a failed kill never throws from here.
			while ((line = readerKill.readLine()) != null) {
				System.out.println(line);
				if (line.contains("does not exist")) {
					System.out.println(
							"Given Process ID - " + processId + " is does not exist on machine - " + remoteIp);
					logger.Log(LogType.ERROR,
							"Given Process ID - " + processId + " is does not exist on machine - " + remoteIp);
				} else if (line.contains("killed")) {
					System.out.println("Successfully, killed the remote Process with Process ID - " + processId
							+ "on machine - " + remoteIp);
					logger.Log(LogType.INFO, "Successfully, killed the remote Process with Process ID - " + processId
							+ "on machine - " + remoteIp);
				}
			}
			while ((line = errorKill.readLine()) != null) {
				System.out.println(line);
				if (line.contains("does not exist")) {
					System.out.println(
							"Given Process ID - " + processId + " is does not exist on machine - " + remoteIp);
					logger.Log(LogType.ERROR,
							"Given Process ID - " + processId + " is does not exist on machine - " + remoteIp);
				} else if (line.contains("killed")) {
					System.out.println("Successfully, killed the remote Process with Process ID - " + processId
							+ "on machine - " + remoteIp);
					logger.Log(LogType.INFO, "Successfully, killed the remote Process with Process ID - " + processId
							+ "on machine - " + remoteIp);
				}
			}
			// Ended only once its output is read, so the kill tool has done its work.
			killP.destroyForcibly();
		} catch (IOException e) {
			logger.Log(LogType.ERROR, e.getMessage());
			e.printStackTrace();
			System.out.println(
					"Exception occured while deleting Remote machine process. Details - " + e.getMessage());
			FrameworkException exp = new FrameworkException(
					"Exception occured while deleting Remote machine process. Details - " + e.getMessage());
			logger.Log(LogType.ERROR, exp.toString());
		}
	}

	/**
	 * Method to Kill Grid Servers.
	 * 
	 * @param processId
	 */
	public void killProcess(String processId) {
		String killCmd = "";
		// On Mac the argument is ignored, and whatever listens on TCP port 4444 on this machine is
		// killed.
		if (OS.isFamilyMac()) {
			System.out.println("Killing grid in mac");
			logger.Log(LogType.INFO, "Killing grid in mac");
			cmd.runCommand("kill -9 $(lsof -ti tcp:4444)");
		} else if (OS.isFamilyWindows()) {
			System.out.println("Killing grid in windows");
			// processId is matched as plain text against netstat -aon lines marked LISTENING, and
			// the fifth column, the owning PID, is passed to taskkill /f. Passing 4444 matches
			// lines containing :4444.
			killCmd = "for /f \"tokens=5\" %a in ('netstat -aon ^| find \"" + processId
					+ "\" ^| find \"LISTENING\"') do taskkill /f /pid %a";
			System.out.println(killCmd);
			logger.Log(LogType.ERROR, killCmd);
			cmd.runCommand(killCmd);
		}
	}

	/**
	 * Kills all the Node's created for particular Release.
	 * 
	 * @param processCollection
	 */
	public void killProcess(List<String> processCollection) {
		String killCmd;
		String psKill;
		if (System.getProperty("sun.arch.data.model").contains("64")) {
			System.out.println("64 bit machine.................");
			psKill = "pskill64.exe";
		} else {
			System.out.println("32 bit machine.................");
			psKill = "pskill.exe";
		}

		try {
			Runtime runTime = Runtime.getRuntime();
			for (String process : processCollection) {
				// Entries without a dash are skipped, so the '0' that startGrid returns for the
				// up-and-running marker is ignored. Others are read as host-pid-section, e.g.
				// 'hostA-1234.-QA'. A dash inside a host or section name would shift the parts.
				if (process.contains("-")) {
					String[] parts = process.split("-");
					String remoteIp = parts[0].trim();
					// Removes the dot that PsExec's message leaves after the id, so '1234.'
					// becomes '1234'. Credentials are then read from the section named in the
					// entry.
					String processId = parts[1].trim().replace(".", "");
					String sectionName = parts[2].trim();
					String adminUsername = IniFileOperations.getValueFromIniFile(IniFileOperations.IniFileType.Execution,
							sectionName, "AdminUsername").trim();
					String adminPassword = IniFileOperations.getValueFromIniFile(IniFileOperations.IniFileType.Execution,
							sectionName, "AdminPassword").trim();
					if (OS.isFamilyMac()) {
						System.out.println("Killing grid in mac");
						logger.Log(LogType.INFO, "Killing grid in mac");
						// On Mac each entry only kills the listener on TCP port 4723 on this
						// machine; host and id are not used.
						cmd.runCommand("kill -9 $(lsof -ti tcp:4723)");

					} else if (OS.isFamilyWindows()) {
						System.out.println("Killing grid in windows");
						String addCredentialCommand = "cmdkey /add:" + remoteIp + " /user:" + adminUsername + " /pass:"
								+ adminPassword ;

						String deleteCredentialCommand = "cmdkey.exe /delete: " + remoteIp;
						
						// Uses PSFileLocalPath as it stands on this instance; unlike
						// killProcessOnRemoteMachine, it does not fill it in when unset.
						killCmd = "cmd /c \"" + PSFileLocalPath + psKill + "\" -t -accepteula \\\\" + remoteIp
								+ " -u " + adminUsername + " -p " + adminPassword + " " + processId;
						System.out.println("Command to create account - " + maskPassword(addCredentialCommand, adminPassword));
						System.out.println("Command to delete account - " + deleteCredentialCommand);

						System.out.println("Command to Kill Process - " + maskPassword(killCmd, adminPassword));
						String line;
						Process p = runTime.exec(addCredentialCommand);
						BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
						BufferedReader errorReader = new BufferedReader(new InputStreamReader(p.getErrorStream()));
						while ((line = reader.readLine()) != null) {
							System.out.println(line);
							if (line.contains("Credential added successfully")) {
								System.out.println("Successfully, added Credential");
								logger.Log(LogType.INFO, "Successfully, added Credential");
								break;
							}
						}

						while ((line = errorReader.readLine()) != null) {
							System.out.println(line);
						}

						logger.Log(LogType.ERROR, maskPassword(killCmd, adminPassword));
						// pskill's stdout and stderr are echoed in full without checking for
						// success.
						p = runTime.exec(killCmd);
						reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
						errorReader = new BufferedReader(new InputStreamReader(p.getErrorStream()));
						while ((line = reader.readLine()) != null) {
							System.out.println(line);

						}

						while ((line = errorReader.readLine()) != null) {
							System.out.println(line);
						}

						p = runTime.exec(deleteCredentialCommand);
						reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
						line = "";
						while ((line = reader.readLine()) != null) {
							System.out.println(line);
							if (line.contains("Credential deleted successfully")) {
								System.out.println("Successfully, deleted Credential");
								logger.Log(LogType.INFO, "Successfully, deleted Credential");
								break;
							}
						}
					}
				}
			}
		} catch (Exception e) {
			// Any failure ends processing of the remaining entries and is reported only by this
			// message; nothing is logged or rethrown.
			System.out.println("Exception occured while Clean up...");
		}
	}

	/**
	 * Kill Appium Server Process
	 */
	public void killAppiumServer() {
		System.out.println("Killing Appium server...");
		// On Mac nothing is killed; only the messages are written.
		if (OS.isFamilyMac()) {
			System.out.println("Killing Appium server in mac");
			logger.Log(LogType.INFO, "Killing grid in mac");

		} else if (OS.isFamilyWindows()) {
			System.out.println("Killing grid in windows");
			logger.Log(LogType.INFO, "Killing grid in windows");
			// For each netstat -nao line containing 4723, token 5 is the PID. tasklist filtered to
			// that PID must show node.exe before taskkill /F runs, so other programs on that port
			// are left running.
			String command = "cmd /c echo off & FOR /F \"usebackq tokens=5\" %a in (`netstat -nao ^| findstr /R /C:\"4723\"`) do (FOR /F \"usebackq\" %b in (`TASKLIST /FI \"PID eq %a\" ^| findstr /I node.exe`) do taskkill /F /PID %a)";
			logger.Log(LogType.INFO, "Command to Kill the Node - " + command);
			String line = "";
			try {
				Process killP = Runtime.getRuntime().exec(command);
				System.out.println("Run Command....");
				BufferedReader readerKill = new BufferedReader(new InputStreamReader(killP.getInputStream()));
				BufferedReader errorKill = new BufferedReader(new InputStreamReader(killP.getErrorStream()));

				// stderr is read before stdout, and each loop stops at its first SUCCESS or ERROR
				// line, as worded by taskkill.
				while ((line = errorKill.readLine()) != null) {
					System.out.println(line);
					if (line.contains("SUCCESS")) {
						System.out.println(line);
						logger.Log(LogType.INFO, line.toString());
						break;
					} else if (line.contains("ERROR")) {
						logger.Log(LogType.INFO, line.toString());
						break;
					}
				}
				while ((line = readerKill.readLine()) != null) {
					System.out.println(line);
					if (line.contains("SUCCESS")) {
						System.out.println(line);
						logger.Log(LogType.INFO, line.toString());
						break;
					} else if (line.contains("ERROR")) {
						logger.Log(LogType.INFO, line.toString());
						break;
					}
				}
			} catch (IOException e) {
				System.out.println(
						"Exception occured while deleting Remote machine process. Details - " + e.getMessage());
				FrameworkException exp = new FrameworkException(
						"Exception occured while deleting Remote machine process. Details - " + e.getMessage());
				logger.Log(LogType.ERROR, exp.toString());
			}
		}
	}

	/**
	 * Stop Grid Server running on local or Remote machine.
	 */
	public void killGridServer(String section) {
		String killCmd = "";
		// HubIPAddress is compared as read, without trimming, with this machine's static ip.
		String hubIPAddress = IniFileOperations.getValueFromIniFile(IniFileOperations.IniFileType.Execution, section,
				"HubIPAddress");
		// On Mac the hub check is skipped and the listener on TCP port 4444 on this machine is
		// killed.
		if (OS.isFamilyMac()) {
			System.out.println("Killing grid in mac");
			logger.Log(LogType.INFO, "Killing grid in mac");
			cmd.runCommand("kill -9 $(lsof -ti tcp:4444)");
		} else if (OS.isFamilyWindows()) {
			// Below if condition checks if the hub is on local machine or on Remote
			// Machine.
			if (ip.equals(hubIPAddress)) {
				System.out.println("Killing grid in windows");
				// The local hub is stopped through fixed port 4444, whatever hubPort startGrid
				// used. For a remote hub the else branch runs killNode, which kills node, cmd and
				// conhost processes by name on the nodes and the hub.
				killCmd = "for /f \"tokens=5\" %a in ('netstat -aon ^| find \"4444\" ^| find \"LISTENING\"') do taskkill /f /pid %a";
				logger.Log(LogType.INFO, "Command for Killing grid in windows - " + killCmd);
				System.out.println(killCmd);
				cmd.runCommand(killCmd);
			} else {
				// Kill grid Server on Remote machine.
				killNode(section);
			}

		}
	}
}
