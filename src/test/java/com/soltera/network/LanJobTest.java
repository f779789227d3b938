/*
 * Runs the app against a LanDevice on the phone's Wi-Fi and the CloudServer. onWifi puts the phone
 * on the device's access point, the device list is opened after login, and the row's network icon
 * and power button show which path a click takes. The power state is checked in the LanDevice's
 * state, the app's device list and the server's record, so a LAN click is seen not to reach the
 * server. tearDown stops the device and resets Params.apMAC.
 */
package com.soltera.network;

import static com.soltera.StartApp.waitFor;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.soltera.StartApp;
import com.soltera.TestApp;
import com.soltera.activity.DevListActivity;
import com.soltera.appvars.SynListDevs;
import com.soltera.params.Params;
import com.talmelix.activity.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;


import standin.CloudServer;
import standin.LanDevice;

/**
 * A device on the phone's access point is controlled over the LAN, and through the server again
 * once it is gone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class LanJobTest {
	/**
	 * The ID that rows are looked up by, and that LanDevice and the server report state for.
	 */
	public static final String ID = "000A1B2C3D4E50";

	/** Puts the phone on the Wi-Fi "home" of access point ap. */
	public static void onWifi(String ap) {
		// Sets the Wi-Fi info and the active network, broadcasts the connectivity change, and
		// idles the main looper so the receivers have run before this returns.
		Context ctx = RuntimeEnvironment.getApplication();
		WifiInfo wi = ShadowWifiInfo.newInstance();
		shadowOf(wi).setSSID("home");
		shadowOf(wi).setBSSID(ap);
		WifiManager wm = ctx.getSystemService(WifiManager.class);
		shadowOf(wm).setConnectionInfo(wi);
		shadowOf(ctx.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		ctx.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@After
	public void tearDown() throws Exception {
		Params.apMAC = "";
		// The home device is stopped so the next test starts without it.
		LanDevice.home().stop();
	}

	private static View row(ListView lv, String id) {
		// The row for id, built afresh at its current position.
		return lv.getAdapter().getView(StartApp.pos(lv, id), null, lv);
	}

	private static int netIcon(ListView lv) {
		// The drawable of the row's LAN icon: ic_net_home while linked over the LAN, ic_net_globe
		// when through the server.
		return shadowOf(((ImageView) row(lv, ID).findViewById(R.id.list_item_entry_dev_24g_lan)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void powerClickGoesOverTheLanWhileTheDeviceIsThere() throws Exception {
		final LanDevice dev = LanDevice.home();
		onWifi(dev.apMac);
		DevListActivity list = StartApp.login(StartApp.launch(), "demo", "123456");
		final ListView lv = (ListView) list.findViewById(R.id.lvDevs);
		// The click below must go over the LAN, so the link is waited for first.
		waitFor("LAN link", () -> netIcon(lv) == R.drawable.ic_net_home);

		row(lv, ID).findViewById(R.id.list_item_entry_dev_24g_power).performClick();
		// status: 4 base bytes, pktno 2, way mask, way states (way 0 = 0x80)
		waitFor("device switched", () -> dev.getState(ID)[7] == (byte) 0x80);
		waitFor("row switched", () -> SynListDevs.getDevCloneById(ID).getPowerByWay(0));
		// The server still has way 0 off, so the LAN click never reached it.
		assertFalse(CloudServer.get().device("demo", ID).getAsJsonArray("power").get(0).getAsJsonObject().get("on").getAsBoolean());

		dev.stop();
		// Once the device stops, the row falls back to the server path.
		waitFor("back to the server", () -> netIcon(lv) == R.drawable.ic_net_globe);
		// off, then on again, through the server
		row(lv, ID).findViewById(R.id.list_item_entry_dev_24g_power).performClick();
		// Way 0 was on from the LAN click, so this click turns it off and the next turns it on;
		// only after the second does the server record show on.
		waitFor("row switched off", () -> !SynListDevs.getDevCloneById(ID).getPowerByWay(0));
		row(lv, ID).findViewById(R.id.list_item_entry_dev_24g_power).performClick();
		waitFor("switched through the server", () -> CloudServer.get().device("demo", ID).getAsJsonArray("power")
				.get(0).getAsJsonObject().get("on").getAsBoolean());
	}
}
