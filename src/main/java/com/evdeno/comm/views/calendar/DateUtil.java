/*
 * Each method reads a fresh Calendar in the default time zone, so calls made around midnight can
 * come from different days.
 */
package com.evdeno.comm.views.calendar;

import java.util.Calendar;

/**
 * Today's year, month (1..12) and day.
 */
public class DateUtil {

	public static int getYear() {
		return Calendar.getInstance().get(Calendar.YEAR);
	}

	public static int getMonth() {
		// Calendar.MONTH counts from 0, hence the +1.
		return Calendar.getInstance().get(Calendar.MONTH) + 1;
	}

	public static int getCurrentMonthDay() {
		return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
	}
}
