/*
 * Two smoke tests that need a parallel run. Both wait at a shared barrier so they overlap.
 * wrongColour records a soft failure and then opens the latch, and rightCount waits for that
 * signal before its own soft check. The pair therefore checks that wrongColour's recorded failure
 * does not reach rightCount's assertAll.
 */
package com.pririria.frameworkutility.api.tests;

import com.pririria.frameworkutility.listeners.TestListener;

import java.lang.reflect.Method;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.TimeUnit;

import org.testng.annotations.AfterMethod;
import org.testng.annotations.BeforeMethod;
import org.testng.annotations.Test;

/** Two API tests that run at the same time: one fails a soft check, then the other passes its own. */
public class ParallelChecks {
	/**
	 * The barrier needs two parties. If the tests run one after the other, the first waits 30
	 * seconds and await throws TimeoutException.
	 */
	private static final CyclicBarrier BOTH_STARTED = new CyclicBarrier(2);
	private static final CountDownLatch FAILURE_RECORDED = new CountDownLatch(1);

	@BeforeMethod(alwaysRun = true)
	public void open(Method method) {
	}

	@AfterMethod(alwaysRun = true)
	public void close() {
	}

	@Test(groups = "smoke")
	public void wrongColour() throws Exception {
		BOTH_STARTED.await(30, TimeUnit.SECONDS);
		TestListener.getSoftAsserter().assertEquals("red", "blue", "colour");
		// The count-down comes after the soft failure is recorded but before assertAll, so
		// rightCount checks while wrongColour's failure is still pending.
		FAILURE_RECORDED.countDown();
		TestListener.getSoftAsserter().assertAll();
	}

	@Test(groups = "smoke")
	public void rightCount() throws Exception {
		BOTH_STARTED.await(30, TimeUnit.SECONDS);
		// The boolean result is ignored, so after 30 seconds without the signal the test carries
		// on anyway.
		FAILURE_RECORDED.await(30, TimeUnit.SECONDS);
		TestListener.getSoftAsserter().assertEquals(7, 7, "count");
		TestListener.getSoftAsserter().assertAll();
	}
}
