package com.pririria.frameworkutility.utilities;

import org.apache.commons.lang3.StringUtils;

/* This class is used for formatting the With statement and adding it to DB log. */
public class CosmeticsEffects {

	/**
	 * 
	 * This method formats the string to make it display in bold. This is used to format any element locator statement.
	 * 
	 */

	public static String formatString(String ele) {

		String temp = "";
		// Locators like "[[Driver] -> id: user]" are checked first: the text after the first ">"
		// with "]" removed gives " id: user".
		if (ele.contains(">") && ele.contains("]")) {
			temp = ele.split(">")[1].replace("]", "");
		} else if (ele.contains("DefaultElementLocator")) {
			temp = ele.split("DefaultElementLocator")[1];
		} else if (ele.contains("<") && ele.contains(">")) {
			temp = ele.split("<")[1].replace(">", "");
		} else {
			temp = ele;
		}
		temp = "<b>" + temp + "</b>";

		return temp;
	}

	/**
	 * 
	 * This method adds brakes and bolds the String and is used to format any DB query in a report.
	 * 
	 */

	public static String dbformatString(String ele) {
		String temp = "";
		// HTML escaping for the Query
		if (ele.contains(">") || ele.contains("<") || ele.contains("&") || ele.contains("\"")) {
			// replaceEach makes one pass, so the "&" inside "&lt;" is not escaped again.
			temp = StringUtils.replaceEach(ele, new String[] { "&", "\"", "<", ">" },
					new String[] { "&amp;", "&quot;", "&lt;", "&gt;" });
		} else {
			// An escaped string keeps any DefaultElementLocator prefix.
			if (ele.contains("DefaultElementLocator")) {
				temp = ele.split("DefaultElementLocator")[1];
			} else {
				temp = ele;
			}
		}

		temp = "<br />" + "<b>" + "<font color=blue>" + temp + "</font>" + "</b>";
		return temp;
	}
}
