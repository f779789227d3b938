/*
 * Adds an access-point picker to the one-shot setup screen. Once OneShotActivity has built its
 * screen, the phone's last Wi-Fi scan is listed in a dialog, and the chosen SSID is copied into
 * the routerName field.
 */
package com.soltera.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.widget.EditText;

import com.soltera.adapters.ApListAdapter;
import com.soltera.objects.ItemApInfo;
import com.talmelix.activity.R;

import java.util.ArrayList;

/**
 * Wi-Fi setup of a scanned Wi-Fi device: the user picks the access point from the Wi-Fi scan,
 * OneShotActivity's SSID watcher fills in the password stored for it, and its one-shot setup runs.
 */
public class SettingWiFiActivity extends OneShotActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run first: routerName comes from the layout that the parent class sets up.
		super.onCreate(savedInstanceState);
		final EditText routerName = (EditText) findViewById(R.id.routerName);
		final ArrayList<ItemApInfo> aps = new ArrayList<ItemApInfo>();
		WifiManager wm = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
		for (ScanResult r : wm.getScanResults()) {
			// Networks with an empty SSID are skipped. The RSSI is scaled by calculateSignalLevel
			// with 100 levels, so the stored strength runs from 0 to 99.
			if (r.SSID != null && r.SSID.length() > 0)
				aps.add(new ItemApInfo(r.SSID, r.BSSID, WifiManager.calculateSignalLevel(r.level, 100)));
		}
		new AlertDialog.Builder(this).setTitle(R.string.oneshot_pick_ap)
				.setAdapter(new ApListAdapter(this, aps), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// which is the tapped row's index, in the same order as aps, which backs
						// the adapter.
						routerName.setText(aps.get(which).getSsid());
					}
				}).show();
	}
}
