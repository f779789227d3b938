/*
 * Write-only request body: the setters fill it, and Gson writes the three @Expose fields and
 * leaves out any that is still null.
 */
package com.soltera.protocol.json;

import com.google.gson.annotations.Expose;
import com.soltera.objects.App65JsonBase;

/**
 * Command 0x64 (app to server): a log request; json names the device, data type and time.
 */
public class AppCmdJson64 {

	@Expose protected String logid;
	@Expose protected String act;
	@Expose protected App65JsonBase json;

	public void setLogid(String logid) {
		this.logid = logid;
	}

	public void setAct(String act) {
		this.act = act;
	}

	public void setJson(App65JsonBase json) {
		this.json = json;
	}
}
