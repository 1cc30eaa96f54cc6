/*
 * Builds a header row and 42 day cells once in the constructor, then showCalendar refills their
 * text, colour, usable flag and a "yyyy-M-d" tag for any month. That tag is the shared key:
 * showBgColor looks it up in dayBgColorMap and onClick passes it to the listener, so backgrounds
 * follow the date, not the cell. Month moves go through changeMonth, which redraws and then
 * notifies the date-changed listener; setMaxDay and the background setters redraw without
 * notifying.
 */
package com.evdeno.comm.views.calendar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdeno.tjdAstrum.R;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Month grid: 6x7 days from Sunday, with days of the months before and after. A tap on a day calls
 * onCalendarClick(row, col, "yyyy-M-d"); days after setMaxDay are grey and call onCalendarNorClick instead.
 */
public class KCalendar extends LinearLayout implements View.OnClickListener {
	private int calendarYear;
	private int calendarMonth;
	private Date maxDay;
	/**
	 * Cell views indexed [row][col]; usable holds the same cells' clickable state from the last
	 * showCalendar.
	 */
	private TextView[][] days = new TextView[6][7];
	private boolean[][] usable = new boolean[6][7];
	/**
	 * Keyed by the unpadded tag form; entries stay across month changes until removeAllBgColor.
	 */
	private Map<String, Integer> dayBgColorMap = new HashMap<String, Integer>();
	private OnCalendarClickListener onCalendarClickListener;
	private OnCalendarDateChangedListener onCalendarDateChangedListener;

	public interface OnCalendarClickListener {
		void onCalendarNorClick();

		void onCalendarClick(int row, int col, String dateFormat);
	}

	public interface OnCalendarDateChangedListener {
		void onCalendarDateChanged(int year, int month);
	}

	public KCalendar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		int[] week = {R.string.Sun, R.string.Mon, R.string.Tue, R.string.Wed, R.string.Thr, R.string.Fri, R.string.Sat};
		LinearLayout head = new LinearLayout(context);
		addView(head);
		for (int w : week) {
			addCell(head).setText(w);
		}
		for (int row = 0; row < 6; row++) {
			LinearLayout line = new LinearLayout(context);
			addView(line);
			for (int col = 0; col < 7; col++) {
				days[row][col] = addCell(line);
				days[row][col].setOnClickListener(this);
			}
		}
		// Shows the current month at construction, before any maxDay or listener can be set.
		showCalendar(DateUtil.getYear(), DateUtil.getMonth());
	}

	private TextView addCell(LinearLayout line) {
		TextView tv = new TextView(getContext());
		tv.setGravity(Gravity.CENTER);
		// Padding here is in raw pixels, not dp.
		tv.setPadding(0, 12, 0, 12);
		line.addView(tv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		return tv;
	}

	public void setMaxDay(Date d) {
		maxDay = d;
		showCalendar(calendarYear, calendarMonth);
	}

	public int getCalendarYear() {
		return calendarYear;
	}

	public int getCalendarMonth() {
		return calendarMonth;
	}

	public void showCalendar(int year, int month) {
		calendarYear = year;
		calendarMonth = month;
		Calendar cal = Calendar.getInstance();
		cal.clear();
		cal.set(year, month - 1, 1);
		// Backs up to the Sunday on or before the 1st: a month starting on Wednesday (DAY_OF_WEEK
		// 4) moves back 3 days, one starting on Sunday stays.
		cal.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - cal.get(Calendar.DAY_OF_WEEK));
		for (int row = 0; row < 6; row++) {
			for (int col = 0; col < 7; col++) {
				int m = cal.get(Calendar.MONTH) + 1;
				// clear() reset the time, so cal holds midnight and a day counts as usable when
				// its midnight is not after maxDay; a maxDay with any time of day keeps that day
				// usable.
				usable[row][col] = maxDay == null || !cal.getTime().after(maxDay);
				days[row][col].setText(String.valueOf(cal.get(Calendar.DAY_OF_MONTH)));
				days[row][col].setTag(cal.get(Calendar.YEAR) + "-" + m + "-" + cal.get(Calendar.DAY_OF_MONTH));
				// Light grey for days past maxDay, grey for days of the neighbouring months, black
				// otherwise.
				days[row][col].setTextColor(!usable[row][col] ? Color.LTGRAY : m != month ? Color.GRAY : Color.BLACK);
				cal.add(Calendar.DAY_OF_MONTH, 1);
			}
		}
		showBgColor();
	}

	private void showBgColor() {
		for (TextView[] line : days) {
			for (TextView tv : line) {
				Integer res = dayBgColorMap.get(tv.getTag());
				tv.setBackgroundResource(res == null ? 0 : res);
			}
		}
	}

	// date is "yyyy-M-d" or "yyyy-MM-dd"
	public void setCalendarDayBgColor(String date, int drawableRes) {
		String[] ymd = date.split("-");
		// Parsing each part drops leading zeros, so a "03" month becomes "3" and the key matches
		// the tags; a string without three numeric parts throws.
		dayBgColorMap.put(Integer.parseInt(ymd[0]) + "-" + Integer.parseInt(ymd[1]) + "-" + Integer.parseInt(ymd[2]), drawableRes);
		showBgColor();
	}

	public void removeAllBgColor() {
		dayBgColorMap.clear();
		showBgColor();
	}

	public void lastMonth() {
		// Months since year 0, minus one: for January of year Y this is Y*12 - 1, which
		// changeMonth turns into December of Y-1.
		changeMonth(calendarYear * 12 + calendarMonth - 2);
	}

	public void nextMonth() {
		// For December of year Y this is Y*12 + 12, which gives January of Y+1.
		changeMonth(calendarYear * 12 + calendarMonth);
	}

	public void toNow() {
		changeMonth(DateUtil.getYear() * 12 + DateUtil.getMonth() - 1);
	}

	// months counts from January of year 0
	private void changeMonth(int months) {
		// Integer division splits the count: Y*12 + 5 gives year Y, month 6.
		showCalendar(months / 12, months % 12 + 1);
		if (onCalendarDateChangedListener != null) {
			onCalendarDateChangedListener.onCalendarDateChanged(calendarYear, calendarMonth);
		}
	}

	public void setOnCalendarClickListener(OnCalendarClickListener l) {
		onCalendarClickListener = l;
	}

	public void setOnCalendarDateChangedListener(OnCalendarDateChangedListener l) {
		onCalendarDateChangedListener = l;
	}

	@Override
	public void onClick(View v) {
		// Without a click listener taps are ignored.
		if (onCalendarClickListener == null) {
			return;
		}
		for (int row = 0; row < 6; row++) {
			for (int col = 0; col < 7; col++) {
				// Scans every cell for the tapped one; a usable cell reports its row, column and
				// tag, any other reports onCalendarNorClick.
				if (days[row][col] == v && usable[row][col]) {
					onCalendarClickListener.onCalendarClick(row, col, (String) v.getTag());
				} else if (days[row][col] == v) {
					onCalendarClickListener.onCalendarNorClick();
				}
			}
		}
	}
}
