/*
 * Holds a timer's time settings as Gson-exposed fields; a new task is enabled, not repeated, set
 * to 0:00 and has no weekday set. AppCmd18 sends it while id is still empty, and AppCmd20 sends it
 * again carrying the id the server gave.
 */
package com.soltera.objects;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * The time part of a timer task. id is "" until the server has stored the task; day holds the 7
 * weekdays.
 */
public class ScheduleTask implements Serializable {
	private static final long serialVersionUID = 1L;

	@Expose private String id = "";
	@Expose private int hour = 0;
	@Expose private int minute = 0;
	@Expose private boolean enabled = true;
	@Expose private boolean repeated = false;
	/**
	 * Java fills a new boolean[7] with false, so every weekday starts off; which index stands for
	 * which weekday is up to the callers that write it.
	 */
	@Expose private boolean[] day = new boolean[7];

	public ScheduleTask() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getHour() {
		return hour;
	}

	public void setHour(int hour) {
		this.hour = hour;
	}

	public int getMinute() {
		return minute;
	}

	public void setMinute(int minute) {
		this.minute = minute;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isRepeated() {
		return repeated;
	}

	public void setRepeated(boolean repeated) {
		this.repeated = repeated;
	}

	/**
	 * The live array: callers write the weekdays into it.
	 */
	public boolean[] getDay() {
		return day;
	}
}
