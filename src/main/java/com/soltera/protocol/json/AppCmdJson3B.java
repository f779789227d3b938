/*
 * Read-only Gson target; result stays false and ctrlinfo stays null when the reply leaves either
 * one out.
 */
package com.soltera.protocol.json;

import com.google.gson.annotations.Expose;
import com.soltera.devices.Devices;

/**
 * Command 0x3B (server to app): result of changing a device action of a scene.
 */
public class AppCmdJson3B {

	@Expose protected boolean result;
	@Expose protected Devices ctrlinfo;

	public boolean isResult() {
		return result;
	}

	public Devices getCtrlinfo() {
		return ctrlinfo;
	}
}
