/*
 * Defines a data-driven API test of the kind a consuming project writes. The orders provider turns
 * each sheet row into four strings. orderTotal multiplies quantity by price, hard-asserts the
 * product is positive, then soft-compares its text with the expected total. assertAll then reports
 * any soft mismatch.
 */
package com.api.tests;

import com.pririria.frameworkutility.datautils.DataProviders;
import com.pririria.frameworkutility.listeners.TestListener;

import java.lang.reflect.Method;

import org.testng.annotations.AfterMethod;
import org.testng.annotations.BeforeMethod;
import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

/** An API test of a consuming project: data from TestData/API/OrderChecks.xlsx, results in the report. */
public class OrderChecks {

	@BeforeMethod(alwaysRun = true)
	public void start(Method method) {
	}

	@AfterMethod(alwaysRun = true)
	public void finish() {
	}

	@DataProvider(name = "orders")
	public Object[][] orders(Method method) {
		return DataProviders.readData(method);
	}

	@Test(groups = "smoke", description = "EX_1: order total is quantity times price", dataProvider = "orders")
	public void orderTotal(String item, String quantity, String price, String total) {
		TestListener.getReporter().LogInfo("Order of " + quantity + " x " + item + " at " + price);
		// Both cells must hold whole numbers. Quantity 3 and price 4 give 12, compared as the text
		// "12". A cell such as 2.5 throws NumberFormatException and fails the row before any
		// assertion.
		int computed = Integer.parseInt(quantity) * Integer.parseInt(price);
		TestListener.getHardAsserter().assertTrue(computed > 0, "total is positive");
		TestListener.getSoftAsserter().assertEquals(String.valueOf(computed), total, "total of " + item);
		TestListener.getSoftAsserter().assertAll();
	}
}
