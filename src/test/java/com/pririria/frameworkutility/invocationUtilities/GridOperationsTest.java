package com.pririria.frameworkutility.invocationUtilities;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertFalse;
import static org.testng.Assert.assertTrue;
import static org.testng.Assert.expectThrows;

import com.pririria.frameworkutility.Layout;
import com.pririria.frameworkutility.exception.FrameworkException;
import com.pririria.frameworkutility.utilities.DirectoryOperations;
import com.pririria.frameworkutility.utilities.IniFileOperations;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.ini4j.Wini;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

/** Hubs and nodes on the Windows machines of the ini, here answered by the cmd and cmdkey stand-ins. */
public class GridOperationsTest {
	private Layout layout;

	@BeforeClass
	public void setUp() throws Exception {
		// The trailing comma after NodeIPAddress must not add a node: exactly two nodes are
		// expected, one per browser, all on 127.0.0.1.
		String machines = "HubIPAddress = 127.0.0.1\nNodeIPAddress = 127.0.0.1,\nAdminUsername = admin\nParallelThreadCount = 2\n";
		// The sections share the machine lines and differ only in AdminPassword and
		// BrowsersToInclude. FusionTesting's password is the one expected to be refused.
		layout = new Layout("[ExecutionParameters]\nTestType = web, fusion\n\n[WebTesting]\n" + machines
				+ "AdminPassword = secret\nBrowsersToInclude = Chrome, firefox\n\n[FusionTesting]\n" + machines
				+ "AdminPassword = guessed\nBrowsersToInclude = chrome\n");
		DirectoryOperations.setLogFolderLocation(layout.ini.toString());
		IniFileOperations.setBaseDirectoryPath(layout.ini.toString());
	}

	@Test(priority = 0)
	public void startsAHubAndOneNodePerBrowserAsTriggerDoes() throws Exception {
		GridOperations grid = new GridOperations();
		// The free port keeps runs from colliding. The same port goes to startWebNode and is
		// written back as the hub address.
		int hubPort = GenericUtility.returnFreePort();
		String hub = grid.startGrid("WebTesting", hubPort);
		// No credential file named after the hub address may remain once startGrid returns.
		assertFalse(Files.exists(Paths.get(System.getenv("CMDKEY_STANDIN_STORE"), "127.0.0.1")), "hub credential kept");
		PrintStream console = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Standard output is swapped for a buffer so the printed command can be checked. The
		// finally block restores it even if startWebNode throws.
		System.setOut(new PrintStream(printed, true));
		List<String> nodes;
		try {
			nodes = grid.startWebNode(hubPort, "WebTesting");
		} finally {
			System.setOut(console);
		}
		// The password must appear only as six asterisks, and the account printed must be admin,
		// never serviceuser.
		assertTrue(printed.toString().contains("Command to create account - cmdkey /add:127.0.0.1 /user:admin /pass:******"));
		assertFalse(printed.toString().contains("serviceuser"));
		// The test writes the hub address itself through IniFileOperations. The later ini4j read
		// of mobile.ini shows where that call stores it.
		IniFileOperations.writeIniFile("HubIP", "WebTesting_Hub", "127.0.0.1:" + hubPort);

		assertTrue(hub.matches("127\\.0\\.0\\.1-\\d+\\.-WebTesting"), hub);
		assertEquals(nodes.size(), 2, nodes.toString());
		for (String node : nodes) {
			assertTrue(node.matches("127\\.0\\.0\\.1-\\d+\\.-WebTesting-WebTesting"), node);
		}
		assertEquals(new Wini(layout.mobileIni.toFile()).get("HubIP", "WebTesting_Hub"), "127.0.0.1:" + hubPort);
		String log = Layout.read(layout.base.resolve("LOG").resolve("Framework.log"));
		assertTrue(log.contains("Grid is Started Successfully on 127.0.0.1 on Port " + hubPort), log);
		assertTrue(log.contains("Successfully, Node created for chrome") && log.contains("Successfully, Node created for firefox"), log);
		// The configured AdminPassword must not appear anywhere in Framework.log.
		assertTrue(!log.contains("secret"), log);
	}

	@Test(priority = 1)
	public void aRefusedLogonEndsInFrameworkException() {
		GridOperations grid = new GridOperations();
		// startGrid and startWebNode report the refused logon with different messages, so each is
		// checked separately.
		FrameworkException hub = expectThrows(FrameworkException.class, () -> grid.startGrid("FusionTesting", 4444));
		assertTrue(hub.getMessage().contains("Invalid UserName/Password"), hub.getMessage());
		FrameworkException node = expectThrows(FrameworkException.class, () -> grid.startWebNode(4444, "FusionTesting"));
		assertTrue(node.getMessage().contains("Possible cause is Wrong Username/Password"), node.getMessage());
	}
}
