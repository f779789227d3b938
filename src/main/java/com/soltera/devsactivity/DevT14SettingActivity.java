/*
 * Control panel for a climate device, with power, mode, fan, set-temperature up and down, schedule
 * and info buttons. Each button handler looks the device up by devid, stops if validDevObject
 * returns -1, changes one field and passes the object to sendCtrlCmd. The screen changes only when
 * updateUI later reads the device again. That method draws the set temperature on two
 * seven-segment LED digits and the room temperature as text, hides parts of the display by mode
 * and envtemp, and sets the mode, fan and power images.
 */
package com.soltera.devsactivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsoluteLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talmelix.activity.R;
import com.ds.remote.LedNumber;
import com.soltera.activity.ScheduleTaskListActivity;
import com.soltera.appvars.SynListDevs;
import com.soltera.devices.DevType14;
import com.soltera.devices.Devices;

public class DevT14SettingActivity extends DevTAllSettingActivity {
	/**
	 * Index 0 is the tens digit and index 1 the ones digit of the set temperature.
	 */
	private LedNumber[] ledDigits;
	private AbsoluteLayout alTemp;
	private LinearLayout llRoomTemp;
	private TextView tvRoomTemp;
	private ImageButton ibPower;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mContext = this;
		layoutResId = R.layout.layout_dev_setting_type14;
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void setupViews() {
		// Each LedNumber gets its seven segment views a to g bound below, so all fourteen ids must
		// exist in the layout.
		ledDigits=new LedNumber[2];
		for (int i=0; i<2; i++) {
			ledDigits[i]=new LedNumber();
		}
		//温度的LED显示管
		ledDigits[0].a=(ImageView) findViewById(R.id.num1_a);
		ledDigits[0].b=(ImageView) findViewById(R.id.num1_b);
		ledDigits[0].c=(ImageView) findViewById(R.id.num1_c);
		ledDigits[0].d=(ImageView) findViewById(R.id.num1_d);
		ledDigits[0].e=(ImageView) findViewById(R.id.num1_e);
		ledDigits[0].f=(ImageView) findViewById(R.id.num1_f);
		ledDigits[0].g=(ImageView) findViewById(R.id.num1_g);
		
		ledDigits[1].a=(ImageView) findViewById(R.id.num2_a);
		ledDigits[1].b=(ImageView) findViewById(R.id.num2_b);
		ledDigits[1].c=(ImageView) findViewById(R.id.num2_c);
		ledDigits[1].d=(ImageView) findViewById(R.id.num2_d);
		ledDigits[1].e=(ImageView) findViewById(R.id.num2_e);
		ledDigits[1].f=(ImageView) findViewById(R.id.num2_f);
		ledDigits[1].g=(ImageView) findViewById(R.id.num2_g);
		//绝对布局
		alTemp=(AbsoluteLayout) findViewById(R.id.alTemp);
		//线性布局的显示方式
		llRoomTemp=(LinearLayout) findViewById(R.id.llRoomTemp);
		//室温的显示
		tvRoomTemp=(TextView) findViewById(R.id.tvRoomTemp);

		// Kept as a field because updateUI swaps its image to match the on state.
		ibPower=(ImageButton) findViewById(R.id.ibPower);

		ImageButton ibFan=(ImageButton) findViewById(R.id.ibFan);
		ibFan.setOnClickListener(fanLstnr);

		ImageButton ibMode=(ImageButton) findViewById(R.id.ibMode);
		ibMode.setOnClickListener(modeLstnr);

		ImageButton ibTmpUp=(ImageButton) findViewById(R.id.ibTmpUp);
		ibTmpUp.setOnClickListener(tmpUpLstnr);

		ImageButton ibTmpDn=(ImageButton) findViewById(R.id.ibTmpDn);
		ibTmpDn.setOnClickListener(tmpDnLstnr);
		
		ImageButton ibInfo=(ImageButton) findViewById(R.id.ibInfo);
		ibInfo.setOnClickListener(infoBtnLtnr);
		
		ImageButton ibTmer=(ImageButton) findViewById(R.id.ibTmer);
		ibTmer.setOnClickListener(ivTime2CtrlLstnr);
		
		ibPower.setOnClickListener(powerLstnr);

		// The base setup runs last, after every button is wired.
		super.setupViews();
	}

	protected OnClickListener powerLstnr=new OnClickListener() {
		@Override
		public void onClick(View v) {
			DevType14 tmpd = (DevType14) SynListDevs.getDevCloneById(devid);
			if (validDevObject(mContext,tmpd)==-1) { return; }
			// Flips the current on state; the new power image appears only after updateUI runs.
			tmpd.setOn(!(tmpd.isOn()));
			//提交控制信息
			sendCtrlCmd(tmpd);
		}
	};

	protected OnClickListener modeLstnr=new OnClickListener() {
		@Override
		public void onClick(View v) {
			DevType14 tmpd = (DevType14) SynListDevs.getDevCloneById(devid);
			if (validDevObject(mContext,tmpd)==-1) { return; }
			// The device object picks the next mode from the current one, so the cycle order is
			// defined there, not here.
			tmpd.setMode(tmpd.getNextMode(tmpd.getMode()));//for 作用：获取模式下一个
			//提交控制信息
			sendCtrlCmd(tmpd);
		}
	};
	
	protected OnClickListener fanLstnr=new OnClickListener() {
		@Override
		public void onClick(View v) {
			DevType14 tmpd = (DevType14) SynListDevs.getDevCloneById(devid);
			if (validDevObject(mContext,tmpd)==-1) { return; }
			// The fan speed cycles the same way, with the next value chosen by the device object.
			tmpd.setFan(tmpd.getNextFan(tmpd.getFan()));//for 作用：获取风速下一个
			//提交控制信息
			sendCtrlCmd(tmpd);
		}
	};

	protected OnClickListener tmpUpLstnr=new OnClickListener() {
		@Override
		public void onClick(View v) {
			DevType14 tmpd = (DevType14) SynListDevs.getDevCloneById(devid);
			if (validDevObject(mContext,tmpd)==-1) { return; }
			int set_temp = tmpd.getSettemp();
			// A set temperature outside the low..high range restarts from 20; with range 16..30, a
			// stored 35 becomes 20 and is sent as 21.
			if ((set_temp < tmpd.getLtemp()) || (set_temp > tmpd.getHtemp())) {//超出范围时取默认值
				set_temp = 20;
			}
			// Keeps the +1 from passing the high limit: at 30 with high 30, it drops to 29 and is
			// sent as 30 again.
			if (set_temp >= tmpd.getHtemp()) {
				set_temp = tmpd.getHtemp() - 1;
			}
			tmpd.setSettemp(set_temp+1);
			// 提交控制信息
			sendCtrlCmd(tmpd);
		}
	};

	protected OnClickListener tmpDnLstnr=new OnClickListener() {
		@Override
		public void onClick(View v) {
			DevType14 tmpd = (DevType14) SynListDevs.getDevCloneById(devid);
			if (validDevObject(mContext,tmpd)==-1) { return; }
			int set_temp = tmpd.getSettemp();
			if ((set_temp < tmpd.getLtemp()) || (set_temp > tmpd.getHtemp())) {
				set_temp = 20;
			}
			// Mirror of the up button: at a low limit of 16 it rises to 17 and is sent as 16, so
			// the value never goes below the low limit.
			if (set_temp <= tmpd.getLtemp()) {
				set_temp = tmpd.getLtemp() + 1;
			}
			tmpd.setSettemp(set_temp-1);
			// 提交控制信息
			sendCtrlCmd(tmpd);
		}
	};

	protected OnClickListener ivTime2CtrlLstnr=new OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent it = new Intent();
			Bundle mBundle= new Bundle();
			mBundle.putString("devId", devid);
			it.putExtras(mBundle);
			// The schedule list screen gets the device id under the key devId.
			it.setClass(mContext, ScheduleTaskListActivity.class);
			startActivity(it);
		}
	};
	
	protected OnClickListener infoBtnLtnr=new OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent it = new Intent();
			Bundle mBundle= new Bundle();
			mBundle.putString("devId", devid);
			it.putExtras(mBundle);
			//判断是否有此设备
			Devices tmpd = SynListDevs.getDevCloneById(devid);
			if (validDevObject(mContext,tmpd)==-1) { return; }
			//在intent.setClass(mContext,xxx.class)之前
			//获取该设备的设备信息Activity并赋给intent
			it.setClass(mContext, tmpd.getInfoClass());
			startActivity(it);
		}
	};

	@Override
	protected void updateUI(Object obj) {
		super.updateUI(obj);
		//判断是否有此设备
		DevType14 tmpd=(DevType14) SynListDevs.getDevCloneById(devid);
		if (validDevObject(mContext,tmpd)==-1) { return; }
		//设定温度更新
		int set_temp=tmpd.getSettemp();
		// Only a set temperature inside the range is drawn; otherwise both digits are passed -1.
		if ((set_temp<=tmpd.getHtemp())&&(set_temp>=tmpd.getLtemp())) {
			//拆分为十位和个位显示
			int ln=set_temp%10;
			int hn=set_temp/10;
			ledDigits[0].showNum(hn);
			ledDigits[1].showNum(ln);
		}
		else{
			ledDigits[0].showNum(-1);
			ledDigits[1].showNum(-1);
		}
		// Read once and used both for the text and for the 127 check below.
		int envTemp=tmpd.getEnvtemp();
		//环境温度更新
		tvRoomTemp.setText(String.valueOf(envTemp));
		// In wind mode the set temperature is hidden.
		if (tmpd.getMode()==tmpd.windMode) {
			alTemp.setVisibility(View.INVISIBLE);
		}else {
			alTemp.setVisibility(View.VISIBLE);
		}
		// An envtemp of 127 hides the room temperature row; any other shows it again. The number is
		// still written to tvRoomTemp just above.
		if (envTemp==127) {
			llRoomTemp.setVisibility(View.INVISIBLE);
		}else {
			llRoomTemp.setVisibility(View.VISIBLE);
		}
		//显示模式
		tmpd.showMode(this, tmpd.getMode());
		tmpd.showFan(this, tmpd.getFan());
		boolean bOn=tmpd.isOn();
		// The image follows isOn of the freshly looked-up device.
		if (bOn) {
			ibPower.setImageResource(R.drawable.btn_t5_poweron);
		}else {
			ibPower.setImageResource(R.drawable.btn_t5_poweroff);
		}
	}

}
