/*
 * Read-only Gson target with a single @Expose field, which stays null when the reply leaves out
 * ctrlnfo.
 */
package com.soltera.protocol.json;

import com.google.gson.annotations.Expose;
import com.soltera.devices.Devices;

/**
 * Command 0x21 (server to app): a schedule task was changed; see the examples in AppCmd21.
 */
public class AppCmdJson21 {

	@Expose protected Devices ctrlnfo;

	public Devices getCtrlnfo() {
		return ctrlnfo;
	}
}
