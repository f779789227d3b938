/*
 * Gson target with one field; code is 0 when the reply does not carry it.
 */
package com.soltera.protocol.json;

import com.google.gson.annotations.Expose;

/**
 * Command 0xFF (server to app): the error code of a refused request (see CvMapping).
 */
public class AppCmdJsonFF {

	@Expose protected int code;

	public int getCode() {
		return code;
	}
}
