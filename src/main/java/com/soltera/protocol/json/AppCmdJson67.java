/*
 * Holds the id and act shared by every extra-info answer; copyThisTo lets a subclass pass these
 * two values on to another instance.
 */
package com.soltera.protocol.json;

import com.google.gson.annotations.Expose;

/**
 * Command 0x67 (server to app): the extra info of device id. The info itself is read by the
 * device's extInfoClass (e.g. T17ExtInfo), a subclass.
 */
public class AppCmdJson67 {

	@Expose protected String id;
	@Expose protected String act;

	public String getId() {
		return id;
	}

	protected void copyThisTo(AppCmdJson67 dt) {
		dt.id = this.id;
		dt.act = this.act;
	}
}
