/*
 * Formats Unix timestamps given in seconds with a SimpleDateFormat pattern; one overload parses
 * the seconds from a string first. Any failure returns an empty string.
 */
package cn.com.elrotor.mobile.commonutil.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils2 {
	/**
	 * UNIX时间戳转换
	 *
	 * @param timestamp
	 *            Unix时间戳，单位为秒
	 * @return 日期字符串
	 */
	public static String formatSeconds(String timestamp, String formats) {
		String s = "";
		try {
			SimpleDateFormat format = new SimpleDateFormat(formats);
			Long time = Long.valueOf(timestamp);
			// Seconds are multiplied by 1000 for Date, so "1" becomes 1000 ms; a non-numeric
			// string, null or an invalid pattern is caught and gives an empty string.
			s = format.format(new Date(time * 1000));
		} catch (Exception e) {
		}
		return s;
	}

	/**
	 * Same as the string overload, without parsing; formatting uses the default time zone and
	 * locale.
	 */
	public static String formatSeconds(long timestamp,String formats) {
		String s = "";
		try {
			SimpleDateFormat format = new SimpleDateFormat(formats);
			s = format.format(new Date(timestamp * 1000));
		} catch (Exception e) {
		}
		return s;
	}
}
