package cn.melrimex.mc.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats of times given in milliseconds since the epoch, in the device's time zone.
 */
public class TimeCalculate {

	/** "yyyy.MM.dd", e.g. 2016.03.08 */
	public static String longPointDate(long time) {
		return format("yyyy.MM.dd", time);
	}

	/** "MM-dd HH:mm", e.g. 03-08 14:05 */
	public static String getFormatTimeNotYear(long time) {
		return format("MM-dd HH:mm", time);
	}

	/** "yyyy-MM-dd HH:mm", e.g. 2016-03-08 14:05 */
	public static String getFormatTimeInt(long time) {
		return format("yyyy-MM-dd HH:mm", time);
	}

	private static String format(String pattern, long time) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
	}
}
