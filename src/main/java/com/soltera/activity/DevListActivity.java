/*
 * Lists the devices held in SynListDevs and sends control commands for them. Server commands
 * arrive through an ObserverAppCmd that is registered only between onResume and onPause.
 * handleAppCmd turns list-changing codes into a TASK_UPDATE_UI message and FF replies into a toast
 * message, so the list refill and the toast both happen through the handler. updateList always
 * refills devList before notifying, so a row position indexes devList as last shown. powerClicked
 * and openCtrlScreen are static and take a Context, so FavorListActivity runs its rows through the
 * same code.
 */
package com.soltera.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.talmelix.activity.R;
import com.example.camcorder2.CameraActivity;
import com.soltera.adapters.DevListAdapter;
import com.soltera.app.App;
import com.soltera.appvars.SynListDevs;
import com.soltera.appvars.SynListFavor;
import com.soltera.business.CallBackSet;
import com.soltera.business.CvMapping;
import com.soltera.business.Lol;
import com.soltera.business.ObserverAppCmd;
import com.soltera.business.Utils;
import com.soltera.devices.Devices;
import com.soltera.params.Params;
import com.soltera.protocol.app.AppCmd08;
import com.soltera.protocol.app.AppCmd26;
import com.soltera.protocol.app.AppCmdFF;
import com.soltera.protocol.app.AppProtocal;
import com.soltera.protocol.dev.DevCmdNo09;

import java.util.ArrayList;

/**
 * The device list, shown after login. Its rows control the devices; its buttons lead to the
 * favourites, the scenes, adding a device, the Wi-Fi setup and the cameras. A long press adds a
 * device to the favourites.
 */
public class DevListActivity extends Activity implements ObserverAppCmd.OnAppCmdRecieved,
		CallBackSet.OnWidgetItemClicked, View.OnClickListener {
	private static final int TASK_UPDATE_UI = 1;
	private static final int TASK_SHOW_MSG = 2;

	private String TAG = "DevListActivity";
	private Context mContext = this;
	private ListView lvDevs;
	private ArrayList<Devices> devList = new ArrayList<Devices>();
	private DevListAdapter adapter;
	private ObserverAppCmd observerAppCmd;

	/**
	 * Created on the UI thread, so handleMessage runs there. msg.obj carries a string resource id,
	 * which TASK_UPDATE_UI ignores.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case TASK_UPDATE_UI:
				updateList();
				break;
			case TASK_SHOW_MSG:
				Utils.showToast(mContext, (Integer) msg.obj);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_dev_list);
		setTitle(R.string.devlist_title);
		App.addActivity(this);
		observerAppCmd = new ObserverAppCmd(Params.observableAppCmd, this);

		lvDevs = (ListView) findViewById(R.id.lvDevs);
		adapter = new DevListAdapter(mContext, devList);
		adapter.setListener(this);
		lvDevs.setAdapter(adapter);
		lvDevs.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int pos, long id) {
				addToFavor(devList.get(pos));
				return true;
			}
		});
		for (int id : new int[] { R.id.btnFavor, R.id.btnScenes, R.id.btnAdd, R.id.btnOneShot, R.id.btnCameras }) {
			findViewById(id).setOnClickListener(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registering and then refreshing at once picks up changes made while paused, when no
		// commands were delivered to this screen.
		observerAppCmd.addToObservable();
		updateList();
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

	/** Back here leaves the app, after asking. */
	@Override
	public void onBackPressed() {
		Utils.showTipsWithFinish(mContext, R.string.utils_tips_exit);
	}

	private void updateList() {
		devList.clear();
		// Refilling the same list object keeps the adapter, which was built on devList, pointing
		// at current data.
		devList.addAll(SynListDevs.getClone());
		adapter.notifyDataSetChanged();
	}

	/**
	 * The same rules as DevicesAddActivity uses for a new device; the server answers with 2D.
	 */
	private void addToFavor(Devices dev) {
		// A favourite is refused for device types CvMapping excludes, or once 10 favourites exist.
		// Otherwise it gets the next order after the highest: orders 1, 2 and 5 give 6. The toast
		// reports only that the request went out.
		if (CvMapping.ShoudNotInFavor(dev.getType()) || SynListFavor.getListSize() >= 10) {
			Utils.showToast(mContext, R.string.devlist_tips_favor_refused);
			return;
		}
		new AppCmd26().send(dev.getId(), SynListFavor.getMaxOrderInFavors() + 1);
		Utils.showToast(mContext, R.string.devlist_tips_favor_added);
	}

	@Override
	public void onClick(View v) {
		Intent it = new Intent();
		switch (v.getId()) {
		case R.id.btnFavor:
			it.setClass(mContext, FavorListActivity.class);
			break;
		case R.id.btnScenes:
			it.setClass(mContext, SceneListActivity.class);
			break;
		case R.id.btnAdd:
			// The phone's barcode scanner gives the code; without one it is typed (onActivityResult).
			try {
				// setAction returns the same Intent with no class set, so the system picks
				// whichever app handles the scan action. The result comes back with request code
				// 0.
				startActivityForResult(it.setAction("com.google.zxing.client.android.SCAN"), 0);
			} catch (ActivityNotFoundException e) {
				// With no scanner installed, the typed-code path is taken at once by calling
				// onActivityResult directly with RESULT_CANCELED.
				onActivityResult(0, RESULT_CANCELED, null);
			}
			// Returns instead of breaking, so the shared startActivity below never runs with an
			// Intent that has no target.
			return;
		case R.id.btnOneShot:
			it.setClass(mContext, OneShotActivity.class);
			break;
		case R.id.btnCameras:
			it.setClass(mContext, CameraActivity.class);
			break;
		}
		startActivity(it);
	}

	/**
	 * DevicesAddActivity reads "result" for a scanned code; "" (cancelled or no scanner) lets the
	 * user type it.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than RESULT_OK passes "", so data is read only when the scan succeeded.
		startActivity(new Intent(mContext, DevicesAddActivity.class).putExtra("result",
				resultCode == RESULT_OK ? data.getStringExtra("SCAN_RESULT") : ""));
	}

	@Override
	public void handleAppCmd(AppProtocal appProtocal) {
		int cmdCode = appProtocal.getCmdCodeInt();
		Lol.i(TAG, "Activity 收到AppCmd指令：" + cmdCode);
		// Replies with any of these codes cause a full reload from SynListDevs on the UI thread.
		if (Utils.isInIntArray(cmdCode, new int[] { 0x05, 0x07, 0x09, 0x43 })) {
			sendHandleMsg(TASK_UPDATE_UI, R.string.opt_empty);
		}
		if (cmdCode == AppCmdFF.CommandCode) {
			// An FF reply carries an error index, which CvMapping turns into the string resource
			// shown as a toast.
			int code = ((AppCmdFF) appProtocal).getAppCmdJsonFF().getCode();
			sendHandleMsg(TASK_SHOW_MSG, CvMapping.getResIdByIdx(code));
		}
	}

	@Override
	public void onPowerClicked(View v, int pos) {
		// -1 makes powerClicked use the device's single power button rather than a numbered way.
		powerClicked(mContext, devList.get(pos), -1);
	}

	@Override
	public void onMulPowerClicked(View v, int pos, int wayNo) {
		powerClicked(mContext, devList.get(pos), wayNo);
	}

	@Override
	public void scrollListView(int pos) {
		lvDevs.smoothScrollToPosition(pos);
	}

	@Override
	public void onMoreClicked(View v, int pos) {
		openCtrlScreen(mContext, devList.get(pos));
	}

	/**
	 * Toggles the device (wayNo -1: its power button) and sends it; types CvMapping.isNotCtrledDev
	 * names are only listed, not controlled. The favourites screen shares this.
	 */
	static void powerClicked(Context ctx, Devices dev, int wayNo) {
		// The toggle is applied to the Devices object before the online and reachability checks
		// below.
		if (CvMapping.isNotCtrledDev(dev.getType())) return;
		if (wayNo < 0) {
			dev.updateByPowerClick();
		} else {
			dev.updateByWayNo(wayNo);
		}
		// As DevTAllSettingActivity.sendCtrlCmd: the device, or for a sub-device its parent, must
		// be online; the LAN is used when reachable, else the server.
		Devices pDev = dev.getParent();
		if (pDev == null || !pDev.isOnline()) {
			Utils.showToast(ctx, R.string.net_offline);
			return;
		}
		if (dev.isLanReachable()) {
			new DevCmdNo09().send(dev);
		} else {
			new AppCmd08().send(dev);
		}
	}

	/**
	 * Opens the device's own control screen, which reads "devId".
	 */
	static void openCtrlScreen(Context ctx, Devices dev) {
		// getCtrlClass chooses the activity for this device. Both list screens pass an Activity as
		// ctx, so the start needs no extra intent flags.
		Intent it = new Intent(ctx, dev.getCtrlClass());
		it.putExtra("devId", dev.getId());
		ctx.startActivity(it);
	}

	private void sendHandleMsg(int what, int resId) {
		// The resource id is boxed as the message object; handleMessage unboxes it for
		// TASK_SHOW_MSG.
		Message msg = new Message();
		msg.what = what;
		msg.obj = resId;
		handler.sendMessage(msg);
	}
}
