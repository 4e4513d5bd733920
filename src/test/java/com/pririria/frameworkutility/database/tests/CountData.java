package com.pririria.frameworkutility.database.tests;

/** A database test class with no data file at all. */
public class CountData {
	public void count(String table) {
	}
}
