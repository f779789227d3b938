/*
 * Read-only Gson target with a single @Expose field, which stays null when the reply leaves out
 * ctrlnfo.
 */
package com.soltera.protocol.json;

import com.google.gson.annotations.Expose;
import com.soltera.devices.Devices;

/**
 * Command 0x19 (server to app): a schedule task was added; ctrlnfo is its device action.
 */
public class AppCmdJson19 {

	@Expose protected Devices ctrlnfo;

	public Devices getCtrlnfo() {
		return ctrlnfo;
	}
}
