/*
 * Checks that setting the log folder from the execution ini and the base path from the config
 * folder gives the same base directory. It also checks that the execution ini found through that
 * base reads TestType as web.
 */
package com.pririria.frameworkutility.utilities;

import static org.testng.Assert.assertEquals;

import com.pririria.frameworkutility.Layout;
import com.pririria.frameworkutility.utilities.IniFileOperations.IniFileType;

import org.testng.annotations.Test;

public class BaseDirectoryFromFolderTest {

	@Test
	public void theExecutionFolderGivesTheSameBaseAndFile() throws Exception {
		Layout layout = new Layout("[ExecutionParameters]\nTestType = web\n");
		DirectoryOperations.setLogFolderLocation(layout.ini.toString());
		IniFileOperations.setBaseDirectoryPath(layout.config.toString());
		assertEquals(DirectoryOperations.getBaseDirectoryLocation(), layout.base.toString());
		assertEquals(IniFileOperations.getValueFromIniFile(IniFileType.Execution, "ExecutionParameters", "TestType"), "web");
	}
}
