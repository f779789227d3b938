/*
 * Shows one device's scheduled tasks as text rows and opens a task for editing. onResume registers
 * this screen as an app-command observer, then sends AppCmd24 for the device. The AppCmd25 reply
 * reaches handleAppCmd off the UI thread and is passed in a Message to the handler. The handler
 * rebuilds taskList and rows together, converts each task to local time and refreshes the adapter.
 * A row click or the add button goes through openTask, which picks the editor class from a device
 * clone and sends the task serialized in the Intent.
 */
package com.soltera.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.talmelix.activity.R;
import com.soltera.app.App;
import com.soltera.appvars.SynListDevs;
import com.soltera.business.Lol;
import com.soltera.business.ObserverAppCmd;
import com.soltera.business.Utils;
import com.soltera.devices.DevType10;
import com.soltera.devices.DevType13;
import com.soltera.devices.Devices;
import com.soltera.devschedule.DevScheduleActivity;
import com.soltera.objects.ItemScheduleTask;
import com.soltera.objects.Power;
import com.soltera.objects.ScheduleTask;
import com.soltera.params.Params;
import com.soltera.protocol.app.AppCmd24;
import com.soltera.protocol.app.AppCmd25;
import com.soltera.protocol.app.AppProtocal;

import java.text.DateFormatSymbols;
import java.util.ArrayList;

/**
 * One device's timer tasks, started with "devId". The list is asked for (AppCmd24) on every
 * resume, since the editors close right after sending a task. A listed task or a new one (id "",
 * a clone of the live device) opens in the device's schedule editor.
 */
public class ScheduleTaskListActivity extends Activity implements ObserverAppCmd.OnAppCmdRecieved {

	private String TAG = "ScheduleTaskListActivity";
	/**
	 * Message code that tells the handler a fresh task list is in msg.obj.
	 */
	private static final int TASK_UPDATE_LIST = 1;
	private Context mContext;
	private String devid;
	private ObserverAppCmd observerAppCmd;
	/**
	 * Kept parallel to rows: list position i is taskList index i, which the item click relies on.
	 */
	private ArrayList<ItemScheduleTask> taskList = new ArrayList<ItemScheduleTask>();
	/**
	 * Backing list of the adapter itself, so editing it and then notifying the adapter is the
	 * whole refresh.
	 */
	private ArrayList<String> rows = new ArrayList<String>();
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_schedule_task_list);
		setTitle(R.string.schedule_list_title);
		mContext = this;
		App.addActivity(this);
		observerAppCmd = new ObserverAppCmd(Params.observableAppCmd, this);
		// The starting Intent must carry extras with "devId"; every lookup and AppCmd24 request
		// uses this id.
		devid = getIntent().getExtras().getString("devId");

		ListView lvTasks = (ListView) findViewById(R.id.lvTasks);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows);
		lvTasks.setAdapter(adapter);
		lvTasks.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes taskList directly, because rows was built from taskList in the
				// same order.
				openTask(taskList.get(position));
			}
		});
		Button btnAddTask = (Button) findViewById(R.id.btnAddTask);
		btnAddTask.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new task starts with no way chosen and every way off, so that only the ways
				// and states the user picks are stored.
				Devices dev = SynListDevs.getDevCloneById(devid);
				if (dev instanceof DevType10) {
					dev.setPower(new Power[0]);
				} else if (dev instanceof DevType13) {
					((DevType13) dev).setPowers(new byte[1]);
				}
				// If devid is not in the device list, dev is null and neither branch runs;
				// openTask then finds no clone either and shows the error toast.
				openTask(new ItemScheduleTask(new ScheduleTask(), dev));
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registers before sending the request, so the reply cannot arrive while no observer is
		// listening.
		observerAppCmd.addToObservable();
		// With the server unreachable, only a toast is shown and the list keeps the rows of the
		// last reply.
		if (!Params.netServices.isServerReachable()) {
			Utils.showToast(mContext, R.string.net_server_unreachable);
		} else {
			new AppCmd24().send(devid);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// While paused no reply is handled; the next onResume asks for the list again, so nothing
		// is lost.
		observerAppCmd.delFromObservable();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		App.removeActivity(this);
	}

	/** Opens the task in the schedule editor of the listed device's class. */
	private void openTask(ItemScheduleTask task) {
		// A fresh clone is fetched only to choose the editor class; a missing device or a task
		// without control info shows the exception toast instead.
		Devices dev = SynListDevs.getDevCloneById(devid);
		if (dev == null || task.getCtrlinfo() == null) {
			Utils.showToast(mContext, R.string.devices_tips_show_dev_exception);
			return;
		}
		Intent it = new Intent();
		Bundle bundle = new Bundle();
		// The whole task goes across as a Serializable extra under "schedTask", so the editor gets
		// its own copy of it.
		bundle.putSerializable("schedTask", task);
		it.putExtras(bundle);
		it.setClass(mContext, dev.getScheClass());
		startActivity(it);
	}

	/** Runs on the network thread: the list goes to the UI thread through the handler. */
	@Override
	public void handleAppCmd(AppProtocal appProtocal) {
		// Params.observableAppCmd delivers every command to every observer, so all codes other
		// than AppCmd25's are ignored here.
		if (appProtocal.getCmdCodeInt() == AppCmd25.CommandCode) {
			Message msg = new Message();
			msg.what = TASK_UPDATE_LIST;
			// The list object itself is handed over; the handler copies its elements into taskList
			// on the UI thread.
			msg.obj = ((AppCmd25) appProtocal).getSchedTaskList();
			handler.sendMessage(msg);
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == TASK_UPDATE_LIST) {
				// Clear then addAll replaces the previous reply, so repeated resumes never pile up
				// duplicate rows.
				taskList.clear();
				taskList.addAll((ArrayList<ItemScheduleTask>) msg.obj);
				rows.clear();
				for (ItemScheduleTask task : taskList) {
					// The server keeps UTC; the list and the editors show local time.
					DevScheduleActivity.tzUTCtoLocal(task.getSchedinfo());
					rows.add(describe(task));
				}
				Lol.i(TAG, "tasks: " + rows);
				// Notified only after rows is complete, so the list view never draws a half-built
				// list.
				adapter.notifyDataSetChanged();
			}
		}
	};

	/** "07:30 Mon Fri, repeat, on [1:On]": time, days, the flags set, and the action. */
	private String describe(ItemScheduleTask task) {
		ScheduleTask s = task.getSchedinfo();
		// getShortWeekdays is indexed by Calendar day numbers 1 (Sunday) to 7, with index 0 empty.
		// So day index i maps to name 1 + i, and getDay() may hold at most 7 entries.
		String[] dayNames = new DateFormatSymbols().getShortWeekdays();
		// Zero-padded to two digits each, e.g. hour 7 and minute 5 give "07:05".
		StringBuilder sb = new StringBuilder(String.format("%02d:%02d", s.getHour(), s.getMinute()));
		for (int i = 0; i < s.getDay().length; i++) {
			if (s.getDay()[i]) {
				// Example: day[1] and day[5] set give " Mon Fri" in an English locale, because the
				// names come from the device's default locale.
				sb.append(' ').append(dayNames[1 + i]);
			}
		}
		if (s.isRepeated()) {
			sb.append(", ").append(getString(R.string.schedule_cb_repeated));
		}
		// The enabled or disabled word is always added; only the repeat flag is optional.
		sb.append(", ").append(getString(s.isEnabled() ? R.string.schedule_cb_enabled : R.string.schedule_tv_disabled));
		// Without control info the action part is left off, and the row ends at the flags.
		if (task.getCtrlinfo() != null) {
			sb.append(' ').append(task.getCtrlinfo().toStatusString());
		}
		return sb.toString();
	}
}
