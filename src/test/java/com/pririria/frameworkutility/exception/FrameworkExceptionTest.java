/*
 * Checks that wrapping a cause with no message gives the text null as the FrameworkException
 * message.
 */
package com.pririria.frameworkutility.exception;

import static org.testng.Assert.assertEquals;

import org.testng.annotations.Test;

public class FrameworkExceptionTest {

	@Test
	public void wrapsACauseThatHasNoMessage() {
		assertEquals(new FrameworkException(new NullPointerException()).getMessage(), "null");
	}
}
