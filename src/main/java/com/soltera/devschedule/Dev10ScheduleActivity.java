/*
 * Builds the schedule panel for a DevType10 multi-way switch. The live device copy from
 * SynListDevs decides how many way buttons appear, two or four. The task's stored power array
 * decides which buttons start checked. On save, the stored array is rebuilt from the checked
 * buttons, each as a way switched on, before the task is sent as an add or an update.
 */
package com.soltera.devschedule;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;

import com.talmelix.activity.R;
import com.soltera.appvars.SynListDevs;
import com.soltera.business.Utils;
import com.soltera.devices.DevType10;
import com.soltera.objects.ItemScheduleTask;
import com.soltera.objects.Power;
import com.soltera.objects.ScheduleTask;
import com.soltera.params.Params;
import com.soltera.protocol.app.AppCmd18;
import com.soltera.protocol.app.AppCmd20;

public class Dev10ScheduleActivity extends DevScheduleActivity {

	private String TAG = "Dev10ScheduleActivity";	
	
	@Override
	protected void makeDevView4Type(ScrollView parentLayout, ItemScheduleTask task) {
		ScheduleTask schedInfo = task.getSchedinfo();
		final DevType10 type10 = (DevType10) task.getCtrlinfo();
		String devid = type10.getId();
		// real10 only sizes the layout and gates saving; the scheduled state is written into
		// type10.
		final DevType10 real10 = (DevType10) SynListDevs.getDevCloneById(devid);

		parentLayout.removeViews(0, parentLayout.getChildCount());
		LinearLayout childLayout; 
		View layout = getLayoutInflater().inflate(R.layout.layout_schedule_include_dev10, null);
		childLayout = (LinearLayout) layout.findViewById(R.id.linearLayoutTime2CtrlAddDevCmd);
		parentLayout.addView(childLayout);
		LinearLayout ll2btns = (LinearLayout) layout.findViewById(R.id.ll2btns);
		LinearLayout ll4btns = (LinearLayout) layout.findViewById(R.id.ll4btns);
		RadioButton rb21 = (RadioButton) layout.findViewById(R.id.rb21);
		rb21.setTag(Integer.valueOf(21));
		RadioButton rb22 = (RadioButton) layout.findViewById(R.id.rb22);
		rb22.setTag(Integer.valueOf(22));
		RadioButton rb41 = (RadioButton) layout.findViewById(R.id.rb41);
		rb41.setTag(Integer.valueOf(41));
		RadioButton rb42 = (RadioButton) layout.findViewById(R.id.rb42);
		rb42.setTag(Integer.valueOf(42));
		RadioButton rb43 = (RadioButton) layout.findViewById(R.id.rb43);
		rb43.setTag(Integer.valueOf(43));
		RadioButton rb44 = (RadioButton) layout.findViewById(R.id.rb44);
		rb44.setTag(Integer.valueOf(44));

		final RadioButton[] rbArray = new RadioButton[4];
		// One-element array so the save listener can read the way count; -1 means the live count
		// matched neither layout.
		final int[] ways = new int[]{-1};
		int liveWays = -1;
		if(null != real10.getPower()) {
			liveWays = real10.getPower().length;
		}
		// Two or three live ways show the two-button row, and four or five show the four-button
		// row; any other count leaves ways[0] at -1, so every loop over the buttons runs zero
		// times.
		if(liveWays == 2 || liveWays == 3) {
			ll2btns.setVisibility(View.VISIBLE);
			ways[0] = 2;
			rbArray[0] = rb21;
			rbArray[1] = rb22;
		} else if(liveWays == 4 || liveWays == 5) {
			ll4btns.setVisibility(View.VISIBLE);
			ways[0] = 4;
			rbArray[0] = rb41;
			rbArray[1] = rb42;
			rbArray[2] = rb43;
			rbArray[3] = rb44;
		}
		// Checks button z when any stored entry has way z, ignoring its on flag; stored ways 0 and
		// 2 on the four-button row check rb41 and rb43.
		for(int z=0 ; z<ways[0] ; z++) {
			Power[] tp = type10.getPower();
			if(tp == null) {
				break;
			}
			for(int l=0 ; l<tp.length ; l++) {
				if(tp[l].getWay() == z) {
					rbArray[z].setChecked(true);
				} 
			}
		}
		
		buttonTimePickerSave.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				ScheduleTask newTask = new ScheduleTask();
				String oId = schedTask.getSchedinfo().getId();
				if(oId.length() > 0) {
					newTask.setId(oId);
				}
				newTask.setHour(curHours);
				newTask.setMinute(curMinutes);
				newTask.setEnabled(enabled);
				newTask.setRepeated(repeated);
				for(int i=0 ; i<checkedDays.length ; i++) {
					if(checkedDays[i]) {
						newTask.getDay()[i] = true;
					} else {
						newTask.getDay()[i] = false;
					}
				}
				tzLocaltoUTC(newTask);
				// Saving needs the live device to report at least two ways.
				if(null == real10.getPower() || real10.getPower().length < 2) {
					Utils.showToast(mContext, R.string.devices_tips_state_unavailable);
					return;
				}
				if(!Params.netServices.isServerReachable()) {
					Utils.showToast(mContext, R.string.net_server_unreachable);
					return;
				}
				// The first pass counts checked buttons to size the array, and the second fills it
				// in way order; with rb21 and rb22 checked this yields way 0 on and way 1 on, and
				// with none checked an empty array.
				int realwayno = 0;
				for(int y=0 ; y<ways[0] ; y++) {
					if(rbArray[y].isChecked()) {
						realwayno += 1;
					}
				}
				int wayCnt = 0;
				Power[] realPa = new Power[realwayno];
				for(int y=0 ; y<ways[0] ; y++) {
					if(rbArray[y].isChecked()) {
						Power p = new Power();
						p.setWay(y);
						p.setOn(true);
						realPa[wayCnt++] = p;
					}
					type10.setPower(realPa);
				}
				// An empty id sends the add command, otherwise the update command.
				if(schedInfo.getId().length() < 1) {//add task
					new AppCmd18().send(newTask, type10);
				} else {//update task
					new AppCmd20().send(newTask, type10);
				}
				finish();
			}
		});		
	}
}
