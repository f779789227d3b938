/*
 * Read-only Gson target with a single @Expose field, which stays null when the reply leaves out
 * ctrlinfo.
 */
package com.soltera.protocol.json;

import com.google.gson.annotations.Expose;
import com.soltera.devices.Devices;

/**
 * Command 0x39 (server to app): result of deleting a device action from a scene.
 */
public class AppCmdJson39 {

	@Expose protected Devices ctrlinfo;

	public Devices getCtrlinfo() {
		return ctrlinfo;
	}
}
