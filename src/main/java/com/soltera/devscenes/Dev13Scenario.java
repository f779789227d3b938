/*
 * Builds the scene-action editor for a multi-way switch device and sends it to the server.
 * makeDevicesView fills the static fields, then makes one row per power way: a checkbox wired to
 * OnDevWaySecChangeLstnr and an On radio wired to OnDevPowerChangeLstnr, both given the clone's
 * byte arrays. saveLstnr reads those same static fields, so it only works after makeDevicesView
 * has run, and only one editor can be live at a time.
 */
package com.soltera.devscenes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talmelix.activity.R;
import com.soltera.business.ByteUtils;
import com.soltera.business.Utils;
import com.soltera.devices.DevType13;
import com.soltera.devices.Devices;
import com.soltera.objects.ItemSceneDevices;
import com.soltera.objects.SceneDevices;
import com.soltera.params.Params;
import com.soltera.protocol.app.AppCmd36;
import com.soltera.protocol.app.AppCmd3A;

public class Dev13Scenario {
	private static DevType13 clone;
	private static SceneDevices sceneInfo;
	private static Context mContext;
	private static boolean isAddSceDev;
	private String TAG = "Dev13Scenario";

	static View.OnClickListener saveLstnr = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Refuses to save when no bit is set in the first mask byte: masks[0] == 0 gives a
			// count of 0, so the user is told to choose a way.
			if (ByteUtils.countBitsInByte(clone.getMasks()[0]) < 1) {
				Utils.showTips(mContext,
						R.string.scenario_dev_add_tips_choose_way);
				return;
			}
			
			if (!Params.netServices.isServerReachable()) {
				Utils.showToast(mContext, R.string.net_server_unreachable);
				return;
			}

			// On the add path the enabled flag is set before it is read, so a new scene action is
			// always sent enabled. The edit path sends the scene's stored flag unchanged.
			if (isAddSceDev) {
				sceneInfo.setEnabled(true);// 创建情景设备时的默认值：使能/设防
				new AppCmd36().send(sceneInfo.getSceneid(),
						sceneInfo.isEnabled(), clone);
			} else
				new AppCmd3A().send(sceneInfo.getSceneid(),
						sceneInfo.isEnabled(), clone);

		}
	};

	public static void makeDevicesView(Context ct, boolean isAddSceneDev,
			LinearLayout parentLayout, Devices spDev, ItemSceneDevices sceneDev) {
		mContext = ct;
		isAddSceDev = isAddSceneDev;
		sceneInfo = sceneDev.getScenedev();

		// Editing starts from the control info stored in the scene, and adding starts from the
		// picked device. Either way the UI writes into the result of clone().
		if (!isAddSceDev)
			clone = (DevType13) sceneDev.getCtrlinfo().clone();
		else
			clone = (DevType13) spDev.clone();

		// Removes every existing child of the shared parent, so only this device's panel is shown.
		parentLayout.removeViews(0, parentLayout.getChildCount());
		LayoutInflater inflater = LayoutInflater.from(ct);

		View layout = inflater.inflate(
				R.layout.layout_scenario_dev_add_include_dev0to3, null);
		LinearLayout childLayout = (LinearLayout) layout
				.findViewById(R.id.linearLayoutSceneEditAddDevCmdList);
		LinearLayout realCmdList = (LinearLayout) layout
				.findViewById(R.id.linearLayoutSceneEditAddDevRealCmdList);
		parentLayout.addView(childLayout);

		Button btnOk = (Button) layout
				.findViewById(R.id.buttonSceneEditAddOk);
		btnOk.setOnClickListener(saveLstnr);
		
		int realWayNo = spDev.getPowerways();
		// Makes one row per power way: getPowerways() == 3 gives three rows, labelled with the way
		// string followed by 1, 2 and 3.
		for (int rGroupId = 0; rGroupId < realWayNo; rGroupId++) {
			LayoutInflater lif = LayoutInflater.from(ct);
			RelativeLayout rLayout = (RelativeLayout) lif.inflate(
					R.layout.layout_scenario_dev_add_ways_list, null);
			realCmdList.addView(rLayout);

			// Relies on the row layout's child order: label at 0, radio group at 1 (On first, Off
			// second), checkbox last.
			TextView textView = (TextView) rLayout.getChildAt(0);
			RadioGroup rGroup = (RadioGroup) rLayout.getChildAt(1);
			RadioButton rButtonOn = (RadioButton) rGroup.getChildAt(0);
			RadioButton rButtonOff = (RadioButton) rGroup.getChildAt(1);

			textView.setText(ct.getString(R.string.scenario_dev_add_tv_wayno)
					+ (rGroupId + 1));

			CheckBox cb = (CheckBox) rLayout.getChildAt(rLayout
					.getChildCount() - 1);

			OnDevWaySecChangeLstnr wayLstnr = new OnDevWaySecChangeLstnr(
					rGroupId, rGroup, clone.getMasks());
			cb.setOnCheckedChangeListener(wayLstnr);

			OnDevPowerChangeLstnr powerLstnr = new OnDevPowerChangeLstnr(
					rGroupId, clone.getPowers());
			// Only On gets a listener. Picking Off unchecks On, and that fires this listener with
			// isChecked false.
			rButtonOn.setOnCheckedChangeListener(powerLstnr);

			// When adding, every way starts checked and off (On switches it on). When editing, only
			// ways whose mask bit is 1 are checked, with the radio showing the stored power.
			if (isAddSceDev)// 添加设备动作/创建情景设备(时选择到的设备需勾选)
			{
				cb.setChecked(true);
				ByteUtils.disBitInByte(rGroupId, clone.getPowers());
			} else {
				// A bit value of 1 means the way is part of the action. Any other value leaves the
				// box unchecked, and the radios keep their inflated state.
				if (clone.getBitInByte(rGroupId, clone.getMasks()) == 0x01) {
					cb.setChecked(true);

					if (clone.getPowerByWay(rGroupId))
						rButtonOn.setChecked(true);
					else
						rButtonOff.setChecked(true);

				} else
					cb.setChecked(false);
			}

		}
		
	}



}
