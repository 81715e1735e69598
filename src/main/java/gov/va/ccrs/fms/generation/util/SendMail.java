/*
 * Sends one plain-text notice email over SMTP with user and password authentication, using
 * settings held in static fields. The static initializer fills those fields from config.properties
 * through PropertiesHelper, and withConfigObject can later replace them from a
 * CcrsConfigProperties object. Both paths then rebuild the shared props, which sets SSL socket
 * factory and STARTTLS options. notifyEmail() sends using those fields, while notifyEmail(Email)
 * takes addresses, text and credentials from the Email argument but still uses props.
 */
package gov.va.ccrs.fms.generation.util;

import gov.va.ccrs.interfaces.executor.CcrsConfigProperties;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.apache.log4j.Level;

public class SendMail {
	private static String _smtpHost;
	private static String _smtpSocketFactoryPort;
	private static String _smtpAuth;
	private static String _smtpPort;
	private static String _mailUserName;
	private static String _mailPassword;
	private static String _mailFrom;
	private static String _mailTo;
	private static String _mailToCC;
	private static String _mailToBCC;
	private static String _mailSubject;
	private static String _mailText;
	private static Properties props;
	
	static{		
		// input is never assigned, so the finally block below has nothing to close.
		InputStream input = null;
		
		// Any failure here is logged and not rethrown, so the class still loads and the affected
		// fields stay null.
		try {
			LogHelper.Log(Level.INFO, "Tryig to read properties using PropertiesHelper");
			
			_smtpHost = PropertiesHelper.getProperty("mail.smtp.host");						
			_smtpSocketFactoryPort = PropertiesHelper.getProperty("mail.smtp.socketFactory.port");
			_smtpAuth = PropertiesHelper.getProperty("mail.smtp.auth");
			_smtpPort = PropertiesHelper.getProperty("mail.smtp.port");
			_mailUserName = PropertiesHelper.getProperty("mail.username");
			_mailPassword = PropertiesHelper.getProperty("mail.password");
			_mailFrom = PropertiesHelper.getProperty("mail.from");
			_mailTo = PropertiesHelper.getProperty("mail.to");
			_mailToCC = PropertiesHelper.getProperty("mail.to.cc");
			_mailToBCC = PropertiesHelper.getProperty("mail.to.bcc");
			_mailSubject = PropertiesHelper.getProperty("mail.subject");
			_mailText = PropertiesHelper.getProperty("mail.text");

			setEmailServerProperties();
			
		} catch (IOException ex) {
			LogHelper.Log(Level.ERROR, ex);
		} catch (Exception e) {
			LogHelper.Log(Level.ERROR, e);
		}	finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					LogHelper.Log(Level.ERROR, e);
				}
			}
		}		
	}

	/**
	 * Must run after the host, port and auth fields are set, because it copies their current
	 * values; Properties.put throws on a null value, so any missing key makes this step fail.
	 */
	private static void setEmailServerProperties(){
		props = new Properties();
		props.put("mail.smtp.host", _smtpHost);
		props.put("mail.smtp.socketFactory.port", _smtpSocketFactoryPort);
		props.put("mail.smtp.socketFactory.class","javax.net.ssl.SSLSocketFactory");
		props.put("mail.smtp.auth", _smtpAuth);
		props.put("mail.smtp.port", _smtpPort);
		props.put("mail.transport.protocol", "smtp");
		props.put("mail.smtp.starttls.enable", "true");
	}
	
	public static void main(String[] args) {
		notifyEmail();
	}

	public static void notifyEmail(Email email) {
		// Session.getDefaultInstance creates the JVM-wide default session on its first call and
		// returns that same session afterwards. So props and credentials changed after the first
		// send only apply if no session has been made yet.
		Session session = Session.getDefaultInstance(props,
				new javax.mail.Authenticator() {
					protected PasswordAuthentication getPasswordAuthentication() {
						return new PasswordAuthentication(
								email.getUserName(), email.getPassword());
					}
				});
		
		try {
			Message message = new MimeMessage(session);
			message.setFrom(new InternetAddress(email.getFrom()));
			
			message.setRecipients(Message.RecipientType.TO,
					InternetAddress.parse(email.getTo()));
			
			// CC and BCC are set only when present; TO is always parsed and set.
			if(email.getToCC()!=null)
			{
				message.setRecipients(Message.RecipientType.CC,
						InternetAddress.parse(email.getToCC()));	
			}
			
			if(email.getToBCC()!=null)
			{
				message.setRecipients(Message.RecipientType.BCC,
						InternetAddress.parse(email.getToBCC()));
			}

			message.setSubject(email.getSubject());
			message.setText(email.getBodyText());

			Transport.send(message);

			LogHelper.Log(Level.INFO, "Emails sent successfully");
		} catch (Exception e) {
			LogHelper.Log(Level.ERROR, e);
		}
	}
	
	public static void notifyEmail() {
		Session session = Session.getDefaultInstance(props,
				new javax.mail.Authenticator() {
					protected PasswordAuthentication getPasswordAuthentication() {
						return new PasswordAuthentication(
								_mailUserName, _mailPassword);
					}
				});
		
		try {
			Message message = new MimeMessage(session);
			message.setFrom(new InternetAddress(_mailFrom));
			
			message.setRecipients(Message.RecipientType.TO,
					InternetAddress.parse(_mailTo));
			
			// When mail.to.cc or mail.to.bcc is missing from config.properties, its field stays
			// null and that recipient type is left off.
			if(_mailToCC!=null)
			{
				message.setRecipients(Message.RecipientType.CC,
						InternetAddress.parse(_mailToCC));	
			}
			
			if(_mailToBCC!=null)
			{
				message.setRecipients(Message.RecipientType.BCC,
						InternetAddress.parse(_mailToBCC));
			}

			message.setSubject(_mailSubject);
			message.setText(_mailText);

			Transport.send(message);

			System.out.println("Emails sent successfully");
		} catch (MessagingException e) {
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Replaces the SMTP and message settings with the config object's values and rebuilds props.
	 * CC and BCC are not read here, so they keep the values set from config.properties in the
	 * static initializer.
	 */
	public static void withConfigObject(CcrsConfigProperties conf) {
		InputStream input = null;
		
		try {
			LogHelper.Log(Level.INFO, "Tryig to read properties using PropertiesHelper");
			
			_smtpHost = (String) conf.getProperty("mailSmtpHost");						
			_smtpSocketFactoryPort = (String) conf.getProperty("mailSmtpSocketFactoryPort");
			_smtpAuth = (String) conf.getProperty("mailSmtpAuth");
			_smtpPort = (String) conf.getProperty("mailSmtpPort");
			_mailUserName = (String) conf.getProperty("mailUsername");
			_mailPassword = (String) conf.getProperty("mailPassword");
			_mailFrom = (String) conf.getProperty("mailFrom");
			_mailTo = (String) conf.getProperty("mailTo");
			_mailSubject = (String) conf.getProperty("mailSubject");
			_mailText = (String) conf.getProperty("mailText");

			setEmailServerProperties();
			
		} catch (IOException ex) {
			LogHelper.Log(Level.ERROR, ex);
		} catch (Exception e) {
			LogHelper.Log(Level.ERROR, e);
		}	finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					LogHelper.Log(Level.ERROR, e);
				}
			}
		}		
	}	
}
