/*
 * Small string helpers that tolerate null: matching against candidates, checking for empty,
 * capitalising, and parsing with 0 as the fallback.
 */
package tsou.lib.util;

public class HelpClass {

	/** value 等于任一候选值时为 true, value 可为 null */
	public static boolean isEqual(String value, String... candidates) {
		for (String s : candidates) {
			// isEqual(null, "a", null) is true, because a null candidate matches a null value.
			if (s == null ? value == null : s.equals(value))
				return true;
		}
		return false;
	}

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static String firstLetterToUpper(String s) {
		if (isEmpty(s))
			return s;
		return s.substring(0, 1).toUpperCase() + s.substring(1);
	}

	public static int toInt(String s) {
		try {
			// Null, blank or non-numeric input such as "12a" returns 0, while " 42 " returns 42.
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}
}
