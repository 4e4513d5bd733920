/*
 * Finds and caches the framework's INI configuration files, and reads and writes their values
 * through ini4j. setBaseDirectoryPath must run first because it fixes the execution folder and its
 * parent. The application and execution files live in the execution folder, and the external,
 * mobile and Zapi folders default to the parent of the base folder unless their path fields are
 * already set. Each file type has one static Wini that the load methods replace and that
 * getIniFile, the value readers and the presence checks fill lazily on first use. Load and write
 * failures are printed, logged and rethrown as FrameworkException, while the check methods turn
 * them into false.
 */
package com.pririria.frameworkutility.utilities;

import com.pririria.frameworkutility.exception.FrameworkException;
import com.pririria.frameworkutility.utilities.CustomLogging.LogType;

import java.io.File;

import org.ini4j.Wini;

public class IniFileOperations {

	/**
	 * Cached parse of the execution file; it is null until loadProjIniFile or a lazy load fills
	 * it, and each reload replaces it.
	 */
	private static Wini executionIniFileObj;
	/**
	 * Cached parse of appConfig.ini from the execution folder, filled and replaced the same way.
	 */
	private static Wini applicationIniFileObj;
	
	/**
	 * Parent of the execution folder; the empty initial value marks it unset, and once
	 * setBaseDirectoryPath sets it, that method never recomputes it.
	 */
	static String baseFilePath = "";
	/**
	 * Folder holding appConfig.ini and, by default, executionRunConfig.ini; only
	 * setBaseDirectoryPath sets it.
	 */
	static String executionFilePath = "";

	/**
	 * While one of these is empty, the next load derives it from baseFilePath and keeps the result
	 * for later loads.
	 */
	static String externalConfigFilePath = "";
	static String mobileConfigFilePath = "";
	static String zapiConfigFilePath = "";
	
	/**
	 * Cached parses of ExternalConfig.ini, mobile.ini and ZapiConfig.ini, each null until first
	 * loaded.
	 */
	private static Wini externalIniFileObj;
	private static Wini mobileIniFileObj;
	private static Wini zapiIniFileObj;
	
	/**
	 * The Wini of mobile.ini that the three-argument writeIniFile writes to.
	 */
	static Wini ini;

	private static CustomLogging logger = CustomLoggingManager.getLogger();

	/**
	 * Email has no file or path of its own: getIniFile serves it the mobile file, and the load,
	 * lookup and check methods have no branch for it.
	 */
	public enum IniFileType {
		Application, Execution, External, Mobile, Email, Zapi
	}

	/**
	 * Takes a path to the execution INI file or to its folder; for example,
	 * /ws/proj/config/run.ini or /ws/proj/config gives executionFilePath /ws/proj/config and
	 * baseFilePath /ws/proj.
	 */
	public static void setBaseDirectoryPath(String filename) {
		logger.Log(LogType.INFO, "Setting Base Directory Path");
		try {
			// Only the first call sets the paths; later calls just print and log the paths already
			// held.
			if (baseFilePath == "") {
				File file = new File(filename);
				if (file.isDirectory()) {
					executionFilePath = filename;
				} else {
					// A file path is cut at its last separator; for a name with no separator that
					// is not a directory, lastIndexOf returns -1, substring throws, and the catch
					// wraps the error.
					executionFilePath = filename.substring(0,
							filename.lastIndexOf(File.separator));
				}
				baseFilePath = new File(executionFilePath).getParent();
			}

			System.out.println("Base directory path for others - "
					+ baseFilePath.toString());
			logger.Log(LogType.INFO, "Path for the main folder - "
					+ baseFilePath);
			logger.Log(LogType.INFO, "Path for the Execution folder - "
					+ executionFilePath);
			System.out.println("Execution INI file folder - "
					+ executionFilePath);
		} catch (Exception e) {
			FrameworkException fe = new FrameworkException(
					"Exception occured while seeting the base directory path. Details - "
							+ e.getMessage());
			logger.Log(LogType.FATAL, fe.toString());
			throw fe;
		}
	}

	/**
	 * Loads four files in order: the execution file named by filename, then appConfig.ini,
	 * ExternalConfig.ini and mobile.ini, with Zapi loaded only on demand. The first failure
	 * throws, which leaves the earlier files cached and the later ones unloaded.
	 * setBaseDirectoryPath must run first, since the later paths come from its fields.
	 */
	public static final void loadProjIniFile(String filename) {

		try {
			// Parses filename as given; a later lazy reload of Execution reads
			// executionRunConfig.ini from executionFilePath instead.
			executionIniFileObj = new Wini(new File(filename));

		} catch (Exception e) {
			System.out
					.println("Exception occured while loading Execution INI file. Details Error - "
							+ e.getMessage());
			FrameworkException fe = new FrameworkException(
					"Exception occured while loading Execution INI file. Details Error - "
							+ e.getMessage());
			logger.Log(LogType.FATAL, fe.toString());
			throw fe;
		}

		try {
			applicationIniFileObj = new Wini(new File(executionFilePath
					+ File.separator + "appConfig.ini"));
		} catch (Exception e) {
			System.out
					.println("Exception occured while loading APP INI file. Details Error - "
							+ e.getMessage());
			FrameworkException fe = new FrameworkException(
					"Exception occured while loading APP INI file. Details Error - "
							+ e.getMessage());
			logger.Log(LogType.FATAL, fe.toString());
			throw fe;
		}

		try {
			// Example: baseFilePath /ws/proj gives /ws/ExternalConfig.ini; if baseFilePath is
			// unset, getParent returns null, new File(null) throws NullPointerException, and the
			// catch wraps it.
			if (externalConfigFilePath == "") {
				File folder = new File(new File(baseFilePath).getParent());
				externalConfigFilePath = folder.toString();
			}

			System.out.println("External Configuration INI file Path - "
					+ externalConfigFilePath);

			externalIniFileObj = new Wini(new File(externalConfigFilePath
					+ File.separator + "ExternalConfig.ini"));
		} catch (Exception e) {
			System.out
					.println("Exception occured while loading INI file. Details Error - "
							+ e.getMessage());
			FrameworkException fe = new FrameworkException(
					"Exception occured while loading INI file. Details Error - "
							+ e.getMessage());
			logger.Log(LogType.FATAL, fe.toString());
			throw fe;
		}

		try {
			// mobile.ini is read from the device folder, as the other loads and writes do.
			if (mobileConfigFilePath == "") {
				File folder = new File(new File(baseFilePath).getParent());
				externalConfigFilePath = folder.toString();
				// With baseFilePath /ws/proj, this resolves to
				// /ws/remote-mac-devicejar/iniDir/mobile.ini.
				folder = new File(new File(baseFilePath).getParent()
						+ File.separator + "remote-mac-devicejar"
						+ File.separator + "iniDir");
				mobileConfigFilePath = folder.toString();
			}
			mobileIniFileObj = new Wini(new File(mobileConfigFilePath
					+ File.separator + "mobile.ini"));

		} catch (Exception e) {
			System.out
					.println("Exception occured while loading INI file. Details Error - "
							+ e.getMessage());
			FrameworkException fe = new FrameworkException(
					"Exception occured while loading INI file. Details Error - "
							+ e.getMessage());
			logger.Log(LogType.FATAL, fe.toString());
			throw fe;
		}
	}

	/**
	 * Parses any INI file by path and returns it without touching the cached fields, so each call
	 * reads the file again.
	 */
	public static Wini loadIniFile(String filename) {
		Wini iniFileObj = null;

		try {
			iniFileObj = new Wini(new File(filename));
			logger.Log(LogType.INFO, "Successfully, load the Ini file. File name - "
					+ filename);
			return iniFileObj;
		} catch (Exception e) {
			System.out
					.println("Exception occured while loading INI file in loadIniFile(String). Details Error - "
							+ e.getMessage());
			FrameworkException fe = new FrameworkException(
					"Exception occured while loading INI file in loadIniFile(String). Details Error - "
							+ e.getMessage());
			logger.Log(LogType.FATAL, fe.toString());
			throw fe;
		}
	}

	/**
	 * Reports whether the file can be opened and parsed; a file that exists but fails to parse
	 * also gives false, and the parsed object is discarded.
	 */
	public static boolean checkIniFilePresent(String filename) {
		boolean flag = true;

		try {
			new Wini(new File(filename));
		} catch (Exception e) {
			flag = false;
		}
		return flag;
	}

	/**
	 * Unlike the String overload, this replaces the cached object for the type, and a failure is
	 * still printed and logged as FATAL before becoming false; Email matches no load branch and so
	 * returns true.
	 */
	public static boolean checkIniFilePresent(IniFileType fileType) {
		boolean flag = true;

		try {
			loadIniFile(fileType);
		} catch (Exception e) {
			flag = false;
		}
		return flag;
	}

	/**
	 * Both values of silent return false on failure; silent decides only whether the failure is
	 * logged as WARN or is printed and logged as FATAL, thrown and caught here.
	 */
	public static boolean checkIniFilePresent(IniFileType fileType, boolean silent) {
		boolean flag = false;

		try {
			flag = loadIniFile(fileType, silent);
		} catch (Exception e) {
			flag = false;
		}
		return flag;
	}
	
	/**
	 * Always re-reads the file for the type and replaces its cached Wini; callers that want
	 * caching call it only when the field is null.
	 */
	private static void loadIniFile(IniFileType fileType) {

		System.out.println("In loadIniFile - " + executionFilePath);
		logger.Log(LogType.INFO, "In loadIniFile - " + executionFilePath);
		try {
			if (fileType == IniFileType.Application) {
				applicationIniFileObj = new Wini(new File(executionFilePath
						+ File.separator + "appConfig.ini"));
			} else if (fileType == IniFileType.Execution) {
				// setBaseDirectoryPath stores a folder, so executionRunConfig.ini inside it is
				// normally read; a path naming an existing file is read directly.
				if (new File(executionFilePath).isFile()) {
					executionIniFileObj = new Wini(new File(executionFilePath));
				} else {
					executionIniFileObj = new Wini(new File(executionFilePath
							+ File.separator + "executionRunConfig.ini"));
				}
			} else if (fileType == IniFileType.External) {

				// A path already set, for example by loadProjIniFile, is reused as is.
				if (externalConfigFilePath == "") {
					File folder = new File(
							new File(baseFilePath).getParent());
					externalConfigFilePath = folder.toString();
				}

				System.out.println("External Configuration INI file Path - "
						+ externalConfigFilePath);

				externalIniFileObj = new Wini(new File(
						externalConfigFilePath + File.separator
								+ "ExternalConfig.ini"));
			} else if (fileType == IniFileType.Mobile) {

				if (mobileConfigFilePath == "") {

					File folder = new File(
							new File(baseFilePath).getParent() + File.separator
									+ "remote-mac-devicejar" + File.separator
									+ "iniDir");
					mobileConfigFilePath = folder.toString();
				}
				mobileIniFileObj = new Wini(new File(mobileConfigFilePath
						+ File.separator + "mobile.ini"));
			} else if (fileType == IniFileType.Zapi) {
				// Defaults to the same folder as the external file but is held in its own field.
				if (zapiConfigFilePath == "") {
					File folder = new File(
							new File(baseFilePath).getParent());
					zapiConfigFilePath = folder.toString();
				}

				System.out.println("Zapi Configuration INI file Path - "
						+ zapiConfigFilePath);

				zapiIniFileObj = new Wini(new File(zapiConfigFilePath
						+ File.separator + "ZapiConfig.ini"));
			}
		} catch (Exception e) {
			System.out
					.println("Exception occured while loading INI file in loadIniFile(File type. Details Error - "
							+ e.getMessage());
			FrameworkException exp = new FrameworkException(
					"Exception occured while loading INI file in loadIniFile(File type. Details Error - "
							+ e.getMessage());
			logger.Log(LogType.FATAL, exp.toString());
			throw exp;
		}
	}
	
	/**
	 * Uses the same paths as the one-argument loader, but a failure returns false, and with silent
	 * set it is logged at WARN instead of thrown; the cached field keeps its earlier value, which
	 * stays null if the file was never loaded.
	 */
	private static boolean loadIniFile(IniFileType fileType, boolean silent) {

		System.out.println("In loadIniFile - " + executionFilePath);
		logger.Log(LogType.INFO, "In loadIniFile - " + executionFilePath);
		boolean flag = true;
		
		try {
			if (fileType == IniFileType.Application) {
				applicationIniFileObj = new Wini(new File(executionFilePath
						+ File.separator + "appConfig.ini"));
			} else if (fileType == IniFileType.Execution) {
				if (new File(executionFilePath).isFile()) {
					executionIniFileObj = new Wini(new File(executionFilePath));
				} else {
					executionIniFileObj = new Wini(new File(executionFilePath
							+ File.separator + "executionRunConfig.ini"));
				}
			} else if (fileType == IniFileType.External) {

				if (externalConfigFilePath == "") {
					File folder = new File(
							new File(baseFilePath).getParent());
					externalConfigFilePath = folder.toString();
				}

				System.out.println("External Configuration INI file Path - "
						+ externalConfigFilePath);

				externalIniFileObj = new Wini(new File(
						externalConfigFilePath + File.separator
								+ "ExternalConfig.ini"));
			} else if (fileType == IniFileType.Mobile) {

				if (mobileConfigFilePath == "") {

					File folder = new File(
							new File(baseFilePath).getParent() + File.separator
									+ "remote-mac-devicejar" + File.separator
									+ "iniDir");
					mobileConfigFilePath = folder.toString();
				}
				mobileIniFileObj = new Wini(new File(mobileConfigFilePath
						+ File.separator + "mobile.ini"));
			} else if (fileType == IniFileType.Zapi) {
				if (zapiConfigFilePath == "") {
					File folder = new File(
							new File(baseFilePath).getParent());
					zapiConfigFilePath = folder.toString();
				}

				System.out.println("Zapi Configuration INI file Path - "
						+ zapiConfigFilePath);

				zapiIniFileObj = new Wini(new File(zapiConfigFilePath
						+ File.separator + "ZapiConfig.ini"));
			}
		} catch (Exception e) {
			flag = false;
			if(!silent){
				FrameworkException exp = new FrameworkException(
						"Exception occured while loading INI file in loadIniFile(File type. Details Error - "
								+ e.getMessage());
				logger.Log(LogType.FATAL, exp.toString());
				System.out.println("Exception occured while loading INI file in loadIniFile(File type. Details Error - "
								+ e.getMessage());
				throw exp;	
			} else {
				
				logger.Log(LogType.WARN, "Exception occured while loading INI file in loadIniFile(File type. Details Error - "
								+ e.getMessage());
			}
		}
		return flag;
	}

	/**
	 * Loads only while the field is null. Email falls into the final else and gets the mobile
	 * file, which is loaded for it as for Mobile.
	 */
	public static Wini getIniFile(IniFileType fileType) {
		System.out.println("In getIniFile - " + executionFilePath);
		logger.Log(LogType.INFO, "In getIniFile - " + executionFilePath);
		try {
			if (fileType == IniFileType.Application) {

				// A cached object is returned as is, so changes on disk show only after a load, a
				// check or a write replaces it.
				if (applicationIniFileObj == null) {
					loadIniFile(fileType);
				}
				return applicationIniFileObj;
			} else if (fileType == IniFileType.Execution) {

				if (executionIniFileObj == null) {
					loadIniFile(fileType);
				}
				return executionIniFileObj;
			} else if (fileType == IniFileType.External) {

				if (externalIniFileObj == null) {
					loadIniFile(fileType);
				}
				return externalIniFileObj;
			} else if (fileType == IniFileType.Zapi) {

				if (zapiIniFileObj == null) {
					loadIniFile(fileType);
				}
				return zapiIniFileObj;
			}

			else {

				if (mobileIniFileObj == null) {
					loadIniFile(IniFileType.Mobile);
				}
				return mobileIniFileObj;
			}
		} catch (Exception e) {
			System.out
					.println("Exception occured while getting INI file in getIniFile(File type. Details Error - "
							+ e.getMessage());
			FrameworkException exp = new FrameworkException(
					"Exception occured while getting INI file in getIniFile(File type. Details Error - "
							+ e.getMessage());
			logger.Log(LogType.FATAL, exp.toString());
			throw exp;
		}
	}

	/**
	 * Returns the value of key in sectionName, loading the file lazily; Email matches no branch
	 * and yields the empty string after an INFO log.
	 */
	public static String getValueFromIniFile(IniFileType fileType,
			String sectionName, String key) {

		String value = "";
		try {
			if (fileType == IniFileType.Application) {

				if (applicationIniFileObj == null) {
					loadIniFile(IniFileType.Application);
				}
				value = applicationIniFileObj.get(sectionName, key);

			} else if (fileType == IniFileType.Execution) {

				if (executionIniFileObj == null) {
					loadIniFile(IniFileType.Execution);
				}
				value = executionIniFileObj.get(sectionName, key);
			}

			else if (fileType == IniFileType.External) {

				if (externalIniFileObj == null) {
					loadIniFile(IniFileType.External);
				}
				value = externalIniFileObj.get(sectionName, key);
			}

			else if (fileType == IniFileType.Zapi) {

				if (zapiIniFileObj == null) {
					// Only Zapi is loaded silently here: a missing ZapiConfig.ini is logged at
					// WARN, the field stays null, and the get below fails into the catch, so the
					// caller still gets a FrameworkException.
					loadIniFile(IniFileType.Zapi, true);
				}
				value = zapiIniFileObj.get(sectionName, key);
			}

			else if (fileType == IniFileType.Mobile) {

				if (mobileIniFileObj == null) {
					loadIniFile(IniFileType.Mobile);
				}
				value = mobileIniFileObj.get(sectionName, key);
			}

			// ini4j's get returns null for a missing section or key, so isEmpty throws and the
			// catch reports the key as not found; only a key present with an empty value reaches
			// this log and returns empty.
			if (value.isEmpty() || value == null) {
				logger.Log(LogType.INFO, "Given key - " + key
						+ " not found in the Section - " + sectionName
						+ " INI file.");
			}
			return value;
		} catch (Exception e) {
			System.out.println("Given key - " + key
					+ " not found in the Section - " + sectionName
					+ " INI file.");
			FrameworkException fe = new FrameworkException("Given key - " + key
					+ " not found in the Section - " + sectionName
					+ " INI file. Details - " + e.getMessage());
			logger.Log(LogType.ERROR, fe.toString());
			throw fe;
		}
	}

	/**
	 * The first call opens mobile.ini, creating it if absent; later calls reuse the same object,
	 * and Mobile reads are served from it after each write. Every store rewrites the whole file.
	 */
	public static void writeIniFile(String sectionName, String key, String value) throws FrameworkException {

		try {
			if (ini == null) {
				if (mobileConfigFilePath == "") {

					File folder = new File(
							new File(baseFilePath).getParent() + File.separator
									+ "remote-mac-devicejar" + File.separator
									+ "iniDir");
					mobileConfigFilePath = folder.toString();
				}
				File file = new File(mobileConfigFilePath + File.separator
						+ "mobile.ini");
				// createNewFile does nothing when the file exists, so existing entries are parsed
				// and kept; a missing iniDir folder makes it throw IOException, which the catch
				// wraps.
				file.createNewFile();

				ini = new Wini(file);
			}
			// Creates the section if it is absent and replaces any earlier value for the same key.
			ini.put(sectionName, key, value);
			ini.store();
			mobileIniFileObj = ini;

			logger.Log(LogType.INFO, "Successfully, write the INI file");
		} catch (Exception e) {
			System.out.println();
			FrameworkException fe = new FrameworkException(
					"Exception occured while writing INI file. Details Error - "
							+ e.getMessage());
			logger.Log(LogType.FATAL, fe.toString());
			throw fe;
		}

	}

	/**
	 * Re-reads filePath on every call and creates it empty if missing. Later three-argument writes
	 * still go to mobile.ini.
	 */
	public static void writeIniFile(String filePath, String sectionName,
			String key, String value) {

		try {
			File file = new File(filePath);
			// Creates the file only if it is absent; a missing parent folder makes createNewFile
			// throw, and the catch wraps the error.
			file.createNewFile();
			Wini iniFile = new Wini(file);
			iniFile.put(sectionName, key, value);
			// Only this file is rewritten; a Wini cached by the other methods for the same path
			// keeps its old content until it is reloaded.
			iniFile.store();

			logger.Log(LogType.INFO, "Successfully, write the INI file");
		} catch (Exception e) {
			System.out
					.println("Exception occured while writing INI file. Details Error - "
							+ e.getMessage());
			FrameworkException fe = new FrameworkException(
					"Exception occured while writing INI file. Details Error - "
							+ e.getMessage());
			logger.Log(LogType.FATAL, fe.toString());
			throw fe;
		}

	}

	/**
	 * Returns true whenever the lookup finishes, including for an empty value and for Email; for a
	 * missing section or key, isEmpty throws on the null value, and that or a load failure returns
	 * false.
	 */
	public static boolean checkKeyPresence(IniFileType fileType,
			String sectionName, String key) {

		String value = "";
		boolean flag = true;

		try {
			if (fileType == IniFileType.Application) {

				if (applicationIniFileObj == null) {
					loadIniFile(IniFileType.Application);
				}
				value = applicationIniFileObj.get(sectionName, key);

			} else if (fileType == IniFileType.Execution) {

				if (executionIniFileObj == null) {
					loadIniFile(IniFileType.Execution);
				}
				value = executionIniFileObj.get(sectionName, key);
			}

			else if (fileType == IniFileType.External) {

				if (externalIniFileObj == null) {
					loadIniFile(IniFileType.External);
				}
				value = externalIniFileObj.get(sectionName, key);
			}

			else if (fileType == IniFileType.Zapi) {

				if (zapiIniFileObj == null) {
					// Unlike getValueFromIniFile, a missing Zapi file is loaded non-silently here,
					// so it is logged as FATAL before this method returns false.
					loadIniFile(IniFileType.Zapi);
				}
				value = zapiIniFileObj.get(sectionName, key);
			}

			else if (fileType == IniFileType.Mobile) {

				if (mobileIniFileObj == null) {
					loadIniFile(IniFileType.Mobile);
				}
				value = mobileIniFileObj.get(sectionName, key);
			}

			if (value.isEmpty() || value == null) {

				logger.Log(LogType.INFO, "Given key - " + key
						+ " found in the Section - " + sectionName + " in "
						+ fileType.toString() + " INI file.");
			}

		} catch (Exception e) {
			flag = false;
			logger.Log(LogType.INFO, "Given Key - " + key
					+ " not found in the Section - " + sectionName);
		}
		return flag;
	}

	/**
	 * Checks only that the section header exists, since Wini.get(section) returns null when it is
	 * absent; a load failure also gives false, and Email returns true because no branch matches.
	 */
	public static boolean checkSectionPresence(IniFileType fileType,
			String sectionName) {

		boolean flag = true;

		try {
			if (fileType == IniFileType.Application) {

				if (applicationIniFileObj == null) {
					loadIniFile(IniFileType.Application);
				}
				if (applicationIniFileObj.get(sectionName) == null) {
					flag = false;
				}

			} else if (fileType == IniFileType.Execution) {

				if (executionIniFileObj == null) {
					loadIniFile(IniFileType.Execution);
				}
				if (executionIniFileObj.get(sectionName) == null) {
					flag = false;
				}
			}

			else if (fileType == IniFileType.External) {

				if (externalIniFileObj == null) {
					loadIniFile(IniFileType.External);
				}
				if (externalIniFileObj.get(sectionName) == null) {
					flag = false;
				}
			}

			else if (fileType == IniFileType.Zapi) {

				if (zapiIniFileObj == null) {
					loadIniFile(IniFileType.Zapi);
				}
				if (zapiIniFileObj.get(sectionName) == null) {
					flag = false;
				}
			}

			else if (fileType == IniFileType.Mobile) {

				if (mobileIniFileObj == null) {
					loadIniFile(IniFileType.Mobile);
				}
				if (mobileIniFileObj.get(sectionName) == null) {
					flag = false;
				}
			}

		} catch (Exception e) {
			flag = false;
			System.out.println("Given Section - " + sectionName
					+ " not found in " + fileType.toString() + " INI file.");
			logger.Log(LogType.INFO, "Given Section - " + sectionName
					+ " not found in " + fileType.toString() + " INI file.");
		}

		return flag;
	}
}
