/*
 * Read-only Gson target; result stays false and info stays null when the reply leaves either one
 * out.
 */
package com.soltera.protocol.json;

import com.google.gson.annotations.Expose;
import com.soltera.devices.Devices;

/**
 * Command 0x13 (server to app): result of changing a device, and the whole device as changed.
 */
public class AppCmdJson13 {

	@Expose protected boolean result;
	@Expose protected Devices info;

	public boolean isResult() {
		return result;
	}

	public Devices getInfo() {
		return info;
	}
}
