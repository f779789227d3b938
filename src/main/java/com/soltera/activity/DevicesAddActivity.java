/*
 * Registers a new device from an ID and verification code, which are typed in or taken from the
 * "result" extra that onResume parses. On commit, the ID's length and prefix pick whether AppCmd0C
 * or AppCmd0E is sent. The commit button is then disabled and a 10-second timeout is armed. Server
 * replies reach handleAppCmd through ObserverAppCmd, which is registered only between onResume and
 * onPause. handleAppCmd never touches views directly: it posts to the handler, which either
 * refreshes the parent-device spinner or ends the pending commit with a toast.
 */
package com.soltera.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.talmelix.activity.R;
import com.soltera.app.App;
import com.soltera.appvars.SynListDevs;
import com.soltera.appvars.SynListFavor;
import com.soltera.business.CvMapping;
import com.soltera.business.Lol;
import com.soltera.business.ObserverAppCmd;
import com.soltera.business.Utils;
import com.soltera.devices.Devices;
import com.soltera.params.Params;
import com.soltera.protocol.app.AppCmd0C;
import com.soltera.protocol.app.AppCmd0D;
import com.soltera.protocol.app.AppCmd0E;
import com.soltera.protocol.app.AppCmd0F;
import com.soltera.protocol.app.AppCmd26;
import com.soltera.protocol.app.AppCmd43;
import com.soltera.protocol.app.AppCmdFF;
import com.soltera.protocol.app.AppProtocal;

import java.util.ArrayList;
import java.util.Iterator;

public class DevicesAddActivity extends Activity implements ObserverAppCmd.OnAppCmdRecieved {
	/**
	 * Message codes for the handler. TASK_SHOW_MSG carries a string resource id in msg.obj, and
	 * TASK_REFRESH_ADAPTER ignores it.
	 */
	private static final int TASK_REFRESH_ADAPTER = 1;
	private static final int TASK_SHOW_MSG = 2;
	
	private Context mContext = this;
	private String resultString;
	private ObserverAppCmd observerAppCmd;
	private TextView textViewDevAddNote;
	private RelativeLayout ralativeLayoutDevAddParentDev;
	private EditText etDevAddMAC, etDevAddPass, etDevAddName;
	private Button buttonDevAddBack, buttonDevAddCommit, buttonDevAddCancel;
	private Spinner spinnerDevAddPlace, spinnerDevAddParentDev;
	private ArrayAdapter adapter;
	private String TAG = "DevicesAddActivity";
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case TASK_REFRESH_ADAPTER:
				addWiFitoAdapter();
				break;
			// Any result shown here, whether a reply or the timeout's own message, ends the
			// pending commit: the timeout is cancelled and the button is re-enabled.
			case TASK_SHOW_MSG:
				handler.removeCallbacks(timeoutTask);
				buttonDevAddCommit.setEnabled(true);
				Utils.showToast(mContext, (Integer) msg.obj);
			} // End of Switch
		} // End of handleMessage
	}; // End of Handler

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Lol.i(TAG, TAG + ".onCreate");
		setContentView(R.layout.layout_dev_add);
		App.addActivity(this); // 添加到activity队列行
		observerAppCmd = new ObserverAppCmd(Params.observableAppCmd, this);
		// Scanned or smart-config string that onResume parses into the ID and code fields.
		resultString = this.getIntent().getExtras().getString("result");

		buttonDevAddBack = (Button) findViewById(R.id.buttonDevAddBack);
		buttonDevAddCommit = (Button) findViewById(R.id.buttonDevAddCommit);
		buttonDevAddCancel = (Button) findViewById(R.id.buttonDevAddCancel);

		etDevAddMAC = (EditText) findViewById(R.id.etDevAddMAC);
		etDevAddPass = (EditText) findViewById(R.id.etDevAddPass);
		etDevAddName = (EditText) findViewById(R.id.etDevAddName);

		textViewDevAddNote = (TextView) findViewById(R.id.textViewDevAddNote);
		spinnerDevAddPlace = (Spinner) findViewById(R.id.spinnerDevAddPlace);
		spinnerDevAddParentDev = (Spinner) findViewById(R.id.spinnerDevAddParentDev);
		ralativeLayoutDevAddParentDev = (RelativeLayout) findViewById(R.id.ralativeLayoutDevAddParentDev);

		// ************ 设备添加所在房间Spinner************ //
		ArrayAdapter<CharSequence> adapter_places = ArrayAdapter.createFromResource(this, R.array.places,
				android.R.layout.simple_spinner_item);
		adapter_places.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerDevAddPlace.setAdapter(adapter_places);
		spinnerDevAddPlace.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View view, int location, long arg3) {
				Lol.i(TAG, "您选择的位置是：" + spinnerDevAddPlace.getSelectedItem());
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
		spinnerDevAddPlace.setVisibility(View.VISIBLE);

		// ************ 非24G设备 选择父设备Spinner************ //
		adapter = new ArrayAdapter<Devices>(this, android.R.layout.simple_spinner_item, new ArrayList<Devices>());
		// Filled before the adapter is attached, so the parent spinner starts with the current
		// control centers.
		addWiFitoAdapter();
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerDevAddParentDev.setAdapter(adapter);
		spinnerDevAddParentDev.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View view, int location, long arg3) {
				Devices dev = (Devices)spinnerDevAddParentDev.getSelectedItem();
				Lol.i(TAG, "Spinner item selected is: " + dev.getId());
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		// ************ MAC输入框输入监听器************ //
		etDevAddMAC.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s != null && s.length() >= 1) {
					int textLength = s.length();
					Lol.i(TAG, "textLength:" + textLength);

					// IDs of up to 12 characters, or starting with 0E in either case, need no
					// parent, and only exactly 12 shows the WiFi note. For example,
					// "0E1234567890AB" hides the parent selector, while "AB1234567890CD" (14
					// characters) shows it.
					if (textLength <= 12 || s.toString().startsWith("0E") || s.toString().startsWith("0e") ) {
						ralativeLayoutDevAddParentDev.setVisibility(View.GONE);
						textViewDevAddNote.setText("");
						if (textLength == 12) // wifi设备
							textViewDevAddNote.setText(R.string.devices_add_tv_wifinote);
					}
					else { // 需要选择父设备
						ralativeLayoutDevAddParentDev.setVisibility(View.VISIBLE);
						textViewDevAddNote.setText(R.string.devices_add_tv_24gnote);
					}

					// Prefills the name with the type description derived from the ID, overwriting
					// any name typed earlier.
					Devices dev = Devices.getObjByStr(s.toString());
					etDevAddName.setText(dev.getTypeDes());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// ************按钮点击监听器************ //
		buttonDevAddBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handler.removeCallbacks(timeoutTask);
				finish();
			}
		});

		buttonDevAddCommit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!Params.netServices.isServerReachable()) {
					Utils.showToast(mContext, R.string.net_server_unreachable);
					return;
				}
				String mac = etDevAddMAC.getText().toString().trim();
				String pass = etDevAddPass.getText().toString().trim();
				String name = etDevAddName.getText().toString().trim();
				String place = (String) spinnerDevAddPlace.getSelectedItem();
				Devices pDev = (Devices)spinnerDevAddParentDev.getSelectedItem();
				// Stays empty when the spinner has no selection, for example when no control
				// centers are listed.
				String pid="";
				if(pDev != null) 
					pid = pDev.getId();

				Lol.i(TAG, "mac is: " + mac);
				Lol.i(TAG, "pMAc is : "+pid);

				// Checks run in order: empty fields first, then the length must be exactly 12 or
				// 14.
				if (mac == null || mac.length() < 1 || pass.length() < 1 || name.length() < 1 || place.length() < 1)
					Utils.showTips(mContext, R.string.devices_add_tips_user_notempty);
				else if (mac.length() != 12 && mac.length() != 14) // 判断MAC
					Utils.showTips(mContext, R.string.devices_add_tips_length);
				else {
						// Upper-casing makes a typed "0e" match the "0E" checks below.
						mac = mac.toUpperCase();
						
						// A 14-character ID without the 0E prefix needs a parent control center.
						if (mac.length() == 14 && !mac.startsWith("0E") && (pDev == null) ) {// 父设备必须提供
							Utils.showTips(mContext, R.string.devices_add_tips_wifi_notempty);
						}
						else {
							// A 12-character ID sends AppCmd0C as is, and a 14-character ID
							// without 0E sends AppCmd0E with the parent id. A 0E-prefixed ID drops
							// its prefix and goes through AppCmd0C, for example "0EAABBCCDDEEFF"
							// becomes "AABBCCDDEEFF".
							if( mac.length() == 12 )
								new AppCmd0C().send(mac, pass, name, place, true);
							if( mac.length() == 14 )
								if( ! mac.startsWith("0E") )
									new AppCmd0E().send(pass, pid, mac, name, place);
								else{
									mac = mac.substring(2); //新的网关处理	
									new AppCmd0C().send(mac, pass, name, place, true);
								}
							
							// Blocks repeated commits until a reply arrives or timeoutTask fires
							// after 10000 ms.
							buttonDevAddCommit.setEnabled(false);
							handler.postDelayed(timeoutTask, 10000);
						}
				} ;
			}
		});

		buttonDevAddCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handler.removeCallbacks(timeoutTask);
				finish();
			}
		});

	} // end of OnCreate

	@Override
	protected void onResume() {
		super.onResume();
		// Replies that arrive while the activity is paused are not delivered here.
		observerAppCmd.addToObservable();

		// 扫描二维码/条码获得（设备ID+验证码）or 运用智能配置获得设备ID
		if (resultString != null && !resultString.equalsIgnoreCase("")) {

			Lol.e(TAG, "扫描的结果字符串resultString: " + resultString);
			String[] sa;
			String[] s1,s2,s3;

			//是否摄像头SN
			if(resultString.startsWith("VSTB")){
				Intent it = new Intent();
				Bundle mBundle = new Bundle();
				mBundle.putString("devid", resultString);  // 压入数据 
				it.putExtras(mBundle);
				it.setClass(mContext, SettingWiFiCamActivity.class);
				startActivity(it);
				finish();//自动跳转
				return;
			}	
			
			// Anything under 12 characters cannot hold an ID, so the scan is rejected.
			if (resultString.length()<12)	{			
					finishWithWrSN();
					return;
			}
			
			if(resultString.startsWith("http")){
					// 形如 http://host/path?d=<设备ID>-<验证码>&...
					s1 = resultString.split("\\?");
					if(s1 == null || s1.length<2 || s1[1] == null || s1[1].length()<12) {
						finishWithWrSN();
						return;
					}
					s2=s1[1].split("\\&");
					if(s2== null || s2.length<1 || s2[0] == null || s2[0].length()<12) {
						finishWithWrSN();
						return;
					}
					s3=s2[0].split("=");
					if( s3== null || s3.length != 2 || s3[1] == null || s3[1].length()<12) {
						finishWithWrSN();
						return;
					}
					sa = s3[1].split("-");					
			}else 
				//使用SN中“-”分割 设备ID + 验证码
				sa = resultString.split("-");
			
			// Requires exactly one dash, with an ID of at least 12 characters before it.
			if (sa== null ||sa.length != 2  || sa[0].length() < 12) {
					finishWithWrSN();
					return;
			}
			
			// Setting the ID fires the TextWatcher, which sets parent visibility and the note from
			// the scanned ID.
			etDevAddMAC.setText(sa[0]);
			etDevAddPass.setText(sa[1]);
			// A 12-character ID is a WiFi device, so this screen closes and WiFi setup opens
			// instead.
			if(sa[0].length() == 12){ //wifi device
					finish();
					Intent it = new Intent();
					it.setClass(mContext, SettingWiFiActivity.class);
					startActivity(it);
			}else{
					Devices dev = Devices.getObjByStr(sa[0]);
					etDevAddName.setText(dev.getTypeDes());
			}
		}
	}

	/**
	 * Shows the wrong-serial toast and closes the screen; every parse failure in onResume ends
	 * here.
	 */
	private void finishWithWrSN(){
			Utils.showToastShort(mContext, R.string.devices_add_tips_wrong_sn);
			this.finish();
	}
	@Override
	protected void onPause() {
		super.onPause();
		observerAppCmd.delFromObservable();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels a pending timeout so it does not post to the handler after the activity is gone.
		handler.removeCallbacks(timeoutTask);
		App.removeActivity(this); // 从activity队列中删除掉
	}

	private Runnable timeoutTask = new Runnable() {
		@Override
		public void run() {
			sendHandleMsg(handler, TASK_SHOW_MSG, R.string.opt_empty);
		}
	};

	/**
	 * Rebuilds the parent-device list from a clone of the control-center list, dropping any
	 * earlier entries.
	 */
	private void addWiFitoAdapter() {
		adapter.clear();
		ArrayList<Devices> addList = SynListDevs.getCtrlCentersClone();
		Iterator<Devices> it = addList.iterator();
		while (it.hasNext()) {
			adapter.add(it.next()); // 加载wifi设备列表
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void handleAppCmd(AppProtocal appProtocal) {
		int cmdCode = appProtocal.getCmdCodeInt();
		// On success, a device whose type is allowed in favorites is appended with order max+1,
		// but only while fewer than 10 favorites exist. The success toast shows either way.
		if (cmdCode == AppCmd0D.CommandCode) {
			Lol.i(TAG, "Activity 收到AppCmd0D!");
			AppCmd0D appCmd0D = (AppCmd0D) appProtocal;
			boolean result = appCmd0D.getAppCmdJson0D().isResult();
			if (result) {
				Devices dev = appCmd0D.getAppCmdJson0D().getInfo();
				if( !CvMapping.ShoudNotInFavor(dev.getType())) {
					if ( SynListFavor.getListSize() < 10) 
						new AppCmd26().send(dev.getId(), SynListFavor.getMaxOrderInFavors()+1);
				}				
				sendHandleMsg(handler, TASK_SHOW_MSG, R.string.devices_add_tips_success);
			}
			else
				sendHandleMsg(handler, TASK_SHOW_MSG, R.string.devices_add_tips_fail);
		}

		// Handled the same way as AppCmd0D.
		if (cmdCode == AppCmd0F.CommandCode) {
			Lol.i(TAG, "Activity 收到AppCmd0F!");
			AppCmd0F appCmd0F = (AppCmd0F) appProtocal;
			boolean result = appCmd0F.getAppCmdJson0F().isResult();
			if (result) {
				Devices dev = appCmd0F.getAppCmdJson0F().getInfo();
				if( !CvMapping.ShoudNotInFavor(dev.getType())) {
					if ( SynListFavor.getListSize() < 10) 
						new AppCmd26().send(dev.getId(), SynListFavor.getMaxOrderInFavors()+1);
				}				
				sendHandleMsg(handler, TASK_SHOW_MSG, R.string.devices_add_tips_success);
			}
			else
				sendHandleMsg(handler, TASK_SHOW_MSG, R.string.devices_add_tips_fail);
		}

		// Control-center list changed, so the parent spinner is refreshed on the handler's thread.
		if (cmdCode == AppCmd43.CommandCode) {
			Lol.i(TAG, "Activity 收到AppCmd43");
			sendHandleMsg(handler, TASK_REFRESH_ADAPTER, R.string.opt_empty);
		}

		if (cmdCode == AppCmdFF.CommandCode) {
			int code = ((AppCmdFF) appProtocal).getAppCmdJsonFF().getCode();
			// Each code other than 620 is mapped to a string and shown, which also ends the
			// pending commit. For 620 nothing is posted, so the timeout stays armed.
			if (code != 620)
				sendHandleMsg(handler, TASK_SHOW_MSG, CvMapping.getResIdByIdx(code));
			return;
		}
	}

	/**
	 * The resource id is boxed into msg.obj, and the handler casts it back to Integer.
	 */
	private void sendHandleMsg(Handler target, int what, int resId) {
		Message msg = new Message();
		msg.obj = resId;
		msg.what = what;
		target.sendMessage(msg);
	}
}
