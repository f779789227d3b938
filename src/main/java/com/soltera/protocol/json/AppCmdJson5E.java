/*
 * Query body that the caller fills through the setters and Gson serializes. Only @Expose fields
 * are written, and Gson by default leaves out any field that is still null.
 */
package com.soltera.protocol.json;

import com.google.gson.annotations.Expose;

/**
 * Command 0x5E (app to server): records of device id between start and end ("yyyy-MM-dd HH:mm:ss",
 * local time, tzone minutes east of UTC), by group ("none", "hour", "day", "month").
 */
public class AppCmdJson5E {

	@Expose protected String id;
	@Expose protected String start;
	@Expose protected String end;
	@Expose protected String group;
	/**
	 * An int, so it is always written, as 0 when it was never set.
	 */
	@Expose protected int tzone;
	/**
	 * func and datatype have setters only, and nothing here reads them back.
	 */
	@Expose protected String func;
	@Expose protected String datatype;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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

	public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	public void setTzone(int tzone) {
		this.tzone = tzone;
	}

	public void setFunc(String func) {
		this.func = func;
	}

	public void setDatatype(String datatype) {
		this.datatype = datatype;
	}
}
