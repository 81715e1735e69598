/*
 * Tests SendMail with login on. GreenMail registers user fms, and withConfigObject loads the mail
 * settings before notifyEmail sends. The matching password delivers to To plus the CC and BCC from
 * config.properties, and a mismatched one makes notifyEmail throw a RuntimeException.
 * SendMailEmailTest also uses config(...).
 */
package gov.va.ccrs.fms.generation.util;

import static org.junit.jupiter.api.Assertions.assertThrows;

import gov.va.ccrs.fms.generation.MailBoxes;
import gov.va.ccrs.interfaces.executor.CcrsConfigProperties;

import java.util.Properties;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;

/** The notification with login, from the config object's mail keys. */
public class SendMailTest {
	private GreenMail greenMail;

	@BeforeEach
	public void startSmtp() {
		greenMail = new GreenMail(ServerSetupTest.SMTP);
		greenMail.start();
		// Registers the login that mailUsername and mailPassword must match once mailSmtpAuth is
		// true.
		greenMail.setUser("fms@localhost", "fms", "secret");
	}

	@AfterEach
	public void stopSmtp() {
		greenMail.stop();
	}

	@Test
	public void notifyEmailLogsInAndDeliversWithTheConfigObjectsSettings() throws Exception {
		SendMail.withConfigObject(config("secret"));
		SendMail.notifyEmail();

		// withConfigObject leaves CC and BCC as config.properties set them.
		MailBoxes.assertDelivered(greenMail, "login@localhost", "Login subject", "Login text",
				"to@localhost", "ccrs@localhost", "audit@localhost");

		// Swaps in a password the server doesn't know, so the login is refused and the send fails.
		SendMail.withConfigObject(config("wrong"));
		assertThrows(RuntimeException.class, SendMail::notifyEmail);
	}

	public static CcrsConfigProperties config(String mailPassword) {
		Properties properties = new Properties();
		properties.setProperty("mailSmtpHost", "127.0.0.1");
		properties.setProperty("mailSmtpSocketFactoryPort", "3025");
		properties.setProperty("mailSmtpPort", "3025");
		properties.setProperty("mailSmtpAuth", "true");
		properties.setProperty("mailUsername", "fms");
		properties.setProperty("mailPassword", mailPassword);
		properties.setProperty("mailFrom", "login@localhost");
		// No mailToCc or mailToBcc keys are set here.
		properties.setProperty("mailTo", "to@localhost");
		properties.setProperty("mailSubject", "Login subject");
		properties.setProperty("mailText", "Login text");
		return new CcrsConfigProperties(properties);
	}
}
