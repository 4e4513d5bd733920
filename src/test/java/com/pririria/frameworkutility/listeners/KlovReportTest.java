/*
 * Runs one API suite end to end against an in-memory MongoDB server and a separate Klov server
 * process, then checks what each of them received. The test starts both servers and writes a
 * screenshot. It writes an ExternalConfig.ini that points report saving at the servers, then runs
 * the suite through Suites. Afterwards it reads the uploads folder, the klov database collections
 * and the HTML report. stopServers shuts both servers down and deletes the screenshot, and
 * alwaysRun makes it do so even when the test fails.
 */
package com.pririria.frameworkutility.listeners;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertTrue;

import com.mongodb.MongoClient;
import com.mongodb.client.MongoDatabase;
import com.pririria.frameworkutility.Layout;
import com.pririria.frameworkutility.Suites;
import com.pririria.frameworkutility.api.tests.SavedChecks;
import com.pririria.frameworkutility.invocationUtilities.GenericUtility;
import com.pririria.frameworkutility.utilities.DirectoryOperations;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.bson.Document;
import org.testng.TestListenerAdapter;
import org.testng.annotations.AfterClass;
import org.testng.annotations.Test;

public class KlovReportTest {
	/**
	 * Relative to the working directory; stopServers deletes the file and then its folder, and the
	 * folder delete only succeeds once the folder is empty.
	 */
	private static final Path SHOT = Paths.get("Screenshot", "shot.png");
	private MongoServer server;
	private Process klovServer;

	@AfterClass(alwaysRun = true)
	public void stopServers() throws Exception {
		if (server != null) {
			server.shutdownNow();
		}
		if (klovServer != null) {
			// Destroys the process through its ProcessHandle, but only if that pid still belongs
			// to a live process.
			ProcessHandle.of(klovServer.pid()).ifPresent(ProcessHandle::destroy);
		}
		Files.deleteIfExists(SHOT);
		Files.deleteIfExists(SHOT.getParent());
	}

	@Test
	public void savesTheRunsTestsInTheKlovDatabaseAndItsScreenshotOnTheKlovServer() throws Exception {
		Layout layout = new Layout("[ExecutionParameters]\nTestType = api\nExecutionRunName = Nightly\nReleaseID = R7\nBuildID = 42\n");
		// As a launcher does: the log folder first, before the server's logging starts log4j.
		DirectoryOperations.setLogFolderLocation(layout.config.toString());
		server = new MongoServer(new MemoryBackend());
		// Port 0 lets the operating system choose a free port; the real port is read back from
		// getLocalAddress and written into the config below.
		server.bind("127.0.0.1", 0);
		InetSocketAddress address = server.getLocalAddress();
		int klovPort = GenericUtility.returnFreePort();
		Path uploads = layout.root.resolve("klov-files");
		klovServer = new ProcessBuilder("stubs/klov/klov-server", String.valueOf(klovPort), uploads.toString())
				.redirectErrorStream(true).start();
		// Blocks until the server process writes its first line of output or closes its output, so
		// the suite runs only after the process has started writing.
		new BufferedReader(new InputStreamReader(klovServer.getInputStream())).readLine();
		// Holds the values 0 to 255 once each, so the byte comparison below shows that the upload
		// kept every byte value unchanged.
		byte[] shot = new byte[256];
		for (int i = 0; i < shot.length; i++) {
			shot[i] = (byte) i;
		}
		Files.createDirectories(SHOT.getParent());
		Files.write(SHOT, shot);
		Layout.write(layout.root.resolve("ExternalConfig.ini"), "[Extent]\nSaveReport = Yes\nMongoDBServerHost = 127.0.0.1\n"
				+ "MongoDBServerPort = " + address.getPort() + "\nProjectName = Shop\nKlovServerUrl = http://127.0.0.1:" + klovPort + "\n");
		TestListenerAdapter results = Suites.run(Suites.write(layout, "API_QA", "QA", "smoke", SavedChecks.class));

		// The failed results are the assertion message, so a failure shows which tests failed
		// instead of only a count.
		assertEquals(results.getPassedTests().size(), 1, String.valueOf(results.getFailedTests()));
		try (Stream<Path> stored = Files.list(uploads)) {
			List<Path> files = stored.collect(Collectors.toList());
			// The run uploads exactly one file, and it must match the screenshot byte for byte.
			assertEquals(files.size(), 1);
			assertEquals(Files.readAllBytes(files.get(0)), shot);
		}

		try (MongoClient client = new MongoClient("127.0.0.1", address.getPort())) {
			MongoDatabase klov = client.getDatabase("klov");
			List<String> tests = new ArrayList<String>();
			for (Document test : klov.getCollection("test").find()) {
				tests.add(test.getString("name"));
			}
			assertEquals(tests, Arrays.asList("SavedChecks.storesOrder"));
			// The report name joins ProjectName, "Build", ReleaseID and BuildID: Shop, R7 and 42
			// give Shop_Build_R7_42.
			assertEquals(klov.getCollection("report").find().first().getString("name"), "Shop_Build_R7_42");
			assertEquals(klov.getCollection("project").find().first().getString("name"), "Shop");
			assertTrue(klov.getCollection("log").find(new Document("details", "order 7 stored")).first() != null);
		}
		assertTrue(Layout.read(layout.base.resolve("Report").resolve("Proj.html")).contains("order 7 stored"));
	}
}
