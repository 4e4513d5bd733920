package com.pririria.frameworkutility.utilities;

import com.pririria.frameworkutility.exception.FrameworkException;
import com.pririria.frameworkutility.utilities.CustomLogging.LogType;

import java.io.File;

/**
 * This class is used to create the directory if not already present and if present then return.
 * 
 * 
 */
public class DirectoryOperations
{
    private static String logFolderPath;
    private static CustomLogging logger = null;

    /**
     * <b>SIGNATURE </b> : createDirectory(String DirectoryName)<br>
     * <b>@param : </b> DirectoryName Folder name for Directory and created at root project location.<br>
     * <b>@return : </b> none<br>
     * <b>DESCRIPTION</b>: method takes the DirectoryName and creates the new folder in project specific folder location on the current machine and if found
     * already then returns without changes. It will show logs in the log file.<br>
     */
    public static void createDirectory(String DirectoryName)
    {
        File file = null;

        logger = CustomLoggingManager.getLogger();

        try
        {
            // The path is resolved against the working directory. mkdir creates one level only, so
            // a missing parent makes it return false, which is logged as ERROR without throwing.
            file = new File(System.getProperty("user.dir") + File.separator + DirectoryName);

            // An existing path is left untouched, even if it is a plain file.
            if (!file.exists())
            {
                if (file.mkdir())
                {
                    System.out.println("Directory is created!");
                    logger.Log(LogType.INFO, "Directory is created at " + file.toString());
                }
                else
                {
                    System.out.println("Failed to create directory!");
                    logger.Log(LogType.ERROR, "Failed to create directory at " + file.toString());
                }
            }
        }
        catch (Exception e)
        {
            FrameworkException exp = new FrameworkException(
                    "Failed to create directory at " + file + " Exception details - " + e.getMessage());
            logger.Log(LogType.FATAL, exp.toString());
            throw exp;
        }
    }

    /**
     * <b>SIGNATURE </b> : createDirectory(String path, String DirectoryName)<br>
     * <b>@param : </b> path It is project path.<br>
     *                  DirectoryName Folder name for Directory to be created manually through path value.<br>
     * <b>@return : </b> none<br>
     * <b>DESCRIPTION</b>: method takes the DirectoryName and creates the new folder in specific folder location on the current machine and if found already
     * then returns without changes. It will show logs in the log file.<br>
     */
    public static void createDirectory(String path, String DirectoryName)
    {
        File file = null;

        try
        {
            logger = CustomLoggingManager.getLogger();
            // String concatenation turns a null path into the text "null".
            file = new File(path + File.separator + DirectoryName);

            if (!file.exists())
            {
                if (file.mkdir())
                {
                    System.out.println("Directory is created!");
                    logger.Log(LogType.INFO, "Directory is created at " + file.toString());
                }
                else
                {
                    System.out.println("Failed to create directory!");
                    logger.Log(LogType.ERROR, "Failed to create directory at " + file.toString());
                }
            }
        }
        catch (Exception e)
        {
            FrameworkException exp = new FrameworkException(
                    "Failed to create directory at " + file + " Exception details - " + e.getMessage());
            logger.Log(LogType.FATAL, exp.toString());
            throw exp;
        }
    }

    /**
     * <b>SIGNATURE </b> : getBaseDirectoryLocation()<br>
     * <b>@param : </b> none<br>
     * <b>@return : </b> baseFilePath<br>
     * <b>DESCRIPTION</b>: method used to get the baseFilePath which is providing the base file path for the execution.ini file.<br>
     */
    public static String getBaseDirectoryLocation()
    {
        // This is read on each call, so it reflects whatever IniFileOperations holds at that
        // moment.
        return IniFileOperations.baseFilePath;
    }

    /**
     * <b>SIGNATURE </b> : getLogFilePath()<br>
     * <b>@param : </b> none<br>
     * <b>@return : </b> logFolderPath<br>
     * <b>DESCRIPTION</b>: method used to get the logFolderPath.<br>
     */
    public static String getLogFilePath()
    {
        return logFolderPath;
    }

    /**
     * <b>SIGNATURE </b> : setLogFilePath(String path)<br>
     * <b>@param : </b> path Path of the Folder location.<br>
     * <b>@return : </b> none<br>
     * <b>DESCRIPTION</b>: method used to set the logFolderPath as path param of type string.<br>
     */
    public static void setLogFilePath(String path)
    {
        logFolderPath = path;
    }

    /**
     * <b>SIGNATURE </b> : setLogFolderLocation(String path)<br>
     * <b>@param : </b> path Path of the Folder location.<br>
     * <b>@return : </b> none<br>
     * <b>DESCRIPTION</b>: method to set the Log Folder location where new log file will be created and to configure the logger. If the path matches the
     * execution run config ini or a TestNG xml, the LOG folder is placed two levels above the file, else in the parent folder of the path.<br>
     */
    public static void setLogFolderLocation(String path)
    {
        String mylogpath = null;
        String log4jConfigFile = null;
        try
        {
            // Both patterns are case-sensitive and match anywhere in the path. For
            // "/p/cfg/run/executionRunConfig.ini" the LOG folder goes two levels up, giving
            // "/p/cfg/LOG/".
            if (path.matches("^(.*)executionRunConfig\\.ini(.*)?") || path.matches("^(.*)TestNG(.*)\\.xml(.*)?"))
            {
                File file = new File(path);
                // A path without a parent folder makes getParent return null and new File(null)
                // throw, which surfaces as FrameworkException.
                File parentFolder = new File(file.getParent());

                setLogFilePath(
                        parentFolder.getParent() + File.separator + "LOG" + File.separator);

                mylogpath = getLogFilePath();
                // This is set before configuring so that a ${my.log} reference in log4j.properties
                // resolves to this folder when log4j reads the file.
                System.setProperty("my.log", mylogpath);
                // The config is read from src/main/resources under the working directory, not from
                // the classpath, so this depends on the working directory being the project root.
                log4jConfigFile = System.getProperty("user.dir") + File.separator + "src" + File.separator + "main"
                        + File.separator + "resources" + File.separator + "log4j.properties";
                // Only the first call configures log4j. Later calls still change my.log and
                // logFolderPath, but the loggers keep the first configuration.
                CustomLoggingManager.setConfigFile(log4jConfigFile);
            }
            else
            {
                // For "/p/a/report.txt" the LOG folder is the sibling "/p/a/LOG/".
                setLogFilePath(new File(path).getParent() + File.separator + "LOG" + File.separator);

                mylogpath = getLogFilePath();
                System.setProperty("my.log", mylogpath);
                log4jConfigFile = System.getProperty("user.dir") + File.separator + "src" + File.separator + "main"
                        + File.separator + "resources" + File.separator + "log4j.properties";
                CustomLoggingManager.setConfigFile(log4jConfigFile);
            }
        }
        catch (Exception e)
        {
            System.out.println("Exception occured for " + e.getClass()
                    + " while set up of LogFolderLocation - " + e.getMessage());
            throw new FrameworkException(
                    "Exception occured for " + e.getClass() + " while set up of LogFolderLocation - "
                            + e.getMessage());
        }
    }

    /**
     * <b>SIGNATURE </b> : getProjectPOMFilePath(String path)<br>
     * <b>@param : </b> path Path of a file inside the Project.<br>
     * <b>@return : </b> folder three levels above the given path<br>
     * <b>DESCRIPTION</b>: method to get the project folder holding the POM file, taken as the folder three levels above the given path.<br>
     */
    public static String getProjectPOMFilePath(String path)
    {
        try
        {
            String tempPath;

            File file = new File(path);
            File parentFolder = new File(file.getParent());

            // For "/a/b/c/d/file.ini" the parents are "/a/b/c/d", then "/a/b/c", and "/a/b" is
            // returned. A shallower path runs out of parents and fails with FrameworkException.
            tempPath = parentFolder.getParent();
            tempPath = new File(tempPath).getParent();

            return tempPath;
        }
        catch (Exception e)
        {
            System.out.println("Exception occured for " + e.getClass()
                    + " while getting the POM file path - " + e.getMessage());
            throw new FrameworkException(
                    "Exception occured for " + e.getClass() + " while getting the POM file path - "
                            + e.getMessage());
        }
    }

    /**
     * <b>SIGNATURE </b> : getProjectRootPath()<br>
     * <b>@param : </b> none<br>
     * <b>@return : </b> path<br>
     * <b>DESCRIPTION</b>: method to get the current project root location.<br>
     */
    public static String getProjectRootPath()
    {
        String path = "";
        try
        {
            path = System.getProperty("user.dir");
            return path;
        }
        catch (Exception e)
        {
            System.out.println("Exception occured for " + e.getClass()
                    + " while fetching Project Root path. - " + e.getMessage());
            throw new FrameworkException(
                    "Exception occured for " + e.getClass() + " while fetching Project Root path. - "
                            + e.getMessage());
        }
    }

}
