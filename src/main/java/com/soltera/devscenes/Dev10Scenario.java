/*
 * Builds a multi-button action editor. makeDevicesView clones the stored or listed device, picks
 * the two- or four-button block by the listed device's way count, and keeps those buttons in
 * rbArray, whose index is the way number. saveLstnr turns each checked button into a Power that is
 * on and sends the clone by command 36 or 3A. Unchecked ways are left out of the saved Power[]
 * rather than saved as off.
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

import java.util.ArrayList;

/**
 * Scene-action editor of the multi-way type 16, as Dev10ScheduleActivity: two or four way buttons
 * by the listed device's way count (2-3 or 4-5); the checked ways are saved on. All state is
 * static.
 */
public class Dev10Scenario {
	private static Devices clone;
	private static SceneDevices sceneInfo;
	private static Context mContext;
	private static boolean isAddSceDev;
	/**
	 * Stays empty until makeDevicesView runs, so an early save shows the unavailable tip instead
	 * of indexing into the array.
	 */
	private static RadioButton[] rbArray = new RadioButton[0];
	private String TAG = "Dev10Scenario";

	static View.OnClickListener saveLstnr = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// A device with fewer than 2 ways shows no button and can't be saved.
			if (rbArray.length < 2) {
				Utils.showToast(mContext, R.string.devices_tips_state_unavailable);
				return;
			}
			if (!Params.netServices.isServerReachable()) {
				Utils.showToast(mContext, R.string.net_server_unreachable);
				return;
			}
			ArrayList<Power> pa = new ArrayList<Power>();
			// Example: with four buttons and the second and fourth checked, the saved Power[]
			// holds ways 1 and 3 on, and ways 0 and 2 are absent.
			for (int way = 0; way < rbArray.length; way++) {
				if (rbArray[way].isChecked()) {
					Power p = new Power();
					p.setWay(way);
					p.setOn(true);
					pa.add(p);
				}
			}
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

		parentLayout.removeViews(0, parentLayout.getChildCount());
		View layout = LayoutInflater.from(ct).inflate(R.layout.layout_scenario_dev_add_include_dev10, null);
		parentLayout.addView(layout.findViewById(R.id.linearLayoutSceneEditAddDevCmdList));
		((Button) layout.findViewById(R.id.buttonSceneEditAddOk)).setOnClickListener(saveLstnr);
		// The count comes from the listed device, not the clone. A count of 3 or 5 still shows
		// only 2 or 4 buttons, so the last way gets no button.
		int ways = spDev.getPower().length;
		if (ways == 2 || ways == 3) {
			layout.findViewById(R.id.ll2btns).setVisibility(View.VISIBLE);
			rbArray = new RadioButton[] { (RadioButton) layout.findViewById(R.id.rb21),
					(RadioButton) layout.findViewById(R.id.rb22) };
		} else if (ways == 4 || ways == 5) {
			layout.findViewById(R.id.ll4btns).setVisibility(View.VISIBLE);
			rbArray = new RadioButton[] { (RadioButton) layout.findViewById(R.id.rb41),
					(RadioButton) layout.findViewById(R.id.rb42), (RadioButton) layout.findViewById(R.id.rb43),
					(RadioButton) layout.findViewById(R.id.rb44) };
		} else {
			// Any other count, including 0, 1 or more than 5, shows no block and makes saving
			// refuse.
			rbArray = new RadioButton[0];
		}
		// A stored action checks its ways; a new one starts with none.
		for (int way = 0; way < rbArray.length; way++) {
			rbArray[way].setChecked(!isAddSceDev && clone.getPowerByWay(way));
		}
	}
}
