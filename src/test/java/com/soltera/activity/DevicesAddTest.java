/*
 * Adds devices through the device list's Add flow under Robolectric. scan fakes the scanner's
 * answer and opens the add screen; add types an id and code, commits and waits for the named
 * toast; listed resumes the list and checks for a row. Every screen opened is kept in screens and
 * the LanDevice objects in fields, and all of them are shut down after each test.
 */
package com.soltera.activity;

import static com.soltera.StartApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.prirolia.config.oneshotconfig.SmartConfig;
import com.soltera.StartApp;
import com.soltera.TestApp;
import com.soltera.app.App;
import com.soltera.appvars.SynListDevs;
import com.soltera.devices.DevTypeFF;
import com.soltera.devices.Devices;
import com.soltera.network.LanJobTest;
import com.talmelix.activity.R;

import java.time.Duration;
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
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;

import standin.LanDevice;

/**
 * Adding devices from the device list's Add, the scanner app answering: by typed id and code
 * (a cancelled scan), a camera by its id, and a Wi-Fi device by its id through the Wi-Fi setup.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class DevicesAddTest {
	/**
	 * LanDevice objects that only the Wi-Fi setup test starts; they stay null in the other tests,
	 * so tearDown skips them.
	 */
	private LanDevice fresh, other;
	/**
	 * Controllers of screens opened through open, which tearDown pauses, stops and destroys in the
	 * order they were opened.
	 */
	private final List<ActivityController<?>> screens = new ArrayList<ActivityController<?>>();

	@After
	public void tearDown() {
		if (fresh != null)
			fresh.stop();
		if (other != null)
			other.stop();
		for (ActivityController<?> c : screens)
			c.pause().stop().destroy();
	}

	private static String toast() {
		Toast t = ShadowToast.getLatestToast();
		// Reads the text view inside the toast's own layout; with no toast yet it returns an empty
		// string, so comparisons never meet null.
		return t == null ? "" : ((TextView) t.getView().findViewById(R.id.message)).getText().toString();
	}

	/** The screen that from started last, set up and closed after the test; it must be a cls. */
	private <T extends Activity> T open(Activity from, Class<T> cls) {
		Intent it = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), it.getComponent().getClassName());
		ActivityController<T> c = Robolectric.buildActivity(cls, it).setup();
		// Recorded so tearDown can close the screen; scan removes it again if it has already
		// finished.
		screens.add(c);
		return c.get();
	}

	/**
	 * Add on the device list, the scanner app answering code (null: a cancelled scan): the add
	 * screen opened; once it has finished itself it is closed as the phone would.
	 */
	private DevicesAddActivity scan(DevListActivity list, String code) {
		list.findViewById(R.id.btnAdd).performClick();
		// The intent started for a result must be the scanner's SCAN action, and it is answered
		// directly, as if the scanner had returned.
		Intent scan = shadowOf(list).getNextStartedActivityForResult().intent;
		assertEquals("com.google.zxing.client.android.SCAN", scan.getAction());
		// null answers RESULT_CANCELED with no data; any other code comes back as RESULT_OK with
		// the code in SCAN_RESULT.
		shadowOf(list).receiveResult(scan, code == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
				code == null ? null : new Intent().putExtra("SCAN_RESULT", code));
		DevicesAddActivity a = open(list, DevicesAddActivity.class);
		if (a.isFinishing())
			screens.remove(screens.size() - 1).pause().stop().destroy();
		return a;
	}

	/** Back on the device list, which reloads as it resumes: id is one of its rows. */
	private static void listed(DevListActivity list, String id) {
		// Only onResume is called, not a full pause-and-resume cycle, and the row check follows it
		// at once.
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(list);
		assertTrue(StartApp.pos((ListView) list.findViewById(R.id.lvDevs), id) >= 0);
	}

	/** Live I/O threads of the network library. */
	private static long ioThreads() {
		// Counting threads by name lets a test compare the count before and after one setup run.
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("New I/O")).count();
	}

	private static void add(DevicesAddActivity a, String id, String code, final String want) {
		((EditText) a.findViewById(R.id.etDevAddMAC)).setText(id);
		((EditText) a.findViewById(R.id.etDevAddPass)).setText(code);
		// Taking the count before the click means a toast with the same text from an earlier step
		// cannot end the wait.
		final int shown = ShadowToast.shownToastCount();
		a.findViewById(R.id.buttonDevAddCommit).performClick();
		waitFor(want, () -> ShadowToast.shownToastCount() > shown && toast().equals(want));
	}

	@Test
	public void wifiDeviceAndSubDeviceAreAddedByIdAndCode() throws Exception {
		DevListActivity list = StartApp.login(StartApp.launch(), "demo", "123456");
		// a cancelled scan leaves the id and code to be typed
		DevicesAddActivity a = scan(list, null);
		// The add screen stays open after this first add, so the sub-device below is typed into
		// the same screen.
		add(a, "A0B1C2D3E408", "1234", a.getString(R.string.devices_add_tips_success));

		// a sub-device goes under the control centre picked
		((EditText) a.findViewById(R.id.etDevAddMAC)).setText("13A0B1C2D3E409");
		Spinner parent = (Spinner) a.findViewById(R.id.spinnerDevAddParentDev);
		assertTrue(parent.isShown());
		// The control centre LanJobTest names is picked by default, and getPid below confirms that
		// the new device went under it.
		assertEquals(LanJobTest.ID, ((Devices) parent.getSelectedItem()).getId());
		add(a, "13A0B1C2D3E409", "5678", a.getString(R.string.devices_add_tips_success));
		assertEquals(LanJobTest.ID, SynListDevs.getDevCloneById("13A0B1C2D3E409").getPid());
		// The row is looked up by the id the list gives the first device, which differs from the
		// typed text.
		listed(list, "10A0B1C2D3E408");
	}

	@Test
	public void scannedTextsLeadToTheirScreens() throws Exception {
		DevListActivity list = StartApp.login(StartApp.launch(), "guest", "guest");
		// This text is no device id: the add screen finishes at once and the wrong-number toast is
		// shown.
		assertTrue(scan(list, "12345-678").isFinishing());
		assertEquals(list.getString(R.string.devices_add_tips_wrong_sn), toast());

		// a camera's id leads to the camera setup
		Activity c = open(scan(list, "VSTB000003ABCDE"), SettingWiFiCamActivity.class);
		assertEquals("VSTB000003ABCDE", ((TextView) c.findViewById(R.id.tvCamAddId)).getText().toString());
		c.findViewById(R.id.btnCamAdd).performClick();
		// With the password empty, committing raises this alert instead of adding the camera.
		assertEquals(c.getString(R.string.camadd_tips_pass_notempty),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		((EditText) c.findViewById(R.id.etCamAddPass)).setText("888888");
		c.findViewById(R.id.btnCamAdd).performClick();
		waitFor("camera added", () -> c.getString(R.string.devices_add_tips_success).equals(toast()));
		String cam = "";
		// The camera's list id is found by its serial; if none is found it stays empty, and listed
		// then fails.
		for (Devices d : SynListDevs.getClone())
			if (d instanceof DevTypeFF && "VSTB000003ABCDE".equals(((DevTypeFF) d).getSn()))
				cam = d.getId();
		listed(list, cam);
	}

	@Test
	public void oneShotSetupConfiguresTheDeviceAndAddsIt() throws Exception {
		// A LanDevice on its own loopback address; SmartConfig.bcastHost is pointed at it so the
		// setup broadcasts reach it.
		fresh = new LanDevice("127.0.0.3", "0A1B2C3D4E60", "02:00:00:00:aa:01", new byte[]{0, 0, 1, 0, 0, 0, (byte) 0x80, 0});
		fresh.start();
		SmartConfig.bcastHost = fresh.ip;
		Context ctx = RuntimeEnvironment.getApplication();
		// Two access points are offered, and item 1 in the picker is "home", as the assertion
		// below checks.
		shadowOf(ctx.getSystemService(WifiManager.class)).setScanResults(Arrays.asList(
				ShadowScanResult.newInstance("office", "02:00:00:00:bb:01", "", -70, 2412),
				ShadowScanResult.newInstance("home", "02:00:00:00:aa:01", "", -50, 2437)));
		DevListActivity list = StartApp.login(StartApp.launch(), "demo", "123456");

		// a scanned Wi-Fi device id leads to the Wi-Fi setup: pick the access point, type its password
		Activity w = open(scan(list, "0A1B2C3D4E60-4321"), SettingWiFiActivity.class);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("home", ((EditText) w.findViewById(R.id.routerName)).getText().toString());
		((EditText) w.findViewById(R.id.routerPas)).setText("secret");
		// Snapshot of the library's I/O threads, compared once the run has finished.
		long threads = ioThreads();
		w.findViewById(R.id.configB).performClick();

		waitFor("setup done", () -> toast().equals(w.getString(R.string.str_ui_camera_set_ok)));
		assertEquals("home", fresh.ssid);
		assertEquals("secret", fresh.pass);
		// Compared as host:port strings, so one failure shows both parts.
		assertEquals(App.srvIP + ":" + App.devPort, fresh.srvHost + ":" + fresh.srvPort);
		listed(list, "000A1B2C3D4E60");
		// the finished run's link leaves no threads, and its timeout no longer fires
		waitFor("link threads ended", () -> ioThreads() == threads);
		// Moves the looper clock 20 s forward, past the point where a pending timeout would post
		// its toast.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
		assertFalse(ShadowToast.showedCustomToast(w.getString(R.string.opt_timeout), R.id.message));

		// a second device set up from the same screen is linked and given the server too
		other = new LanDevice("127.0.0.4", "0A1B2C3D4E61", "02:00:00:00:aa:01", new byte[]{0, 0, 1, 0, 0, 0, (byte) 0x80, 0});
		other.start();
		SmartConfig.bcastHost = other.ip;
		// The same success text is already showing, so only a toast counted after this baseline
		// ends the wait.
		int shown = ShadowToast.shownToastCount();
		w.findViewById(R.id.configB).performClick();
		waitFor("second setup done", () -> ShadowToast.shownToastCount() > shown && toast().equals(w.getString(R.string.str_ui_camera_set_ok)));
		assertEquals(App.srvIP + ":" + App.devPort, other.srvHost + ":" + other.srvPort);
	}
}
