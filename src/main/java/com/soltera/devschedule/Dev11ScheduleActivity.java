/*
 * Builds the schedule panel for a DevType11 with three exclusive states: cooking, keep warm and
 * off. These are held as 1, -1 and 0 in a one-element array that the radio listeners update. A new
 * task starts off, while an existing one takes its state from the stored flags. On save, the state
 * is written as a pair of flags onto the object returned by type11.clone() and sent as an add or
 * update command, so type11 itself is not changed by saving.
 */
package com.soltera.devschedule;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;

import com.talmelix.activity.R;
import com.soltera.business.Utils;
import com.soltera.devices.DevType11;
import com.soltera.objects.ItemScheduleTask;
import com.soltera.objects.ScheduleTask;
import com.soltera.params.Params;
import com.soltera.protocol.app.AppCmd18;
import com.soltera.protocol.app.AppCmd20;

public class Dev11ScheduleActivity extends DevScheduleActivity {

	private String TAG = "Dev11ScheduleActivity";	
	
	@Override
	protected void makeDevView4Type(ScrollView parentLayout, ItemScheduleTask task) {
		final ScheduleTask schedInfo = task.getSchedinfo();
		final DevType11 type11 = (DevType11) task.getCtrlinfo();

		// Codes are 1 for cooking, -1 for keep warm and 0 for off; each listener acts only when
		// its button becomes checked.
		final int[] powerStatus = new int[1]; 
		parentLayout.removeViews(0, parentLayout.getChildCount());
		LinearLayout childLayout; 
		View layout = getLayoutInflater().inflate(R.layout.layout_schedule_include_dev11, null);
		childLayout = (LinearLayout) layout.findViewById(R.id.linearLayoutTime2CtrlAddDevCmd);
		parentLayout.addView(childLayout);
		final RadioButton rbCooking = (RadioButton) layout.findViewById(R.id.rbCooking);
		final RadioButton rbOff= (RadioButton) layout.findViewById(R.id.rbOff);
		final RadioButton rbKeepWarm = (RadioButton) layout.findViewById(R.id.rbKeepWarm);
		rbCooking.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked) {
					powerStatus[0] = 1; 
				}
			}
		});
		rbKeepWarm.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked) {
					powerStatus[0] = -1; 
				}
			}
		});
		rbOff.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked) {
					powerStatus[0] = 0; 
				}
			}
		});

		if(schedInfo.getId().length() < 1) {//add task
			powerStatus[0] = 0;
		} else {//update task
			// Cooking wins when both stored flags are set.
			if(type11.isCooking()) {
				powerStatus[0] = 1;
			} else if(type11.isKeepwarm()) {
				powerStatus[0] = -1; 
			} else {
				powerStatus[0] = 0;
			}
		}

		// setChecked also fires the chosen listener, which writes the same code back.
		switch(powerStatus[0]) {
		case 1:
			rbCooking.setChecked(true);
			break;
		case 0:
			rbOff.setChecked(true);
			break;
		case -1:
			rbKeepWarm.setChecked(true);
			break;
		}

		buttonTimePickerSave.setOnClickListener(new View.OnClickListener() {
			@Override 
			public void onClick(View v) {
				ScheduleTask newTask = new ScheduleTask();
				// The id comes from the inherited schedTask and is copied only when non-empty.
				String oId = schedTask.getSchedinfo().getId();
				if(oId.length() > 0) {
					newTask.setId(oId);
				}
				newTask.setHour(curHours);
				newTask.setMinute(curMinutes);
				newTask.setEnabled(enabled);
				newTask.setRepeated(repeated);
				int daysCount = 0;
				for(int i=0 ; i<checkedDays.length ; i++) {
					if(checkedDays[i]) {
						newTask.getDay()[i] = true;
						daysCount ++;
					} else {
						newTask.getDay()[i] = false;
					}
				}
				tzLocaltoUTC(newTask);
				final DevType11 newD = (DevType11)type11.clone();
				// Each code sets at most one flag: 1 gives cooking only, -1 keep warm only, and 0
				// neither.
				switch(powerStatus[0]) {
				case 1: 
					newD.setCooking(true);
					newD.setKeepwarm(false);
					break;
				case 0: 
					newD.setCooking(false);
					newD.setKeepwarm(false);
					break;
				case -1://keepwarm 
					newD.setCooking(false);
					newD.setKeepwarm(true);
					break;
				}
				// Reachability is checked after the device object is prepared; an unreachable
				// server shows a toast and keeps the screen open without sending.
				if(!Params.netServices.isServerReachable()) {
					Utils.showToast(mContext, R.string.net_server_unreachable);
					return;
				}
				// An empty id sends the add command, otherwise the update command; the screen
				// closes after sending.
				if(schedInfo.getId().length() < 1) {//add task
					new AppCmd18().send(newTask, newD);
				} else {//update task
					new AppCmd20().send(newTask, newD);
				}
				finish();
			}
		});
	}
}
