/*
 * Builds the scene-action editor for an on/off device whose action also carries a command type
 * chosen by the device's IR state. makeDevicesView sets the static clone and scene fields that the
 * radio and save listeners use. Saving first looks up the device again by id and recomputes the
 * command type from its current extra data, then sends the add or edit command.
 */
package com.soltera.devscenes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talmelix.activity.R;
import com.soltera.appvars.SynListDevs;
import com.soltera.business.Utils;
import com.soltera.devices.DevType17;
import com.soltera.devices.Devices;
import com.soltera.devices.T17Extra;
import com.soltera.objects.ItemSceneDevices;
import com.soltera.objects.SceneDevices;
import com.soltera.params.Params;
import com.soltera.protocol.app.AppCmd36;
import com.soltera.protocol.app.AppCmd3A;

public class Dev17Scenario {
	private static DevType17 clone;
	private static SceneDevices sceneInfo;
	private static Context mContext;
	private static boolean isAddSceDev;
	private String TAG = "Dev17Scenario";

	static CompoundButton.OnCheckedChangeListener onLstnr = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Acts only on the newly checked radio, so the pair writes the on state once per
			// toggle.
			if(isChecked){
				clone.setOn(true);
			}
		}
	};
	
	static CompoundButton.OnCheckedChangeListener offLstnr = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if(isChecked){
				clone.setOn(false);
			}
		}
	};

	static View.OnClickListener saveLstnr = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (!Params.netServices.isServerReachable()) {
				Utils.showToast(mContext, R.string.net_server_unreachable);
				return;
			}
			
			// 按设备列表中的最新IR状态设置指令类型
			DevType17 dev = ((DevType17) SynListDevs.getDevCloneById(clone.getId()));
            T17Extra e = dev.getExtra();
            // With no extra data, the command type already in the clone is kept.
            if (e!=null){
            	if (e.ir==0)
            		clone.setEnvtemp(103);
            	else
            		clone.setEnvtemp(104);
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
			clone = (DevType17) sceneDev.getCtrlinfo().clone();
		else
			clone = (DevType17) spDev.clone();

		parentLayout.removeViews(0, parentLayout.getChildCount());
		LayoutInflater inflater = LayoutInflater.from(ct);

		View layout = inflater.inflate(R.layout.layout_scenario_dev_add_include_dev17, null);
		LinearLayout childLayout = (LinearLayout) layout.findViewById(R.id.linearLayoutSceneEditAddDevCmdList);
		parentLayout.addView(childLayout);

		Button btnOk = (Button) layout.findViewById(R.id.buttonSceneEditAddOk);
		RelativeLayout rlCmdType = (RelativeLayout) layout.findViewById(R.id.rlCmdType);
		TextView tvCmdType = (TextView) layout.findViewById(R.id.tvCmdType);
		RadioButton rbOff = (RadioButton) layout.findViewById(R.id.off);
		RadioButton rbOn = (RadioButton) layout.findViewById(R.id.on);
		
		rbOn.setOnCheckedChangeListener(onLstnr);
		rbOff.setOnCheckedChangeListener(offLstnr);

		btnOk.setOnClickListener(saveLstnr);
		
		if (isAddSceDev)// 添加设备动作/创建情景设备(时选择到的设备需勾选)
		{
			T17Extra e = clone.getExtra();
            // On the add path, an ir of -1 or missing extra data shows an error and returns before
            // the radios are set. The listeners and the save button are already wired at that
            // point.
            if (e==null || e.ir == -1) {
				Utils.showToast(ct, R.string.devices_tips_show_dev_exception);
				return;
            }
			
            if (e.ir==0)
            	clone.setEnvtemp(103);//without IR
            else
            	clone.setEnvtemp(104);//with IR
            
            clone.setOn(true);
            
		}else{
			// Only the values 103 and 104 have a label. Any other value leaves the text as
			// inflated, yet the row is still shown.
			if(clone.getEnvtemp() == 103)
				 tvCmdType.setText(R.string.dev_t17_btn_without_ir);
			if(clone.getEnvtemp() == 104)
				tvCmdType.setText(R.string.dev_t17_btn_with_ir);
			// The command-type row is shown only when editing. When adding, the type is set
			// silently from ir.
			rlCmdType.setVisibility(View.VISIBLE);
		}
			
		
		// The add path forced the clone on above, so there the On radio is always checked.
		if(clone.isOn()){
			rbOn.setChecked(true);
		}else{
			rbOff.setChecked(true);
		}
		
		
	}
}
