package gov.va.ccrs.fms.generation.util;

import gov.va.ccrs.fms.generation.MailBoxes;

import org.junit.jupiter.api.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;

/** A composed message, sent with its own sender, recipients and credentials. */
public class SendMailEmailTest {

	@Test
	public void notifyEmailDeliversTheEmailLoggingInWithItsOwnCredentials() throws Exception {
		GreenMail greenMail = new GreenMail(ServerSetupTest.SMTP);
		greenMail.start();
		try {
			// The server accepts only this login, so delivery shows which credentials were used.
			greenMail.setUser("sender@localhost", "sender", "own");
			// Turns login on; the settings' own password is wrong, so only the Email's gets through.
			SendMail.withConfigObject(SendMailTest.config("wrong"));

			Email email = new Email();
			email.setUserName("sender");
			email.setPassword("own");
			email.setFrom("sender@localhost");
			email.setTo("one@localhost");
			email.setToCC("two@localhost");
			email.setToBCC("three@localhost");
			email.setSubject("Composed subject");
			email.setBodyText("Composed text");
			// Sender and recipients come from the Email, not from the settings' mailFrom and
			// mailTo.
			SendMail.notifyEmail(email);

			MailBoxes.assertDelivered(greenMail, "sender@localhost", "Composed subject", "Composed text",
					"one@localhost", "two@localhost", "three@localhost");
		} finally {
			greenMail.stop();
		}
	}
}
