/*
 * Loads the bundled properties file once from the system class path and answers lookups from it,
 * returning the key itself when it is not defined.
 */
package com.renvirel.util;

import com.renvirel.paconsole.utilities.Debug;

import java.io.InputStream;
import java.util.Properties;

import org.apache.log4j.Logger;

public class ApplicationProperties {
	private static final Logger log = Debug.getLog(ApplicationProperties.class);

	private static final String PROPERTY_FILE = "com/renvirel/bulkupdate/resources/application.properties";

	private static Properties applicationProperties = null;

	private ApplicationProperties() {
		// EMPTY
	}

	/**
	 * Synchronized so the lazy load runs once; if loading throws, the Properties object already
	 * assigned stays, empty or partly filled, and is not reloaded.
	 */
	private static synchronized Properties getProperties() {
		if(applicationProperties == null) {
			try {
				InputStream in = ClassLoader.getSystemResourceAsStream(PROPERTY_FILE);
				applicationProperties = new Properties();
				applicationProperties.load(in);
				in.close();
			} catch (Exception e) {
				log.error("Failed to load system properties", e);
			}
		}
		return applicationProperties;
	}

	public static String getProperty(final String name) {
		if(name == null) {
			return "UNDEFINED_PROPERTY";
		}
		return getProperties().getProperty(name, name);
	}
}
