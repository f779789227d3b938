/*
 * Request body set through setters. info is typed Object, so Gson writes whatever object is passed
 * in and leaves the field out while it is null.
 */
package com.soltera.protocol.json;

import com.google.gson.annotations.Expose;

/**
 * Command 0x66 (app to server): load ("load") or save ("save") the extra info of device id; info
 * is left out on load.
 */
public class AppCmdJson66 {

	@Expose protected String id;
	@Expose protected String act;
	@Expose protected Object info;

	public void setId(String id) {
		this.id = id;
	}

	public void setAct(String act) {
		this.act = act;
	}

	public void setInfo(Object info) {
		this.info = info;
	}
}
