/* Stand-in for the aggregation framework that loads the channel adapter (not served by any registry): only the members the adapter calls. */
package com.quicksdk.utility;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The framework's settings for the game, read from its settings file: developer_config.properties
 * on the classpath, or the file named by the system property quicksdk.config.
 */
public class AppConfig {
	private static final AppConfig instance = new AppConfig();

	public static AppConfig getInstance() {
		return instance;
	}

	/** The value of key, or null where the settings file has none. */
	public String getConfigValue(String key) {
		Properties config = new Properties();
		String path = System.getProperty("quicksdk.config");
		try (InputStream in = path != null ? new FileInputStream(path)
				: AppConfig.class.getResourceAsStream("/developer_config.properties")) {
			config.load(in);
		} catch (IOException e) {
			throw new IllegalStateException("framework settings unreadable", e);
		}
		return config.getProperty(key);
	}

	public boolean isLandScape() {
		return "landscape".equalsIgnoreCase(getConfigValue("screenOrientation"));
	}

	public String getProductCode() {
		return getConfigValue("productCode");
	}
}
