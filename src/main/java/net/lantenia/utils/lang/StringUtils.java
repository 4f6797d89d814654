package net.lantenia.utils.lang;

public class StringUtils {

	/**
	 * Whether the string is null, empty or only white space.
	 */
	public static boolean isBlank(final String s) {

		return s == null || s.trim().isEmpty();
	}
}
