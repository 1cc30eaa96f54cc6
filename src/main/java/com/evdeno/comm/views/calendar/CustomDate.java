/*
 * Serializable year/month/day holder with a weekday index, used to format a calendar day label.
 * The three-argument constructor moves a month that lies outside 1..12 into the neighbouring year,
 * while the no-argument constructor takes today's date from DateUtil. Neither constructor sets
 * week, so it stays 0 until setWeek is called.
 */
package com.evdeno.comm.views.calendar;

import com.evdeno.comm.utils.TimeUtils;
import com.evdeno.tjdAstrum.Applct;
import com.evdeno.tjdAstrum.R;

import java.io.Serializable;

public class CustomDate implements Serializable {
	private static final long serialVersionUID = 1L;
	public int year;
	public int month;
	public int day;
	public int week;

	public CustomDate(int year, int month, int day) {
		// Any month above 12 becomes January of the next year and any month below 1 becomes
		// December of the previous year, with no modular wrap: (2023, 13, 5) and (2023, 14, 5)
		// both give 2024/1/5. day is stored unchecked.
		if (month > 12) {
			month = 1;
			year++;
		} else if (month < 1) {
			month = 12;
			year--;
		}
		this.year = year;
		this.month = month;
		this.day = day;
	}

	public CustomDate() {
		this.year = DateUtil.getYear();
		this.month = DateUtil.getMonth();
		this.day = DateUtil.getCurrentMonthDay();
	}

	public static CustomDate modifiDayForObject(CustomDate customDate, int day) {
		// The copy keeps the year and month but not the week, which falls back to 0.
		CustomDate modifiDate = new CustomDate(customDate.year, customDate.month, day);

		return modifiDate;
	}

	@Override
	public String toString() {
		return year + "/" + month + "/" + day;
	}
	public String GetStr() {
		String eweek="";
		// Values 0..6 map to the Sunday through Saturday labels; any other value leaves eweek
		// empty, so the result ends in a trailing space.
		switch (week) {
		case 0:
			eweek=Applct.getInstance().getContext().getResources().getString(R.string.Sun);
			break;
		case 1:
			eweek=Applct.getInstance().getContext().getResources().getString(R.string.Mon);
			break;
		case 2:
			eweek=Applct.getInstance().getContext().getResources().getString(R.string.Tue);
			break;
		case 3:
			eweek=Applct.getInstance().getContext().getResources().getString(R.string.Wed);
			break;
		case 4:
			eweek=Applct.getInstance().getContext().getResources().getString(R.string.Thr);
			break;
		case 5:
			eweek=Applct.getInstance().getContext().getResources().getString(R.string.Fri);
			break;
		case 6:
			eweek=Applct.getInstance().getContext().getResources().getString(R.string.Sat);
			break;

		default:
			break;
		}
		
		return TimeUtils.Converto_EnCnDTStr(year,month, day)+" "+eweek;
		
	}

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public int getMonth() {
		return month;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public int getDay() {
		return day;
	}

	public void setDay(int day) {
		this.day = day;
	}

	public int getWeek() {
		return week;
	}

	public void setWeek(int week) {
		this.week = week;
	}

}
