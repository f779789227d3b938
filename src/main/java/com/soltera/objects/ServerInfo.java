/*
 * Holds one server of the login reply. Its fields start as App.sosIP, sosISP and sosPort, which
 * Gson keeps for any key the reply omits.
 */
package com.soltera.objects;

import com.google.gson.annotations.Expose;
import com.soltera.app.App;

/**
 * One server of the login reply list. A new instance names the app's fallback server.
 */
public class ServerInfo {

	@Expose private String ip = App.sosIP;
	@Expose private int isp = App.sosISP;
	@Expose private int aport = App.sosPort;

	public ServerInfo() {
	}

	public String getIp() {
		return ip;
	}

	public int getIsp() {
		return isp;
	}

	public int getAport() {
		return aport;
	}
}
