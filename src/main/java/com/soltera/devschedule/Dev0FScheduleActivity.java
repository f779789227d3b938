/*
 * Builds the schedule-editor panel for a DevType06 target and saves the result. Each control's
 * listener writes straight into the DevType06 taken from the task: the off/RGB radio pair replaces
 * its power array, the colour picker sets R, G and B, the seek bars set brightness and frequency,
 * and the mode button cycles the mode. Listeners are attached before the controls are loaded from
 * the model, so the initial radio selection also runs its listener. The save handler builds a
 * ScheduleTask from the inherited time and day fields and sends it, with the device object, as
 * either an add or an update.
 */
package com.soltera.devschedule;

import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.SeekBar;

import com.talmelix.activity.R;
import com.soltera.business.Utils;
import com.soltera.devices.DevType06;
import com.soltera.objects.ItemScheduleTask;
import com.soltera.objects.Power;
import com.soltera.objects.ScheduleTask;
import com.soltera.params.Params;
import com.soltera.protocol.app.AppCmd18;
import com.soltera.protocol.app.AppCmd20;
import com.soltera.widget.colorpicker.ColorPickerListener;
import com.soltera.widget.colorpicker.ColorPickerView;

public class Dev0FScheduleActivity extends DevScheduleActivity {

	private String TAG = "Dev0FScheduleActivity";	

	@Override
	protected void makeDevView4Type(ScrollView parentLayout, ItemScheduleTask task) {
		// One-element array so the anonymous listeners can change a value captured from this
		// method; 1 means RGB on and 0 means off.
		final int[] isRgbMode = new int[1];
		ScheduleTask schedInfo = task.getSchedinfo();
		final DevType06 type06 = (DevType06) task.getCtrlinfo();
		// Clears any previously built panel so repeated calls do not stack views.
		parentLayout.removeViews(0, parentLayout.getChildCount());
		LinearLayout childLayout; 
		View layout = getLayoutInflater().inflate(R.layout.layout_schedule_include_dev0f, null);
		childLayout = (LinearLayout) layout.findViewById(R.id.linearLayoutTime2CtrlAddDevCmd);
		parentLayout.addView(childLayout);
		final RadioButton rbOff  = (RadioButton) layout.findViewById(R.id.off); 
		final RadioButton rbRGB  = (RadioButton) layout.findViewById(R.id.rbRGB);       
		final LinearLayout llRealCmdRGB  = (LinearLayout) layout.findViewById(R.id.llRealCmdRGB);       	
		SeekBar sbBright1 = (SeekBar) layout.findViewById(R.id.sbBright1);
		SeekBar sbFreq  = (SeekBar) layout.findViewById(R.id.sbFreq);
		final Button btnMode = (Button) layout.findViewById(R.id.btnMode);
		final ColorPickerView colorPicker = (ColorPickerView) layout.findViewById(R.id.colorPicker);
		colorPicker.setRatio(3);
		// Splits the picked packed colour into channels and drops alpha; for 0xFF336699 this
		// stores R 51, G 102, B 153.
		ColorPickerListener.OnColorChangedListener l = new ColorPickerListener.OnColorChangedListener() {
			@Override
			public void colorChanged(int color) {
				type06.setR(Color.red(color));
				type06.setG(Color.green(color));
				type06.setB(Color.blue(color));
			}
		};
		colorPicker.setColorChListener(l);

		// Selecting RGB replaces the power array with one fresh way-0 entry switched on and shows
		// the RGB controls; unchecking does nothing here, because the off button's listener
		// handles that state.
		rbRGB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked) {
					isRgbMode[0] = 1;
					llRealCmdRGB.setVisibility(View.VISIBLE);
					Power[] p01 = new Power[1];
					p01[0] = new Power();
					p01[0].setWay(0);
					p01[0].setOn(true);
					type06.setPower(p01);
				}
			}
		});

		rbOff.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked) {
					isRgbMode[0] = 0;
					llRealCmdRGB.setVisibility(View.GONE);
					Power[] p01 = new Power[1];
					p01[0] = new Power();
					p01[0].setWay(0);
					p01[0].setOn(false);
					type06.setPower(p01);
				}
			}
		});	
		
		// The brightness bar runs 0 to 15, but a user value of 0 is stored as 1, so dragging to
		// the left end stores 1 while the bar shows 0.
		sbBright1.setMax(15);
		sbBright1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
				// Programmatic setProgress calls arrive with fromUser false, so loading the bar
				// never writes back into the model.
				if(fromUser) {
					if(fromUser && progress < 1) {
						progress = 1;
					}
					type06.setBrightness2(progress);
				}
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}
		});



		sbFreq.setMax(15);//0-15
		sbFreq.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
				// Only user moves are stored, and frequency is not clamped, so 0 is a valid stored
				// value, unlike brightness.
				if(fromUser) {
					type06.setFreq(progress);
				}
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {}
		});
		btnMode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Mode cycles through 0 to 15 and wraps: from 15, (15+1)%16 gives 0.
				int mo = (type06.getMode()+1)%16;
				type06.setMode(mo);
				btnMode.setText(mo+"");
			}
		});

		// Guarantees exactly one way-0 power entry, because the code below indexes getPower()[0].
		if(type06.getPower() == null || type06.getPower().length != 1) {
			Power[] p01 = new Power[1];
			p01[0] = new Power();
			p01[0].setWay(0);
			type06.setPower(p01);
		}
		// An empty id marks a new task, which always starts switched off; an existing task is in
		// RGB mode when any way-0 entry is on.
		if(schedInfo.getId().length() < 1) {//add task
			type06.getPower()[0].setOn(false);
			isRgbMode[0] = 0;
		} else {//update task
			Power[] pa = type06.getPower();
			isRgbMode[0] = 0;
			for(int i=0 ; i<pa.length ; i++) {
				if(pa[i].getWay() == 0) {
					if(pa[i].isOn()) {
						isRgbMode[0] = 1;
					}
				}
			}
		}

		// setChecked fires the matching radio listener, which swaps in a new one-entry power array
		// with the same on state.
		if(isRgbMode[0] == 1) {
			rbRGB.setChecked(true);
			llRealCmdRGB.setVisibility(View.VISIBLE);
		} else {
			rbOff.setChecked(true);
			llRealCmdRGB.setVisibility(View.GONE);
		}
		sbBright1.setProgress(type06.getBrightness2());
		sbFreq.setProgress(type06.getFreq());
		int color = Color.rgb(type06.getR(), type06.getG(), type06.getB());
		colorPicker.setCenterPaintColor(color);
		btnMode.setText(type06.getMode()+"");

		buttonTimePickerSave.setOnClickListener(new View.OnClickListener() {
			@Override 
			public void onClick(View v) {
				ScheduleTask newTask = new ScheduleTask();
				// The id is read from the inherited schedTask and copied only when non-empty, so a
				// new task is sent without one.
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
				// Local time fields are converted to UTC first; the two checks below then abort
				// without sending and keep the screen open.
				tzLocaltoUTC(newTask);
				if(null == type06.getPower() || type06.getPower().length < 1) {
					Utils.showToast(mContext, R.string.devices_tips_state_unavailable);
					return;
				}
				if(!Params.netServices.isServerReachable()) {
					Utils.showToast(mContext, R.string.net_server_unreachable);
					return;
				}
				// An empty id sends the add command, otherwise the update command; the screen
				// closes only after one of them is sent.
				if(schedInfo.getId().length() < 1) {//add task
					new AppCmd18().send(newTask, type06);
				} else {//update task
					new AppCmd20().send(newTask, type06);
				}
				finish();
			}
		});
	}
}
