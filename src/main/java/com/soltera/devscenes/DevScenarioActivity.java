/*
 * Lets the user pick a device and set the state it should take in a scene, either adding a new
 * device to a scene or editing one already in it. onResume fills the spinner from the global
 * device list, and selecting an entry rebuilds the panel below it with a type-specific editor:
 * types 05 and 0A use the byte-array editor built here, and other types go to per-type classes.
 * That editor keeps the attribute bytes in resArray, hands them to a status picker activity and
 * reads the edited bytes back in onActivityResult. Confirming sends an add or update command to
 * the server, and the server's replies arrive through handleAppCmd and are shown as toasts via the
 * handler.
 */
package com.soltera.devscenes;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.talmelix.activity.R;
import com.soltera.app.App;
import com.soltera.appvars.SynListDevs;
import com.soltera.business.ByteUtils;
import com.soltera.business.CvMapping;
import com.soltera.business.Lol;
import com.soltera.business.ObserverAppCmd;
import com.soltera.business.Utils;
import com.soltera.devices.DevType00;
import com.soltera.devices.DevType01;
import com.soltera.devices.DevType02;
import com.soltera.devices.DevType03;
import com.soltera.devices.DevType04;
import com.soltera.devices.DevType05;
import com.soltera.devices.DevType06;
import com.soltera.devices.DevType07;
import com.soltera.devices.DevType0A;
import com.soltera.devices.DevType0B;
import com.soltera.devices.DevType0C;
import com.soltera.devices.DevType0D;
import com.soltera.devices.DevType0F;
import com.soltera.devices.DevType10;
import com.soltera.devices.DevType11;
import com.soltera.devices.DevType13;
import com.soltera.devices.DevType14;
import com.soltera.devices.DevType17;
import com.soltera.devices.Devices;
import com.soltera.devsactivity.DevT05StatusPicker;
import com.soltera.objects.ItemSceneDevices;
import com.soltera.objects.SceneDevices;
import com.soltera.params.Params;
import com.soltera.protocol.app.AppCmd36;
import com.soltera.protocol.app.AppCmd37;
import com.soltera.protocol.app.AppCmd3A;
import com.soltera.protocol.app.AppCmd3B;
import com.soltera.protocol.app.AppCmdFF;
import com.soltera.protocol.app.AppProtocal;

import java.util.ArrayList;
import java.util.Iterator;

public class DevScenarioActivity extends Activity implements
		ObserverAppCmd.OnAppCmdRecieved {
	private String TAG = "DevScenarioActivity";
	private Context mContext;
	private Spinner spinnerDevSel;
	private ArrayAdapter adapter;
	private LinearLayout llParent;
	/**
	 * Backs the spinner adapter directly, so it is refilled in place and must be followed by
	 * notifyDataSetChanged rather than replaced.
	 */
	private ArrayList<Devices> devList = new ArrayList<Devices>();
	/**
	 * Devices already in the scene, only read in add mode; their ids are filtered out of the
	 * spinner so a device already in the scene is not offered again.
	 */
	private ArrayList<ItemSceneDevices> itemScenDevList = new ArrayList<ItemSceneDevices>();// 用来辅助选择设备

	/**
	 * True when adding a device to a scene, false when editing an existing entry; it selects
	 * between AppCmd36 and AppCmd3A and decides where the initial attribute bytes come from.
	 */
	private boolean isAddSceneDev = false;
	private static final int TASK_SHOW_MSG = 1;
	private ObserverAppCmd observerAppCmd;
	private ItemSceneDevices sceneDev;
	/**
	 * Stays null until the type 05/0A editor is built, which is why onActivityResult checks it
	 * before writing.
	 */
	private TextView tvSettingTips = null;
	/**
	 * Attribute bytes being edited: seeded by makeDevicesView05, passed to the status picker,
	 * replaced by its result, and finally decoded into the device that is sent.
	 */
	private byte[] resArray = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Lol.i(TAG,TAG+".onCreate");
		setContentView(R.layout.layout_scenario_dev_add);
		mContext = this;
		setTitle(R.string.scenario_dev_add_title);
		App.addActivity(this);
		// Created once here but only registered between onResume and onPause, so server replies
		// are handled only while the screen is in the foreground.
		observerAppCmd = new ObserverAppCmd(Params.observableAppCmd, this);

		// The caller must supply extras, or the next line fails. sceneDev is read in both modes
		// because makeDevicesView05 takes the scene id and enabled flag from it.
		Bundle bundle = this.getIntent().getExtras();
		isAddSceneDev = bundle.getBoolean("isAddSceneDev");
		sceneDev = (ItemSceneDevices) bundle.getSerializable("sceneDev");

		Lol.i(TAG, "isAddSceneDev is :" + isAddSceneDev);
		if (isAddSceneDev) {
			itemScenDevList = (ArrayList<ItemSceneDevices>) bundle.getSerializable("currentList");
			Lol.i(TAG, "itemScenDevList size is:"
					+ itemScenDevList.size());
		}

		spinnerDevSel = (Spinner) this.findViewById(R.id.spinnerSceneEditAddDev);
		llParent = (LinearLayout) this.findViewById(R.id.linearLayoutSceneEditAddDev);
		Button btnCancel = (Button) this.findViewById(R.id.buttonSceneEditAddCancel);

		// Spinner加载的内容
		adapter = new ArrayAdapter(this,android.R.layout.simple_spinner_item, devList);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerDevSel.setAdapter(adapter);
		spinnerDevSel.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,int arg2, long arg3) {
				Lol.i(TAG,"选择的Spinner项是: "+ ((Devices)spinnerDevSel.getSelectedItem()).getId());
				Devices spDev = (Devices)spinnerDevSel.getSelectedItem();
				Lol.i(TAG, "设备类型: " + spDev.getType());
				// Dispatch on device type: 00 to 03 share one editor, 05 and 0A use the byte-array
				// editor in this class, and any unlisted type falls through to DevNoScenario. Each
				// branch passes llParent as the panel to fill.
				if (spDev.getType() == DevType00.devType
						|| spDev.getType() == DevType01.devType
						|| spDev.getType() == DevType02.devType || spDev.getType() == DevType03.devType) {
					Dev00Scenario.makeDevicesView(mContext,isAddSceneDev, llParent, spDev, sceneDev);
				} else if (spDev.getType() == DevType04.devType) {
					Dev04Scenario.makeDevicesView(mContext, isAddSceneDev, llParent, spDev, sceneDev);
				} else if (spDev.getType() == DevType05.devType) {
					makeDevicesView05(llParent, spDev, sceneDev);
				} else if (spDev.getType() == DevType06.devType) {
					Dev06Scenario.makeDevicesView(mContext, isAddSceneDev, llParent, spDev, sceneDev);
				} else if (spDev.getType() == DevType07.devType) {
					Dev07Scenario.makeDevicesView(mContext, isAddSceneDev, llParent, spDev, sceneDev);
				} else if (spDev.getType() == DevType0A.devType) {
					makeDevicesView05(llParent, spDev, sceneDev);
				} else if (spDev.getType() == DevType0B.devType) {
					Dev0BScenario.makeDevicesView(mContext, isAddSceneDev, llParent, spDev, sceneDev);
				} else if (spDev.getType() == DevType0C.devType) {
					Dev0CScenario.makeDevicesView(mContext, isAddSceneDev, llParent, spDev, sceneDev);
				} else if (spDev.getType() == DevType0D.devType) {
					Dev0DScenario.makeDevicesView(mContext, isAddSceneDev, llParent, spDev, sceneDev);
				} else if (spDev.getType() == DevType0F.devType) {
					Dev0FScenario.makeDevicesView(mContext, isAddSceneDev, llParent, spDev, sceneDev);
				} else if (spDev.getType() == DevType10.devType) {
					Dev10Scenario.makeDevicesView(mContext, isAddSceneDev, llParent, spDev, sceneDev);
				} else if (spDev.getType() == DevType11.devType) {
					Dev11Scenario.makeDevicesView(mContext, isAddSceneDev, llParent, spDev, sceneDev);
				} else if (spDev.getType() == DevType13.devType) {
					Dev13Scenario.makeDevicesView(mContext, isAddSceneDev, llParent, spDev, sceneDev);
				} else if (spDev.getType() == DevType14.devType) {
					Dev14Scenario.makeDevicesView(mContext, isAddSceneDev, llParent, spDev, sceneDev);
				} else if (spDev.getType() == DevType17.devType) {
					Dev17Scenario.makeDevicesView(mContext, isAddSceneDev, llParent, spDev, sceneDev);
				} else {
					DevNoScenario.makeDevicesView(mContext, isAddSceneDev, llParent, spDev, sceneDev);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DevScenarioActivity.this.finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		observerAppCmd.addToObservable();
		// The device list is loaded only when the server is reachable; otherwise a toast is shown
		// and the spinner keeps whatever it held.
		if (!Params.netServices.isServerReachable()) {
			Utils.showToast(mContext, R.string.net_server_unreachable);
		} else {
			makeDevSpinnerDevList();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		observerAppCmd.delFromObservable();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		App.removeActivity(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Lol.i(TAG, "onActivityResult");
		// 52505 is the request code used when launching the status picker in makeDevicesView05; a
		// successful return switches the tip to say the settings were updated.
		if (requestCode == 52505 && resultCode == RESULT_OK) {
			if (tvSettingTips != null) {
				tvSettingTips.setText(getString(R.string.devices_t5_tips_updated));
			}
		}
		// Any successful result overwrites resArray with the picker's bytes, so the OK button
		// later sends the edited state rather than the initial one.
		if (resultCode == RESULT_OK) {
			/* 获得Status Picker返回的结果 */
			resArray = data.getExtras().getByteArray("resArray");
		}
	}

	/** 本Activity相应的AppCmd被触发的时触发的操作 **/
	@Override
	public void handleAppCmd(AppProtocal appProtocal) {
		int cmdCode = appProtocal.getCmdCodeInt();
		int code = 0;
		// AppCmd37's result flag picks the add success or failure message, and AppCmd3B's picks
		// the update message; each is posted to the handler instead of shown directly.
		if (cmdCode == AppCmd37.CommandCode) {
			Lol.i(TAG, "Activity 收到AppCmd37!");
			boolean result = ((AppCmd37) appProtocal).getAppCmdJson37().isResult();
			if (result) {
				this.sendHandleMsg(handler, TASK_SHOW_MSG,R.string.scenario_dev_add_tips_add_sce_success);
			} else {
				this.sendHandleMsg(handler, TASK_SHOW_MSG,R.string.scenario_dev_add_tips_add_sce_fail);
			}
		}
		if (cmdCode == AppCmd3B.CommandCode) {
			Lol.i(TAG, "Activity 收到AppCmd3B!");
			boolean result = ((AppCmd3B) appProtocal).getAppCmdJson3B().isResult();
			if (result) {
				this.sendHandleMsg(handler, TASK_SHOW_MSG,R.string.scenario_dev_add_tips_update_sce_success);
			} else {
				this.sendHandleMsg(handler, TASK_SHOW_MSG,R.string.scenario_dev_add_tips_update_sce_fail);
			}
		}

		// AppCmdFF carries a numeric code that CvMapping turns into a string resource id for the
		// toast.
		if (cmdCode == AppCmdFF.CommandCode) {
			code = ((AppCmdFF) appProtocal).getAppCmdJsonFF().getCode();
			this.sendHandleMsg(handler, TASK_SHOW_MSG, CvMapping.getResIdByIdx(code));
		}
	}

	/** Handler接收更新UI的控制命令 **/
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Messages carry a string resource id boxed as Integer in obj, as built by
			// sendHandleMsg.
			switch (msg.what) {
				case TASK_SHOW_MSG:
					Utils.showToast(mContext, (Integer) msg.obj);
					break;
			}
		}
	};

	public void makeDevSpinnerDevList() {
		// Rebuilt from SynListDevs.getClone() on every onResume, so removals below act on this
		// local list, not on the global one.
		devList.clear();
		/* 从全局内存中获得列表 */
		devList.addAll(SynListDevs.getClone());
		// Add mode: drop each device whose id matches, ignoring case, the control id of any device
		// already in the scene. Example: scene holds A1 and b2, global list A1, B2, C3 leaves only
		// C3.
		if (isAddSceneDev) {
			Iterator<Devices> it = devList.iterator();
			while (it.hasNext()) {
				Devices newDev = it.next();
				for (int j = 0; j < itemScenDevList.size(); j++) {
					if (newDev.getId().equalsIgnoreCase(itemScenDevList.get(j).getCtrlinfo().getId())) {
						it.remove();
					}
				}
			}
		} else {
			// Edit mode: find the scene's device in the adapter and lock the spinner on it, so
			// only its state can change, not which device it is. If no id matches, position 0 is
			// selected.
			Lol.i(TAG, "Adpater item count is :" + adapter.getCount());
			int itemPosition = 0;
			for (int i = 0; i < adapter.getCount(); i++) {
				if (((Devices) adapter.getItem(i)).getId().equalsIgnoreCase(sceneDev.getCtrlinfo().getId())) {
					itemPosition = i;
					break;
				}
			}
			spinnerDevSel.setSelection(itemPosition);
			spinnerDevSel.setEnabled(false);
		}

		// Tells the spinner that devList changed in place.
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Builds the editor for types 05 and 0A: a tips line, a row that opens the status picker, and
	 * an OK button that sends the command. The sceneDev parameter supplies the scene id and the
	 * stored device for edit mode.
	 */
	void makeDevicesView05(LinearLayout parentLayout, final Devices spDev, ItemSceneDevices sceneDev) {
		final SceneDevices sceneInfo;

		sceneInfo = sceneDev.getScenedev();
		final Devices type05 = sceneDev.getCtrlinfo();
		// 如果是现存情景下则显示情景中存在的状态。否则显示当前设备的状态
		// when it is updating the scenario,show the content of scenario ,if not use the current info of device
		if (isAddSceneDev){
			resArray = spDev.composeRealAttr();
		} else {
			resArray = type05.composeRealAttr();
		}
		// Clears whatever editor a previous spinner selection left.
		parentLayout.removeViews(0, parentLayout.getChildCount());
		View layout = getLayoutInflater().inflate(R.layout.layout_scenario_dev_add_include_dev05, null);
		final LinearLayout childLayout = (LinearLayout) layout.findViewById(R.id.linearLayoutSceneEditAddDevCmdList);
		Button buttonSceneEditAddOk = (Button) layout.findViewById(R.id.buttonSceneEditAddOk);

		parentLayout.addView(childLayout);
		tvSettingTips = (TextView)layout.findViewById(R.id.tvSettingTips);
		tvSettingTips.setText(getString(R.string.devices_t5_tips_not_update));
		RelativeLayout rlStatusPicker = (RelativeLayout) layout.findViewById(R.id.rlStatusPicker);
		rlStatusPicker.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent();
				Bundle bun = new Bundle();
				// The picker receives the current bytes under reqArray and returns edited ones
				// under resArray, which onActivityResult stores when the result is OK.
				bun.putByteArray("reqArray", resArray);
				it.putExtras(bun);
				it.setClass(mContext, DevT05StatusPicker.class);
				startActivityForResult(it, 52505);
			}
		});
		// 增加OnClick监听
		buttonSceneEditAddOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Lol.i(TAG,"String from Stauts Picker:" + ByteUtils.printHexString(resArray));
				// The edits are applied to a clone, so the device object held in devList keeps its
				// own attributes.
				Devices clone = spDev.clone();
				clone.decomposeRealAttr(resArray);

				// If the server is unreachable nothing is sent and the screen stays open, so the
				// user can try again.
				if (!Params.netServices.isServerReachable()) {
					Utils.showToast(mContext, R.string.net_server_unreachable);
				} else {
					// Add sends AppCmd36 with the scene id after forcing the entry enabled; update
					// sends AppCmd3A keeping the scene entry's current enabled flag.
					if (isAddSceneDev) {
						// 当前默认是可用的。
						sceneInfo.setEnabled(true);
						new AppCmd36().send(sceneInfo.getSceneid(),
								sceneInfo.isEnabled(), clone);
					} else {
						new AppCmd3A().send(sceneInfo.getSceneid(),
								sceneInfo.isEnabled(), clone);
					}
					// Closes right after sending, without waiting for the server's reply.
					finish();
				}
			}
		});
	}

	/** 向Handler发送消息 **/
	private void sendHandleMsg(Handler h, int what, int amsg) {
		// amsg is autoboxed to Integer here, matching the cast in handleMessage.
		Message msg = new Message();
		msg.obj = amsg;
		msg.what = what;
		h.sendMessage(msg);
	}
}
