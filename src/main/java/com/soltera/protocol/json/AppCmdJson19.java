package com.soltera.protocol.json;

import com.google.gson.annotations.Expose;
import com.soltera.devices.Devices;

/**
 * Command 0x19 (server to app): a schedule task was added; id is the new task's id, ctrlnfo its
 * device action.
 */
public class AppCmdJson19 {

	@Expose protected String id;
	@Expose protected Devices ctrlnfo;

	public String getId() {
		return id;
	}

	public Devices getCtrlnfo() {
		return ctrlnfo;
	}
}
