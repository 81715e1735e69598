/*
 * Exercises the run method that the executor calls, with hostedConfig settings and a GreenMail
 * SMTP server on the test port. With no arguments, run writes the HOSTED_ report, returns
 * "Completed" and sends no mail. With "va" it also mails the To, CC and BCC addresses. With a
 * database port that doesn't answer, it throws the executor's exception with a cause and code -1.
 * Each test gets a fresh folder, server and sample rows.
 */
package gov.va.ccrs.fms.generation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import gov.va.ccrs.interfaces.executor.exception.CcrsInterfaceExecutionException;

import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;

/** The hosted run, from the executor's config object. */
public class FmsFileGenerationRunTest {
	/**
	 * An instance field, so each test gets its own folder and the report never exists before run
	 * writes it.
	 */
	@TempDir
	Path folder;

	private GreenMail greenMail;

	@BeforeEach
	public void startSmtp() throws Exception {
		greenMail = new GreenMail(ServerSetupTest.SMTP);
		greenMail.start();
		ReportTables.fillSample();
	}

	@AfterEach
	public void stopSmtp() {
		greenMail.stop();
	}

	@Test
	public void runWritesTheReportFromTheConfigObjectAndSendsNoMail() throws Exception {
		String result = new FmsFileGeneration().run(new String[0], ReportTables.hostedConfig(folder, "127.0.0.1:3306"));

		assertEquals("Completed", result);
		assertEquals(ReportTables.HEADER_ROW + "\r\n" + ReportTables.DETAIL_ROWS,
				ReportTables.read(ReportTables.reportFile(folder, "HOSTED_")));
		// Every mail key is set, so only the missing "va" argument keeps the notification from
		// going out.
		assertEquals(0, greenMail.getReceivedMessages().length);
	}

	@Test
	public void runWithVaArgumentMailsTheNotification() throws Exception {
		String result = new FmsFileGeneration().run(new String[] { "va" }, ReportTables.hostedConfig(folder, "127.0.0.1:3306"));

		assertEquals("Completed", result);
		assertEquals(ReportTables.HEADER_ROW + "\r\n" + ReportTables.DETAIL_ROWS,
				ReportTables.read(ReportTables.reportFile(folder, "HOSTED_")));
		MailBoxes.assertDelivered(greenMail, "host@localhost", "Hosted subject", "Hosted text",
				"to@localhost", "cc@localhost", "bcc@localhost");
	}

	@Test
	public void runThrowsWithTheCauseAndMinusOneWhenTheDatabaseDoesNotAnswer() {
		CcrsInterfaceExecutionException thrown = assertThrows(CcrsInterfaceExecutionException.class,
				() -> new FmsFileGeneration().run(new String[0], ReportTables.hostedConfig(folder, "127.0.0.1:1")));

		assertNotNull(thrown.getCause());
		assertEquals(-1, thrown.getCode());
	}
}
