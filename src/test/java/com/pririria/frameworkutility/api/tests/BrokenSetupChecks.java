package com.pririria.frameworkutility.api.tests;

import java.lang.reflect.Method;

import org.testng.annotations.AfterMethod;
import org.testng.annotations.BeforeMethod;
import org.testng.annotations.Test;

/** An API test whose set-up fails, so TestNG skips it. */
public class BrokenSetupChecks {

	@BeforeMethod(alwaysRun = true)
	public void open(Method method) {
		throw new IllegalStateException("token service unreachable");
	}

	@AfterMethod(alwaysRun = true)
	public void close() {
	}

	@Test(groups = "smoke")
	public void needsToken() {
	}
}
