package com.pririria.frameworkutility.utilities;

import com.pririria.frameworkutility.exception.FrameworkException;
import com.pririria.frameworkutility.utilities.CustomLogging.LogType;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.activation.FileDataSource;
import javax.mail.Authenticator;
import javax.mail.BodyPart;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.apache.commons.exec.OS;
import org.apache.commons.io.FileUtils;
import org.openqa.selenium.By;
import org.openqa.selenium.OutputType;
import org.openqa.selenium.TakesScreenshot;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.firefox.FirefoxDriver;

/**
 * This class is used to get the email configuration setting from the ini files and then send the execution report to the email address specified there
 * and thrown an exception if errors occur or found.
 * 
 * 
 */

public class EmailSending
{
    private static CustomLogging logger = null;
    /**
     * Static fields are set when the class is first loaded, so IniFileOperations.baseFilePath must
     * already be set. A null value makes new File throw and the class fails to initialise.
     */
    static String baseDir = DirectoryOperations.getBaseDirectoryLocation();
    static File file = new File(baseDir);
    /**
     * The driver folder in reportScreenshot is built from this parent of the base directory.
     */
    static String filePath = file.getParent();

    /**
     * <b>SIGNATURE </b> : composeEmail(StringBuilder msg, String attachment)<br>
     * <b>@param : </b> msg takes the Email body in String format.<br>
     *                  attachment takes the path of the report file to attach.<br>
     * <b>@return : </b> none<br>
     * <b>DESCRIPTION</b>: method used to sent emails to the recipients found as per the records present in execution.ini file.<br>
     */
    public static void composeEmail(StringBuilder msg, String attachment)
    {
        logger = CustomLoggingManager.getLogger();
        Properties props = new Properties();

        try
        {
            // All SMTP settings come from the Email section of the External ini file, while the
            // recipients come from the Execution ini file.
            final String username = IniFileOperations.getValueFromIniFile(
                    IniFileOperations.IniFileType.External, "Email", "SMTPUser");
            logger.Log(LogType.INFO, "Email SMTPUser: " + username);
            final String password = IniFileOperations.getValueFromIniFile(
                    IniFileOperations.IniFileType.External, "Email", "SMTPPwd");
            props.put("mail.smtp.host", IniFileOperations.getValueFromIniFile(
                    IniFileOperations.IniFileType.External, "Email", "SMTPHostIP"));
            props.put("mail.transport.protocol", "smtp");
            props.put("mail.smtp.auth", true);
            props.put("mail.smtp.port", IniFileOperations.getValueFromIniFile(
                    IniFileOperations.IniFileType.External, "Email", "SMTPPort"));
            logger.Log(LogType.INFO, "email configuration values are captured.");
            // JavaMail asks for credentials on demand because mail.smtp.auth is set. The anonymous
            // class captures the final username and password.
            Session session = Session.getInstance(props, new Authenticator() {
                protected PasswordAuthentication getPasswordAuthentication()
                {
                    return new PasswordAuthentication(username, password);
                }
            });

            // message construction
            Message message = new MimeMessage(session);
            message.setFrom(new InternetAddress(IniFileOperations.getValueFromIniFile(
                    IniFileOperations.IniFileType.External, "Email", "EmailFrom")));

            String emailTo = IniFileOperations.getValueFromIniFile(
                    IniFileOperations.IniFileType.Execution, "ExecutionParameters", "Email");
            // Recipients may be a comma-separated list. parse throws on a malformed address, which
            // aborts sending.
            message.addRecipients(Message.RecipientType.TO, InternetAddress.parse(emailTo));
            message.setSubject("Test Execution Report");

            // write the email
            String emailBody = msg + "<img src=\"cid:image\">";
            BodyPart messageBodyPart = new MimeBodyPart();
            messageBodyPart.setContent(emailBody, "text/html");

            // Construct the message body prepared using the HTML soure of the result
            // HTML Message
            Multipart multipart = new MimeMultipart();
            multipart.addBodyPart(messageBodyPart);
            // Screenshot of test execution report, then the report attached
            if (attachment != null)
            {
                String reportImgLocation = reportScreenshot(attachment);
                messageBodyPart = new MimeBodyPart();
                DataSource fds = new FileDataSource(
                        new File(reportImgLocation));
                messageBodyPart.setDataHandler(new DataHandler(fds));
                messageBodyPart.setHeader("Content-ID", "<image>");
                multipart.addBodyPart(messageBodyPart);

                MimeBodyPart attachPart = new MimeBodyPart();
                // An unreadable attachment is only logged, and the part is still added below.
                try {
                    attachPart.attachFile(attachment);
                    System.out.println(attachment);
                } catch (IOException e) {
                    FrameworkException fe = new FrameworkException("Email Sending: " + e.getMessage() );
                    logger.Log(LogType.ERROR, "Emailing execution report failed: "+ fe);

                }

                multipart.addBodyPart(attachPart);
            }

            else
            {
                logger.Log(LogType.INFO, "Report file is not available for attaching.");
            }

            // Send the complete message parts
            message.setContent(multipart);

            // Send message
            logger.Log(LogType.INFO, "Emailing execution report to: " + emailTo);
            // Nothing is sent before this point. Every earlier failure ends in the catch below and
            // is rethrown.
            Transport.send(message);

            System.out.println("Emailing execution report completed");
            logger.Log(LogType.INFO, "Emailing execution report completed");

        }

        catch (Exception e)
        {
            FrameworkException fe = new FrameworkException("Email Sending: " + e.getMessage() );
            logger.Log(LogType.ERROR, "Emailing execution report failed: "+ fe);
            throw fe;

        }
    }

    /** Opens the report file in Firefox, saves a screenshot of it and returns the screenshot path. */
    private static String reportScreenshot(String attachment)
    {
        String driverExefilePath = filePath + File.separator + "setupfiles" + File.separator
                + "Fusion";
        // This picks the geckodriver binary for the OS family from setupfiles/Fusion next to the
        // base directory.
        if (OS.isFamilyWindows()) {
            System.setProperty("webdriver.gecko.driver",
                    driverExefilePath + File.separator + "geckodriver.exe");
        }

        else if (OS.isFamilyMac()) {
            System.setProperty("webdriver.gecko.driver",
                    driverExefilePath + File.separator + "geckodriver_MAC");

        } else {
            System.setProperty("webdriver.gecko.driver",
                    driverExefilePath + File.separator + "geckodriver_LINUX");
        }

        WebDriver driver = new FirefoxDriver();

        String reportURL = "file:///" + attachment;
        String screenshotPath = null;
        System.out.println(reportURL);

        try {
            // Taking screenshot of report
            driver.get(reportURL);
            // This clicks the third entry of the slide-out menu so the screenshot shows that view.
            // A missing element throws and aborts the email.
            driver.findElement(By.xpath("//*[@id='slide-out']/li[3]/a/i")).click();
            File scrFile = ((TakesScreenshot) driver).getScreenshotAs(OutputType.FILE);
            // The screenshot is written to the working directory and overwritten on every run.
            screenshotPath = System.getProperty("user.dir") + File.separator
                    + "EmailReport.png";
            FileUtils.copyFile(scrFile, new File(screenshotPath));
            logger.Log(LogType.INFO, "Sucessfully captured the screenshot of the report page at: " + screenshotPath);
        }

        catch (Exception e) {
            FrameworkException fe = new FrameworkException("Emailable report screenshot :" + e.getMessage() );
            logger.Log(LogType.ERROR, "Error while taking scrrenshot of the report page "+ e);
            throw fe;
        }

        finally {
            // The browser and its driver are closed whether or not the screenshot was taken.
            driver.quit();
        }

        return screenshotPath;
    }

    /** Method takes parameter as html file path and reteurn the html content of the report */
    private static StringBuilder emailBody(String htmlFilePath)
    {
        try {
            // htmlFilePath must be a full URL with a scheme such as file: or http:, not a plain
            // path.
            URL url = new URL(htmlFilePath);
            URLConnection spoof = url.openConnection();
            // Spoof the connection so we look like a web browser
            spoof.setRequestProperty("User-Agent",
                    "Mozilla/5.0 (compatible; MSIE 5.5; Windows NT 5.0; H010818)");
            // Now read the reponse
            BufferedReader in = new BufferedReader(new InputStreamReader(spoof.getInputStream()));
            String strLine = "";
            StringBuilder msg = new StringBuilder();
            // readLine drops line breaks, so the lines are joined without separators.
            while ((strLine = in.readLine()) != null) {
                msg.append(strLine);
            }
            logger.Log(LogType.INFO, "HTML String is formed by reading the given HTML page");
            return msg;
        }

        catch (Exception e) {
            FrameworkException fe = new FrameworkException("Report HTML Email Body :" + e.getMessage() );
            logger.Log(LogType.ERROR, "Error while forming email body"+ e);
            throw fe;
        }
    }

}
