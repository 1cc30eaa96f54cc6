/*
 * Wraps one SharedPreferences file with typed getters and setters whose keys are fixed names plus
 * slot and day numbers. Each setter goes through put, which applies its own edit, so later reads
 * here see the value at once while the disk write happens in the background.
 */
package com.evdeno.comm.views.calendar;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Settings kept on the phone (reminders, alarms in slots 0..4, sport settings, profile), in prefs "user_setting".
 */
public class SharedPreferenceUtil {
	private SharedPreferences sp;

	public SharedPreferenceUtil(Context context) {
		sp = context.getSharedPreferences("user_setting", Context.MODE_PRIVATE);
	}

	private String get(String key) {
		// Text values read back null when never written.
		return sp.getString(key, null);
	}

	private void put(String key, String value) {
		sp.edit().putString(key, value).apply();
	}

	private void put(String key, boolean value) {
		sp.edit().putBoolean(key, value).apply();
	}

	private void put(String key, int value) {
		sp.edit().putInt(key, value).apply();
	}

	public String getTargetStep() {
		return get("TargetStep");
	}

	/**
	 * Heart and Blood read 1 when unset.
	 */
	public int getHeart() {
		return sp.getInt("Heart", 1);
	}

	public int getBlood() {
		return sp.getInt("Blood", 1);
	}

	public void setDevAddress(String address) {
		put("DevAddress", address);
	}

	/**
	 * Defaults to an empty string rather than null.
	 */
	public String getFMSex() {
		return sp.getString("FMSex", "");
	}

	public void setFMSex(String sex) {
		put("FMSex", sex);
	}

	public String getU_Name() {
		return get("U_Name");
	}

	public void setU_Name(String name) {
		put("U_Name", name);
	}

	// Workout countdown, seconds
	public String getReciprocal() {
		return get("Reciprocal");
	}

	public void setReciprocal(String seconds) {
		put("Reciprocal", seconds);
	}

	public String getMovTarget() {
		return get("MovTarget");
	}

	public void setMovTarget(String target) {
		put("MovTarget", target);
	}

	public String getDrinkHour() {
		return get("DrinkHour");
	}

	public void setDrinkHour(String hour) {
		put("DrinkHour", hour);
	}

	public String getDrinkMinute() {
		return get("DrinkMinute");
	}

	public void setDrinkMinute(String minute) {
		put("DrinkMinute", minute);
	}

	public String getSedHour() {
		return get("SedHour");
	}

	public void setSedHour(String hour) {
		put("SedHour", hour);
	}

	public String getSedMinute() {
		return get("SedMinute");
	}

	public void setSedMinute(String minute) {
		put("SedMinute", minute);
	}

	// Alarms; slot is the alarm number
	public String getClockId(int slot) {
		// The slot number is appended to the key: slot 2 reads "ClockId2".
		return get("ClockId" + slot);
	}

	public void setClockId(int slot, String id) {
		put("ClockId" + slot, id);
	}

	public String getClockHour(int slot) {
		return get("ClockHour" + slot);
	}

	public void setClockHour(int slot, String hour) {
		put("ClockHour" + slot, hour);
	}

	public String getClockMinute(int slot) {
		return get("ClockMinute" + slot);
	}

	public void setClockMinute(int slot, String minute) {
		put("ClockMinute" + slot, minute);
	}

	public String getClockInterval(int slot) {
		return get("ClockInterval" + slot);
	}

	public void setClockInterval(int slot, String interval) {
		put("ClockInterval" + slot, interval);
	}

	public String getClockWeek(int slot) {
		return get("ClockWeek" + slot);
	}

	public void setClockWeek(int slot, String week) {
		put("ClockWeek" + slot, week);
	}

	public void setClockRet(int slot, String onOff) {
		put("ClockRet" + slot, onOff);
	}

	public boolean getSwitchEnable(int slot) {
		// Read as a boolean, so the key must have been written by the boolean put;
		// SharedPreferences throws ClassCastException on a type mismatch.
		return sp.getBoolean("SwitchEnable" + slot, false);
	}

	public void setSwitchEnable(int slot, boolean on) {
		put("SwitchEnable" + slot, on);
	}

	// day 0..6
	public boolean getWeek_day(int day, int slot) {
		// Day and slot both go into the key: day 3 of slot 1 is "Week_day3_1"; unset days read
		// false.
		return sp.getBoolean("Week_day" + day + "_" + slot, false);
	}

	public void setWeek_day(int day, int slot, boolean on) {
		put("Week_day" + day + "_" + slot, on);
	}

	// The alarm being edited
	public void setClockHour_mid(String hour) {
		// Values of the alarm being edited use their own "_mid" keys, apart from every slot's
		// keys; only setters for them exist here.
		put("ClockHour_mid", hour);
	}

	public void setClockMinute_mid(String minute) {
		put("ClockMinute_mid", minute);
	}

	public void setClockInterval_mid(String interval) {
		put("ClockInterval_mid", interval);
	}

	public void setWeek_day_mid(int day, int slot, boolean on) {
		put("Week_day_mid" + day + "_" + slot, on);
	}

	public void setSwitch_mid(int on) {
		// Switch_mid and ClockId_mid are stored as ints, unlike the per-slot switch and id, which
		// are a boolean and text.
		put("Switch_mid", on);
	}

	public void setClockId_mid(int id) {
		put("ClockId_mid", id);
	}
}
