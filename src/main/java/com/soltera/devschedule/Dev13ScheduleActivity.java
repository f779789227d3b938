/*
 * Builds one row per power way of a DevType13 and saves the result. The live device copy gives the
 * way count. Each row's include checkbox and On button get listeners built with the way index and
 * the task object's mask and power arrays, and the selection is recorded through those listeners.
 * makeDevView4Type fills the schedInfo and clone fields that saveLstnr later reads, so the save
 * handler relies on the view having been built. Saving needs at least one way bit set and a
 * reachable server.
 */
package com.soltera.devschedule;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.talmelix.activity.R;
import com.soltera.appvars.SynListDevs;
import com.soltera.business.ByteUtils;
import com.soltera.business.Utils;
import com.soltera.devices.DevType13;
import com.soltera.devices.Devices;
import com.soltera.devscenes.OnDevPowerChangeLstnr;
import com.soltera.devscenes.OnDevWaySecChangeLstnr;
import com.soltera.objects.ItemScheduleTask;
import com.soltera.objects.ScheduleTask;
import com.soltera.params.Params;
import com.soltera.protocol.app.AppCmd18;
import com.soltera.protocol.app.AppCmd20;

public class Dev13ScheduleActivity extends DevScheduleActivity {

	private String TAG = "Dev13ScheduleActivity";	
	/**
	 * Set by makeDevView4Type and read by saveLstnr.
	 */
	private ScheduleTask schedInfo;
	private DevType13 clone;
	
	@Override
	protected void makeDevView4Type(ScrollView parentLayout, ItemScheduleTask task) {

		schedInfo = task.getSchedinfo();
		clone = (DevType13) task.getCtrlinfo();
		Devices dev = SynListDevs.getDevCloneById(clone.getId());
		int realWayNo = dev.getPowerways();
		// A device with no ways, or a task naming more ways than the device has, shows a message
		// and finishes the screen.
		if(realWayNo < 1) {
			Utils.showToast(mContext, R.string.devices_tips_state_unavailable);
			finish();
		}
		if(clone.getPowerways() > realWayNo) {
			Utils.showTips(mContext, R.string.schedule_update_tips_wrong_info);
			finish();
		}
		parentLayout.removeViews(0, parentLayout.getChildCount());
		LinearLayout childLayout; 
		View layout = getLayoutInflater().inflate(R.layout.layout_schedule_include_dev0to3, null);
		childLayout = (LinearLayout) layout.findViewById(R.id.linearLayoutSceneEditAddDevCmdList);
		parentLayout.addView(childLayout);
		RelativeLayout rLayout;
		RadioGroup rGroup;
		RadioButton rButtonOn;
		RadioButton rButtonOff;
		TextView textView;
		CheckBox cb;
		buttonTimePickerSave.setOnClickListener(saveLstnr);

		for(int rGroupId=0 ; rGroupId<realWayNo ; rGroupId++) {//one row per way
			LayoutInflater lif = LayoutInflater.from(mContext);
			rLayout = (RelativeLayout) lif.inflate(R.layout.layout_schedule_ways_list, null);
			childLayout.addView(rLayout);
			// Depends on the row layout's child order: label first, radio group second and
			// checkbox last, with On before Off inside the group.
			textView = (TextView) rLayout.getChildAt(0);				
			rGroup = (RadioGroup) rLayout.getChildAt(1);				
			rButtonOn = (RadioButton) rGroup.getChildAt(0);
			rButtonOff = (RadioButton) rGroup.getChildAt(1);
			// Labels are 1-based: way index 0 is shown with 1.
			textView.setText(getString(R.string.schedule_update_tv_wayno)+ (rGroupId+1)); 
			cb = (CheckBox) rLayout.getChildAt(rLayout.getChildCount()-1);
			OnDevWaySecChangeLstnr wayLstnr = new OnDevWaySecChangeLstnr(rGroupId, rGroup, clone.getMasks());
			cb.setOnCheckedChangeListener(wayLstnr);
			// Only the On button gets a listener; the Off button has none here.
			OnDevPowerChangeLstnr powerLstnr = new OnDevPowerChangeLstnr(rGroupId, clone.getPowers());
			rButtonOn.setOnCheckedChangeListener(powerLstnr);

			// New tasks start with every way included. Existing tasks include a way only when its
			// mask bit is 1, then select On or Off from the stored power, and excluded rows have
			// neither button selected.
			if(schedInfo.getId().length() < 1) {//add task
				cb.setChecked(true);
			} else {//update task
				if(clone.getBitInByte(rGroupId, clone.getMasks()) == 1) {
					cb.setChecked(true);
					if(clone.getPowerByWay(rGroupId)) {
						rButtonOn.setChecked(true);
					} else {
						rButtonOff.setChecked(true);
					}
				} else {
					cb.setChecked(false);
				}
			}
		} 
	}

	View.OnClickListener saveLstnr = new View.OnClickListener() {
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
			// Only the first mask byte is counted; with no bit set, a tip is shown and the screen
			// stays open.
			if(ByteUtils.countBitsInByte(clone.getMasks()[0]) < 1) {
				Utils.showTips(mContext, R.string.scenario_dev_add_tips_choose_way);
			} else if(!Params.netServices.isServerReachable()) {
				Utils.showToast(mContext, R.string.net_server_unreachable);
			} else {
				if(schedInfo.getId().length() < 1) {//add task
					new AppCmd18().send(newTask, clone);
				} else {//update task
					new AppCmd20().send(newTask, clone);
				}
				finish();
			}
		}
	};
}
