/*
 * Builds a one-way on/off action editor. makeDevicesView clones the stored action device or the
 * listed device, shows an on/off pair and hooks saveLstnr. At save time the listener reads rbOn
 * and sends the clone, as command 36 when new or 3A when stored. The listener relies on the static
 * fields set by the latest makeDevicesView call.
 */
package com.soltera.devscenes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.talmelix.activity.R;
import com.soltera.business.Utils;
import com.soltera.devices.Devices;
import com.soltera.objects.ItemSceneDevices;
import com.soltera.objects.Power;
import com.soltera.objects.SceneDevices;
import com.soltera.params.Params;
import com.soltera.protocol.app.AppCmd36;
import com.soltera.protocol.app.AppCmd3A;

/**
 * Scene-action editor of a one-way device (type 4, and types 7, 11, 12 and 13, whose editors use
 * this one): way 0 on or off, kept in the clone's Power[]. All state is static, so each
 * makeDevicesView call replaces the previous editor.
 */
public class Dev04Scenario {
	private static Devices clone;
	private static SceneDevices sceneInfo;
	private static Context mContext;
	private static boolean isAddSceDev;
	private static RadioButton rbOn;
	private String TAG = "Dev04Scenario";

	static View.OnClickListener saveLstnr = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Reachability is checked before the clone is touched, so a refused save leaves the
			// clone as it was.
			if (!Params.netServices.isServerReachable()) {
				Utils.showToast(mContext, R.string.net_server_unreachable);
				return;
			}
			// Any other ways the clone held are replaced by this single entry for way 0.
			Power[] pa = new Power[1];
			pa[0] = new Power();
			pa[0].setWay(0);
			pa[0].setOn(rbOn.isChecked());
			clone.setPower(pa);
			// A new action is marked enabled before it is sent; a stored one keeps its existing
			// enabled flag.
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

		parentLayout.removeViews(0, parentLayout.getChildCount());
		View layout = LayoutInflater.from(ct).inflate(R.layout.layout_scenario_dev_add_include_dev04, null);
		parentLayout.addView(layout.findViewById(R.id.linearLayoutSceneEditAddDevCmdList));
		((Button) layout.findViewById(R.id.buttonSceneEditAddOk)).setOnClickListener(saveLstnr);
		// rbOn is kept in a static field because saveLstnr reads it; rbOff is only needed here to
		// show the initial state.
		rbOn = (RadioButton) layout.findViewById(R.id.on);
		RadioButton rbOff = (RadioButton) layout.findViewById(R.id.off);
		// A new action starts on; a stored one shows way 0.
		if (isAddSceDev || clone.getPowerByWay(0))
			rbOn.setChecked(true);
		else
			rbOff.setChecked(true);
	}
}
