package com.pririria.frameworkutility.utilities;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.expectThrows;

import com.pririria.frameworkutility.Layout;
import com.pririria.frameworkutility.exception.FrameworkException;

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
	public void missingOrEmptyKeyEndsInFrameworkException() {
		expectThrows(FrameworkException.class, () -> PropertyFileOperations.readPropValue("Headless"));
		expectThrows(FrameworkException.class, () -> PropertyFileOperations.readPropValue("Empty"));
	}
}
