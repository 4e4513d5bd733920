package com.pririria.frameworkutility.invocationUtilities;

import com.pririria.frameworkutility.utilities.CustomLogging;
import com.pririria.frameworkutility.utilities.CustomLoggingManager;

import java.io.IOException;
import java.net.ServerSocket;

/**
 * GenericUtility: This class is responsible to create free port.
 */
public class GenericUtility {

	private static CustomLogging logger = CustomLoggingManager.getLogger();
	/**
	 * returnFreePort: This method will provide us with unique and free port of
	 * the system for the usage by framework
	 *
	 * @return Returns unique and free port
	 */
	public static int returnFreePort() {

		ServerSocket s = null;
		int port = 0;
		try {
			// Port 0 asks the operating system for any free port.
			s = new ServerSocket(0);
			port = s.getLocalPort();
		} catch (Exception e) {
			System.out.println(
					"Exception occured while finding out the free port... " + "Exception details - " + e.getMessage());
		} finally {
			try {
				if (s != null) {
					// The socket is closed before returning, so the port is known free only at the
					// moment it was checked.
					s.close();
				}
			} catch (IOException e) {
				logger.Log(CustomLogging.LogType.ERROR, e.getMessage());
				e.printStackTrace();
			}
		}
		// Returns 0 if no socket could be opened.
		return port;
	}
}
