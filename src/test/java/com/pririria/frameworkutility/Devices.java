package com.pririria.frameworkutility;

import java.io.IOException;
import java.nio.file.Paths;

/** Sets the devices the adb stand-in reports as connected: one "SERIAL MODEL VERSION" a line. */
public final class Devices {

	public static void connect(String... devices) throws IOException {
		Layout.write(Paths.get(System.getenv("ADB_STANDIN_DEVICES")), String.join("\n", devices) + "\n");
	}
}
