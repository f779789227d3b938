/*
 * Gson fills only the @Expose fields of this login reply, and the getters expose them read-only.
 */
package com.soltera.protocol.json;

import com.google.gson.annotations.Expose;
import com.soltera.objects.ServerInfo;
import java.util.ArrayList;

/**
 * Command 1 (server to app): the login key, the user's IP as the server sees it, the servers to
 * choose from, and whether this server is valid for the user.
 */
public class AppCmdJson01 {

	@Expose protected String key;
	@Expose protected String ip;
	/**
	 * Stays null when the reply carries no servers array.
	 */
	@Expose protected ArrayList<ServerInfo> servers;
	@Expose protected boolean isvalid;

	public String getKey() {
		return key;
	}

	public String getIp() {
		return ip;
	}

	public ArrayList<ServerInfo> getServers() {
		return servers;
	}

	public boolean isIsvalid() {
		return isvalid;
	}
}
