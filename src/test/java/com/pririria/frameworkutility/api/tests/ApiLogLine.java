package com.pririria.frameworkutility.api.tests;

import com.pririria.frameworkutility.utilities.CustomLogging.LogType;
import com.pririria.frameworkutility.utilities.CustomLoggingManager;

/** Logs from a class in an API test package, as a consuming project's API test does. */
public class ApiLogLine {
	public void send(String message) {
		CustomLoggingManager.getLogger().Log(LogType.INFO, message);
	}
}
