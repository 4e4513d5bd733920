package com.pririria.frameworkutility.listeners;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertTrue;

import com.mongodb.MongoClient;
import com.mongodb.client.MongoDatabase;
import com.pririria.frameworkutility.Layout;
import com.pririria.frameworkutility.Suites;
import com.pririria.frameworkutility.api.tests.SavedChecks;
import com.pririria.frameworkutility.utilities.DirectoryOperations;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bson.Document;
import org.testng.annotations.AfterClass;
import org.testng.annotations.Test;

public class KlovReportTest {
	private MongoServer server;

	@AfterClass(alwaysRun = true)
	public void stopServer() {
		if (server != null) {
			server.shutdownNow();
		}
	}

	@Test
	public void savesTheRunsTestsInTheKlovDatabase() throws Exception {
		Layout layout = new Layout("[ExecutionParameters]\nTestType = api\nExecutionRunName = Nightly\nReleaseID = R7\nBuildID = 42\n");
		// As a launcher does: the log folder first, before the server's logging starts log4j.
		DirectoryOperations.setLogFolderLocation(layout.config.toString());
		server = new MongoServer(new MemoryBackend());
		server.bind("127.0.0.1", 0);
		InetSocketAddress address = server.getLocalAddress();
		Layout.write(layout.root.resolve("ExternalConfig.ini"), "[Extent]\nSaveReport = Yes\nMongoDBServerHost = 127.0.0.1\n"
				+ "MongoDBServerPort = " + address.getPort() + "\nProjectName = Shop\nKlovServerUrl = http://127.0.0.1:1\n");
		Suites.run(Suites.write(layout, "API_QA", "QA", "smoke", SavedChecks.class));

		try (MongoClient client = new MongoClient("127.0.0.1", address.getPort())) {
			MongoDatabase klov = client.getDatabase("klov");
			List<String> tests = new ArrayList<String>();
			for (Document test : klov.getCollection("test").find()) {
				tests.add(test.getString("name"));
			}
			assertEquals(tests, Arrays.asList("SavedChecks.storesOrder"));
			assertEquals(klov.getCollection("report").find().first().getString("name"), "Shop_Build_R7_42");
			assertEquals(klov.getCollection("project").find().first().getString("name"), "Shop");
			assertTrue(klov.getCollection("log").find(new Document("details", "order 7 stored")).first() != null);
		}
		assertTrue(Layout.read(layout.base.resolve("Report").resolve("Proj.html")).contains("order 7 stored"));
	}
}
