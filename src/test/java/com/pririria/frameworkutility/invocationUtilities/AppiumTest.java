/*
 * Starts a real Appium server in two ways and checks that its local status URL answers 200. The
 * first way uses TestNGOperations device discovery and an AppiumStartNodes thread; the second uses
 * GridOperations.startAppiumServer. setUp writes a mobile layout and one connected device. After
 * each test, the hook kills every descendant process whose command line mentions appium, so the
 * second test does not find the first one's server. Priorities fix the order.
 */
package com.pririria.frameworkutility.invocationUtilities;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertTrue;

import com.pririria.frameworkutility.Devices;
import com.pririria.frameworkutility.Layout;
import com.pririria.frameworkutility.utilities.DirectoryOperations;
import com.pririria.frameworkutility.utilities.IniFileOperations;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import org.testng.annotations.AfterMethod;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

/** Starts the real Appium server (npm package appium) as Invoke.trigger does for a connected device. */
public class AppiumTest {
	private Layout layout;

	@BeforeClass
	public void setUp() throws Exception {
		layout = new Layout("[ExecutionParameters]\nTestType = mobile\n");
		// This single device line, serial emulator-5554, is what checkIfDeviceConnectedLocally
		// later detects.
		Devices.connect("emulator-5554 Pixel_7 13");
		DirectoryOperations.setLogFolderLocation(layout.ini.toString());
		IniFileOperations.setBaseDirectoryPath(layout.ini.toString());
	}

	/** Stops the Appium servers this JVM started, by their PIDs. */
	@AfterMethod(alwaysRun = true)
	public void stopAppium() throws Exception {
		// toArray takes a snapshot of the descendants before any is destroyed. get throws
		// TimeoutException if a process is still alive after 30 seconds.
		for (ProcessHandle process : ProcessHandle.current().descendants().toArray(ProcessHandle[]::new)) {
			if (process.info().commandLine().orElse("").contains("appium")) {
				process.destroy();
				process.onExit().get(30, TimeUnit.SECONDS);
			}
		}
	}

	private static int status() throws Exception {
		// No timeouts are set, and getResponseCode throws ConnectException when nothing is
		// listening.
		HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:4723/status").openConnection();
		return connection.getResponseCode();
	}

	@Test(priority = 0)
	public void appiumStartsForAConnectedDeviceAndWakesTheWaitingThread() throws Exception {
		TestNGOperations op = new TestNGOperations();
		op.addDevicesintoList();
		assertTrue(op.checkIfDeviceConnectedLocally());

		AppiumStartNodes node = new AppiumStartNodes();
		node.start();
		// wait needs the monitor of node. The test expects AppiumStartNodes to notify on node once
		// the server is up; otherwise it resumes after 120 seconds and the status check below
		// fails.
		synchronized (node) {
			node.wait(120000L);
		}
		assertEquals(status(), 200);
		assertTrue(Layout.read(layout.base.resolve("LOG").resolve("AppiumLog.txt"))
				.contains("Appium REST http interface listener started on"));
		assertTrue(Layout.read(layout.base.resolve("LOG").resolve("Framework.log")).contains("Appium server Started Successfully"));
	}

	@Test(priority = 1)
	public void gridOperationsStartsAppiumThroughCmd() throws Exception {
		// startAppiumServer is expected to return the text 0.
		assertEquals(new GridOperations().startAppiumServer(), "0");
		assertEquals(status(), 200);
	}
}
