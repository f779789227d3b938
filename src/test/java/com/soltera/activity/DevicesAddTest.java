package com.soltera.activity;

import static com.soltera.StartApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.prirolia.config.oneshotconfig.SmartConfig;
import com.soltera.StartApp;
import com.soltera.TestApp;
import com.soltera.app.App;
import com.soltera.appvars.SynListDevs;
import com.soltera.business.MyPreference;
import com.soltera.devices.DevTypeFF;
import com.soltera.devices.Devices;
import com.soltera.network.LanJobTest;
import com.soltera.params.Params;
import com.talmelix.activity.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;

import standin.LanDevice;

/**
 * Adding devices: by id and code, by a scanned text, and by the one-shot Wi-Fi setup.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class DevicesAddTest {
	private LanDevice fresh;
	private final List<ActivityController<?>> screens = new ArrayList<ActivityController<?>>();

	@After
	public void tearDown() {
		Params.apMAC = "";
		if (fresh != null)
			fresh.stop();
		for (ActivityController<?> c : screens)
			c.pause().stop().destroy();
	}

	private static String toast() {
		Toast t = ShadowToast.getLatestToast();
		return t == null ? "" : ((TextView) t.getView().findViewById(R.id.message)).getText().toString();
	}

	private <T extends Activity> T open(Class<T> cls, Intent it) {
		ActivityController<T> c = Robolectric.buildActivity(cls, it).setup();
		screens.add(c);
		return c.get();
	}

	private DevicesAddActivity addScreen(String result) {
		return open(DevicesAddActivity.class, new Intent(RuntimeEnvironment.getApplication(), DevicesAddActivity.class)
				.putExtra("result", result));
	}

	private static void add(DevicesAddActivity a, String id, String code, final String want) {
		((EditText) a.findViewById(R.id.etDevAddMAC)).setText(id);
		((EditText) a.findViewById(R.id.etDevAddPass)).setText(code);
		final int shown = ShadowToast.shownToastCount();
		a.findViewById(R.id.buttonDevAddCommit).performClick();
		waitFor(want, () -> ShadowToast.shownToastCount() > shown && toast().equals(want));
	}

	@Test
	public void wifiDeviceAndSubDeviceAreAddedByIdAndCode() throws Exception {
		DevListActivity list = StartApp.login(StartApp.launch(), "demo", "123456");
		list.findViewById(R.id.btnAdd).performClick();
		DevicesAddActivity a = open(DevicesAddActivity.class, shadowOf(list).getNextStartedActivity());

		add(a, "A0B1C2D3E408", "1234", a.getString(R.string.devices_add_tips_success));
		assertNotNull(SynListDevs.getDevCloneById("10A0B1C2D3E408"));

		// a sub-device goes under the control centre picked
		((EditText) a.findViewById(R.id.etDevAddMAC)).setText("13A0B1C2D3E409");
		Spinner parent = (Spinner) a.findViewById(R.id.spinnerDevAddParentDev);
		assertTrue(parent.isShown());
		assertEquals(LanJobTest.ID, ((Devices) parent.getSelectedItem()).getId());
		add(a, "13A0B1C2D3E409", "5678", a.getString(R.string.devices_add_tips_success));
		assertEquals(LanJobTest.ID, SynListDevs.getDevCloneById("13A0B1C2D3E409").getPid());
	}

	@Test
	public void scannedTextsLeadToTheirScreens() throws Exception {
		DevicesAddActivity a = addScreen("12345-678");
		assertEquals(a.getString(R.string.devices_add_tips_wrong_sn), toast());
		assertTrue(a.isFinishing());

		StartApp.login(StartApp.launch(), "guest", "guest");
		a = addScreen("VSTB000003ABCDE");
		Intent cam = shadowOf(a).getNextStartedActivity();
		assertEquals(SettingWiFiCamActivity.class.getName(), cam.getComponent().getClassName());
		Activity c = open(SettingWiFiCamActivity.class, cam);
		assertEquals("VSTB000003ABCDE", ((TextView) c.findViewById(R.id.tvCamAddId)).getText().toString());
		((EditText) c.findViewById(R.id.etCamAddPass)).setText("888888");
		c.findViewById(R.id.btnCamAdd).performClick();
		waitFor("camera added", () -> c.getString(R.string.devices_add_tips_success).equals(toast()));
		boolean listed = false;
		for (Devices d : SynListDevs.getClone())
			listed |= d instanceof DevTypeFF && "VSTB000003ABCDE".equals(((DevTypeFF) d).getSn());
		assertTrue(listed);
	}

	@Test
	public void oneShotSetupConfiguresTheDeviceAndAddsIt() throws Exception {
		fresh = new LanDevice("127.0.0.3", "0A1B2C3D4E60", "02:00:00:00:aa:01", new byte[]{0, 0, 1, 0, 0, 0, (byte) 0x80, 0});
		fresh.start();
		SmartConfig.bcastHost = fresh.ip;
		Context ctx = RuntimeEnvironment.getApplication();
		shadowOf(ctx.getSystemService(WifiManager.class)).setScanResults(Arrays.asList(
				ShadowScanResult.newInstance("office", "02:00:00:00:bb:01", "", -70, 2412),
				ShadowScanResult.newInstance("home", "02:00:00:00:aa:01", "", -50, 2437)));
		MyPreference.setPassAndSSID("home", "secret");
		MyPreference.saveApPassPrefer(ctx);
		LanJobTest.onWifi("02:00:00:00:aa:01");
		StartApp.login(StartApp.launch(), "demo", "123456");

		// a scanned Wi-Fi device id leads to the Wi-Fi setup
		Intent it = shadowOf(addScreen("0A1B2C3D4E60-4321")).getNextStartedActivity();
		screens.remove(0).pause().stop().destroy();
		Activity w = open(SettingWiFiActivity.class, it);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("secret", ((EditText) w.findViewById(R.id.routerPas)).getText().toString());
		w.findViewById(R.id.configB).performClick();

		waitFor("setup done", () -> toast().equals(w.getString(R.string.str_ui_camera_set_ok)));
		assertEquals("home", fresh.ssid);
		assertEquals("secret", fresh.pass);
		assertEquals(App.srvIP + ":" + App.devPort, fresh.srvHost + ":" + fresh.srvPort);
		assertNotNull(SynListDevs.getDevCloneById("000A1B2C3D4E60"));
	}
}
