/*
 * Holds one alarm window as Gson-exposed fields, defaulting to a disabled "close" window from
 * 0:0:0 to 0:0:0. Setters change it in place, and clone gives a separate copy.
 */
package com.soltera.objects;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * One alarm window of a door sensor: type "close" or "open", and its UTC start and end times of
 * day as "H:M:S".
 */
public class Alarm implements Serializable {
	private static final long serialVersionUID = 1L;

	@Expose private String type = "close";
	@Expose private boolean enabled = false;
	@Expose private String start = "0:0:0";
	@Expose private String end = "0:0:0";

	public Alarm() {
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public String getStart() {
		return start;
	}

	public void setStart(String start) {
		this.start = start;
	}

	public String getEnd() {
		return end;
	}

	public void setEnd(String end) {
		this.end = end;
	}

	/**
	 * Builds the copy field by field through the no-arg constructor and never calls super.clone,
	 * so Alarm needs no Cloneable. The String fields are shared, and Strings cannot change.
	 */
	@Override
	public Alarm clone() {
		Alarm a = new Alarm();
		a.type = this.type;
		a.enabled = this.enabled;
		a.start = this.start;
		a.end = this.end;
		return a;
	}
}
