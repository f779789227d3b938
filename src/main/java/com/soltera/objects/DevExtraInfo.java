/*
 * Carries a device's place in its wireless AP as Gson-exposed fields that start as empty strings
 * and false. Setters fill it, getters read it back, and clone gives an independent copy.
 */
package com.soltera.objects;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * Where a device sits in its wireless AP: its id, IP, the AP's MAC and whether it is a control
 * center.
 */
public class DevExtraInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	@Expose private String id = "";
	@Expose private String devip = "";
	@Expose private String apmac = "";
	@Expose private boolean iscenter = false;

	public DevExtraInfo() {
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDevip() {
		return devip;
	}

	public void setDevip(String devip) {
		this.devip = devip;
	}

	/**
	 * Never null: a missing AP MAC gives "".
	 */
	public String getApmac() {
		return apmac == null ? "" : apmac;
	}

	public void setApmac(String apmac) {
		this.apmac = apmac;
	}

	public boolean isIscenter() {
		return iscenter;
	}

	public void setIscenter(boolean iscenter) {
		this.iscenter = iscenter;
	}

	@Override
	public DevExtraInfo clone() {
		// Copies the raw apmac field, so a null stays null in the copy; only getApmac turns it
		// into an empty string.
		DevExtraInfo di = new DevExtraInfo();
		di.id = this.id;
		di.devip = this.devip;
		di.apmac = this.apmac;
		di.iscenter = this.iscenter;
		return di;
	}
}
