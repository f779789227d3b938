/*
 * Request body that AppCmd60.send fills and its composeOptContent serializes; both fields carry
 * @Expose, so both are written.
 */
package com.soltera.protocol.json;

import com.google.gson.annotations.Expose;

/**
 * Command 0x60 (app to server): bind a remote control to the ways of device sn set in mask (0x80
 * is way 0).
 */
public class AppCmdJson60 {

	@Expose protected String sn;
	/**
	 * Sent as a decimal JSON number, for example 0x80 as 128.
	 */
	@Expose protected int mask;

	public String getSn() {
		return sn;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	public int getMask() {
		return mask;
	}

	public void setMask(int mask) {
		this.mask = mask;
	}
}
