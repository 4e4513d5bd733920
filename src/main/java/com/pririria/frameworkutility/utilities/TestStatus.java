/*
 * Declares an empty class with no fields or methods.
 */
package com.pririria.frameworkutility.utilities;

public class TestStatus {
}
