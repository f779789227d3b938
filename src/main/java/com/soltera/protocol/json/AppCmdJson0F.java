/*
 * Read-only Gson target whose two @Expose fields keep their defaults, false and null, when the
 * reply leaves them out.
 */
package com.soltera.protocol.json;

import com.google.gson.annotations.Expose;
import com.soltera.devices.Devices;

/**
 * Command 0x0F (server to app): result of adding a sub-device, and the device added.
 */
public class AppCmdJson0F {

	@Expose protected boolean result;
	@Expose protected Devices info;

	public boolean isResult() {
		return result;
	}

	public Devices getInfo() {
		return info;
	}
}
