/*
 * Builds the schedule editor for a type-14 device: it swaps a command panel into the scroll view,
 * loads the device's control state into it, and lets the user switch power, step through mode and
 * fan, and move the set temperature within the device's limits. Every control edits the same clone
 * object, which the save button sends together with the chosen time, enabled, repeat and day
 * settings. A task whose id is empty counts as new, so it gets default values at setup and is sent
 * with AppCmd18; any other task is sent with AppCmd20. makeDevView4Type must run before any
 * listener fires, because the listeners read the clone and label fields it assigns.
 */
package com.soltera.devschedule;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.talmelix.activity.R;
import com.soltera.business.Utils;
import com.soltera.devices.DevType14;
import com.soltera.objects.ItemScheduleTask;
import com.soltera.objects.ScheduleTask;
import com.soltera.params.Params;
import com.soltera.protocol.app.AppCmd18;
import com.soltera.protocol.app.AppCmd20;

public class Dev14ScheduleActivity extends DevScheduleActivity
{
	private String TAG = "Dev14ScheduleActivity";
	/**
	 * Schedule record of the task being edited; an empty id marks it as new, both at setup and at
	 * save.
	 */
	private ScheduleTask schedInfo;
	/**
	 * Device control state taken from the task; all listeners change it in place and save sends it
	 * as it stands.
	 */
	private DevType14 clone;

	/**************************************\
	* 专有成员 
	\**************************************/
	private LinearLayout llRealCmd;
	/**
	 * Labels are kept as fields so the click listeners can refresh them after changing the clone.
	 */
	private TextView tvMode;
	private TextView tvFan;
	private TextView tvTmp;
	/**************************************\
	* 专有成员 end
	\**************************************/

	@Override
	protected void makeDevView4Type(ScrollView parentLayout, ItemScheduleTask schedTask) 
	{
		schedInfo     = schedTask.getSchedinfo();
		// The cast assumes the task's control info is a DevType14; any other type throws
		// ClassCastException here.
		this.clone    = (DevType14) schedTask.getCtrlinfo();

		// A ScrollView accepts only one direct child, so earlier content is removed first or
		// addView would throw.
		parentLayout.removeViews(0, parentLayout.getChildCount());
		View layout = getLayoutInflater().inflate(R.layout.layout_schedule_include_dev14, null);
		// Only this inner container goes into the scroll view; the later lookups still search the
		// inflated root.
		LinearLayout childLayout = (LinearLayout) layout.findViewById(R.id.linearLayoutTime2CtrlAddDevCmd);
		parentLayout.addView(childLayout);
		
		/**************************************\
		* 专有控件 
		\**************************************/
		llRealCmd     = (LinearLayout) layout.findViewById(R.id.llRealCmd);
		RadioButton rbOff      = (RadioButton)layout.findViewById(R.id.off);
		RadioButton rbOn       = (RadioButton)layout.findViewById(R.id.on);
		Button      btnMode    = (Button)layout.findViewById(R.id.btnMode);
		Button      btnFan     = (Button)layout.findViewById(R.id.btnFan);
		Button      btnTmpUp   = (Button)layout.findViewById(R.id.btnTmpUp);
		Button      btnTmpDn   = (Button)layout.findViewById(R.id.btnTmpDn);
		this.tvMode   = (TextView) layout.findViewById(R.id.tvMode);
		this.tvFan    = (TextView) layout.findViewById(R.id.tvFan);
		this.tvTmp    = (TextView) layout.findViewById(R.id.tvTmp);
		/**************************************\
		* 专有控件 end
		\**************************************/
		
		/**************************************\
		* 专有事件 
		\**************************************/
		rbOn.setOnCheckedChangeListener(onLstnr);
		rbOff.setOnCheckedChangeListener(offLstnr);
		btnMode.setOnClickListener(modeLstnr);
		btnFan.setOnClickListener(fanLstnr);
		btnTmpUp.setOnClickListener(tmpUpLstnr);
		btnTmpDn.setOnClickListener(tmpDnLstnr);
		// The inherited save button is rebound to this class's handler.
		buttonTimePickerSave.setOnClickListener(saveLstnr);
		/**************************************\
		* 专有事件 end
		\**************************************/
		
		//Default if new
		if (schedInfo.getId().length() < 1) {  
			// A task not yet saved starts powered on with set temperature 27 and fixed mode and
			// fan codes.
			this.clone.setOn(true);
			this.clone.setMode(180);
			this.clone.setFan(160);
			this.clone.setSettemp(27);
			
		}

		// Checking a radio here also fires its listener registered above, which applies the same
		// state again; the command panel shows only while power is on.
		if (this.clone.isOn()) {
			rbOn.setChecked(true);
			llRealCmd.setVisibility(View.VISIBLE);
		} else {
			rbOff.setChecked(true);
			llRealCmd.setVisibility(View.GONE);
		} 
		
		// Mode and fan are stored as codes that the device object maps to string resource ids.
		tvMode.setText(this.clone.getModeStrId(this.clone.getMode()));
		tvFan.setText(this.clone.getFanStrId(this.clone.getFan()));
		// Appending "" turns the number into text, so setText does not read it as a resource id.
		tvTmp.setText(this.clone.getSettemp() + "");
	}

	/**
	 * Only the checked transition acts; callbacks for unchecking are ignored.
	 */
	CompoundButton.OnCheckedChangeListener onLstnr = new CompoundButton.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {
				clone.setOn(true);
				llRealCmd.setVisibility(View.VISIBLE);
			} 
		}
	};
	
	/**
	 * Turning off only hides the panel; mode, fan and temperature stay in the clone.
	 */
	CompoundButton.OnCheckedChangeListener offLstnr = new CompoundButton.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {
				clone.setOn(false);
				llRealCmd.setVisibility(View.GONE);
			} 
		}
	};

	OnClickListener modeLstnr = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int mode = clone.getMode();
			int nextMode = clone.getNextMode(mode);
			// A result of -1 from getNextMode leaves the mode and its label unchanged.
			if (-1 != nextMode) {
				clone.setMode(nextMode);
				tvMode.setText(clone.getModeStrId(nextMode));
			}
		}
	};

	OnClickListener fanLstnr = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int fan = clone.getFan();
			int nextFan = clone.getNextFan(fan);
			// Same rule as mode: -1 means the fan setting stays as it is.
			if (-1 != nextFan) {
				clone.setFan(nextFan);
				tvFan.setText(clone.getFanStrId(nextFan));
			}
		}
	};

	OnClickListener tmpUpLstnr = new OnClickListener() {

		@Override
		public void onClick(View v) {
			int temp = clone.getSettemp();
			// The high limit is inclusive: with getHtemp 30, a temperature of 29 becomes 30, and
			// further presses do nothing.
			if (temp < clone.getHtemp()) {
				clone.setSettemp(temp + 1);
				tvTmp.setText(""+(temp + 1));
			}
		}
	};

	OnClickListener tmpDnLstnr = new OnClickListener() {

		@Override
		public void onClick(View v) {
			int temp = clone.getSettemp();
			// The lower limit works the same way: the temperature never goes below getLtemp.
			if (temp > clone.getLtemp()) {
				clone.setSettemp(temp - 1);
				tvTmp.setText(""+(temp - 1));
			}
		}
	};

	OnClickListener saveLstnr = new OnClickListener() 
	{
		@Override
		public void onClick(View v) 
		{
			// A new task is built from the screen's inherited fields instead of editing schedInfo.
			ScheduleTask newTask = new ScheduleTask();
			
			String oId = schedTask.getSchedinfo().getId();
			// Keeping the existing id lets the update reach the stored task; a new task leaves its
			// id unset.
			if (oId.length() > 0) {
				newTask.setId(oId);
			}
			
			//get hour minutes
			newTask.setHour(curHours);
			newTask.setMinute(curMinutes);
			newTask.setEnabled(enabled);
			newTask.setRepeated(repeated);

			//Day choosing
			for(int i = 0; i < checkedDays.length; i++) 
			{
				// Copies each day flag; getDay() must hold at least checkedDays.length entries.
				if (checkedDays[i]) {
					newTask.getDay()[i] = true;
				} else {
					newTask.getDay()[i] = false;
				}
			}

			//时区
			tzLocaltoUTC(newTask);

			// If the server is unreachable, nothing is sent and the screen stays open so the user
			// can try again.
			if (!Params.netServices.isServerReachable()) {
				Utils.showToast(mContext, R.string.net_server_unreachable);
			} else {
				// An empty id selects AppCmd18 for a new task, otherwise AppCmd20; both carry the
				// task and the edited clone.
				if (null != schedInfo && schedInfo.getId().length() < 1) {
					new AppCmd18().send(newTask, clone);
				} else {
					new AppCmd20().send(newTask, clone);
				}

				// The screen closes only once the command has been issued.
				finish();
			}
		}
	};
}
