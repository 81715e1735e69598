/*
 * Loads config.properties once, on the first getProperty call, and keeps it in a static
 * Properties. It looks on the classpath first, then in the folder holding the code location, such
 * as a jar's folder. A read that fails with an IOException resets the cache, so the next
 * getProperty tries again.
 */
package gov.va.ccrs.fms.generation.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.log4j.Level;

public class PropertiesHelper {
	private final static String PROPERTY_FILE_NAME = "config.properties";
	private static Properties prop = null;

	public static void loadProperties() throws Exception {
		InputStream input = null;
		
		try {
			input = PropertiesHelper.class.getClassLoader().getResourceAsStream(PROPERTY_FILE_NAME);
			// Fallback path, taken when the classpath has no config.properties.
			if(input == null){
				loadPropertiesFromJarPath();
			}
			else{
				prop = new Properties();
				prop.load(input);
			}
		} catch (IOException ex) {
			// Resetting to null undoes the empty Properties set by the fallback, so a later call
			// tries the load again rather than reading an empty table.
			prop = null;
			throw new Exception("Configuration File Not found");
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

	private static void loadPropertiesFromJarPath() throws Exception {
		prop = new Properties();
		
		String jarPath = PropertiesHelper.class.getProtectionDomain().getCodeSource().getLocation().toURI().getPath();
		
		int lastSlashIndex = jarPath.lastIndexOf("/") ;
		
		// For a location of /opt/app/fms.jar, the parent is /opt/app and the file read is
		// /opt/app/config.properties.
		String parentFolder = jarPath.substring(0, lastSlashIndex);
		
		String propertiesLocation = parentFolder + "/" + PROPERTY_FILE_NAME;
		try (FileInputStream file = new FileInputStream(propertiesLocation)) {
			prop.load(file);
		}
	}

	public static String getProperty(String propertyName) throws Exception {
		if (prop == null) {
			loadProperties();
		}
		// Returns null for a key absent from the file.
		return prop.getProperty(propertyName);
	}
}
