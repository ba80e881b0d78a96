/*
 * Formats a date as yyyy-MM-dd HH:mm:ss text in the JVM's default time zone.
 */
package com.cytalia.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtil {

	public static String dateToStr(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
	}
}
