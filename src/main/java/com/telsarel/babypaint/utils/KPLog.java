package com.telsarel.babypaint.utils;

/**
 * Static holder for the logging switch.
 */
public class KPLog {

	/**
	 * Enable or disable logs.
	 */
	private static boolean debugEnabled = true;
}
