/*
 * Runs commands through the platform shell, using cmd.exe /c on Windows and a bash login shell
 * with -c elsewhere. Each run method builds a new ProcessBuilder in the shared builder and p
 * fields, so the latest process replaces the earlier one. startAppiumServer and killADBServer
 * append merged output to AppiumLog.txt in the log directory. startAppiumServer then polls a local
 * status URL on port 4723 once a second. runCommand instead returns a reader over the process
 * output.
 */
package com.pririria.frameworkutility.invocationUtilities;

import com.pririria.frameworkutility.exception.FrameworkException;
import com.pririria.frameworkutility.utilities.CustomLogging;
import com.pririria.frameworkutility.utilities.CustomLoggingManager;
import com.pririria.frameworkutility.utilities.DirectoryOperations;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.apache.commons.exec.OS;

public class CommandPrompt {
	private final String[] WIN_RUNTIME = { "cmd.exe", "/c" };
	private final String[] LINUX_RUNTIME = { "/bin/bash", "-l", "-c" };
	private final String[] MAC_RUNTIME = { "/bin/bash", "-l", "-c" };
	private Process p;
	private ProcessBuilder builder;
	/**
	 * This field is static but set only in the constructor, so the static appiumServerstatus can
	 * log only after some CommandPrompt has been created.
	 */
	private static CustomLogging logger;

	public CommandPrompt() {
		logger = CustomLoggingManager.getLogger();
	}

	public void killServer() {
		runCommand("killall -9 node");
	}

	/**
	 * adding generic support for both windows and mac [[SUPPRESS CHECKSTYLE
	 * MagicNumber]]
	 */
	private static <T> T[] concat(T[] first, T[] second) {
		// For example, {"cmd.exe","/c"} and {"appium"} give a copy of length 3 whose last slot is
		// null; arraycopy then fills index 2 with "appium".
		T[] result = Arrays.copyOf(first, first.length + second.length);
		System.arraycopy(second, 0, result, first.length, second.length);
		return result;
	}

	/**
	 * startAppiumServer: This is a method to run Appium [[SUPPRESS CHECKSTYLE
	 * MagicNumber]]
	 * 
	 * @param command
	 *            : Specify command to run Appium
	 */
	public void startAppiumServer(String... command) {
		String[] allCommand = getOsSpecificCommand(command);
		builder = new ProcessBuilder(allCommand);
		// Merging stderr into stdout lets the single appended log file capture both streams.
		builder.redirectErrorStream(true);
		builder.redirectOutput(ProcessBuilder.Redirect
				.appendTo(new File(DirectoryOperations.getLogFilePath() + File.separator + "AppiumLog.txt")));

		try {
			p = builder.start();
			// This blocks for about 60 seconds at most. Its boolean result is not used, so the
			// method returns normally even if the server never answers.
			checkIsAppiumNodeStarted(4723);
		} catch (Exception e) {
			System.out.println("May be Appium server already Running. " + e.getMessage());
			logger.Log(CustomLogging.LogType.INFO, "May be Appium server already Running. " + e.getMessage());
		}
	}

	/**
	 * killADBServer: This is a method to kill Android server [[SUPPRESS
	 * CHECKSTYLE MagicNumber]]
	 * 
	 * @param command
	 *            : Specify command to kill Android server
	 */
	public void killADBServer(String... command) {
		String[] allCommand = getOsSpecificCommand(command);
		builder = new ProcessBuilder(allCommand);
		builder.redirectErrorStream(true);
		builder.redirectOutput(ProcessBuilder.Redirect
				.appendTo(new File(DirectoryOperations.getLogFilePath() + File.separator + "AppiumLog.txt")));

		try {
			p = builder.start();
			// The timed waitFor returns after 60 seconds at most, whether or not the process has
			// exited, and its result is not checked.
			p.waitFor(60L, TimeUnit.SECONDS);
		} catch (Exception e) {
			System.out.println("May be Appium server already Running. " + e.getMessage());
			logger.Log(CustomLogging.LogType.INFO, "May be Appium server already Running. " + e.getMessage());
		}
	}

	public BufferedReader runCommand(String... command) {
		try {
			String[] allCommand = getOsSpecificCommand(command);
			builder = new ProcessBuilder(allCommand);
			builder.redirectErrorStream(true);
			p = builder.start();
			// The caller owns this reader, and reading it drains the output of the process now
			// held in p.
			return new BufferedReader(new InputStreamReader(p.getInputStream()));
		} catch (Exception e) {
			System.out.println("Exception occured" + e.getMessage());
			FrameworkException exp = new FrameworkException(
					"Exception occured while executing command - " + Arrays.toString(command) + ". Exception details - " + e.getMessage());
			logger.Log(CustomLogging.LogType.FATAL, exp.getMessage());
			// The FrameworkException is built only to format the logged message and is never
			// thrown. Callers get null on failure.
			return null;
		}
	}

	private String[] getOsSpecificCommand(String... command) {
		// Mac and Linux share the same bash prefix, so only Windows changes the command shape.
		if (OS.isFamilyWindows())
			return concat(WIN_RUNTIME, command);
		else if (OS.isFamilyMac())
			return concat(MAC_RUNTIME, command);
		else
			return concat(LINUX_RUNTIME, command);
	}

	/**
	 * [[SUPPRESS CHECKSTYLE MagicNumber]]
	 * 
	 * @throws IOException
	 * @throws InterruptedException
	 */
	public static Boolean appiumServerstatus(int port) throws IOException, InterruptedException {
		boolean status = false;
		try {
			System.out.println("Checking appiumServerstatus");
			String urlText = "http://127.0.0.1:" + port + "/wd/hub/status";
			System.out.println(urlText);
			URL url = new URL(urlText);
			HttpURLConnection openConnection = (HttpURLConnection) url.openConnection();
			openConnection.addRequestProperty("User-Agent",
					"Mozilla/5.0 (Windows NT 6.1; WOW64; rv:6.0a2) Gecko/20110613 Firefox/6.0a2");
			status = openConnection.getResponseMessage().equalsIgnoreCase("ok");
			openConnection.disconnect();
			// Once the request and disconnect complete, status becomes true whatever the response
			// message was. Only an exception, such as a refused connection, leaves it false.
			status = true;
			if (status) {
				System.out.println("Appium server Started Successfully");
				logger.Log(CustomLogging.LogType.INFO, "Appium server Started Successfully");

			}
		} catch (Exception ex) {
			System.out.println(ex.getMessage());
			logger.Log(CustomLogging.LogType.FATAL, "Unable to start Appium server Successfully..");
		}
		return status;
	}

	/**
	 * [[SUPPRESS CHECKSTYLE MagicNumber]]
	 * 
	 * @throws IOException
	 * @throws InterruptedException
	 */
	public boolean checkIsAppiumNodeStarted(int port) throws IOException, InterruptedException {
		int TIMEOUT_IN_SEC = 60;
		// This makes 60 attempts with a one-second sleep between them, so it gives up after
		// roughly a minute plus the request time.
		for (int i = 0; i < TIMEOUT_IN_SEC; i++) {
			if (appiumServerstatus(port))
				return true;
			// Sleep for 1 second
			Thread.sleep(1000);
		}
		System.out.println("Unable to start Appium after " + TIMEOUT_IN_SEC + " Seconds");
		logger.Log(CustomLogging.LogType.ERROR, "Unable to start Appium after " + TIMEOUT_IN_SEC + " Seconds");
		return false;
	}
}
