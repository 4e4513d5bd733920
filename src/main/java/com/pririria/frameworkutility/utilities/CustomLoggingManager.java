package com.pririria.frameworkutility.utilities;

/**
 * This is manager class of type singleton to manage single instance of its logger object in the project setup.
 * 
 * 
 */
public class CustomLoggingManager
{
    /** myLogger is the private instance of CustomLogging class which has handle shared amongst class which wants to use logging. */
    private static CustomLogging myLogger = null;

	private CustomLoggingManager() { throw new IllegalStateException("Utility class"); }

    /**
     * <b>SIGNATURE </b> : setConfigFile(String log4jConfigFile)<br>
     * <b>@param : </b> log4jConfigFile The Log4j config file with full path and name. This will be placed at src/main/resources.<br>
     * <b>DESCRIPTION</b>: method declared as Synchronized to avoid the multiple loops running on it at a time makes it critical section and only one thread
     * can have access to it.<br> and then receives the log4j configuration file passed as param.<br>
     */
    public static synchronized void setConfigFile(String log4jConfigFile)
    {
        try
        {
            // The first call wins. Later calls with a different config file return without
            // reconfiguring.
            if (myLogger != null)
            {
                return;
            }

            // The instance is stored before configuring. If configuring fails, the exception is
            // only printed and later calls still return early.
            myLogger = new CustomLogging();
            myLogger.setConfigFile(log4jConfigFile);
        }
        catch (Exception e) {
            System.out.println(e.getMessage());
        }
    }

    /**
     * <b>SIGNATURE </b> : getLogger()<br>
     * <b>@param : </b> none<br>
     * <b>@return : </b> myLogger<br>
     * <b>DESCRIPTION</b>: This method will get the singleton instance of logger object and if the object is not found through NULL pointer exception will
     * return as null else myLogger.<br>
     */
    public static CustomLogging getLogger()
    {
        try
        {
            if (myLogger == null)
            {
                // The exception is caught just below and only printed, so callers get null before
                // setConfigFile has run.
                throw new NullPointerException("CustomLoggingManager.getLogger() called before logger is initialised");
            }
        }
        catch (Exception e) {
            System.out.println(e.getMessage());
        }
        return myLogger;
    }
}
