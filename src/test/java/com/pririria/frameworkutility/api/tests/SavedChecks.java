/*
 * A single described smoke test, TC_7, that logs one pass and one failure with screen capture,
 * giving the saved report both kinds of entry.
 */
package com.pririria.frameworkutility.api.tests;

import com.pririria.frameworkutility.listeners.TestListener;

import java.lang.reflect.Method;

import org.testng.annotations.AfterMethod;
import org.testng.annotations.BeforeMethod;
import org.testng.annotations.Test;

/** An API test whose report is saved to MongoDB. */
public class SavedChecks {

	@BeforeMethod(alwaysRun = true)
	public void open(Method method) {
	}

	@AfterMethod(alwaysRun = true)
	public void close() {
	}

	@Test(groups = "smoke", description = "TC_7: order is stored")
	public void storesOrder() {
		TestListener.getReporter().LogPass("order 7 stored");
		// The screen capture is given only a file name, with no folder.
		TestListener.getReporter().LogFailwithScreenCapture("checkout button hidden", "shot.png");
	}
}
