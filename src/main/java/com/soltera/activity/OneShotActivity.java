/*
 * Sends a router SSID and password to a nearby device through SmartConfig, then gets the device
 * registered with the server. configDevice starts a run, disables the buttons and arms a
 * SEARCH_TIME timeout. Handler code 1000 opens a LAN TCP connection to the device, event 12 sends
 * the device the server host and port, and event 10 either ends at once for an already listed
 * device or asks the server to add it with AppCmd0C. An AppCmd0D reply, an AppCmdFF error or the
 * timeout ends the run through stopConfig. The observers receive only between onResume and
 * onPause.
 */
package com.soltera.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.talmelix.activity.R;
import com.prirolia.config.oneshotconfig.LanSocketClient;
import com.prirolia.config.oneshotconfig.SmartConfig;
import com.soltera.app.App;
import com.soltera.appvars.SynListDevs;
import com.soltera.business.CvMapping;
import com.soltera.business.Lol;
import com.soltera.business.MyPreference;
import com.soltera.business.ObserverAppCmd;
import com.soltera.business.ObserverEvents;
import com.soltera.business.Utils;
import com.soltera.devices.Devices;
import com.soltera.params.Params;
import com.soltera.protocol.app.AppCmd0C;
import com.soltera.protocol.app.AppCmd0D;
import com.soltera.protocol.app.AppCmdFF;
import com.soltera.protocol.app.AppProtocal;
import com.soltera.protocol.dev.DevCmdNo0F;

public class OneShotActivity extends Activity implements View.OnClickListener,
		ObserverAppCmd.OnAppCmdRecieved, ObserverEvents.OnEventRecieved {

	private String TAG = OneShotActivity.class.getSimpleName();
	private SmartConfig smartConfig;
	private EditText routerNameET, routerPasET;
	private Button configB, btnBack;
	private Context mContext = OneShotActivity.this;
	private LanSocketClient lanSocketClient;
	/**
	 * In milliseconds, so a run gets 20 seconds before stopConfigTask ends it.
	 */
	private static final int SEARCH_TIME = 20000;
	/**
	 * Handler code for a finished run; msg.obj holds the string resource id to toast.
	 */
	private static final int ADD_DEV_OK = 50;
	/**
	 * Set by configDevice and cleared by stopConfig; onKeyDown reads it to hold back the back key
	 * during a run.
	 */
	private boolean isStart = false;

	private ObserverAppCmd observerAppCmd;
	private ObserverEvents observerEvents;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_wifi_onshot);
		observerAppCmd = new ObserverAppCmd(Params.observableAppCmd, this);
		observerEvents = new ObserverEvents(Params.observableEvents, this);
		findViews();
		initConfigData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		observerAppCmd.addToObservable();
		observerEvents.addToObservable();
	}

	@Override
	protected void onPause() {
		super.onPause();
		observerAppCmd.delFromObservable();
		observerEvents.delFromObservable();
	}

	private void findViews() {
		// Saved passwords are loaded before the SSID field is filled, because that setText fires
		// ssidWatcher, which looks up the password for the SSID.
		MyPreference.loadApPassPrefer(mContext);
		routerNameET = (EditText) findViewById(R.id.routerName);
		routerNameET.addTextChangedListener(ssidWatcher);
		routerPasET = (EditText) findViewById(R.id.routerPas);
		String currentSSID = Utils.getCurrSSid(mContext);
		routerNameET.setText(currentSSID);
		configB = (Button) findViewById(R.id.configB);
		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);
		configB.setOnClickListener(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isSatrt_Progress = false;// 标识是都在进行中
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// A first back press during a run returns true and is consumed, so the run goes on. A
			// repeated press from holding the key, for example isStart true with repeat count 1,
			// or any press while idle, stops the run and finishes the activity.
			if (isStart && (event.getRepeatCount() == 0)) {
				isSatrt_Progress = true;
			} else {
				isSatrt_Progress = false;
				stopConfig();
				finish();
			}
			return isSatrt_Progress;
		default:
			return false;
		}
	}

	private void initConfigData() {
		if (smartConfig == null) {
			// Created only once; the handler passed in is the one that reacts to codes 1000 and
			// 1001.
			smartConfig = new SmartConfig(mContext, handler);
		}
	}

	/**
	 * The client is created for each run, on the IP reported by smartConfig, port 220. The connect
	 * runs on its own thread because Android forbids network calls on the main thread.
	 */
	private void wifiConfiged2DevTcpConn() {
		lanSocketClient = new LanSocketClient(smartConfig.getIp(),
				220);
		new Thread(new Runnable() {
			@Override
			public void run() {
				lanSocketClient.connect();
			}
		}).start();
	}

	private void sendServerInfoToDevice() {
		DevCmdNo0F cmd0f = new DevCmdNo0F();
		cmd0f.setHost(App.srvIP);
		cmd0f.setPort(App.devPort);
		// Uses the client made by wifiConfiged2DevTcpConn, so event 12 has to come after handler
		// code 1000.
		lanSocketClient.sendMsg(cmd0f.composeProto());
	}

	TextWatcher ssidWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// s 输入框中的内容 start 输入框中的光标的起始位置 count 光标开始位置开始算起多少个数
			if (s != null && s.length() >= 1) {
				String pass = MyPreference.getPassBySSID(s.toString());
				routerPasET.setText(pass);
			} else {
				routerPasET.setText("");
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	/**
	 * configDevice posts this with a SEARCH_TIME delay and stopConfig removes it, so it fires only
	 * when no other path has ended the run first.
	 */
	Runnable stopConfigTask = new Runnable() {
		@Override
		public void run() {
			// 停止配置
			stopConfig();
			Utils.showToastShort(mContext, R.string.opt_timeout);
		}
	};

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ADD_DEV_OK:
				Utils.showToastShort(mContext, (Integer) msg.obj);
				stopConfig();
				break;
			// Code 1000 is not posted anywhere in this class; the handler is also held by
			// SmartConfig.
			case 1000:
				wifiConfiged2DevTcpConn();
				break;
			// Error path from handleAppCmd; msg.obj is the resource id mapped from the AppCmdFF
			// code.
			case 1001:
				Utils.showToastShort(mContext, (Integer) msg.obj);
				stopConfig();
				break;

			default:
				break;
			}
		}
	};

	private boolean isUIParamOK() {
		boolean res = false;
		// Starting is blocked with a toast when either field is empty; a password made only of
		// spaces still passes.
		if (routerNameET.getText().toString() == null
				|| routerNameET.getText().toString().equals("")) {
			Toast.makeText(this, "请输入wifi名称", Toast.LENGTH_SHORT).show();
			return res;
		}
		if (routerPasET.getText().toString() == null
				|| routerPasET.getText().toString().equals("")) {
			Toast.makeText(this, "请输入wifi密码", Toast.LENGTH_SHORT).show();
			return res;
		}
		res = true;
		return res;
	}

	private void configDevice() {
		if (!isUIParamOK()) {
			return;
		}
		// The pair is saved before the run starts, so it is kept even when the run later fails or
		// times out.
		saveSSID2Preperence();
		btnBack.setVisibility(View.GONE);
		configB.setEnabled(false);
		isStart = true;
		// The timeout is armed before starting, so a run with no answer still ends through
		// stopConfigTask.
		handler.postDelayed(stopConfigTask, SEARCH_TIME);
		// An unreachable server only shows a warning; the run still starts.
		if (!Params.netServices.isServerReachable()) {
			Utils.showToast(mContext, R.string.settings_wifi_tips_server_unreachable);
		}
		smartConfig.startConfig(routerNameET.getText().toString(),
				routerPasET.getText().toString()); // 开启smartconfig
	}

	private void saveSSID2Preperence() {
		String ssid = routerNameET.getText().toString();
		if (ssid == null || ssid.length() < 1) {
			return;
		}
		String pass = routerPasET.getText().toString();
		if (pass == null || pass.length() < 1) {
			pass = "";
		}
		Lol.e(TAG, "ssid:" + ssid);
		MyPreference.setPassAndSSID(ssid, pass);
		MyPreference.saveApPassPrefer(mContext);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			stopConfig();
			finish();
			break;
		case R.id.configB:
			configDevice();
			break;
		default:
			break;
		}
	}

	/**
	 * 停止配置和socket客户端
	 */
	private void stopConfig() {
		// The back key, the back button, the timeout, success and errors all end here. The timeout
		// is removed so it cannot fire after the run is over. The null checks allow a call before
		// the socket client has been created.
		isStart = false;
		handler.removeCallbacks(stopConfigTask);
		btnBack.setVisibility(View.VISIBLE);
		configB.setEnabled(true);
		if (smartConfig != null) {
			smartConfig.stopConfig();
		}
		if (lanSocketClient != null) {
			lanSocketClient.close();
		}
	}

	@Override
	public void handleEvents(int evntNo, Object arg) {
		switch (evntNo) {
		case 10:
			Lol.e(TAG,"+++++++++++++++++++++++" +
					"想设备些服务器参数成功++++++++++++++++++++++++++++++");
			// A listed device id is the MAC from SmartConfig with "00" in front. If that id is
			// already listed, the run ends as a success without asking the server.
			Devices smdev = SynListDevs.getDevCloneById("00"+smartConfig.getMac());
			if(smdev != null){
				sendHandleMsg(handler, ADD_DEV_OK, R.string.str_ui_camera_set_ok);
				break;
			}
			String dName = getString(R.string.settings_wifi_dev_name);
			String dPlace = getString(R.string.settings_wifi_dev_place);
			AppCmd0C cmd0C = new AppCmd0C();
			// Asks the server to add the device under the default name and place strings; its
			// AppCmd0D reply then ends the run through ADD_DEV_OK.
			cmd0C.send(smartConfig.getMac(), "", dName, dPlace, false);
			break;
		case 12:
			sendServerInfoToDevice();
			break;
		}
	}

	@Override
	public void handleAppCmd(AppProtocal appProtocal) {
		int pcode = appProtocal.getCmdCodeInt();
		Lol.i(TAG, "Activity收到AppCmd指令,指令号： " + Integer.toHexString(pcode));
		// Replies are posted to the handler rather than acted on here, so the toasts and
		// stopConfig's view changes run on the handler's main thread.
		if (pcode == AppCmd0D.CommandCode) {
			sendHandleMsg(handler, ADD_DEV_OK, R.string.str_ui_camera_set_ok);
		}
		if (pcode == AppCmdFF.CommandCode) {
			AppCmdFF cmdFF = (AppCmdFF) appProtocal;
			int errCode = cmdFF.getAppCmdJsonFF().getCode();
			sendHandleMsg(handler, 1001,
					CvMapping.getResIdByIdx(errCode));
		}
	}

	/**
	 * 在指定的message里面发送内容
	 * 
	 * @param h
	 *            handler
	 * @param what
	 *            MsgWhat
	 * @param amsg
	 *            需要传递的内容
	 */
	private void sendHandleMsg(Handler h, int what, int amsg) {
		Message msg = new Message();
		// Boxes the resource id so that the handler cases can cast msg.obj back to Integer.
		msg.obj = amsg;
		msg.what = what;
		h.sendMessage(msg);
	}
}
