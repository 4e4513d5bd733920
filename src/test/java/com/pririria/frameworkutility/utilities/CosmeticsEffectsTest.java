/*
 * Fixes the HTML that CosmeticsEffects produces. formatString bolds only the locator part of an
 * element description, or the whole text when there is no locator part. dbformatString escapes a
 * query once and wraps it in blue bold text after a line break.
 */
package com.pririria.frameworkutility.utilities;

import static org.testng.Assert.assertEquals;

import org.testng.annotations.Test;

public class CosmeticsEffectsTest {

	@Test
	public void formatStringBoldsTheLocatorPart() {
		assertEquals(CosmeticsEffects.formatString("[[ChromeDriver: chrome on LINUX (1a2b)] -> id: user]"), "<b> id: user</b>");
		assertEquals(CosmeticsEffects.formatString("Proxy element for: DefaultElementLocator 'By.name: q'"), "<b> 'By.name: q'</b>");
		assertEquals(CosmeticsEffects.formatString("<input id='q'>"), "<b>input id='q'</b>");
		assertEquals(CosmeticsEffects.formatString("plain text"), "<b>plain text</b>");
	}

	@Test
	public void dbformatStringEscapesQueriesOnce() {
		assertEquals(CosmeticsEffects.dbformatString("select * from t where a < 1 & b = \"x\""),
				"<br /><b><font color=blue>select * from t where a &lt; 1 &amp; b = &quot;x&quot;</font></b>");
		// The DefaultElementLocator prefix is dropped, but the space after it is kept.
		assertEquals(CosmeticsEffects.dbformatString("DefaultElementLocator select 1"),
				"<br /><b><font color=blue> select 1</font></b>");
	}
}
