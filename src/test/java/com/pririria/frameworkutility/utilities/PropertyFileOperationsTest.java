/*
 * Checks PropertyFileOperations against a prop.properties file, which the class writes into the
 * working directory before its tests and deletes after them. Values come back lower-cased, reading
 * does not leave the file open, and a missing or empty key ends in FrameworkException.
 */
package com.pririria.frameworkutility.utilities;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertNotEquals;
import static org.testng.Assert.expectThrows;

import com.pririria.frameworkutility.Layout;
import com.pririria.frameworkutility.exception.FrameworkException;

import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.testng.annotations.AfterClass;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

public class PropertyFileOperationsTest {
	private final Path propFile = Paths.get(System.getProperty("user.dir"), "prop.properties");

	@BeforeClass
	public void writeProperties() throws Exception {
		Layout.write(propFile, "Browser = Chrome\nEmpty =\n");
	}

	@AfterClass(alwaysRun = true)
	public void removeProperties() throws Exception {
		Files.deleteIfExists(propFile);
	}

	@Test
	public void readsLowerCasedValuesFromTheWorkingDirectory() {
		assertEquals(PropertyFileOperations.readPropValue("Browser"), "chrome");
	}

	@Test
	public void readingLeavesTheFileClosed() throws Exception {
		PropertyFileOperations.readProp();
		// Each entry under /proc/self/fd is a link to a file that this process holds open, and
		// none of them may resolve to the properties file.
		try (DirectoryStream<Path> handles = Files.newDirectoryStream(Paths.get("/proc/self/fd"))) {
			for (Path handle : handles) {
				try {
					// A descriptor that closes between listing and reading its link throws
					// IOException, which the empty catch skips.
					assertNotEquals(Files.readSymbolicLink(handle), propFile.toRealPath());
				} catch (IOException closedMeanwhile) {
				}
			}
		}
	}

	@Test
	public void missingOrEmptyKeyEndsInFrameworkException() {
		expectThrows(FrameworkException.class, () -> PropertyFileOperations.readPropValue("Headless"));
		// An empty value fails in the same way as a missing key.
		expectThrows(FrameworkException.class, () -> PropertyFileOperations.readPropValue("Empty"));
	}
}
