/*
 * Runs Invoke.trigger against a temporary layout with an API-only execution ini and a small
 * pom.xml, and expects it to stop at the licence check. No testNGFiles folder may appear, the POM
 * text must be unchanged, and Framework.log must hold the licence message.
 */
package com.pririria.frameworkutility.executionInvocation;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertFalse;
import static org.testng.Assert.assertTrue;

import com.pririria.frameworkutility.Layout;
import com.pririria.frameworkutility.utilities.DirectoryOperations;

import java.nio.file.Files;
import java.nio.file.Path;

import org.testng.annotations.Test;

public class InvokeTest {

	@Test
	public void triggerStopsAtTheRefusedLicenceWithoutSuitesOrPomChanges() throws Exception {
		Layout layout = new Layout("[ExecutionParameters]\nTestType = api\n\n[APITesting]\nAPIEnvironmentToRun = QA\n"
				+ "TestGroupsToInclude = smoke\nParallelRun = No\n");
		String pomText = "<project><build><suiteXmlFiles><file>old.xml</file></suiteXmlFiles></build>"
				+ "<properties><value>1</value></properties></project>";
		Path pom = Layout.write(layout.root.resolve("pom.xml"), pomText);
		// Set before trigger so the licence message is written to this layout's LOG folder.
		DirectoryOperations.setLogFolderLocation(layout.ini.toString());

		Invoke.trigger(layout.ini.toString(), pom.toString());

		assertFalse(Files.exists(layout.base.resolve("testNGFiles")));
		// The comparison is exact, so even whitespace rewritten in the POM fails it.
		assertEquals(Layout.read(pom), pomText);
		assertTrue(Layout.read(layout.base.resolve("LOG").resolve("Framework.log"))
				.contains("MESSAGE: Please check your License key. There is something wrong."));
	}
}
