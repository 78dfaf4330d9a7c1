/*
 * Formats a date with a new SimpleDateFormat on each call, using the default locale and time zone.
 */
package com.cn.sc.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateTool {

	public static String dateToString(Date date, String pattern) {
		return new SimpleDateFormat(pattern).format(date);
	}
}
