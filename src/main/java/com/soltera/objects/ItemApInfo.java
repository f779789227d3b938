package com.soltera.objects;

/**
 * One scanned access point; the level is 0 to 100.
 */
public class ItemApInfo {

	private String ssid;
	private String bssid;
	private int lelvel;

	public ItemApInfo(String ssid, String bssid, int lelvel) {
		this.ssid = ssid;
		this.bssid = bssid;
		this.lelvel = lelvel;
	}

	public String getSsid() {
		return ssid;
	}

	public String getBssid() {
		return bssid;
	}

	public int getLelvel() {
		return lelvel;
	}
}
