/*
 * Builds the scene-action editor for a device with on/off, mode, fan and set-temperature controls,
 * then sends the edited clone to the server. makeDevicesView stores the clone, views and mode in
 * static fields. The static listeners then change the clone and refresh the labels in place.
 * Turning the device off hides the command panel, so mode, fan and temperature can only be changed
 * while it is on. Saving needs makeDevicesView to have run first.
 */
package com.soltera.devscenes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.talmelix.activity.R;
import com.soltera.business.Utils;
import com.soltera.devices.DevType14;
import com.soltera.devices.Devices;
import com.soltera.objects.ItemSceneDevices;
import com.soltera.objects.SceneDevices;
import com.soltera.params.Params;
import com.soltera.protocol.app.AppCmd36;
import com.soltera.protocol.app.AppCmd3A;

public class Dev14Scenario {// 空调
	private static DevType14 clone;
	private static SceneDevices sceneInfo;
	/**
	 * Labels that the mode, fan and temperature listeners rewrite after each change.
	 */
	private static TextView tvMode,tvFan,tvTmp;
	private static Context mContext;
	/**
	 * Panel holding the mode, fan and temperature controls. It is visible only while the On radio
	 * is selected.
	 */
	private static LinearLayout llRealCmd;
	private static boolean isAddSceDev;
	private String TAG = "Dev14Scenario";

	static CompoundButton.OnCheckedChangeListener onLstnr = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Acts only when this radio becomes checked. The unchecked event from the other radio
			// is ignored, so each toggle writes the on state once.
			if(isChecked){
				clone.setOn(true);
				llRealCmd.setVisibility(View.VISIBLE);
			}
		}
	};
	
	static CompoundButton.OnCheckedChangeListener offLstnr = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if(isChecked){
				clone.setOn(false);
				llRealCmd.setVisibility(View.GONE);
			}
		}
	};
	
	static View.OnClickListener modeLstnr = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int mode = clone.getMode();
			int 	newmode = clone.getNextMode(mode);
			// A result of -1 from getNextMode means there is no next mode, so both the clone and
			// the label stay as they are.
			if(newmode != -1){
				clone.setMode(newmode);
				tvMode.setText(clone.getModeStrId(newmode));
			}
		}
	};

	static View.OnClickListener fanLstnr = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int fan = clone.getFan();
			int newfan= clone.getNextFan(fan);
			if(newfan != -1){
				clone.setFan(newfan);
				tvFan.setText(clone.getFanStrId(newfan));
			}
		}
	};
	
	static View.OnClickListener tmpUpLstnr = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int tmp = clone.getSettemp();
			// The strict bound stops at getHtemp(): with htemp 30, a setting of 29 goes to 30, and
			// a further press does nothing. In the label, the addition runs left to right, so 29 +
			// 1 + "" gives "30", not "291".
			if(tmp < clone.getHtemp()){
				clone.setSettemp(tmp+1);
				tvTmp.setText(tmp + 1+"");
			}
		}
	};

	static View.OnClickListener tmpDnLstnr = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int tmp = clone.getSettemp();
			// The mirror bound stops at getLtemp(): with ltemp 16, a setting of 17 goes to 16, and
			// a further press does nothing.
			if(tmp > clone.getLtemp()){
				clone.setSettemp(tmp-1);
				tvTmp.setText(tmp - 1+"");
			}
		}
	};
	
	static View.OnClickListener saveLstnr = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The clone is null if no view has been built yet. A device reporting fewer than one
			// power way is also rejected as unavailable.
			if(clone == null || clone.getPowerways() < 1){
				Utils.showToast(mContext, R.string.devices_tips_state_unavailable);
				return;
			}
			if (!Params.netServices.isServerReachable()) {
				Utils.showToast(mContext, R.string.net_server_unreachable);
				return;
			}
			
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

		if (!isAddSceDev)
			clone = (DevType14) sceneDev.getCtrlinfo().clone();
		else
			clone = (DevType14) spDev.clone();

		parentLayout.removeViews(0, parentLayout.getChildCount());
		LayoutInflater inflater = LayoutInflater.from(ct);

		View layout = inflater.inflate(
				R.layout.layout_scenario_dev_add_include_dev14, null);
		LinearLayout childLayout = (LinearLayout) layout
				.findViewById(R.id.linearLayoutSceneEditAddDevCmdList);
		parentLayout.addView(childLayout);

		Button btnOk = (Button) layout
				.findViewById(R.id.buttonSceneEditAddOk);
		llRealCmd = (LinearLayout) layout.findViewById(R.id.llRealCmd);
		RadioButton rbOff = (RadioButton) layout.findViewById(R.id.off);
		RadioButton rbOn = (RadioButton) layout.findViewById(R.id.on);
		Button btnMode = (Button) layout.findViewById(R.id.btnMode);
		Button btnFan = (Button) layout.findViewById(R.id.btnFan);
		Button btnTmpUp = (Button) layout.findViewById(R.id.btnTmpUp);
		Button btnTmpDn = (Button) layout.findViewById(R.id.btnTmpDn);
		tvMode = (TextView) layout.findViewById(R.id.tvMode);
		tvFan = (TextView) layout.findViewById(R.id.tvFan);
		tvTmp = (TextView) layout.findViewById(R.id.tvTmp);
		
		rbOn.setOnCheckedChangeListener(onLstnr);
		rbOff.setOnCheckedChangeListener(offLstnr);
		btnMode.setOnClickListener(modeLstnr);
		btnFan.setOnClickListener(fanLstnr);
		btnTmpUp.setOnClickListener(tmpUpLstnr);
		btnTmpDn.setOnClickListener(tmpDnLstnr);
		btnOk.setOnClickListener(saveLstnr);
		
		if (isAddSceDev)// 添加设备动作时使用默认的开关/模式/风速/温度
		{
			// The edit path skips this block and shows the values already stored in the scene.
			clone.setOn(true);
			clone.setMode(180);
			clone.setFan(160);
			clone.setSettemp(27);
		}
		// The radios already have their listeners, but a radio that is already checked fires no
		// event. The explicit visibility call makes the panel match either way.
		if(clone.isOn()){
			rbOn.setChecked(true);
			llRealCmd.setVisibility(View.VISIBLE);
		}else{
			rbOff.setChecked(true);
			llRealCmd.setVisibility(View.GONE);
		}
		// Mode and fan show the string resource that the clone maps to the current value, and
		// temperature shows the raw number.
		tvMode.setText(clone.getModeStrId(clone.getMode()));
		tvFan.setText(clone.getFanStrId(clone.getFan()));
		tvTmp.setText(clone.getSettemp()+"");
	}
}
