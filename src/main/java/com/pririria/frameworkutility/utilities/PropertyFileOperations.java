/*
 * Reads settings from a properties file on each request and returns single values lower-cased,
 * wrapping every failure in an unchecked FrameworkException.
 */
package com.pririria.frameworkutility.utilities;

import com.pririria.frameworkutility.exception.FrameworkException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Reads prop.properties from the working directory.
 */
public class PropertyFileOperations {
	public final static String path = System.getProperty("user.dir");
	/**
	 * Shared by all callers, and each load adds to it, so keys removed from the file are not
	 * removed here.
	 */
	public static Properties prop = new Properties();

	public static Properties readProp() {

		String filename = path + File.separator + "prop.properties";
		try (InputStream input = new FileInputStream(filename)) {

			prop.load(input);

		} catch (IOException e) {
			e.printStackTrace();
			// Fall back to the exception itself when it has no cause
			throw new FrameworkException(String.valueOf(
					e.getCause() != null ? e.getCause() : e));
		}
		return prop;
	}

	public static String readPropValue(String propertyName) {

		String propertyValue = null;

		try {
			// For a missing key, getProperty returns null and toLowerCase throws; an empty value
			// is thrown as NullPointerException too, so both become FrameworkException. Example:
			// Chrome gives chrome.
			propertyValue = readProp().getProperty(propertyName).toLowerCase();
			if (propertyValue.isEmpty()) {
				throw new NullPointerException();
			}

			return propertyValue;
		} catch (Exception e) {
			throw new FrameworkException(String.valueOf(
					e.getCause() != null ? e.getCause() : e));
		}
	}

}
