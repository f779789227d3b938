/*
 * Tests the timer flow for six device types against the demo user. Each device's settings screen
 * is built with its ID, its timer button opens the task list, the add button opens the type's
 * editor, and saving returns to the list, which is polled for the new row. Time, day and action
 * are set on the editor's widgets, and the stored task is then read from the CloudServer's demo
 * schedules to check what the server got. A list is kept paused whenever an editor is in front or
 * another list is in use; the first test also changes the default time zone and restores it.
 */
package com.soltera.devschedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TimePicker;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.soltera.StartApp;
import com.soltera.TestApp;
import com.soltera.activity.ScheduleTaskListActivity;
import com.soltera.devsactivity.DevT13SettingActivity;
import com.soltera.devsactivity.DevT14SettingActivity;
import com.soltera.devsactivity.DevT17SettingActivity;
import com.soltera.devsactivity.DevTAllSettingActivity;
import com.soltera.devsactivity.DevTPowersSettingActivity;
import com.talmelix.activity.R;

import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.CloudServer;

/**
 * A 320x640 dp screen with native graphics gives real layout and text measurement, which newTask's
 * width and line-count checks on the day boxes depend on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class, qualifiers = "w320dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScheduleTaskTest {

	/**
	 * Device IDs of the demo user; lastTask matches them against each schedule's ctrlinfo id,
	 * ignoring case.
	 */
	static final String RELAY = "13A0B1C2D3E401", AC = "14A0B1C2D3E402", IR = "17A0B1C2D3E405";
	static final String SWITCH4 = "10A0B1C2D3E407", LIGHT = "0FA0B1C2D3E408", COOKER = "11A0B1C2D3E409";

	/**
	 * From the relay's, the AC's and the IR remote's settings the timer list opens; a new task
	 * (time, days, action) is saved and listed as chosen; the AC's is edited and the list shows the
	 * change. At UTC+8 the relay's Monday 01:30 is kept by the server as Sunday 17:30 UTC.
	 */
	@Test
	public void tasksFromRelayAcAndIr() throws Exception {
		// The zone is set to UTC+8 so the conversion of task times to UTC can be checked; finally
		// puts the old zone back for other tests.
		TimeZone saved = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("GMT+08:00"));
		try {
			StartApp.login(StartApp.launch(), "demo", "123456");

			ActivityController<ScheduleTaskListActivity> relay = openList(DevT13SettingActivity.class, RELAY, R.id.ivTimer2Ctrl);
			// Day index 1 is Monday: the days run from 0, Sunday, as the light's task on day 0
			// shows, to 6, Saturday.
			Activity ed = newTask(relay, Dev13ScheduleActivity.class, 1, 30, 1);
			// way 1 on, way 2 (on now) off
			ViewGroup rows = (ViewGroup) ((ViewGroup) ed.findViewById(R.id.svDevCmd)).getChildAt(0);
			((RadioGroup) ((RelativeLayout) rows.getChildAt(0)).getChildAt(1)).getChildAt(0).performClick();
			((RadioGroup) ((RelativeLayout) rows.getChildAt(1)).getChildAt(1)).getChildAt(1).performClick();
			save(ed, relay, "01:30 Mon, Repeat, Enabled [Way 1:On] [2:Off]");
			// The server keeps UTC: 01:30 Monday at UTC+8 minus 8 hours is 17:30 Sunday, so the
			// hour is 17 and only index 0, Sunday, is true.
			JsonObject task = lastTask(RELAY).getAsJsonObject("schedinfo");
			assertEquals(17, task.get("hour").getAsInt());
			assertEquals("[true,false,false,false,false,false,false]", task.get("day").toString());

			ActivityController<ScheduleTaskListActivity> ac = openList(DevT14SettingActivity.class, AC, R.id.ibTmer);
			// Day 6 is Saturday.
			ed = newTask(ac, Dev14ScheduleActivity.class, 7, 5, 6);
			ed.findViewById(R.id.off).performClick();
			save(ed, ac, "07:05 Sat, Repeat, Enabled Off");
			// edit it: 23:45, on, the day shifts back and forth across midnight
			ListView lv = (ListView) ac.get().findViewById(R.id.lvTasks);
			// The new task is found by its time and day and clicked to open it for editing.
			int pos = StartApp.rowIndex(lv, "07:05 Sat");
			lv.performItemClick(null, pos, 0);
			ed = StartApp.next(ac.get(), Dev14ScheduleActivity.class);
			// The editor opens on the saved day: box 6, Saturday, is checked.
			assertTrue(((CheckBox) ((ViewGroup) ed.findViewById(R.id.llDays)).getChildAt(6)).isChecked());
			// At UTC+8, 07:05 Saturday is 23:05 Friday UTC, while 23:45 Saturday is 15:45 Saturday
			// UTC; the row must still read Saturday before and after.
			setTime(ed, 23, 45);
			ed.findViewById(R.id.on).performClick();
			save(ed, ac, "23:45 Sat, Repeat, Enabled On");
			// The edit replaced the task: the 07:05 row is gone.
			assertEquals(-1, StartApp.rowIndex(lv, "07:05 Sat"));

			ActivityController<ScheduleTaskListActivity> ir = openList(DevT17SettingActivity.class, IR, R.id.ivTimer);
			// Day 3 is Wednesday.
			ed = newTask(ir, Dev17ScheduleActivity.class, 12, 0, 3);
			ed.findViewById(R.id.off).performClick();
			((CheckBox) ed.findViewById(R.id.cbRepeated)).performClick();
			// Repeat is on by default, as the other rows show, so the click clears it and the row
			// lacks Repeat.
			save(ed, ir, "12:00 Wed, Enabled [Off]");
			// with IR (0x68) off goes out as key 1
			assertEquals("68000040", lastTask(IR).getAsJsonObject("ctrlinfo").get("devdata").getAsString().substring(8, 16));
		} finally {
			TimeZone.setDefault(saved);
		}
	}

	/**
	 * The settings screens of a four-way switch, an RGB light and a cooker lead to their timer
	 * lists; a new task is saved as chosen: the switch's with ways 1 and 4 only.
	 */
	@Test
	public void tasksFromSwitchLightAndCooker() throws Exception {
		StartApp.login(StartApp.launch(), "demo", "123456");

		// rb41 and rb44 select ways 1 and 4; ways 2 and 3 are left out of the task and the row.
		ActivityController<ScheduleTaskListActivity> sw = openList(DevTPowersSettingActivity.class, SWITCH4, R.id.ivTimer2Ctrl);
		Activity ed = newTask(sw, Dev10ScheduleActivity.class, 8, 0, 5);
		ed.findViewById(R.id.rb41).performClick();
		ed.findViewById(R.id.rb44).performClick();
		save(ed, sw, "08:00 Fri, Repeat, Enabled [Way 1:On] [4:On]");
		// mask and power: ways 1 and 4
		assertEquals("9090", lastTask(SWITCH4).getAsJsonObject("ctrlinfo").get("devdata").getAsString().substring(12, 16));

		ActivityController<ScheduleTaskListActivity> light = openList(DevTAllSettingActivity.class, LIGHT, R.id.ivTimer2Ctrl);
		ed = newTask(light, Dev0FScheduleActivity.class, 19, 0, 0);
		ed.findViewById(R.id.rbRGB).performClick();
		// The light's RGB choice is listed as way 1 on.
		save(ed, light, "19:00 Sun, Repeat, Enabled [Way 1:On]");

		ActivityController<ScheduleTaskListActivity> cooker = openList(DevTAllSettingActivity.class, COOKER, R.id.ivTimer2Ctrl);
		// Day 4 is Thursday.
		ed = newTask(cooker, Dev11ScheduleActivity.class, 11, 30, 4);
		ed.findViewById(R.id.rbCooking).performClick();
		save(ed, cooker, "11:30 Thu, Repeat, Enabled Cooking");
	}

	/** The device's settings screen, its timer button, and the list it starts. */
	static ActivityController<ScheduleTaskListActivity> openList(Class<? extends Activity> settings, String id, int timerBtn) {
		// The settings screen takes the device through the devId extra; the intent its timer
		// button records must target the task list, which is then built resumed.
		Activity set = Robolectric.buildActivity(settings, new Intent().putExtra("devId", id)).setup().get();
		set.findViewById(timerBtn).performClick();
		Intent it = shadowOf(set).getNextStartedActivity();
		assertEquals(ScheduleTaskListActivity.class.getName(), it.getComponent().getClassName());
		return Robolectric.buildActivity(ScheduleTaskListActivity.class, it).setup();
	}

	/**
	 * Pauses the list, as the editor comes in front, opens the editor through the add button, sets
	 * the time, checks the seven day boxes and clicks box day. The click toggles, so a box already
	 * checked would be cleared.
	 */
	static Activity newTask(ActivityController<ScheduleTaskListActivity> list, Class<?> editor, int h, int m, int day) {
		list.pause();
		list.get().findViewById(R.id.btnAddTask).performClick();
		Activity ed = StartApp.next(list.get(), editor.asSubclass(Activity.class));
		setTime(ed, h, m);
		// every day shows on a 320 dp screen, its name on one line
		ViewGroup days = (ViewGroup) ed.findViewById(R.id.llDays);
		for (int i = 0; i < 7; i++) {
			CheckBox cb = (CheckBox) days.getChildAt(i);
			// Each box must be shown, have a width, end inside the row and take one line; the
			// failure message names the index.
			assertTrue("day " + i, cb.isShown() && cb.getWidth() > 0 && cb.getRight() <= days.getWidth() && cb.getLineCount() == 1);
		}
		days.getChildAt(day).performClick();
		return ed;
	}

	static void setTime(Activity ed, int h, int m) {
		TimePicker tp = (TimePicker) ed.findViewById(R.id.timePicker);
		// Hours are 24-hour values: 23 and 45 give 23:45 in the row.
		tp.setCurrentHour(h);
		tp.setCurrentMinute(m);
	}

	/**
	 * Saves, then the list comes back to the front and shows the row; it is paused again, so that
	 * only one list at a time takes the server's task lists.
	 */
	static void save(Activity ed, ActivityController<ScheduleTaskListActivity> list, String row) {
		// Saving must finish the editor; the list is then resumed, polled for the row and paused
		// again.
		ed.findViewById(R.id.buttonTimePickerSave).performClick();
		assertTrue(ed.isFinishing());
		list.resume();
		ListView lv = (ListView) list.get().findViewById(R.id.lvTasks);
		StartApp.waitFor(row, () -> StartApp.rowIndex(lv, row) >= 0);
		list.pause();
	}

	/**
	 * Scans every demo schedule and keeps the last whose ctrlinfo id equals devId ignoring case,
	 * so with several tasks for one device the one latest in the array is returned; null if there
	 * is none.
	 */
	static JsonObject lastTask(String devId) {
		JsonArray all = CloudServer.get().user("demo").getAsJsonArray("schedules");
		JsonObject last = null;
		for (int i = 0; i < all.size(); i++) {
			JsonObject t = all.get(i).getAsJsonObject();
			if (t.getAsJsonObject("ctrlinfo").get("id").getAsString().equalsIgnoreCase(devId)) last = t;
		}
		return last;
	}
}
