package net.lantenia.utils;

/**
 * Reads the system properties that the code needs.
 */
public class SystemProperties {

	public static String getLineSeparator() {

		return System.getProperty("line.separator");
	}
}
