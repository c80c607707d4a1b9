/*
 * Formats a date in local time as a 17-digit stamp, with a new formatter per call because
 * SimpleDateFormat is not thread-safe.
 */
package com.ralrebex.common.misc;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

	/**
	 * Renders as yyyyMMddHHmmssSSS.
	 */
	public static String renderDateTimeMsSimple(Date date) {
		return new SimpleDateFormat("yyyyMMddHHmmssSSS").format(date);
	}

}
