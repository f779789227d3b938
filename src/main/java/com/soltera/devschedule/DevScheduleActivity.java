/*
 * Base for the timer task editors. onCreate reads the task extra and seeds the time, day, enabled
 * and repeated fields from it or from the clock. It builds the controls, whose listeners keep
 * those fields current, and calls the subclass's makeDevView4Type last. A subclass save path reads
 * the fields and can call tzLocaltoUTC before sending; tzUTCtoLocal is the static inverse. Both go
 * through shiftTask, which wraps the time within one day and rotates the weekday flags.
 */
package com.soltera.devschedule;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridLayout;
import android.widget.ScrollView;
import android.widget.TimePicker;

import com.talmelix.activity.R;
import com.soltera.app.App;
import com.soltera.business.Lol;
import com.soltera.objects.ItemScheduleTask;
import com.soltera.objects.ScheduleTask;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * Base of the timer task editors. It shows the time picker, the weekday boxes (index 0 is Sunday),
 * the enable and repeat boxes and the save button, and keeps their current values in the fields
 * below for the editors' save listeners. The task comes as the "schedTask" extra, already in local
 * time (ScheduleTaskListActivity converts the server's UTC); an empty id means a new task.
 * makeDevView4Type fills the device block and hooks buttonTimePickerSave.
 */
public abstract class DevScheduleActivity extends Activity {

	private String TAG = "DevScheduleActivity";
	protected Context mContext;
	protected ItemScheduleTask schedTask;
	protected Button buttonTimePickerSave;
	/**
	 * Index 0 is Sunday through index 6 Saturday, matching the order in which the day boxes are
	 * added.
	 */
	protected boolean[] checkedDays = new boolean[7];
	protected int curHours;
	protected int curMinutes;
	/**
	 * These are defaults for a new task; a listed task overwrites them in onCreate.
	 */
	protected boolean enabled = true;
	protected boolean repeated = true;

	/**
	 * Called at the end of onCreate, after buttonTimePickerSave is set; an implementation fills
	 * parentLayout and attaches its own save listener.
	 */
	protected abstract void makeDevView4Type(ScrollView parentLayout, ItemScheduleTask task);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Lol.i(TAG, this.getClass().getSimpleName() + ".onCreate");
		setContentView(R.layout.layout_schedule_task);
		setTitle(R.string.schedule_task_title);
		mContext = this;
		App.addActivity(this);
		schedTask = (ItemScheduleTask) getIntent().getExtras().getSerializable("schedTask");
		ScheduleTask info = schedTask.getSchedinfo();
		// A new task starts at the current time with no day chosen; a listed one shows its values.
		if (info.getId().length() < 1) {
			Calendar cal = Calendar.getInstance();
			curHours = cal.get(Calendar.HOUR_OF_DAY);
			curMinutes = cal.get(Calendar.MINUTE);
		} else {
			curHours = info.getHour();
			curMinutes = info.getMinute();
			enabled = info.isEnabled();
			repeated = info.isRepeated();
			// The flags are copied rather than sharing the task's array, so ticking a box leaves
			// the task unchanged until a subclass writes the fields back. The task's array needs
			// at least seven entries.
			for (int i = 0; i < checkedDays.length; i++) {
				checkedDays[i] = info.getDay()[i];
			}
		}

		TimePicker timePicker = (TimePicker) findViewById(R.id.timePicker);
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(curHours);
		timePicker.setCurrentMinute(curMinutes);
		timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
			@Override
			public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
				curHours = hourOfDay;
				curMinutes = minute;
			}
		});

		GridLayout llDays = (GridLayout) findViewById(R.id.llDays);
		// getShortWeekdays is indexed from Calendar.SUNDAY (1) to 7 and leaves index 0 empty; the
		// offset below maps box 0 to Sunday.
		String[] dayNames = new DateFormatSymbols().getShortWeekdays();
		for (int i = 0; i < checkedDays.length; i++) {
			final int day = i;
			CheckBox cb = new CheckBox(this);
			cb.setText(dayNames[Calendar.SUNDAY + i]);
			cb.setChecked(checkedDays[i]);
			cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					checkedDays[day] = isChecked;
				}
			});
			llDays.addView(cb);
		}

		CheckBox cbEnabled = (CheckBox) findViewById(R.id.cbEnabled);
		cbEnabled.setChecked(enabled);
		cbEnabled.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				enabled = isChecked;
			}
		});
		CheckBox cbRepeated = (CheckBox) findViewById(R.id.cbRepeated);
		cbRepeated.setChecked(repeated);
		cbRepeated.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				repeated = isChecked;
			}
		});

		// The save button must exist before the editor hooks it.
		buttonTimePickerSave = (Button) findViewById(R.id.buttonTimePickerSave);
		makeDevView4Type((ScrollView) findViewById(R.id.svDevCmd), schedTask);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the addActivity call in onCreate so App no longer tracks this activity.
		App.removeActivity(this);
	}

	/** Local time of the task to UTC, in place. */
	protected void tzLocaltoUTC(ScheduleTask task) {
		shiftTask(task, -tzOffset());
	}

	/** UTC time of the task to local time, in place. */
	public static void tzUTCtoLocal(ScheduleTask task) {
		shiftTask(task, tzOffset());
	}

	/** Minutes east of UTC now, daylight saving included. */
	private static int tzOffset() {
		TimeZone tz = TimeZone.getDefault();
		// getOffset returns milliseconds, e.g. 28 800 000 at UTC+8, which gives 480 minutes.
		return tz.getOffset(System.currentTimeMillis()) / 60000;
	}

	/**
	 * Moves the task's time by the given minutes within one day. When it wraps past midnight the
	 * weekday flags move with it: Monday 01:00 at UTC+8 becomes Sunday 17:00 UTC.
	 */
	static void shiftTask(ScheduleTask task, int minutes) {
		// Example: Saturday 23:30 shifted by +60 gives t = 1470, dayShift 1 and t = 30, so the
		// task becomes 00:30 and Saturday's flag (index 6) moves to floorMod(7, 7) = 0, Sunday.
		int t = task.getHour() * 60 + task.getMinute() + minutes;
		// floorDiv and floorMod round toward negative infinity, so a negative total moves to the
		// previous day instead of truncating toward zero.
		int dayShift = Math.floorDiv(t, 24 * 60);
		t = Math.floorMod(t, 24 * 60);
		task.setHour(t / 60);
		task.setMinute(t % 60);
		boolean[] day = task.getDay();
		// The copy is needed because the flags are rewritten in place; reading from day itself
		// would pick up values already moved.
		boolean[] old = day.clone();
		for (int i = 0; i < old.length; i++) {
			day[Math.floorMod(i + dayShift, old.length)] = old[i];
		}
	}
}
