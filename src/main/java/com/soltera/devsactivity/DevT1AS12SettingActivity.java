/*
 * Settings screen for one device kind with three mode buttons. Each button reads the device for
 * devid, sets one of three status values (33008, 33009, 33010) on that object and passes it to the
 * inherited sendCtrlCmd. updateUI later shows the status the device reports by giving that button
 * its on image and the other two their off images. The base class's onCreate calls setupViews,
 * which binds these buttons before the base wiring and the first refresh run.
 */
package com.soltera.devsactivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.talmelix.activity.R;
import com.soltera.appvars.SynListDevs;
import com.soltera.devices.DevType1AS12;
import com.soltera.devices.Devices;

public class DevT1AS12SettingActivity extends DevTAllSettingActivity {
	
	private ImageButton btn_arlming; //「布防」按钮
	private ImageButton btn_unarlming; //「撤防」按钮
	private ImageButton btn_home; //「在家」按钮
	
    protected OnClickListener arlmingLtnr=new OnClickListener() { //「布防」按钮
		public void onClick(View v) {
			DevType1AS12 clone = (DevType1AS12) SynListDevs.getDevCloneById(devid);
	 		if(validDevObject(mContext, clone)==-1) return;
	 		// The status is set only on the object returned above, and validDevObject has already
	 		// toasted and finished the activity if the device was rejected. The images change only
	 		// when a later refresh message reaches updateUI.
	 		clone.setStat(33008);
	 		sendCtrlCmd(clone);
		}
    };
    
    protected OnClickListener unArlmingLtnr=new OnClickListener() { //「撤防」按钮
		public void onClick(View v) {
			DevType1AS12 clone = (DevType1AS12) SynListDevs.getDevCloneById(devid);
	 		if(validDevObject(mContext, clone)==-1) return;
	 		clone.setStat(33009);
	 		sendCtrlCmd(clone);
		}
    };
    
    protected OnClickListener homeLtnr=new OnClickListener() { //「在家」按钮
		public void onClick(View v) {
			DevType1AS12 clone = (DevType1AS12) SynListDevs.getDevCloneById(devid);
	 		if(validDevObject(mContext, clone)==-1) return;
	 		clone.setStat(33010);
	 		sendCtrlCmd(clone);
		}
    };
    
    /** 以下为局部事件函数 */
	protected OnClickListener infoBtnLtnr=new OnClickListener(){ //设备信息按钮
		public void onClick(View v){
			//响应事件
		 	Intent it=new Intent();
		 	
		 	// The intent is filled before the device is checked; if the check fails, the activity
		 	// finishes and nothing is started. The target screen comes from the device's own
		 	// getInfoClass.
		 	Bundle mBundle = new Bundle(); //注意put类型要一致 
		 	mBundle.putString("devId", devid); //存入devId
		 	it.putExtras(mBundle);
		 	
		 	Devices clone = SynListDevs.getDevCloneById(devid);
	 		if(validDevObject(mContext, clone)==-1) return;
	 		it.setClass(mContext, clone.getInfoClass());
		 	startActivity(it);
		}
	};
	
	protected OnClickListener recordsBtnLtnr=new OnClickListener(){ //记录按钮
		public void onClick(View v){
			//响应事件
		 	Intent it=new Intent();
		 	
		 	Bundle mBundle = new Bundle(); //注意put类型要一致 
		 	mBundle.putString("devId", devid); //存入devId
		 	it.putExtras(mBundle);
		 	
		 	// The records screen is opened with the devId alone, without checking the device
		 	// first.
		 	it.setClass(mContext, DevT16RecordsActivity.class);
		 	startActivity(it);
		}
	};
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	// Both fields are set before super.onCreate because the base onCreate passes layoutResId
    	// to setContentView and keeps mContext only when it is already non-null.
    	mContext=this;
    	layoutResId=R.layout.layout_dev_setting_type1a_s12;
        super.onCreate(savedInstanceState);
    }
    
    /** 界面初始化，绑定按钮事件 */
    @Override
    protected void setupViews(){
    	btn_arlming = (ImageButton) findViewById(R.id.btn_arlming);
    	btn_unarlming = (ImageButton) findViewById(R.id.btn_unarlming);
    	btn_home = (ImageButton) findViewById(R.id.btn_home);
    	
    	ImageView ivInfo=(ImageView)findViewById(R.id.ivInfo);
    	ImageView ivRecords=(ImageView)findViewById(R.id.ivRecords);
    	
    	btn_arlming.setOnClickListener(arlmingLtnr);
    	btn_unarlming.setOnClickListener(unArlmingLtnr);
    	btn_home.setOnClickListener(homeLtnr);
    	ivInfo.setOnClickListener(infoBtnLtnr);
    	ivRecords.setOnClickListener(recordsBtnLtnr);
    	// The three buttons are found before this call because the base setupViews ends with
    	// updateUI(null), which reaches the override below and uses them.
    	super.setupViews();
    }
    
    /** UI更新 */
    @Override
    protected void updateUI(Object obj){
    	super.updateUI(obj);
    	DevType1AS12 clone = (DevType1AS12) SynListDevs.getDevCloneById(devid);
 		if(validDevObject(mContext, clone)==-1) return;
 		// Any other status leaves the images as they were, so they keep the layout's own images
 		// until one of these three values is seen.
 		switch(clone.getStat()){
 			case 33008:
 				btn_arlming.setImageResource(R.drawable.btn_t1a_s12_alarm_on);
 				btn_unarlming.setImageResource(R.drawable.btn_t1a_s12_unalarm_off);
 				btn_home.setImageResource(R.drawable.btn_t1a_s12_home_off);
 				break;
 			case 33009:
 				btn_arlming.setImageResource(R.drawable.btn_t1a_s12_alarm_off);
 				btn_unarlming.setImageResource(R.drawable.btn_t1a_s12_unalarm_on);
 				btn_home.setImageResource(R.drawable.btn_t1a_s12_home_off);
 				break;
 			case 33010:
 				btn_arlming.setImageResource(R.drawable.btn_t1a_s12_alarm_off);
 				btn_unarlming.setImageResource(R.drawable.btn_t1a_s12_unalarm_off);
 				btn_home.setImageResource(R.drawable.btn_t1a_s12_home_on);
 				break;
 		}
    }

}
