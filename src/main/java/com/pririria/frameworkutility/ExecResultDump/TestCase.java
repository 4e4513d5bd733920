/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.pririria.frameworkutility.ExecResultDump;

public class TestCase {

}
