/*
 * Holds one scan result, fixed at construction; level is stored as given, so callers keep it
 * between 0 and 100.
 */
package com.soltera.objects;

/**
 * One scanned access point; the level is 0 to 100.
 */
public class ItemApInfo {

	private String ssid;
	private String bssid;
	private int level;

	public ItemApInfo(String ssid, String bssid, int level) {
		this.ssid = ssid;
		this.bssid = bssid;
		this.level = level;
	}

	public String getSsid() {
		return ssid;
	}

	public String getBssid() {
		return bssid;
	}

	public int getLevel() {
		return level;
	}
}
