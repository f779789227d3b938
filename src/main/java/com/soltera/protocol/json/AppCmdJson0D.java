/*
 * Read-only Gson target whose two @Expose fields keep their defaults, false and null, when the
 * reply leaves them out.
 */
package com.soltera.protocol.json;

import com.google.gson.annotations.Expose;
import com.soltera.devices.Devices;

/**
 * Command 0x0D (server to app): result of adding a Wi-Fi device, and the device added.
 */
public class AppCmdJson0D {

	@Expose protected boolean result;
	@Expose protected Devices info;

	public boolean isResult() {
		return result;
	}

	public Devices getInfo() {
		return info;
	}
}
