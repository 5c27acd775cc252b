/* Stand-in for the cocos2d-android engine (not its source): string formatting, written from the app's calls. */
package org.cocos2d.utils;

import java.util.Locale;

public class CCFormatter {

	/** Same as String.format, with digits that do not depend on the device's locale. */
	public static String format(String format, Object... args) {
		return String.format(Locale.US, format, args);
	}
}
