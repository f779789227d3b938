package com.soltera.business;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.soltera.params.Params;

/**
 * The app's network-change hook: keeps Params.apMAC, the AP the phone is on, as
 * Utils.getCurrBssid gives it, and "" when the phone is not on Wi-Fi.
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
		if (Utils.CheckNetworkState(mContext) && Utils.isWiFiActive(mContext)) {
			ap = Utils.getCurrBssid(mContext);
		}
		Params.apMAC = (ap == null) ? "" : ap;
		Lol.i(TAG, "网络变化, apMAC:" + Params.apMAC);
	}
}
