/*
 * On each broadcast, recomputes Params.apMAC using the context given at construction rather than
 * the one passed to onReceive. Only the current connection's BSSID is read.
 */
package com.soltera.business;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

import com.soltera.params.Params;

/**
 * The app's network-change hook: keeps Params.apMAC, the BSSID of the AP the phone is on, in the
 * form devices report their AP in, and "" when the phone is not on Wi-Fi.
 */
public class NetConnStateReceiver extends BroadcastReceiver {
	private static final String TAG = "NetConnStateReceiver";

	private Context mContext;

	public NetConnStateReceiver(Context context) {
		this.mContext = context;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String ap = "";
		// The BSSID is read only when the network is connected and Wi-Fi is the active one;
		// otherwise ap stays "".
		if (Utils.CheckNetworkState(mContext) && Utils.isWiFiActive(mContext)) {
			ap = ((WifiManager) mContext.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getBSSID();
		}
		// A null BSSID is stored as "", the same as no Wi-Fi, so readers never see null.
		Params.apMAC = (ap == null) ? "" : ap;
		Lol.i(TAG, "网络变化, apMAC:" + Params.apMAC);
	}
}
