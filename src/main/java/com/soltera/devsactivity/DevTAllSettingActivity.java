/*
 * Base settings screen that per-device subclasses extend by setting layoutResId before onCreate
 * and overriding setupViews and updateUI. onCreate inflates the layout, registers the activity
 * with App, reads devId from the starting intent and checks the device before binding any view; a
 * failed check ends the activity. While the activity is resumed, its observer is registered with
 * Params.observableAppCmd. handleAppCmd turns received commands into messages on handler, so
 * toasts and updateUI run in handleSrvMessage on the thread that created the activity.
 */
package com.soltera.devsactivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talmelix.activity.R;
import com.soltera.activity.DevSettingDelDevActivity;
import com.soltera.activity.ScheduleTaskListActivity;
import com.soltera.app.App;
import com.soltera.appvars.SynListDevs;
import com.soltera.business.CvMapping;
import com.soltera.business.Lol;
import com.soltera.business.ObserverAppCmd;
import com.soltera.business.Utils;
import com.soltera.devices.Devices;
import com.soltera.params.Params;
import com.soltera.protocol.app.AppCmd08;
import com.soltera.protocol.app.AppCmd11;
import com.soltera.protocol.app.AppCmd13;
import com.soltera.protocol.app.AppCmd61;
import com.soltera.protocol.app.AppCmdFF;
import com.soltera.protocol.app.AppProtocal;
import com.soltera.protocol.dev.DevCmdNo09;

/**所有设备的总设置页面 */
public class DevTAllSettingActivity extends Activity implements ObserverAppCmd.OnAppCmdRecieved{
	
	/**
	 * Taken from the runtime class, so a subclass logs under its own name.
	 */
	protected String TAG=this.getClass().getSimpleName();
	/**
	 * Empty until onCreate copies the devId extra; every listener and updateUI look the device up
	 * by it.
	 */
	protected String devid="";
	protected Context mContext=null;
	protected int layoutResId=R.layout.layout_dev_setting_typeno;
	protected ObserverAppCmd observerAppCmd;//设备列表刷新界面观察者
	
	protected static final int TASK_UPDATE_UI=0x01;
	protected static final int TASK_SHOW_MSG=0X02;
	
	/** 以下为局部事件函数 */
	protected OnClickListener infoBtnLtnr=new OnClickListener(){ //设备信息按钮
		public void onClick(View v){
	    	Intent it=new Intent();
	    	
		 	Bundle mBundle = new Bundle(); //注意put类型要一致 
		 	mBundle.putString("devId", devid); //存入devId
		 	it.putExtras(mBundle);
		 	
		 	Devices clone = SynListDevs.getDevCloneById(devid);
	 		if(validDevObject(mContext, clone)==-1) return;
	 		it.setClass(mContext, clone.getInfoClass());
		 	startActivity(it);
		}
	};
	
	protected OnClickListener bckBtnLtnr=new OnClickListener(){ //返回按钮
		public void onClick(View v){
			finish();
		 }
	};
	
	protected OnClickListener delBtnLtnr=new OnClickListener(){ //删除按钮
		public void onClick(View v){
			Intent i=new Intent();
		    i.setClass(mContext, DevSettingDelDevActivity.class);
		    
		 	Bundle mBundle = new Bundle(); //注意put类型要一致 
		 	mBundle.putString("devId", devid); //存入devId
		 	i.putExtras(mBundle);
		 	
		    // This request code must match the case in onActivityResult, which finishes this
		    // screen when the delete screen returns RESULT_OK.
		    startActivityForResult(i, 5250001);
		}
	};
	
	protected OnClickListener timerBtnLtnr=new OnClickListener(){ //timer button
		public void onClick(View v){
			startActivity(new Intent(mContext, ScheduleTaskListActivity.class).putExtra("devId", devid));
		}
	};
	
	/** 以上为局部事件函数 */
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before setContentView, because the platform rejects window features
        // requested after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layoutResId);
        if(mContext==null) mContext=this;
        observerAppCmd = new ObserverAppCmd(Params.observableAppCmd,this);
		App.addActivity(this);
		// Precondition: the starting intent must carry an extras bundle, otherwise getExtras
		// returns null and this line throws.
		devid=getIntent().getExtras().getString("devId");
		Devices clone=SynListDevs.getDevCloneById(devid);
 		// On failure the activity is already finishing, so setupViews is skipped and no listener
 		// is bound.
 		if(validDevObject(mContext, clone)==-1) return;
		// A layout with the timer button leads to the device's timer tasks, unless the subclass
		// binds the button otherwise in setupViews.
		View ivTimer2Ctrl=findViewById(R.id.ivTimer2Ctrl);
		if(ivTimer2Ctrl!=null) ivTimer2Ctrl.setOnClickListener(timerBtnLtnr);
		setupViews();
    }
    
    /** 界面初始化，绑定按钮事件 */
    protected void setupViews(){
    	Lol.w(TAG, TAG+"， setupViews");
    	Button btnBack=(Button)findViewById(R.id.btnBack);
    	Button btnDel=(Button)findViewById(R.id.btnDel);
    	
    	ImageView ivInfo=(ImageView)findViewById(R.id.ivInfo);
    	
    	ivInfo.setOnClickListener(infoBtnLtnr);
    	
   	 	//退出按钮事件
    	btnBack.setOnClickListener(bckBtnLtnr);
   	 	//删除按钮事件
    	btnDel.setOnClickListener(delBtnLtnr);
    	updateUI(null);
    }
    
    /** UI更新 */
    protected void updateUI(Object obj){
    	Devices clone=SynListDevs.getDevCloneById(devid);
 		if(validDevObject(mContext, clone)==-1) return;
 		// An offline device is reset before the title is shown, so subclasses that call this first
 		// read the object after the reset.
 		if(!clone.isOnline())clone.reset();
 		TextView tvTitle=(TextView)findViewById(R.id.tvTitle);
 		tvTitle.setText(clone.getName());
    }
    
    /** 以下为各种事件的回调函数 */
    @Override
	protected void onResume() {
		super.onResume();
		// Registering here and removing in onPause limits command handling to the time the
		// activity is in the foreground.
		observerAppCmd.addToObservable();
	}
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode){
			case 5250001: // DevSettingDelDevActivity
				if(resultCode==RESULT_OK){
					Lol.i(TAG, "RESULT_OK");
					finish();
				}
				break;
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
	
	/** 以下为通用方法 */
	
	/** 判断设备是否有效 */
	protected int validDevObject(Context m,Devices dev){
 		try{
 			dev.getId();
 			// A device is valid only with a non-null id of at least 14 characters. A 13-character
 			// id, a null id or a null dev (whose getId call throws) all land in the catch, which
 			// toasts, finishes the activity and returns -1, so callers must return on -1.
 			if(dev.getId()!=null && dev.getId().length()>=14){
 				return 0;
 			} else {
 				throw new Exception();
 			}
 		} catch(Exception e){
 			Utils.showToast(m, R.string.devices_tips_show_dev_exception);
 			finish();
 			return -1;
 		}
 	}
	
	 /** 通用发送控制指令方法*/
 	protected void sendCtrlCmd(Devices dev) {
 		// A null or blank parent id (for example "  ", which trims to length 0) means the device
 		// is judged by its own online flag; otherwise its parent must exist and be online. Either
 		// failure shows a toast and sends nothing.
 		if(!(dev.getPid()!=null && dev.getPid().trim().length() >= 1)) {
 			if(!dev.isOnline()){
				Utils.showToast(mContext, R.string.net_offline);
				return;
			}
 		} else {
 			//判断设备父级是否在线
 			Devices pDev = dev.getParent();
 			if(pDev == null || !pDev.isOnline()) {
 				Utils.showToast(mContext, R.string.net_offline);
 				return;
 			}
 		}
 		// A device reachable on the local network gets DevCmdNo09; otherwise AppCmd08 is sent.
 		if(dev.isLanReachable()){
 			DevCmdNo09 cmd=new DevCmdNo09();
			cmd.send(dev);
		}else{
			AppCmd08 cmd=new AppCmd08();
	        cmd.send(dev);
		}
	}
 	
	/** 处理收到的AppCmd指令，发送通知更新界面的消息 */
	@Override
	public void handleAppCmd(AppProtocal appProtocal) {
		int cmdCode = appProtocal.getCmdCodeInt();
		Lol.i(TAG, "Activity 收到AppCmd指令："+cmdCode);
		// The checks below are separate if statements, not else-if, so a code is tested against
		// every branch. Each branch only posts messages and leaves screen work to
		// handleSrvMessage.
		if(Utils.isInIntArray(cmdCode, new int[]{5, 7, 9, 252})) {
			// The resource id travels as msg.obj; the base updateUI ignores its argument.
			sendHandleMsg(handler, TASK_UPDATE_UI, R.string.opt_empty);
		}
		if(cmdCode==AppCmd11.CommandCode){
			AppCmd11 appCmd11=(AppCmd11)appProtocal;
			boolean result = appCmd11.getAppCmdJson11().isResult();
	    	if(result){
	    		sendHandleMsg(handler, TASK_SHOW_MSG, R.string.devices_t0_tips_del_dev_success);
	    		finish();
			}else{
				sendHandleMsg(handler, TASK_SHOW_MSG, R.string.devices_t0_tips_del_dev_fail);
			}
		}
		if(cmdCode==AppCmd13.CommandCode){
			AppCmd13 appCmd13=(AppCmd13)appProtocal;
			boolean result = appCmd13.getAppCmdJson13().isResult();
	    	if(result){
	    		sendHandleMsg(handler, TASK_SHOW_MSG, R.string.devices_t0_tips_update_dev_success);
	    	}else{
	    		sendHandleMsg(handler, TASK_SHOW_MSG, R.string.devices_t0_tips_update_dev_fail);
	    	}
	    	// A refresh follows the update result whether it succeeded or failed.
	    	sendHandleMsg(handler, TASK_UPDATE_UI, R.string.opt_empty);
		}
		if(cmdCode==AppCmd61.CommandCode){
			AppCmd61 appCmd61=(AppCmd61)appProtocal; 
   		 	boolean res= appCmd61.getAppCmdJson61().isSuccess();
			if(res){
				sendHandleMsg(handler, TASK_SHOW_MSG, R.string.devices_matchremote_success);
			}else{
				sendHandleMsg(handler, TASK_SHOW_MSG, R.string.devices_matchremote_failed);
			}
		}
		if(cmdCode==AppCmdFF.CommandCode){
	    	 AppCmdFF cmd = (AppCmdFF) appProtocal;
	    	 int code=cmd.getAppCmdJsonFF().getCode();
	    	 // CvMapping turns the error code into a string resource id before it is posted as a
	    	 // toast.
	    	 sendHandleMsg(handler, TASK_SHOW_MSG, CvMapping.getResIdByIdx(code));
		}
	}
	/** 以上为各种事件的回调函数 */
	
	/** 以下为UI线程句柄操作 */
	protected Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			handleSrvMessage(msg);
		};
	};
	
	/** UI线程中处理消息 */
	protected void handleSrvMessage(Message msg) {
		switch (msg.what) { 
			case TASK_UPDATE_UI: //更新UI
				updateUI(msg.obj);
				break;
			case TASK_SHOW_MSG: //显示消息
				// Callers of TASK_SHOW_MSG must pass an Integer resource id as the object, or this
				// cast fails; other what values are ignored.
				Utils.showToast(mContext, (Integer)msg.obj);
				break;
		}
	}
	
	/** 发送handler消息 */
	protected void sendHandleMsg(Handler h,int what,Object amsg){
		Message msg = new Message();
		msg.obj = amsg;
		msg.what = what;
		h.sendMessage(msg);
	}	
}
