/*
 * Read-only Gson target whose two @Expose fields keep their defaults, false and null, when absent
 * from the reply.
 */
package com.soltera.protocol.json;

import com.google.gson.annotations.Expose;
import com.soltera.devices.Devices;

/**
 * Command 0x37 (server to app): result of adding a device action to a scene.
 */
public class AppCmdJson37 {

	@Expose protected boolean result;
	@Expose protected Devices ctrlinfo;

	public boolean isResult() {
		return result;
	}

	public Devices getCtrlinfo() {
		return ctrlinfo;
	}
}
