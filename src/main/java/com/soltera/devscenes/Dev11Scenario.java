/*
 * Builds a cooker action editor. makeDevicesView casts the clone to DevType11 and checks one of
 * three radio buttons; saveLstnr copies the cooking and keep-warm checks into the clone and sends
 * it, as command 36 when new or 3A when stored. Off has no field of its own: it is saved as both
 * flags false.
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
import com.soltera.devices.DevType11;
import com.soltera.devices.Devices;
import com.soltera.objects.ItemSceneDevices;
import com.soltera.objects.SceneDevices;
import com.soltera.params.Params;
import com.soltera.protocol.app.AppCmd36;
import com.soltera.protocol.app.AppCmd3A;

/**
 * Scene-action editor of the cooker (type 17), as Dev11ScheduleActivity: cooking, keep warm or
 * off. A new action starts off. All state is static.
 */
public class Dev11Scenario {
	private static DevType11 clone;
	private static SceneDevices sceneInfo;
	private static Context mContext;
	private static boolean isAddSceDev;
	/**
	 * Kept in static fields because saveLstnr reads them; the off button is only looked up once to
	 * show the initial state.
	 */
	private static RadioButton rbCooking, rbKeepWarm;
	private String TAG = "Dev11Scenario";

	static View.OnClickListener saveLstnr = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (!Params.netServices.isServerReachable()) {
				Utils.showToast(mContext, R.string.net_server_unreachable);
				return;
			}
			// Both flags are written on every save, so checking off clears any flags the stored
			// action had.
			clone.setCooking(rbCooking.isChecked());
			clone.setKeepwarm(rbKeepWarm.isChecked());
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
		// The cast throws ClassCastException when the stored or listed device is not a DevType11.
		if (!isAddSceDev)
			clone = (DevType11) sceneDev.getCtrlinfo().clone();
		else
			clone = (DevType11) spDev.clone();

		parentLayout.removeViews(0, parentLayout.getChildCount());
		View layout = LayoutInflater.from(ct).inflate(R.layout.layout_scenario_dev_add_include_dev11, null);
		parentLayout.addView(layout.findViewById(R.id.linearLayoutSceneEditAddDevCmdList));
		((Button) layout.findViewById(R.id.buttonSceneEditAddOk)).setOnClickListener(saveLstnr);
		rbCooking = (RadioButton) layout.findViewById(R.id.rbCooking);
		rbKeepWarm = (RadioButton) layout.findViewById(R.id.rbKeepWarm);
		// Cooking wins over keep warm when a stored action has both.
		if (!isAddSceDev && clone.isCooking())
			rbCooking.setChecked(true);
		else if (!isAddSceDev && clone.isKeepwarm())
			rbKeepWarm.setChecked(true);
		else
			((RadioButton) layout.findViewById(R.id.rbOff)).setChecked(true);
	}
}
