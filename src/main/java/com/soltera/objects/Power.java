/*
 * Holds one way's on/off state as Gson-exposed fields. A new instance means way 0 and off until a
 * setter changes it in place.
 */
package com.soltera.objects;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * The on/off state of one way of a device; way is 0-based.
 */
public class Power implements Serializable {
	private static final long serialVersionUID = 1L;

	@Expose private int way = 0;
	@Expose private boolean on = false;

	public Power() {
	}

	public int getWay() {
		return way;
	}

	public void setWay(int way) {
		this.way = way;
	}

	public boolean isOn() {
		return on;
	}

	public void setOn(boolean on) {
		this.on = on;
	}
}
