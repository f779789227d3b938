/*
 * Result body that Gson fills from the reply or that the setters build. success stays false when
 * the reply lacks it, so a missing field reads as failure.
 */
package com.soltera.protocol.json;

import com.google.gson.annotations.Expose;

/**
 * Command 0x61 (server to app, or from the LAN as device command 0x12): result of binding a remote
 * control.
 */
public class AppCmdJson61 {

	@Expose protected String sn;
	@Expose protected int mask;
	@Expose protected boolean success;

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

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}
}
