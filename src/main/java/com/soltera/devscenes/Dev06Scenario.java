/*
 * Builds an RGB lamp action editor. makeDevicesView clones the device as a DevType06, sets way 0
 * and the RGB panel from it, then wires the colour picker, both seek bars and the mode button to
 * write straight into the clone. Saving therefore only sends the clone. setRgbOn is the one place
 * that replaces the Power[] and shows or hides the panel. The cast throws ClassCastException when
 * the device is not a DevType06.
 */
package com.soltera.devscenes;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.SeekBar;

import com.talmelix.activity.R;
import com.soltera.business.Utils;
import com.soltera.devices.DevType06;
import com.soltera.devices.Devices;
import com.soltera.objects.ItemSceneDevices;
import com.soltera.objects.Power;
import com.soltera.objects.SceneDevices;
import com.soltera.params.Params;
import com.soltera.protocol.app.AppCmd36;
import com.soltera.protocol.app.AppCmd3A;
import com.soltera.widget.colorpicker.ColorPickerListener;
import com.soltera.widget.colorpicker.ColorPickerView;

/**
 * Scene-action editor of an RGB lamp (type 6, and type 15 through Dev0FScenario): off, or RGB with
 * brightness, frequency, mode and colour, as Dev0FScheduleActivity. Each control writes into the
 * DevType06 clone; way 0 on means RGB. All state is static.
 */
public class Dev06Scenario {
	private static DevType06 clone;
	private static SceneDevices sceneInfo;
	private static Context mContext;
	private static boolean isAddSceDev;
	private static LinearLayout llRealCmdRGB;
	private String TAG = "Dev06Scenario";

	/** Way 0 alone, on for RGB and off for off. */
	private static void setRgbOn(boolean on) {
		// The whole Power[] is replaced, so any ways other than way 0 are dropped.
		Power[] p01 = new Power[1];
		p01[0] = new Power();
		p01[0].setWay(0);
		p01[0].setOn(on);
		clone.setPower(p01);
		// makeDevicesView assigns llRealCmdRGB before its first call here, so the panel exists
		// whenever this runs.
		llRealCmdRGB.setVisibility(on ? View.VISIBLE : View.GONE);
	}

	static View.OnClickListener saveLstnr = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (!Params.netServices.isServerReachable()) {
				Utils.showToast(mContext, R.string.net_server_unreachable);
				return;
			}
			// A new action is enabled before sending; a stored one keeps its enabled flag. The
			// clone already holds every edit, so nothing is copied here.
			if (isAddSceDev) {
				sceneInfo.setEnabled(true);// 创建情景设备时的默认值：使能/设防
				new AppCmd36().send(sceneInfo.getSceneid(), sceneInfo.isEnabled(), clone);
			} else
				new AppCmd3A().send(sceneInfo.getSceneid(), sceneInfo.isEnabled(), clone);
		}
	};

	public static void makeDevicesView(Context ct, boolean isAddSceneDev,
			LinearLayout parentLayout, Devices spDev, ItemSceneDevices sceneDev) {
		mContext = ct;
		isAddSceDev = isAddSceneDev;
		sceneInfo = sceneDev.getScenedev();
		if (!isAddSceDev)
			clone = (DevType06) sceneDev.getCtrlinfo().clone();
		else
			clone = (DevType06) spDev.clone();

		parentLayout.removeViews(0, parentLayout.getChildCount());
		View layout = LayoutInflater.from(ct).inflate(R.layout.layout_scenario_dev_add_include_dev06, null);
		parentLayout.addView(layout.findViewById(R.id.linearLayoutSceneEditAddDevCmdList));
		((Button) layout.findViewById(R.id.buttonSceneEditAddOk)).setOnClickListener(saveLstnr);
		RadioButton rbOff = (RadioButton) layout.findViewById(R.id.off);
		RadioButton rbRGB = (RadioButton) layout.findViewById(R.id.rbRGB);
		llRealCmdRGB = (LinearLayout) layout.findViewById(R.id.llRealCmdRGB);
		SeekBar sbBright1 = (SeekBar) layout.findViewById(R.id.sbBright1);
		SeekBar sbFreq = (SeekBar) layout.findViewById(R.id.sbFreq);
		final Button btnMode = (Button) layout.findViewById(R.id.btnMode);
		ColorPickerView colorPicker = (ColorPickerView) layout.findViewById(R.id.colorPicker);

		// A new action starts off; a stored one is RGB when way 0 is on.
		boolean rgb = !isAddSceDev && clone.getPowerByWay(0);
		// Runs before the radio listener is attached, so the initial checks below don't call it a
		// second time; it also rewrites way 0, so a new action is saved as off unless changed.
		setRgbOn(rgb);
		if (rgb)
			rbRGB.setChecked(true);
		else
			rbOff.setChecked(true);
		// Only rbRGB is listened to: checking it turns RGB on, and unchecking it turns RGB off and
		// hides the panel.
		rbRGB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				setRgbOn(isChecked);
			}
		});

		colorPicker.setRatio(3);
		// The picker starts from the clone's stored colour. Each change splits the picked colour
		// into channels, e.g. 0xFF8000 becomes r 255, g 128, b 0.
		colorPicker.setCenterPaintColor(Color.rgb(clone.getR(), clone.getG(), clone.getB()));
		colorPicker.setColorChListener(new ColorPickerListener.OnColorChangedListener() {
			@Override
			public void colorChanged(int color) {
				clone.setR(Color.red(color));
				clone.setG(Color.green(color));
				clone.setB(Color.blue(color));
			}
		});
		// Brightness 1..15, frequency 0..15; only the user's moves are written.
		sbBright1.setMax(15);
		sbBright1.setProgress(clone.getBrightness2());
		sbBright1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// A progress of 0 is stored as 1, so the saved brightness never drops below 1 even
				// when the bar shows 0.
				if (fromUser) clone.setBrightness2(Math.max(progress, 1));
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {}
		});
		sbFreq.setMax(15);
		// The listener is attached after this, so the initial value is shown without being written
		// back.
		sbFreq.setProgress(clone.getFreq());
		sbFreq.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if (fromUser) clone.setFreq(progress);
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {}
		});
		btnMode.setText(clone.getMode() + "");
		btnMode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Mode cycles through 0..15.
				clone.setMode((clone.getMode() + 1) % 16);
				// The label is refreshed from the clone after the change, e.g. mode 15 wraps to 0
				// and shows "0".
				btnMode.setText(clone.getMode() + "");
			}
		});
	}
}
