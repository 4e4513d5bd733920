/*
 * Builds and runs TestNG suites for the listener tests. write assembles suite XML that registers
 * TestListener and passes the environment and the Configuration folder as BaseDirectoryPath. It
 * includes one group, lists the given classes under a single test named TestAPI, and saves the
 * file under Proj/testNGFiles. run feeds any number of such files to one TestNG run and returns
 * the results it collected.
 */
package com.pririria.frameworkutility;

import com.pririria.frameworkutility.listeners.TestListener;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.testng.ITestNGListener;
import org.testng.TestListenerAdapter;
import org.testng.TestNG;

/** Writes suite files of the shape TestNGOperations writes, with TestListener registered, and runs them. */
public final class Suites {

	public static Path write(Layout layout, String name, String environment, String group, Class<?>... classes)
			throws IOException {
		StringBuilder xml = new StringBuilder("<suite name=\"" + name + "\">\n")
				.append("  <listeners><listener class-name=\"" + TestListener.class.getName() + "\"/></listeners>\n")
				.append("  <parameter name=\"APIEnvironmentToRun\" value=\"" + environment + "\"/>\n")
				.append("  <parameter name=\"BaseDirectoryPath\" value=\"" + layout.config + "\"/>\n")
				.append("  <groups><run><include name=\"" + group + "\"/></run></groups>\n")
				.append("  <test name=\"TestAPI\"><classes>\n");
		for (Class<?> testClass : classes) {
			xml.append("    <class name=\"" + testClass.getName() + "\"/>\n");
		}
		xml.append("  </classes></test>\n</suite>\n");
		// The file is named after the suite, so writing the same name twice overwrites the earlier
		// file.
		return Layout.write(layout.base.resolve("testNGFiles").resolve(name + ".xml"), xml.toString());
	}

	public static TestListenerAdapter run(Path... suiteFiles) {
		List<String> files = new ArrayList<String>();
		for (Path file : suiteFiles) {
			files.add(file.toString());
		}
		TestNG testng = new TestNG();
		// Turning off the default listeners keeps TestNG from writing its own report files. The
		// adapter added below still records passes, failures and skips.
		testng.setUseDefaultListeners(false);
		testng.setTestSuites(files);
		TestListenerAdapter results = new TestListenerAdapter();
		// The cast picks the ITestNGListener overload of addListener.
		testng.addListener((ITestNGListener) results);
		// run blocks until every suite has finished, so the adapter is complete when it is
		// returned.
		testng.run();
		return results;
	}
}
