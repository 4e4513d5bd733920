/*
 * Stand-in for the licence service, which is not part of this project. It refuses every key, so
 * Invoke.trigger logs the licence refusal and starts nothing.
 */
package com.pririria.frameworkutility.utilities;

public class FusionLicence {

	/**
	 * Always false: the stand-in licence service accepts no key.
	 */
	public boolean checkLicenceKey(String executionUIConfigFilePath) {
		return false;
	}
}
