/*
 * Sends a plain-text notification email over SMTP using settings kept in static fields. A static
 * initializer loads those settings from PropertiesHelper the first time the class is used.
 * withConfigObject can later overwrite every field from a CcrsConfigProperties object, and both
 * paths rebuild the shared JavaMail Properties through setEmailServerProperties. notifyEmail
 * builds and sends one message from whatever the fields hold at call time.
 */
package gov.va.ccrs.fms.generation.util;

import gov.va.ccrs.interfaces.executor.CcrsConfigProperties;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.apache.log4j.Level;

public class SendMailNoAuthentication {
	
    private static String _smtpHost;
    private static String _smtpSocketFactoryPort;
    private static String _smtpAuth;
    private static String _smtpPort;
    private static String _mailFrom;
    private static String _mailTo;
    private static String _mailToCC;
    private static String _mailToBCC;
    private static String _mailSubject;
    private static String _mailText;
    /**
     * JavaMail session settings derived from the fields; replaced as a whole on each rebuild.
     */
    private static Properties props;
    
    static{
    	InputStream input = null;
    	 	
	      // Every exception is caught and logged, so a bad or missing setting leaves fields null
	      // instead of failing class initialization.
	      try {
	    	  
	    	LogHelper.Log(Level.INFO, "Tryig to read mail properties using PropertiesHelper");
	
	    	_smtpHost = PropertiesHelper.getProperty("mail.smtp.host");	    	
	    	_smtpSocketFactoryPort = PropertiesHelper.getProperty("mail.smtp.socketFactory.port");
	    	_smtpAuth = PropertiesHelper.getProperty("mail.smtp.auth");
	    	_smtpPort = PropertiesHelper.getProperty("mail.smtp.port");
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
	       } finally{
		    	if(input!=null){
		    		try {
		        		input.close();
		        	} catch (IOException e) {
		        		LogHelper.Log(Level.ERROR, e);
		        	}
		    	}
	       }
    }
    
    /**
     * Properties extends Hashtable, which rejects null values, so a missing server setting throws
     * here after props is already replaced, leaving it partly filled; callers catch and log this.
     */
    private static void setEmailServerProperties() {
		
    	props = new Properties();  
    	props.put("mail.smtp.host", _smtpHost);  
    	props.put("mail.smtp.socketFactory.port", _smtpSocketFactoryPort);  
    	// SSL socket factory and STARTTLS are fixed regardless of configuration.
    	props.put("mail.smtp.socketFactory.class","javax.net.ssl.SSLSocketFactory");  
    	props.put("mail.smtp.auth", _smtpAuth);  
    	props.put("mail.smtp.port", _smtpPort);     	
    	props.put("mail.transport.protocol", "smtp");      
    	props.put("mail.smtp.starttls.enable", "true");
    	
	}
    
    public static void main(String[] args) {
    	notifyEmail();
	}
    
    public static void notifyEmail(){
	  
    	// getDefaultInstance creates the JVM-wide default session on its first call and returns
    	// that same session afterwards, so props rebuilt after the first send do not change it.
    	Session session = Session.getDefaultInstance(props);  
    	
		try {
			Message message = new MimeMessage(session);
			message.setFrom(new InternetAddress(_mailFrom));
			// InternetAddress.parse accepts a comma-separated list, so one setting can name
			// several recipients.
			message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(_mailTo));
			
			// CC and BCC are optional; a null setting simply adds no such recipients.
			if(_mailToCC != null)
				message.setRecipients(Message.RecipientType.CC, InternetAddress.parse(_mailToCC));
			
			if(_mailToBCC != null)
				message.setRecipients(Message.RecipientType.BCC, InternetAddress.parse(_mailToBCC));       
			
	        message.setSubject(_mailSubject);
	        message.setText(_mailText);
	        
	        Transport.send(message); 
	        System.out.println("Emails sent successfully");
	        
		} catch (MessagingException e) {
			// Wraps the checked exception so callers need not declare it.
			throw new RuntimeException(e);
		} 
    }

    
    /**
     * Overwrites every mail field from the config object, one at a time; if a value is not a
     * String, the cast throws after earlier fields have already changed, and the error is only
     * logged.
     */
    public static void withConfigObject(CcrsConfigProperties conf) {

        InputStream input = null;

        try {
        	LogHelper.Log(Level.INFO, "Tryig to read properties using ConfigObject");

        	_smtpHost = (String) conf.getProperty("mailSmtpHost");
        	_smtpSocketFactoryPort = (String) conf.getProperty("mailSmtpSocketFactoryPort");
        	_smtpAuth = (String) conf.getProperty("mailSmtpAuth");
        	_smtpPort = (String) conf.getProperty("mailSmtpPort");
        	_mailFrom = (String) conf.getProperty("mailFrom");
        	_mailTo = (String) conf.getProperty("mailTo");
        	_mailToCC = (String) conf.getProperty("mailToCc");
        	_mailToBCC = (String) conf.getProperty("mailToBcc");
        	_mailSubject = (String) conf.getProperty("mailSubject");
        	_mailText = (String) conf.getProperty("mailText");
        	
	    	setEmailServerProperties();

        } catch (IOException ex) {
        	LogHelper.Log(Level.ERROR, ex);
        } catch (Exception e) {
        	LogHelper.Log(Level.ERROR, e);
        } finally {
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
