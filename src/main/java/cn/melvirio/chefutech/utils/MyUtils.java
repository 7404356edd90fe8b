/*
 * Extends the framework's MyUtils with static date helpers that use the default locale and time
 * zone. getTodayDateTime() formats the current time with the default pattern. The overload with
 * arguments parses a string into epoch milliseconds.
 */
package cn.melvirio.chefutech.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

// The framework's MyUtils plus helpers for the current time and for parsing dates.
public class MyUtils extends an.melvirio.appoaframework.utils.MyUtils {
	private static final String PATTERN = "yyyy-MM-dd HH:mm";

	public static String getTime(String pattern) {
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
	}

	public static String getTodayDateTime() {
		return getTime(PATTERN);
	}

	public static long getTodayDateTime(String time, String pattern) throws ParseException {
		// A null pattern falls back to "yyyy-MM-dd HH:mm". Text that does not fit the pattern
		// throws ParseException to the caller.
		return new SimpleDateFormat(pattern == null ? PATTERN : pattern, Locale.getDefault()).parse(time).getTime();
	}
}
