/*
 * Runs SendMailNoAuthentication.main against GreenMail and checks that the message set by
 * config.properties reaches To, CC and BCC once each. The server is stopped even when delivery
 * fails.
 */
package gov.va.ccrs.fms.generation.util;

import gov.va.ccrs.fms.generation.MailBoxes;

import org.junit.jupiter.api.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;

/** The notification without login, from config.properties' mail.* keys. */
public class SendMailNoAuthenticationTest {

	@Test
	public void mainDeliversTheConfiguredMessageToToCcAndBcc() throws Exception {
		GreenMail greenMail = new GreenMail(ServerSetupTest.SMTP);
		greenMail.start();
		try {
			SendMailNoAuthentication.main(new String[0]);

			MailBoxes.assertDelivered(greenMail, "fms@localhost", "FMS file generated", "The FMS file has been generated.",
					"finance@localhost", "ccrs@localhost", "audit@localhost");
		} finally {
			greenMail.stop();
		}
	}
}
