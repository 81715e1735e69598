/*
 * Checks what GreenMail received after a send. The total must equal the number of recipients, and
 * each recipient's own inbox must hold exactly one message with the expected sender, subject and
 * body, so a BCC address is checked like any other.
 */
package gov.va.ccrs.fms.generation;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import com.icegreen.greenmail.store.StoredMessage;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;

/** What GreenMail received, mailbox by mailbox. */
public class MailBoxes {

	/** One message, the same in each recipient's inbox, BCC included, and nothing more. */
	public static void assertDelivered(GreenMail greenMail, String from, String subject, String text, String... recipients)
			throws Exception {
		// An extra copy or a missing recipient fails here, before any inbox is opened.
		assertEquals(recipients.length, greenMail.getReceivedMessages().length);
		for (String recipient : recipients) {
			List<StoredMessage> inbox = greenMail.getManagers().getImapHostManager()
					.getInbox(greenMail.getUserManager().getUserByEmail(recipient)).getMessages();
			assertEquals(1, inbox.size(), recipient);
			assertEquals(from, inbox.get(0).getMimeMessage().getFrom()[0].toString());
			assertEquals(subject, inbox.get(0).getMimeMessage().getSubject());
			assertEquals(text, GreenMailUtil.getBody(inbox.get(0).getMimeMessage()));
		}
	}
}
