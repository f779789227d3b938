/*
 * Login screen that connects to a camera by device id through the NativeCaller library, with
 * status reported back through BridgeService. onCreate starts BridgeService and runs a native init
 * on a background thread. connect, called from onClick for btn_logn, reads the id, user and
 * password, registers this activity as the service callback and starts the connection on another
 * thread. BSMsgNotifyData repacks each status callback into a Message for the handler, which shows
 * a toast, opens CameraVideoActivity once online and stops the session on failure codes. onDestroy
 * frees the native layer, gives the callback back to Params.camServices and stops the service.
 */
package com.example.camcorder2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.talmelix.activity.R;
import com.example.camcorder2.service.BridgeService;
import com.soltera.appvars.SynListDevs;
import com.soltera.devices.DevTypeFF;
import com.soltera.devices.Devices;
import com.soltera.params.Params;

import vstc2.nativecaller.NativeCaller;

public class CameraActivity extends Activity implements View.OnClickListener,BridgeService.IpcamClientInterface
{
	Button btn_logn;
	EditText ed_id;
	EditText ed_username;
	EditText ed_pwd;
	/**
	 * Kept so the handler and the inner classes can build toasts and intents.
	 */
	Context context = this;
	/**
	 * These starting values are replaced by the form fields on each connect call.
	 */
	String user = "admin";
	String pass = "PASSWORD_PLACEHOLDER";
	String did = "DEVICE_ID_PLACEHOLDER";
	/**
	 * Passed unchanged as the type argument to both StartPPPP variants.
	 */
	private int CameraType=1;
	/**
	 * Bundle keys shared by BSMsgNotifyData, which writes them, and the handler, which reads them.
	 */
	static final  String STR_DID = "did";
	private static final String STR_MSG_PARAM = "msgparam";
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cam_activity_camera);
		initView();
		startServer();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Frees native state, then makes Params.camServices the BridgeService callback again, so
		// it no longer points at this finished activity.
		NativeCaller.Free();
		BridgeService.setIpcamClientInterface(Params.camServices);
		Intent intent = new Intent();
		intent.setClass(this, BridgeService.class);
		stopService(intent);
	}

	public void initView()
	{
		ed_id = (EditText) findViewById(R.id.ed_id);
		ed_username = (EditText) findViewById(R.id.ed_username);
		ed_pwd = (EditText) findViewById(R.id.ed_pwd);
		btn_logn = (Button) findViewById(R.id.btn_logn);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.btn_logn:
			connect();
			break;
		}
	}

	public void startServer()
	{
		Intent intent = new Intent();
		intent.setClass(context, BridgeService.class);
		startService(intent);

		// The native init runs off the main thread with a fixed string argument; any exception it
		// throws is ignored.
		new Thread(new Runnable()
		{

			@Override
			public void run()
			{
				try
				{
					NativeCaller.PPPPInitialOther("ADCBBFAOPPJAHGJGBBGLFLAGDBJJHNJGGMBFBKHIBBNKOKLDHOBHCBOEHOKJJJKJBPMFLGCPPJMJAPDOIPNL");
				}
				catch (Exception e)
				{
				}
			}
		}).start();
	}

	public void connect()
	{
		// The id and user are trimmed but the password is not, so spaces in it are kept.
		did = ed_id.getText().toString().trim();
		user = ed_username.getText().toString().trim();
		pass = ed_pwd.getText().toString();
		// An empty id or user shows a prompt toast and returns without connecting.
		if (did.length() == 0)
		{
			Toast.makeText(context, "请输入设备ID", Toast.LENGTH_SHORT).show();
		}
		else if (user.length() == 0)
		{
			Toast.makeText(context, "请输入用户名", Toast.LENGTH_SHORT).show();
		}
		else
		{
			// The activity is registered before Init and the connect thread start, so status
			// callbacks from this attempt reach BSMsgNotifyData.
			BridgeService.setIpcamClientInterface(this);
			NativeCaller.Init();
			new Thread(new StartPPPPThread()).start();				
		}
	}

	/**
	 * Together with the sleep in startCameraPPPP, this waits about 200 ms before the native
	 * connect call; any exception ends the thread silently.
	 */
	public class StartPPPPThread implements Runnable
	{
		public void run()
		{
			try
			{
				Thread.sleep(100);
				startCameraPPPP();
			}
			catch (Exception e)
			{
	
			}
		}
	}
	private void startCameraPPPP()
	{

		try
		{
			Thread.sleep(100);
		}
		catch (Exception e)
		{
		}
		
		// An id starting with vsta in any case, for example VSTA123456, uses StartPPPPExt with an
		// extra fixed string; every other id uses StartPPPP.
		if(did.toLowerCase().startsWith("vsta"))
		{
			NativeCaller.StartPPPPExt(did, user,pass, CameraType, "", "EFGFFBBOKAIEGHJAEDHJFEEOHMNGDCNJCDFKAKHLEBJHKEKMCAFCDLLLHAOCJPPMBHMNOMCJKGJEBGGHJHIOMFBDNPKNFEGCEGCBGCALMFOHBCGMFK");
		}
		else
		{
			NativeCaller.StartPPPP(did, user, pass, CameraType, "");
		}
	}

	private void stopCameraPPPP(){
		NativeCaller.StopPPPP(did);
	}
	/**
	 * Copies type into what, and param and did into a Bundle, so the handler can run the UI work
	 * on the main thread whose Looper it was created with.
	 */
	@Override
	public void BSMsgNotifyData(String did, int type, int param)
	{
		Bundle bd = new Bundle();
		Message msg = PPPPMsgHandler.obtainMessage();
		msg.what = type;
		bd.putInt(STR_MSG_PARAM, param);
		bd.putString(STR_DID, did);
		msg.setData(bd);
		PPPPMsgHandler.sendMessage(msg);
	}

	@SuppressLint("HandlerLeak")
	private Handler PPPPMsgHandler = new Handler(){
		public void handleMessage(Message msg)
		{
			Bundle bd = msg.getData();
			int msgParam = bd.getInt(STR_MSG_PARAM);
			int msgType = msg.what;
			String did = bd.getString(STR_DID);
			
			// Only message type 0, connection status, is handled; other types are ignored.
			switch(msgType)
			{
			// connection status notification
			case 0:
				int resid = 0;
				String strCMD = null;
				// Maps status codes 0 to 8 to string resources and logs a Chinese label; any other
				// code maps to the unknown-status resource.
				switch(msgParam)
				{
					case 0:
						resid = R.string.pppp_status_connecting;
						System.err.println("连接中");
						break;
					case 3:
						resid = R.string.pppp_status_connect_failed;
						System.err.println("连接失败");
						break;
					case 4:
						resid = R.string.pppp_status_disconnect;
						System.err.println("连接已关闭");

						break;
					case 1:
						resid = R.string.pppp_status_initialing;
						System.err.println("已连接，正在初始化");
						break;
					case 5:
						resid = R.string.pppp_status_invalid_id;
						System.err.println("无效ID");
						break;
					case 2:
						resid = R.string.pppp_status_online;
						// On reaching online, sends a status request to the camera whose query
						// puts the entered password in both loginpas and pwd, with the user fixed
						// as admin.
						strCMD = "get_status.cgi?loginuse=admin&loginpas="+pass+"&user=admin&pwd="+pass;
						NativeCaller.TransferMessage(did, strCMD, 1);
						System.err.println("在线");
						break;
					case 6:
						resid = R.string.device_not_on_line;
						System.err.println("不在线");
						break;
					case 7:
						resid = R.string.pppp_status_connect_timeout;
						System.err.println("连接超时");
						break;
					case 8:
						resid = R.string.pppp_status_pwd_error;
						System.err.println("密码错误");
						break;
					default:
						resid = R.string.pppp_status_unknown;
						System.err.println("布吉岛");
				}
				Toast.makeText(context, resid, Toast.LENGTH_SHORT).show();
				if(resid==R.string.pppp_status_online){
					// The video screen reads the camera's device id ("devId") from the list.
					String devId = null;
					// Searches a copy of the device list for a DevTypeFF whose serial equals did,
					// ignoring case; if several match the last one wins, and if none match devId
					// stays null and the video screen still opens.
					for (Devices dev : SynListDevs.getClone())
						if (dev instanceof DevTypeFF && did.equalsIgnoreCase(((DevTypeFF) dev).getSn()))
							devId = dev.getId();
					startActivity(new Intent(context, CameraVideoActivity.class).putExtra("devId", devId));
				}
				// Status 2 also requests system parameters with 4 as the second argument, after
				// the video activity has been started.
				if(msgParam == 2)
				{
		    		NativeCaller.PPPPGetSystemParams(did, 4);
					
				}
				// Invalid id, failure, offline, timeout and wrong password stop the session; 0, 1,
				// 2, 4 and unknown codes leave it running.
				if (msgParam==5||msgParam==3||
						msgParam==6||                    
						msgParam==7||                       
						msgParam==8){
					NativeCaller.StopPPPP(did);
				}
				break;
			}
				
		}
	};
	/**
	 * Required by IpcamClientInterface; this screen ignores these notifications.
	 */
	@Override
	public void CameraStatus(String did, int status)
	{
		
	}
	@Override
	public void BSSnapshotNotify(String did, byte[] bImage, int len)
	{
		
	}
	@Override
	public void callBackUserParams(String did, String user1, String pwd1, String user2, String pwd2, String user3, String pwd3)
	{
		
	}

}
