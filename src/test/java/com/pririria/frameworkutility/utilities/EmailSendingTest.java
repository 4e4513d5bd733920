/*
 * Sends report e-mails through a GreenMail SMTP server on a free local port and checks what
 * arrives. setUp writes the SMTP settings into ExternalConfig.ini, copies a geckodriver executable
 * into setupfiles/Fusion, and produces a one-test report named Nightly.html. The tests run in
 * priority order and share the server's inbox, so message counts add up across tests. Each mail
 * reaches two recipients and so counts twice, the count is four after the second mail, and the
 * refused login adds none. tearDown stops the server and deletes the EmailReport.png left in the
 * working directory.
 */
package com.pririria.frameworkutility.utilities;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertFalse;
import static org.testng.Assert.assertTrue;
import static org.testng.Assert.expectThrows;

import com.icegreen.greenmail.user.GreenMailUser;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.pririria.frameworkutility.Layout;
import com.pririria.frameworkutility.exception.FrameworkException;
import com.pririria.frameworkutility.invocationUtilities.GenericUtility;

import jakarta.mail.Address;
import jakarta.mail.Message;
import jakarta.mail.Multipart;
import jakarta.mail.Part;
import jakarta.mail.internet.MimeMessage;

import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;

import org.testng.annotations.AfterClass;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

/** E-mails a report through a GreenMail SMTP server on 127.0.0.1; the screenshot comes from the geckodriver stand-in. */
public class EmailSendingTest {
	private GreenMail greenMail;
	private GreenMailUser sender;
	private String report;

	@BeforeClass
	public void setUp() throws Exception {
		// The two comma-separated recipients each become a TO address, and each gets a separate
		// copy in the server's inbox.
		Layout layout = new Layout("[ExecutionParameters]\nTestType = api\nEmail = lead@example.test, qa@example.test\n");
		DirectoryOperations.setLogFolderLocation(layout.ini.toString());
		int port = GenericUtility.returnFreePort();
		greenMail = new GreenMail(new ServerSetup(port, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		greenMail.start();
		// The last test changes this user's password so that the server refuses the login.
		sender = greenMail.setUser("reports@example.test", "reporter", "s3cret");

		Layout.write(layout.root.resolve("ExternalConfig.ini"), "[Email]\nSMTPUser = reporter\nSMTPPwd = s3cret\n"
				+ "SMTPHostIP = 127.0.0.1\nSMTPPort = " + port + "\nEmailFrom = reports@example.test\n");
		Path driver = Files.createDirectories(layout.root.resolve("setupfiles").resolve("Fusion")).resolve("geckodriver_LINUX");
		// COPY_ATTRIBUTES keeps the executable permission on the copied driver.
		Files.copy(Paths.get("stubs", "geckodriver", "geckodriver_LINUX"), driver, StandardCopyOption.COPY_ATTRIBUTES);
		IniFileOperations.setBaseDirectoryPath(layout.ini.toString());

		Report reporter = new Report("Nightly");
		reporter.startTestLog("OrderChecks.orderTotal", "EX_1");
		reporter.LogPass("total of pen");
		reporter.endTestLog();
		reporter.EndReport();
		report = layout.base.resolve("Report").resolve("Nightly.html").toString();
	}

	@AfterClass(alwaysRun = true)
	public void tearDown() throws Exception {
		greenMail.stop();
		Files.deleteIfExists(Paths.get(System.getProperty("user.dir"), "EmailReport.png"));
	}

	/**
	 * Writes the part's content out in full and decodes it as UTF-8, so HTML bodies and
	 * attachments compare as strings.
	 */
	private static String text(Part part) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		part.getDataHandler().writeTo(bytes);
		return bytes.toString("UTF-8");
	}

	@Test(priority = 0)
	public void mailsTheReportWithItsScreenshotToEveryRecipient() throws Exception {
		EmailSending.composeEmail(new StringBuilder("<h3>Nightly: 1 passed</h3>"), report);

		// Waits up to 10 seconds for two messages, one for each recipient.
		assertTrue(greenMail.waitForIncomingEmail(10000, 2));
		MimeMessage mail = greenMail.getReceivedMessages()[0];
		assertEquals(mail.getSubject(), "Test Execution Report");
		assertEquals(Arrays.toString(mail.getFrom()), "[reports@example.test]");
		Address[] to = mail.getRecipients(Message.RecipientType.TO);
		assertEquals(Arrays.toString(to), "[lead@example.test, qa@example.test]");
		Multipart parts = (Multipart) mail.getContent();
		// The three parts are the HTML body, the inline screenshot whose Content-ID the body's
		// cid:image refers to, and the report attached as a file.
		assertEquals(parts.getCount(), 3);
		assertTrue(parts.getBodyPart(0).isMimeType("text/html"));
		assertEquals(text(parts.getBodyPart(0)), "<h3>Nightly: 1 passed</h3><img src=\"cid:image\">");
		assertEquals(parts.getBodyPart(1).getHeader("Content-ID")[0], "<image>");
		assertTrue(parts.getBodyPart(1).isMimeType("image/png"), parts.getBodyPart(1).getContentType());
		assertEquals(parts.getBodyPart(2).getFileName(), "Nightly.html");
		assertEquals(parts.getBodyPart(2).getDisposition(), Part.ATTACHMENT);
		assertTrue(text(parts.getBodyPart(2)).contains("OrderChecks.orderTotal"));
	}

	@Test(priority = 1)
	public void mailsTheMessageAloneWhenThereIsNoReport() throws Exception {
		// Without a report the mail has only the HTML body, which still ends with the image
		// reference.
		EmailSending.composeEmail(new StringBuilder("<h3>Nightly: not run</h3>"), null);

		// The first mail's two messages plus this mail's two make four, so index 3 is the latest
		// one.
		assertTrue(greenMail.waitForIncomingEmail(10000, 4));
		Multipart parts = (Multipart) greenMail.getReceivedMessages()[3].getContent();
		assertEquals(parts.getCount(), 1);
		assertEquals(text(parts.getBodyPart(0)), "<h3>Nightly: not run</h3><img src=\"cid:image\">");
	}

	@Test(priority = 1)
	public void aReportThatCannotBeOpenedEndsInFrameworkExceptionWithTheBrowserClosed() {
		expectThrows(FrameworkException.class,
				() -> EmailSending.composeEmail(new StringBuilder("<h3>lost</h3>"), report.replace("Nightly.html", "Lost.html")));
		// After the failure, no geckodriver process may remain among this JVM's descendant
		// processes.
		assertFalse(ProcessHandle.current().descendants()
				.anyMatch(process -> process.info().commandLine().orElse("").contains("geckodriver")));
	}

	@Test(priority = 2)
	public void aRefusedPasswordEndsInFrameworkException() {
		sender.setPassword("changed");
		FrameworkException e = expectThrows(FrameworkException.class,
				() -> EmailSending.composeEmail(new StringBuilder("<h3>again</h3>"), report));
		assertTrue(e.getMessage().startsWith("Framework Exception Email Sending: "), e.getMessage());
		// Still four messages, because the refused login sent nothing.
		assertEquals(greenMail.getReceivedMessages().length, 4);
	}
}
