/*
 * Builds a fresh temporary folder tree for one test. The constructor creates the root, then
 * Proj/Configuration with the execution ini written into it, then the iniDir folder. The static
 * write and read helpers move UTF-8 text into and out of files for the other helpers and tests.
 */
package com.pririria.frameworkutility;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * The folders a consuming project keeps around its base directory, in a fresh temporary folder:
 * root/ExternalConfig.ini, root/remote-mac-devicejar/iniDir/, root/Proj/Configuration/executionRunConfig.ini.
 */
public final class Layout {
	public final Path root;
	public final Path base;
	public final Path config;
	public final Path ini;
	public final Path mobileIni;

	public Layout(String executionIni) throws IOException {
		// toRealPath gives the canonical form with any symbolic links resolved, so every path
		// derived from root is in that form too.
		root = Files.createTempDirectory("layout").toRealPath();
		base = root.resolve("Proj");
		config = Files.createDirectories(base.resolve("Configuration"));
		ini = write(config.resolve("executionRunConfig.ini"), executionIni);
		// Only the iniDir folder is created, not mobile.ini itself, so a test can check whether
		// the code under test wrote it.
		mobileIni = Files.createDirectories(root.resolve("remote-mac-devicejar").resolve("iniDir")).resolve("mobile.ini");
	}

	public static Path write(Path file, String text) throws IOException {
		// Creating the parent first lets callers write into folders that do not exist yet.
		// Files.write replaces any existing content.
		Files.createDirectories(file.getParent());
		return Files.write(file, text.getBytes(StandardCharsets.UTF_8));
	}

	public static String read(Path file) throws IOException {
		return new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
	}
}
