/*
 * Robolectric tests of the device settings screens. Each screen is opened from the device list
 * after logging in as demo, and checked both on screen and in the device JSON CloudServer keeps
 * for that user. The tests change that shared JSON (devdata, extras, the device list) and put it
 * back in finally blocks, so other tests see it unchanged. The helpers open activities from the
 * intents a screen started, read texts, drawable ids and toasts, and turn UTC times into the local
 * text the screens show. They also check the air conditioner panel and its two seven-segment
 * digits against the device bytes.
 */
package com.soltera.devsactivity;

import static com.soltera.StartApp.devByte;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.soltera.StartApp;
import com.soltera.TestApp;
import com.soltera.activity.DevListActivity;
import com.soltera.activity.DevSettingDelDevActivity;
import com.soltera.activity.MatchRemoteActivity;
import com.soltera.appvars.SynListDevs;
import com.soltera.devices.DevType17;
import com.soltera.objects.Power;
import com.soltera.protocol.app.AppCmd5F;
import com.talmelix.activity.R;

import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.CloudServer;

/**
 * The device screens as a user reaches them: from the device list of the stand-in's demo user,
 * through the real activities, to the stand-in server and back to the screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class DevSettingsTest {
	/**
	 * Device ids in the demo user's data; their first two hex characters are the type id, as
	 * Devices.getObjByStr reads them.
	 */
	static final String RELAY = "13A0B1C2D3E401", AC = "14A0B1C2D3E402", DOOR = "15A0B1C2D3E403",
			SMOKE = "16A0B1C2D3E404", IR = "17A0B1C2D3E405", CAM = "FFA0B1C2D3E406",
			SWITCH4 = "10A0B1C2D3E407", HOST = "1AA0B1C2D3E411";

	/**
	 * Set by login(); open() needs it, so every test logs in first.
	 */
	DevListActivity list;

	/** Each device's own settings screen shows its state; the info screens show the device. */
	@Test
	public void eachDeviceOpensItsScreenShowingItsState() throws Exception {
		login();
		DevT13SettingActivity relay = open(RELAY);
		AdapterView<?> grid = (AdapterView<?>) relay.findViewById(R.id.gvDevSetting);
		assertEquals(2, grid.getAdapter().getCount());
		// The relay's two ways are the top two bits of device byte 5: 0x80 for the first, 0x40 for
		// the second.
		assertEquals((devByte(RELAY, 5) & 0x80) != 0, grid.getAdapter().getItem(0));
		assertEquals((devByte(RELAY, 5) & 0x40) != 0, grid.getAdapter().getItem(1));
		assertEquals("Relay", text(relay, R.id.tvTitle));

		DevT14SettingActivity ac = open(AC);
		// 26 is the room temperature in the server's devdata for the air conditioner.
		assertEquals("26", text(ac, R.id.tvRoomTemp));
		assertAc(ac);

		DevT15SettingActivity door = open(DOOR);
		assertTrue(((android.widget.ToggleButton) door.findViewById(R.id.tbOpen)).isChecked());
		// The door's window is kept in UTC, and local() turns 08:00 and 18:00 into the screen's
		// local text.
		assertEquals(local(8, 0), text(door, R.id.etOpenStartTime));
		assertEquals(local(18, 0), text(door, R.id.etOpenEndTime));

		DevT16SettingActivity smoke = open(SMOKE);
		assertEquals("Air is normal", text(smoke, R.id.tvBanner));

		DevT17SettingActivity ir = open(IR);
		// The IR keys panel appears only after the data arrives, so the test waits for it to show.
		StartApp.waitFor("ir keys", () -> ir.findViewById(R.id.llInfrared).isShown());

		DevTPowersSettingActivity sw = open(SWITCH4);
		AdapterView<?> ways = (AdapterView<?>) sw.findViewById(R.id.gvDevSetting);
		assertEquals(4, ways.getAdapter().getCount());
		assertTrue(((Power) ways.getAdapter().getItem(2)).isOn());

		// The info screen is started from the relay's screen, and next() builds it from that
		// intent.
		relay.findViewById(R.id.ivInfo).performClick();
		DevShowInfoActivity info = next(relay);
		String shown = text(info, R.id.tvDevInfo);
		assertTrue(shown, shown.contains("Id: " + RELAY) && shown.contains("Type: Socket")
				&& shown.contains("Place: Hall") && shown.contains("Online: yes"));
		// The camera's info screen is built directly from an intent carrying its devId.
		DevShowInfoFFActivity cam = Robolectric.buildActivity(DevShowInfoFFActivity.class,
				new Intent().putExtra("devId", CAM)).setup().get();
		assertTrue(text(cam, R.id.tvDevInfo).contains("Serial number: VSTC000001ABCDE"));
	}

	/** A way click and the air conditioner's buttons change the stand-in's device and the screen; a room temperature of 127 hides its row till a valid one. */
	@Test
	public void waysAndAirConditionerChange() throws Exception {
		login();
		DevT13SettingActivity relay = open(RELAY);
		AdapterView<?> grid = (AdapterView<?>) relay.findViewById(R.id.gvDevSetting);
		// The click must reach the server, as bit 0x80 of byte 5, and then come back to the
		// adapter.
		grid.performItemClick(null, 0, 0);
		StartApp.waitFor("relay way 1 on the stand-in", () -> (devByte(RELAY, 5) & 0x80) != 0);
		StartApp.waitFor("relay way 1 on the screen", () -> (Boolean) grid.getAdapter().getItem(0));

		DevTPowersSettingActivity sw = open(SWITCH4);
		AdapterView<?> ways = (AdapterView<?>) sw.findViewById(R.id.gvDevSetting);
		// Row 1 is the second way, and the server's power array is checked at the same index.
		ways.performItemClick(null, 1, 1);
		StartApp.waitFor("way 2 on the stand-in", () -> standin(SWITCH4).getAsJsonArray("power")
				.get(1).getAsJsonObject().get("on").getAsBoolean());
		StartApp.waitFor("way 2 on the screen", () -> ((Power) ways.getAdapter().getItem(1)).isOn());

		DevT14SettingActivity ac = open(AC);
		// Each button is paired with the device byte it changes: power 5, temperature 8, fan 7,
		// mode 6.
		int[] bytes = { 5, 8, 7, 6 };
		int[] buttons = { R.id.ibPower, R.id.ibTmpUp, R.id.ibFan, R.id.ibMode };
		for (int i = 0; i < bytes.length; i++) {
			int n = bytes[i], before = devByte(AC, n);
			ac.findViewById(buttons[i]).performClick();
			StartApp.waitFor("ac byte " + n + " changed", () -> devByte(AC, n) != before);
			// The short idle lets the screen take the new state before assertAc compares every
			// mark with the bytes.
			StartApp.sleepIdle(300);
			assertAc(ac);
		}
		// a room temperature of 127 hides its row, the next valid one shows it again
		String data = standin(AC).get("devdata").getAsString();
		// Hex characters 8 and 9 are byte 4; 7F is 127. The original data is put back below.
		standin(AC).addProperty("devdata", data.substring(0, 8) + "7F" + data.substring(10));
		// A power click is what brings the changed devdata to the screen here.
		ac.findViewById(R.id.ibPower).performClick();
		StartApp.waitFor("127 hidden", () -> ac.findViewById(R.id.llRoomTemp).getVisibility() == View.INVISIBLE);
		standin(AC).addProperty("devdata", data);
		ac.findViewById(R.id.ibPower).performClick();
		StartApp.waitFor("26 shown", () -> ac.findViewById(R.id.llRoomTemp).getVisibility() == View.VISIBLE);
	}

	/** A remote bound to a way is confirmed by 0x61; a deleted device leaves the stand-in and the list, a second delete is refused. */
	@Test
	public void bindRemoteAndDeleteDevice() throws Exception {
		login();
		DevTPowersSettingActivity sw = open(SWITCH4);
		sw.findViewById(R.id.btnMatchRemote).performClick();
		MatchRemoteActivity match = next(sw);
		// The four-way switch offers ways up to 4, so way 5 is hidden.
		assertEquals(View.VISIBLE, match.findViewById(R.id.rbWay4).getVisibility());
		assertEquals(View.GONE, match.findViewById(R.id.rbWay5).getVisibility());
		match.findViewById(R.id.rbWay2).performClick();
		match.findViewById(R.id.btnMatch).performClick();
		// Success is seen only through the toast.
		StartApp.waitFor("0x61", () -> toasted("Remote bound"));

		JsonArray devs = CloudServer.get().user("demo").getAsJsonArray("devices");
		JsonObject smokeDev = standin(SMOKE);
		// The position is kept so the finally block can put the sensor back where it was if it was
		// deleted.
		int at = devs.asList().indexOf(smokeDev);
		try {
			DevT16SettingActivity smoke = open(SMOKE);
			smoke.findViewById(R.id.btnDel).performClick();
			// The delete screen is started for a result, and its intent is used again below for a
			// second delete.
			Intent del = shadowOf(smoke).getNextStartedActivityForResult().intent;
			DevSettingDelDevActivity confirm = Robolectric.buildActivity(DevSettingDelDevActivity.class, del).setup().get();
			confirm.findViewById(R.id.btnCommit).performClick();
			StartApp.waitFor("deleted", () -> confirm.isFinishing() && toasted("Device deleted"));
			assertNull(standin(SMOKE));
			// The sensor must be gone from the server, from SynListDevs and from a freshly built
			// device list, while the door sensor stays.
			assertNull(SynListDevs.getDevCloneById(SMOKE));
			DevListActivity back = Robolectric.buildActivity(DevListActivity.class).setup().get();
			assertTrue(!listed(back, SMOKE) && listed(back, DOOR));

			// The same intent again, for a device that no longer exists; the toast must show
			// refusal 601.
			DevSettingDelDevActivity again = Robolectric.buildActivity(DevSettingDelDevActivity.class, del).setup().get();
			again.findViewById(R.id.btnCommit).performClick();
			StartApp.waitFor("refused", () -> toasted("Request refused (error 601)"));
		} finally {
			// Restores the device only if the test got as far as deleting it.
			if (standin(SMOKE) == null) devs.asList().add(at, smokeDev);
		}
	}

	/** A door sensor's alarm window is switched on, saved (12/13) and shown again; the records screens list the stand-in's rows of the last 24 hours. */
	@Test
	public void alarmWindowAndRecords() throws Exception {
		JsonArray devs = CloudServer.get().user("demo").getAsJsonArray("devices");
		// An alarm host (type 26, subtype 4114, which is 0x1012), added only for this test and
		// removed in finally.
		JsonObject host = JsonParser.parseString("{id:'" + HOST + "',pid:'',name:'Alarm host',place:'Hall',"
				+ "firmver:1,subtype:4114,type:26,online:true,devdata:'121001000000F080'}").getAsJsonObject();
		devs.add(host);
		try {
			login();
			DevT15SettingActivity door = open(DOOR);
			// Switches the shut window on and opens the start-time picker; confirming the picker
			// must lead to the saved toast.
			door.findViewById(R.id.tbShut).performClick();
			door.findViewById(R.id.etShutStartTime).performClick();
			TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
			picker.updateTime(6, 45);
			picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			StartApp.waitFor("saved", () -> toasted("Device saved"));
			door.finish();
			DevT15SettingActivity again = open(DOOR);
			// Reopened, the screen shows the chosen time as local() renders it, with the window
			// still on.
			assertEquals(local(6, 45), text(again, R.id.etShutStartTime));
			assertTrue(((android.widget.ToggleButton) again.findViewById(R.id.tbShut)).isChecked());

			again.findViewById(R.id.ivRecords).performClick();
			DevT15RecordsActivity doorRecs = next(again);
			ListView rows = (ListView) doorRecs.findViewById(R.id.lv_msg);
			StartApp.waitFor("door records", () -> rows.getAdapter().getCount() == 2);
			// The text comparison requires the first row to sort after the second, newest first.
			String newest = ((TextView) rows.getAdapter().getView(0, null, rows)).getText().toString();
			String older = ((TextView) rows.getAdapter().getView(1, null, rows)).getText().toString();
			assertTrue(newest + " before " + older, newest.compareTo(older) > 0);

			DevT16SettingActivity smoke = open(SMOKE);
			smoke.findViewById(R.id.ivRecords).performClick();
			DevT16RecordsActivity smokeRecs = next(smoke);
			ListView smokeRows = (ListView) smokeRecs.findViewById(R.id.lv_msg);
			StartApp.waitFor("smoke records", () -> smokeRows.getAdapter().getCount() == 1);
			// a reply without rows (DeserializerJson5F leaves them null) empties both screens
			new AppCmd5F().handleCmd();
			StartApp.sleepIdle(0);
			assertEquals(0, rows.getAdapter().getCount() + smokeRows.getAdapter().getCount());

			DevT1AS12SettingActivity alarm = open(HOST);
			// The host's devdata must show the arming button as on.
			assertEquals(R.drawable.btn_t1a_s12_alarm_on, image(alarm, R.id.btn_arlming));
			alarm.findViewById(R.id.ivRecords).performClick();
			DevT16RecordsActivity hostRecs = next(alarm);
			// the 5F reply comes as for the smoke sensor; it must not break the screen
			StartApp.sleepIdle(1000);
			assertEquals(0, ((ListView) hostRecs.findViewById(R.id.lv_msg)).getAdapter().getCount());
		} finally {
			// Removes the host so the device list is as before for other tests.
			devs.remove(host);
		}
	}

	/** An IR key is learned (only its bit in the learn byte), named with an icon, stored by the stand-in, shown and sent again; the energy screen shows and resets, the readings staying the device's; with no mode chosen the text panel shows. */
	@Test
	public void irKeyLearnedStoredAndSent() throws Exception {
		// keys 1 and 2 already learned; 26℃, 100 kWh, 220 V
		standin(IR).addProperty("devdata", "000001001A80000000C010270000E8039808F401");
		// The devdata was changed before login, so the list loaded at login already has it.
		login();
		DevT17SettingActivity ir = open(IR);
		StartApp.waitFor("ir keys", () -> ir.findViewById(R.id.llInfrared).isShown() && "TV".equals(text(ir, R.id.tv0)));
		assertTrue(ir.findViewById(R.id.ib2).performLongClick()); // consumed: no click on release
		// The learn screen is started for a result; its intent builds the learn activity and later
		// delivers the result.
		org.robolectric.shadows.ShadowActivity.IntentForResult learnIt = shadowOf(ir).getNextStartedActivityForResult();
		DevT17DoLearnActivity learn = Robolectric.buildActivity(DevT17DoLearnActivity.class, learnIt.intent).setup().get();
		((TextView) learn.findViewById(R.id.etBtnName)).setText("Volume");
		// ib3 on the learn screen picks the icon, which must later show as btn_t17_minus on key 2.
		learn.findViewById(R.id.ib3).performClick();
		learn.findViewById(R.id.tvSubmit).performClick();
		StartApp.waitFor("learned", () -> learn.isFinishing() && toasted("Key learned"));
		// Byte 8 holds only key 2's bit, 0x20, and byte 9 must include it among the learned keys.
		assertEquals(0x20, devByte(IR, 8));
		assertEquals(0xE0, devByte(IR, 9));

		// The result is passed to the IR screen by hand, with request code 1701, because the two
		// activities were built separately.
		shadowOf(ir).receiveResult(learnIt.intent, 1701, shadowOf(learn).getResultIntent());
		StartApp.waitFor("stored", () -> "Volume".equals(CloudServer.get().extra(IR).getAsJsonObject().get("name2").getAsString()));
		StartApp.waitFor("shown", () -> "Volume".equals(text(ir, R.id.tv2)) && image(ir, R.id.ib2) == R.drawable.btn_t17_minus);
		ir.findViewById(R.id.ib2).performClick();
		// Byte 7 holds the key that was sent: 0x20, key 2's bit, not the on/off key.
		StartApp.waitFor("key 2's bit sent, not the on/off key", () -> devByte(IR, 7) == 0x20);

		ir.findViewById(R.id.ivEnergy).performClick();
		DevT17ShowExtrasActivity energy = next(ir);
		// 220.0 V comes from the devdata set at the top of this test.
		assertEquals("220.0 V", text(energy, R.id.tvVoltageValue));
		energy.findViewById(R.id.btnReset).performClick();
		// Reset must zero the total energy and leave the voltage and byte 4, the temperature,
		// unchanged.
		StartApp.waitFor("reset", () -> "0.0 kWh".equals(text(energy, R.id.tvTTPowerValue)));
		assertEquals("220.0 V", text(energy, R.id.tvVoltageValue));
		assertEquals(26, devByte(IR, 4)); // the temperature, not an operation code

		// no mode chosen yet (-1): the text panel asks for one, the keys stay hidden
		CloudServer.get().extra(IR).getAsJsonObject().addProperty("ir", -1);
		// ir is set back to 1 in finally, so other tests still see the keys.
		try {
			DevT17SettingActivity unset = open(IR);
			// Waits until the device copy in SynListDevs has ir -1 before checking the panels.
			StartApp.waitFor("ir -1 loaded", () -> ((DevType17) SynListDevs.getDevCloneById(IR)).getExtra().ir == -1);
			StartApp.sleepIdle(300);
			assertTrue(unset.findViewById(R.id.llText).isShown() && !unset.findViewById(R.id.llInfrared).isShown());
		} finally {
			CloudServer.get().extra(IR).getAsJsonObject().addProperty("ir", 1);
		}
	}

	// ---- helpers

	void login() throws Exception {
		// The list opened by the login; open() uses it.
		list = StartApp.login(StartApp.launch(), "demo", "123456");
	}

	/** Opens the device's settings through its row's "more" button, as a user does. */
	<T extends Activity> T open(String id) {
		ListView lv = (ListView) list.findViewById(R.id.lvDevs);
		// A negative position means the id has no row.
		int i = StartApp.pos(lv, id);
		if (i < 0) throw new AssertionError(id + " not listed");
		// Clicks the details button on a freshly built view of the row.
		lv.getAdapter().getView(i, null, lv).findViewById(R.id.list_item_entry_dev_24g_details).performClick();
		return next(list);
	}

	static boolean listed(Activity list, String id) {
		return StartApp.pos((ListView) list.findViewById(R.id.lvDevs), id) >= 0;
	}

	@SuppressWarnings("unchecked")
	static <T extends Activity> T next(Activity from) {
		// Builds the activity named by the last intent this activity started. If nothing was
		// started the intent is null and getComponent throws. The cast to T is unchecked, so a
		// wrong expected type fails with ClassCastException at the caller's assignment.
		Intent it = shadowOf(from).getNextStartedActivity();
		try {
			Class<T> cls = (Class<T>) Class.forName(it.getComponent().getClassName());
			return Robolectric.buildActivity(cls, it).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	static JsonObject standin(String id) {
		// Null once the device is deleted, as the delete test requires.
		return CloudServer.get().device("demo", id);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static int image(Activity a, int id) {
		// The resource id the drawable was created from, as Robolectric's shadow records it.
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/** Whether a toast (Utils.showToast) with this text was shown in this test. */
	static boolean toasted(String text) {
		// Searches every toast shown since the test began, so an earlier toast with the same text
		// also counts; the toast's view must have R.id.message.
		for (Toast t : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
			if (text.equals(((TextView) t.getView().findViewById(R.id.message)).getText().toString())) return true;
		}
		return false;
	}

	/** A UTC time of day as the screens show it in local time. */
	static String local(int h, int m) {
		// The default time zone's current offset in minutes, for example 120 for UTC+2.
		int off = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000;
		// Adds the offset and wraps into one day, with + 1440 keeping negative sums positive: 0:30
		// UTC at -60 gives -30, which wraps to 1410, that is 23:30.
		int t = ((h * 60 + m + off) % 1440 + 1440) % 1440;
		return String.format("%02d:%02d:00", t / 60, t % 60);
	}

	/** The panel shows the stand-in's air conditioner: power, set temperature, fan and mode. */
	static void assertAc(Activity a) {
		// 0xA1 in byte 5 expects the power-on image; any other value expects the off image.
		assertEquals(devByte(AC, 5) == 0xA1 ? R.drawable.btn_t5_poweron : R.drawable.btn_t5_poweroff, image(a, R.id.ibPower));
		assertLed(a, devByte(AC, 8));
		// Pairs of a device value and the view that marks it.
		int[] fans = { 0xA0, R.id.s7, 0xA3, R.id.s8, 0xA2, R.id.s9, 0xA1, R.id.s10 };
		int[] modes = { 0xB0, R.id.s1, 0xB1, R.id.s3, 0xB2, R.id.s4, 0xB3, R.id.s2, 0xB4, R.id.s5 };
		for (int i = 0; i < fans.length; i += 2) {
			// the fan marks add up like bars: only the current one is sure to show
			if (devByte(AC, 7) == fans[i]) assertEquals(View.VISIBLE, a.findViewById(fans[i + 1]).getVisibility());
		}
		for (int i = 0; i < modes.length; i += 2) {
			// Mode marks are exclusive: exactly the mark for byte 6's value is visible.
			assertEquals("mode " + modes[i], devByte(AC, 6) == modes[i], a.findViewById(modes[i + 1]).getVisibility() == View.VISIBLE);
		}
	}

	/** The two seven-segment digits show n: the segments a digit lights, as LedNumber.showNum. */
	static void assertLed(Activity a, int n) {
		// The segments lit for each digit 0 to 9, named a to g.
		String[] lit = { "abcdef", "bc", "abdeg", "abcdg", "bcfg", "acdfg", "acdefg", "abc", "abcdefg", "abcdfg" };
		int[][] segs = { { R.id.num1_a, R.id.num1_b, R.id.num1_c, R.id.num1_d, R.id.num1_e, R.id.num1_f, R.id.num1_g },
				{ R.id.num2_a, R.id.num2_b, R.id.num2_c, R.id.num2_d, R.id.num2_e, R.id.num2_f, R.id.num2_g } };
		// Tens and units, for example 26 gives 2 and 6; n must be 0 to 99 for both digits to index
		// lit.
		int[] digits = { n / 10, n % 10 };
		for (int d = 0; d < 2; d++) {
			for (int s = 0; s < 7; s++) {
				boolean on = lit[digits[d]].indexOf('a' + s) >= 0;
				// Unlit segments must be INVISIBLE, not GONE.
				assertEquals("digit " + d + " segment " + (char) ('a' + s), on ? View.VISIBLE : View.INVISIBLE,
						a.findViewById(segs[d][s]).getVisibility());
			}
		}
	}
}
