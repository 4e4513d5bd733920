package com.pririria.frameworkutility.web.tests;

/** Web test methods whose data sheets the DataProviders tests lay out. */
public class LoginData {
	public void login(String user, String locale, String timeout) {
	}

	public void unknown(String user, String colour) {
	}

	public void noEnd(String user) {
	}

	public void numeric(String user) {
	}
}
