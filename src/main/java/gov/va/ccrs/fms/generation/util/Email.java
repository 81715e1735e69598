/*
 * A plain holder for one outgoing message: its sender, the To, CC and BCC recipients, the subject
 * and body, and the login name and password to send it with. Each field starts null and each
 * setter only replaces it, so a caller fills in what it needs before handing the object on.
 */
package gov.va.ccrs.fms.generation.util;

/**
 * One message for SendMail.notifyEmail(Email): its sender, recipients, text and the credentials
 * to log in with.
 */
public class Email {
	/**
	 * SendMailEmailTest shows this name and the password below are the ones used to log in, even
	 * when the settings hold other credentials.
	 */
	private String userName;
	private String password;
	private String from;
	private String to;
	private String toCC;
	private String toBCC;
	private String subject;
	private String bodyText;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public String getToCC() {
		return toCC;
	}

	public void setToCC(String toCC) {
		this.toCC = toCC;
	}

	public String getToBCC() {
		return toBCC;
	}

	public void setToBCC(String toBCC) {
		this.toBCC = toBCC;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getBodyText() {
		return bodyText;
	}

	public void setBodyText(String bodyText) {
		this.bodyText = bodyText;
	}
}
