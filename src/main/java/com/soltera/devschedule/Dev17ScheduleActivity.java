/*
 * Builds the schedule editor for a type-17 device, which offers only power on and off. For a new
 * task, the device's extra ir value picks the command type stored in envtemp, and a missing extra
 * or an ir of -1 closes the screen with a warning. For an existing task, the stored command type
 * is shown instead. On save, the device is read again from SynListDevs to refresh envtemp, and the
 * task is then sent with AppCmd18 when new or AppCmd20 otherwise.
 */
package com.soltera.devschedule;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.talmelix.activity.R;
import com.soltera.appvars.SynListDevs;
import com.soltera.business.Utils;
import com.soltera.devices.DevType17;
import com.soltera.devices.T17Extra;
import com.soltera.objects.ItemScheduleTask;
import com.soltera.objects.ScheduleTask;
import com.soltera.params.Params;
import com.soltera.protocol.app.AppCmd18;
import com.soltera.protocol.app.AppCmd20;

public class Dev17ScheduleActivity extends DevScheduleActivity 
{
	private String TAG = "Dev17ScheduleActivity";
	private ScheduleTask schedInfo;
	/**
	 * Control state from the task; the radio listeners change it and save sends it.
	 */
	private DevType17 clone;

	@Override
	protected void makeDevView4Type(ScrollView parentLayout, ItemScheduleTask schedTask) 
	{
		schedInfo   = schedTask.getSchedinfo();
		// The cast assumes the task's control info is a DevType17.
		this.clone  = (DevType17) schedTask.getCtrlinfo();

		// A ScrollView holds one child, so old content is cleared before the new panel is added.
		parentLayout.removeViews(0, parentLayout.getChildCount());
		View layout = getLayoutInflater().inflate(R.layout.layout_schedule_include_dev17, null);
		LinearLayout childLayout = (LinearLayout) layout.findViewById(R.id.linearLayoutTime2CtrlAddDevCmd);
		parentLayout.addView(childLayout);
		
		
		/**************************************\
		* 专有控件 
		\**************************************/
		RelativeLayout rlCmdType = (RelativeLayout) layout.findViewById(R.id.rlCmdType);
		TextView tvCmdType       = (TextView) layout.findViewById(R.id.tvCmdType);
		RadioButton rbOff        = (RadioButton)layout.findViewById(R.id.off);
		RadioButton rbOn         = (RadioButton)layout.findViewById(R.id.on);

		// The listeners are set before the radios are checked below, so the first check also
		// passes through them.
		rbOn.setOnCheckedChangeListener(onLstnr);
		rbOff.setOnCheckedChangeListener(offLstnr);
		buttonTimePickerSave.setOnClickListener(saveLstnr);
		/**************************************\
		* 专有控件 end
		\**************************************/
		
		//Default if new
		if (schedInfo.getId().length() < 1) {  
			T17Extra extra = clone.getExtra();
			if (null == extra 
					|| extra.ir == -1) 
			{ 
				// Without an extra, or with ir equal to -1, no command type can be chosen, so the
				// screen closes.
				Utils.showToast(this, R.string.devices_tips_show_dev_exception);
				finish();
				// finish() does not end this method, so return skips the remaining setup.
				return;
			}

			// 103: command without IR, 104: command with IR
			if (extra.ir == 0) {
				clone.setEnvtemp(103);
			} else {
				clone.setEnvtemp(104);
			}

			clone.setOn(true);
		} else {
			// Any envtemp other than 103 or 104 leaves the label empty, but the row is still
			// shown.
			if (clone.getEnvtemp() == 103) {
				tvCmdType.setText(R.string.dev_t17_btn_without_ir);
			}
			if (clone.getEnvtemp() == 104) {
				tvCmdType.setText(R.string.dev_t17_btn_with_ir);
			}
			rlCmdType.setVisibility(View.VISIBLE);
		}

		if (clone.isOn()) {
			rbOn.setChecked(true);
		} else {
			rbOff.setChecked(true);
		}
		

	}

	/**
	 * Only the checked transition changes the clone; uncheck callbacks are ignored.
	 */
	CompoundButton.OnCheckedChangeListener onLstnr = new CompoundButton.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {
				clone.setOn(true);
			} 
		}
	};
	CompoundButton.OnCheckedChangeListener offLstnr = new CompoundButton.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {
				clone.setOn(false);
			} 
		}
	};
	
	OnClickListener saveLstnr = new OnClickListener() 
	{
		@Override
		public void onClick(View v) 
		{
			ScheduleTask newTask = new ScheduleTask();

			String oId = schedTask.getSchedinfo().getId();
			// An existing id is copied so the update targets the stored task.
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
				if (checkedDays[i]) {
					newTask.getDay()[i] = true;
				} else {
					newTask.getDay()[i] = false;
				}
			}

			//时区
			tzLocaltoUTC(newTask);

			// If the server is unreachable, only a toast is shown; nothing is sent and the screen
			// stays open.
			if (!Params.netServices.isServerReachable()) {
				Utils.showToast(mContext, R.string.net_server_unreachable);
			} else {
				// ir is read again from the synced device list, so envtemp matches the device's
				// current state; a null extra keeps the clone's earlier value.
				DevType17 dev = (DevType17) SynListDevs.getDevCloneById(clone.getId());
				T17Extra extra = dev.getExtra();
				if (null != extra) {
					if (extra.ir == 0) {
						clone.setEnvtemp(103);
					} else {
						clone.setEnvtemp(104);
					}
				}
				
				// An empty id marks a new task and selects AppCmd18; otherwise AppCmd20 updates
				// it.
				if (null != schedInfo && schedInfo.getId().length() < 1) {
					new AppCmd18().send(newTask, clone);
				} else {
					new AppCmd20().send(newTask, clone);
				}
				finish();
			}
		}
	};
}
