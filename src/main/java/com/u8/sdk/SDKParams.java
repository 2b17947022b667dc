/*
 * Wraps the loaded Properties, so a key missing from the file reads as null.
 */
package com.u8.sdk;

import java.util.Properties;

/** The developer's settings, read from assets/developer_config.properties. */
public class SDKParams {
	private Properties configs;

	public SDKParams(Properties configs) {
		this.configs = configs;
	}

	public String getString(String key) {
		return configs.getProperty(key);
	}

	public int getInt(String key) {
		// A missing key or a non-numeric value throws NumberFormatException here, where getString
		// would return null.
		return Integer.parseInt(configs.getProperty(key));
	}
}
