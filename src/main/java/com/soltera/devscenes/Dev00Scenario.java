/*
 * Builds a scene-action editor with one row per way. makeDevicesView copies either the stored
 * action device or the listed device into a static clone. It loads the clone's Power[] into two
 * one-byte bit sets, then adds rows whose box and radio listeners write back into those same byte
 * arrays. saveLstnr reads the bits for each way below realWayNo, rebuilds the clone's powers from
 * them and sends the clone: command 36 for a new action, 3A for a stored one. makeDevicesView must
 * run before the save button is pressed, because the listener reads the fields that it sets.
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
import com.soltera.devices.Devices;
import com.soltera.objects.ItemSceneDevices;
import com.soltera.objects.Power;
import com.soltera.objects.SceneDevices;
import com.soltera.params.Params;
import com.soltera.protocol.app.AppCmd36;
import com.soltera.protocol.app.AppCmd3A;

import java.util.ArrayList;

/**
 * Scene-action editor of the multi-way types 0 to 3 (and of unknown devices, which are type 0 too),
 * as Dev13Scenario: one row per way of the listed device, with an include box and on/off. The
 * rows set bits in masks and powers; on save the clone's Power[] gets the included ways only.
 * It uses only the Devices base, never a DevType00 cast. All state is static.
 */
public class Dev00Scenario {
	private static Devices clone;
	private static SceneDevices sceneInfo;
	private static Context mContext;
	private static boolean isAddSceDev;
	private static int realWayNo;
	/**
	 * masks has bit n set when way n is included, and powers has bit n set when way n is on; one
	 * byte each is why the editor stops at eight ways.
	 */
	private static byte[] masks = new byte[1];
	private static byte[] powers = new byte[1];
	private String TAG = "Dev00Scenario";

	static View.OnClickListener saveLstnr = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// At least one way must be included; with no mask bit set, only the tip is shown and
			// nothing is sent.
			if (ByteUtils.countBitsInByte(masks[0]) < 1) {
				Utils.showTips(mContext, R.string.scenario_dev_add_tips_choose_way);
				return;
			}
			if (!Params.netServices.isServerReachable()) {
				Utils.showToast(mContext, R.string.net_server_unreachable);
				return;
			}
			ArrayList<Power> pa = new ArrayList<Power>();
			// Only ways below realWayNo are read, so stale bits above the listed device's way
			// count are dropped. Example: with 3 ways, masks 0b101 and powers 0b001, this yields
			// way 0 on and way 2 off.
			for (int way = 0; way < realWayNo; way++) {
				if (ByteUtils.getBitInByte(way, masks) == 1) {
					Power p = new Power();
					p.setWay(way);
					p.setOn(ByteUtils.getBitInByte(way, powers) == 1);
					pa.add(p);
				}
			}
			// The clone's powers are replaced outright, so a way that is no longer included
			// disappears from the action.
			clone.setPower(pa.toArray(new Power[0]));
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
			clone = sceneDev.getCtrlinfo().clone();
		else
			clone = spDev.clone();
		// New arrays are made on each call so a previous editor's bits don't carry over; the row
		// listeners below receive these same instances, so saveLstnr reads what they write.
		masks = new byte[1];
		powers = new byte[1];
		// The stored action holds only its included ways.
		for (Power p : clone.getPower()) {
			// Example: a stored Power for way 1 that is on sets bit 1 in both arrays, giving masks
			// 0b10 and powers 0b10.
			ByteUtils.enBitInByte(p.getWay(), masks);
			if (p.isOn()) ByteUtils.enBitInByte(p.getWay(), powers);
		}

		// Clears whatever editor was shown before, so only this device's controls remain.
		parentLayout.removeViews(0, parentLayout.getChildCount());
		View layout = LayoutInflater.from(ct).inflate(R.layout.layout_scenario_dev_add_include_dev0to3, null);
		LinearLayout realCmdList = (LinearLayout) layout.findViewById(R.id.linearLayoutSceneEditAddDevRealCmdList);
		// Only the command-list block is attached to the parent; the ok button and realCmdList are
		// still looked up in the inflated tree.
		parentLayout.addView(layout.findViewById(R.id.linearLayoutSceneEditAddDevCmdList));
		((Button) layout.findViewById(R.id.buttonSceneEditAddOk)).setOnClickListener(saveLstnr);

		// The rows come from the listed device's ways, at most 8 (one bit each).
		realWayNo = Math.min(spDev.getPower().length, 8);
		for (int way = 0; way < realWayNo; way++) {
			RelativeLayout rLayout = (RelativeLayout) LayoutInflater.from(ct).inflate(R.layout.layout_scenario_dev_add_ways_list, null);
			realCmdList.addView(rLayout);
			// Row children are found by position (text first, radio group second, box last), so
			// reordering the row layout changes what gets cast.
			TextView textView = (TextView) rLayout.getChildAt(0);
			RadioGroup rGroup = (RadioGroup) rLayout.getChildAt(1);
			RadioButton rButtonOn = (RadioButton) rGroup.getChildAt(0);
			RadioButton rButtonOff = (RadioButton) rGroup.getChildAt(1);
			CheckBox cb = (CheckBox) rLayout.getChildAt(rLayout.getChildCount() - 1);
			textView.setText(ct.getString(R.string.scenario_dev_add_tv_wayno) + (way + 1));
			// A new action shows every way as included; a stored one shows only the ways whose
			// mask bit was set.
			boolean included = isAddSceDev || ByteUtils.getBitInByte(way, masks) == 1;
			boolean on = ByteUtils.getBitInByte(way, powers) == 1;
			rButtonOn.setOnCheckedChangeListener(new OnDevPowerChangeLstnr(way, powers));
			cb.setOnCheckedChangeListener(new OnDevWaySecChangeLstnr(way, rGroup, masks));
			// Setting the box fires its listener, which sets the mask bit and shows the group.
			cb.setChecked(!included);
			cb.setChecked(included);
			// powers was loaded from the clone, so a new action starts from the listed device's
			// own on/off states.
			if (on)
				rButtonOn.setChecked(true);
			else
				rButtonOff.setChecked(true);
		}
	}
}
