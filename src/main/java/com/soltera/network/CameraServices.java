/*
 * Keeps P2P camera links running from a dedicated looper thread. run() registers for app events,
 * starts the bridge service and native library, and then schedules a task that, while the P2P
 * server is marked reachable, starts a link for every stored camera once a minute. Native status
 * reports come in through BSMsgNotifyData, which packs them into a Message for the shared static
 * handler. That handler turns each status code into a string resource, records it in the device
 * list, notifies app observers, and then either requests the device's status and parameters or
 * stops the link. Events 100 and 101 switch the reachability flag, and event 102 forces one device
 * to reconnect.
 */
package com.soltera.network;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.talmelix.activity.R;
import com.example.camcorder2.service.BridgeService;
import com.example.camcorder2.utils.CameraInfo;
import com.soltera.appvars.SynListDevs;
import com.soltera.business.Lol;
import com.soltera.business.ObserverEvents;
import com.soltera.params.Params;
import com.soltera.protocol.app.AppCmd43;

import java.util.List;

import vstc2.nativecaller.NativeCaller;

/**
 *  用于摄像头操作的服务，要在APP中启动
 */
public class CameraServices implements Runnable,BridgeService.IpcamClientInterface,ObserverEvents.OnEventRecieved{
	private static final String STR_DID = "did" ;
	private static final String STR_MSG_PARAM = "msgparam" ;
	private static final String TAG = "CameraServices" ;

	/**
	 * Static, and overwritten by each constructor call; the handler uses it in getString, so an
	 * instance must be built before any status message is handled.
	 */
	private static Context mContext ;

    /**
     * Status messages and the scan task are both run through this one handler, so they execute one
     * at a time on its looper thread and never overlap.
     */
    private static Handler PPPPMsgHandler = new Handler()  {
        @Override
        public void handleMessage(android.os.Message msg) {
	        Bundle bd = msg.getData();
	        int msgParam = bd.getInt(STR_MSG_PARAM);
	        int msgType = msg.what;
	        String did = bd.getString(STR_DID);

            // Only message type 0 (connection status) is acted on; messages of any other type are
            // dropped without logging.
            switch (msgType) {
                //P2P连接状态
                case 0:
                    // Any param outside 0 to 8 keeps this resource; for example, param 9 logs the
                    // unknown text and stores that id.
                    int resid=R.string.pppp_status_unknown;
                    switch (msgParam) {
                        case 0:
                            resid=R.string.pppp_status_connecting;
                            break;
                        case 3:
                            resid=R.string.pppp_status_connect_failed;
                            break;
                        case 4:
                            resid=R.string.pppp_status_disconnect;
	                        System.err.println("\u8fde\u63a5\u5df2\u5173\u95ed");
                            break;
                        case 1:
                            resid=R.string.pppp_status_initialing;
                            break;
                        case 5:
                            resid=R.string.pppp_status_invalid_id;
                            break;
                        case 2:
                            resid=R.string.pppp_status_online;
                            // On param 2 the stored password goes into the status request twice,
                            // once under each pair of login parameters, with the user fixed as
                            // admin.
                            final String pass = SynListDevs.getCamPassByDid(did);
                            String cmd = "get_status.cgi?loginuse=admin&loginpas="+pass+"&user=admin&pwd="+pass;
                            NativeCaller.TransferMessage(did, cmd, 1);
                            break;
                        case 6:
                            resid=R.string.device_not_on_line;
                            break;
                        case 7:
                            resid=R.string.pppp_status_connect_timeout;
                            break;
                        case 8:
                            resid=R.string.pppp_status_pwd_error;
                            break;
                    }
                    Lol.w(TAG, mContext.getString(resid));
                    // The resource id is stored against the did, not the resolved text.
                    SynListDevs.updateCamStat(did, resid);
                    // Observers are notified on every status message, whatever the code.
                    Params.observableAppCmd.setAppCmd(new AppCmd43());
                    //如果连接上设备就获取所有信息，此时初始化设置信息
                    if (msgParam == 2) {
                        // System parameters (type 4) are fetched only after param 2, and only
                        // after the status request above has been sent.
                        NativeCaller.PPPPGetSystemParams(did, 4);
                    }
                    //连接失败的状态下停止P2P连接
                    if( msgParam == 5 ||
                            msgParam == 3 ||
                            msgParam == 6 ||
                            msgParam == 7 ||
                            msgParam == 8 ) {
                        // Codes 3, 5, 6, 7 and 8 stop the link. Codes 0, 1, 2 and 4 and unknown
                        // codes leave it running.
                        NativeCaller.StopPPPP(did);
                    }
                    break;
            }
        }
    };

	private ObserverEvents observerEvents ;
	//是否和P2P服务器的服务连接
	private boolean isSrvReachable = false;
	/**
	 * Passed as the camera type to every StartPPPP and StartPPPPExt call.
	 */
	private int CameraType = 1;

    /**
     * Reschedules itself before doing any work, so the cycle keeps going even when it returns
     * early on an empty list or an unreachable server.
     */
    private Runnable task = new Runnable() {
		// Period in milliseconds: 60000 ms is one scan a minute.
		int unitTime = 60000 ;

		@Override
		public void run() {
			Lol.e(TAG, "\u6765\u81ea\u7ebf\u7a0b\u4e2d\u7684\u8f93\u51fa\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01");
			PPPPMsgHandler.postDelayed(this, unitTime);
			// While the server is unreachable, each run does nothing except reschedule itself.
			if(isSrvReachable){
				final List<CameraInfo> svList = SynListDevs.getCamInfoList();
				if( svList == null || svList.size() < 1 )
					return;
				for (CameraInfo sv : svList) {
					// Entries without a did or user are skipped. A null password is replaced by an
					// empty string on the list entry itself.
					if( sv.did == null || sv.user == null)
						continue;
					if (sv.pass == null)
						sv.pass = "";
					Lol.e(TAG,"sv.deviceId ......:"+sv.did+sv.user);
					// The did prefix check ignores case, so "VSTA..." and "vsta..." both take the
					// extended start with its fixed string; every other id uses the plain start.
					if (sv.did.toLowerCase().startsWith("vsta")) {
                        NativeCaller.StartPPPPExt(sv.did, sv.user, sv.pass, CameraType, "",
                                "EFGFFBBOKAIEGHJAEDHJFEEOHMNGDCNJCDFKAKHLEBJHKEKMCAFCDLLLHAOCJPPMBHMNOMCJKGJEBGGHJHIOMFBDNPKNFEGCEGCBGCALMFOHBCGMFK");
                    }
                    else {
                        NativeCaller.StartPPPP(sv.did, sv.user, sv.pass, CameraType, "");
                    }
                }
            }
        }
		} ;

	/**
	 * Only stores the context; no thread or service is started until run() is called.
	 */
	public CameraServices(Context c){
		mContext = c ;
	}

	/**
	 * Must run on a fresh thread: Looper.prepare throws if the thread already has a looper, and
	 * Looper.loop blocks until the looper quits. The first scan is posted 5000 ms after startup.
	 */
	@Override
	public void run() {
		Looper.prepare();
		observerEvents = new ObserverEvents(Params.observableEvents, this);
		observerEvents.addToObservable();
		startServer();
        PPPPMsgHandler.postDelayed(task, 5000) ;
		Looper.loop();
	}

	/**
	 * Starts BridgeService, runs the native one-time setup, registers this object as the bridge
	 * callback, and only after that calls NativeCaller.Init.
	 */
	public void startServer(){
		Intent intent = new Intent();
		intent.setClass(mContext, BridgeService.class);
		mContext.startService(intent);
		try{
			// Any exception from this setup is swallowed, so startup carries on to the
			// registration and Init calls.
			NativeCaller.PPPPInitialOther("ADCBBFAOPPJAHGJGBBGLFLAGDBJJHNJGGMBFBKHIBBNKOKLDHOBHCBOEHOKJJJKJBPMFLGCPPJMJAPDOIPNL") ;
		}catch(Exception e){

		}
		BridgeService.setIpcamClientInterface(this);
		NativeCaller.Init();
	}

	/**
	 * Puts the status type into msg.what and the param and did into a Bundle, under the same keys
	 * the handler reads, so the work runs on the handler's thread.
	 */
	@Override
	public void BSMsgNotifyData(String did, int type, int param) {
		Bundle bd = new Bundle() ;
		android.os.Message msg = PPPPMsgHandler.obtainMessage() ;
		msg.what = type ;
		bd.putInt(STR_MSG_PARAM, param) ;
		bd.putString(STR_DID, did) ;
		msg.setData(bd) ;
        PPPPMsgHandler.sendMessage(msg);
	}

	/**
	 * Snapshot, user-parameter and camera-status callbacks are accepted but ignored.
	 */
	@Override
	public void BSSnapshotNotify(String did, byte[] bImage, int len) {
	}

	@Override
	public void callBackUserParams(String did, String user1, String pwd1,
			String user2, String pwd2, String user3, String pwd3) {

	}

	@Override
	public void CameraStatus(String did, int status) {

	}

	/**
	 * For event 102, arg is cast to String and taken as a did; events other than 100, 101 and 102
	 * are ignored.
	 */
	@Override
	public void handleEvents(int evntNo, Object arg) {
		switch(evntNo){
			//P2P服务器不可达
			case 100:
				Lol.e(TAG,arg.toString());
				isSrvReachable = false;
				break;
			//P2P服务器可达
			case 101:
				Lol.e(TAG,arg.toString());
				isSrvReachable = true;
				break;
			//重连P2P链接
			case 102:
				Lol.e(TAG,(String) arg);
				resconnPPPLink((String) arg) ;
				break;
			default:
				break;
		}
	}

	/**
	 * Ignores a null or empty did. Otherwise it stops that device's link, then removes the pending
	 * scan and posts it at once, so a full scan runs now and the one-minute timer restarts from
	 * this moment.
	 */
	private void resconnPPPLink(String did) {
		if( did == null || did.length() <1)
			return ;
		NativeCaller.StopPPPP(did) ;
		PPPPMsgHandler.removeCallbacks(task) ;
		PPPPMsgHandler.post(task) ;
	}

}
