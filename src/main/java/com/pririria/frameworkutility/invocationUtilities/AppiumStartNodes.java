package com.pririria.frameworkutility.invocationUtilities;

/**
 * AppiumStartNodes: This class is responsible to start Appium nodes.
 */
public class AppiumStartNodes extends Thread {

	/**
	 * run : This method runs inside the thread and will invoke the respective
	 * process based on Appium process.
	 */
	@Override
	public void run() {
		System.out.println("thread is running...");
		try {
			// The adb server is killed before Appium starts, so Appium starts against a fresh adb
			// server.
			String command = "adb kill-server";
			CommandPrompt cp = new CommandPrompt();
			cp.killADBServer(command);
			command = "appium";
			cp.startAppiumServer(command);
			// Wakes the thread waiting on this object in Invoke; this point is reached only when
			// both commands return without an exception.
			synchronized (this) {
				notify();
			}

		} catch (Exception e) {
			// parent will unblock on the failure of error
		}
	}
}
