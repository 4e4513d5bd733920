package com.pririria.frameworkutility.web.tests;

/** A web test class with no data file of its own. */
public class SearchData {
	public void search(String timeout) {
	}
}
