package gov.va.ccrs.interfaces.executor;

import java.util.Properties;

/**
 * Stand-in for the CCRS interface executor's config object, written from its callers: the executor
 * hands one to each interface it runs, and the interface reads its settings by key.
 */
public class CcrsConfigProperties {
	private final Properties properties;

	public CcrsConfigProperties(Properties properties) {
		this.properties = properties;
	}

	public Object getProperty(String key) {
		return properties.get(key);
	}
}
