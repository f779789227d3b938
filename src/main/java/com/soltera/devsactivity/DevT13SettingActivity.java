/*
 * Shows a multi-way power device: a grid of on/off states, one per way, plus energy, power,
 * voltage and current readouts, with buttons that send control commands or open the schedule,
 * calibration and info screens. Each handler looks the device up by devid through
 * SynListDevs.getDevCloneById, returns early when validDevObject yields -1, changes that object
 * and passes it to sendCtrlCmd. The screen does not change on a tap; updateUI repeats the same
 * lookup, refills stateList (which the grid adapter holds) and rewrites the four text fields.
 */
package com.soltera.devsactivity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.talmelix.activity.R;
import com.soltera.activity.ScheduleTaskListActivity;
import com.soltera.adapters.GridViewBooleanListAdapter;
import com.soltera.appvars.SynListDevs;
import com.soltera.business.Lol;
import com.soltera.business.Utils;
import com.soltera.devices.DevType13;
import com.soltera.devices.Devices;

import java.util.ArrayList;

public class DevT13SettingActivity extends DevTAllSettingActivity {
	private GridView gridView;
	private GridViewBooleanListAdapter adapter;
	/**
	 * Backs the grid adapter; updateUI clears and refills this same list in place, so it must not
	 * be reassigned or the adapter would keep showing the old list.
	 */
	private ArrayList<Boolean> stateList=new ArrayList<Boolean>();
	private TextView tvEnergy;//用电量
	private TextView tvPower;//功率
	private TextView tvVoltage;//电压
	private TextView tvCurrent;//电流
	private ImageView ivTimer2Ctrl;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// These are set before super.onCreate so they are already in place when the base setup
		// runs.
		mContext = this;
		layoutResId = R.layout.layout_dev_setting_type13;
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void setupViews() {
		gridView=(GridView) findViewById(R.id.gvDevSetting);
		//解决点击item高亮的问题,不显示黄色高亮
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// The adapter wraps stateList, which stays empty until the first updateUI.
		adapter=new GridViewBooleanListAdapter(this, stateList);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(itemClickLstnr);

		ivTimer2Ctrl=(ImageView) findViewById(R.id.ivTimer2Ctrl);
		ivTimer2Ctrl.setOnClickListener(ivTime2CtrlLstnr);

		tvEnergy=(TextView) findViewById(R.id.tvEnergy);
		tvPower=(TextView) findViewById(R.id.tvPower);
		tvVoltage=(TextView) findViewById(R.id.tvVoltage);
		tvCurrent=(TextView) findViewById(R.id.tvCurrent);

		ImageView ivReset=(ImageView) findViewById(R.id.ivReset);
		ImageView ivAdjust=(ImageView) findViewById(R.id.ivAdjust);
		ivReset.setOnClickListener(resetLtnr);
		ivAdjust.setOnClickListener(adjustLtnr);
		// The base setup runs last, after every local view and listener here is bound.
		super.setupViews();
	}
	
	protected OnClickListener adjustLtnr=new OnClickListener() {
		@Override
		public void onClick(View v) {
			//进入修正页面
			Intent it = new Intent();
			Bundle mBundle= new Bundle();
			// The calibration screen receives only the device id, under the key devId.
			mBundle.putString("devId", devid);
			it.putExtras(mBundle);
			it.setClass(mContext, DevT13ShowExtrasActivity.class);
			startActivity(it);
		}
	};
	
	protected OnClickListener resetLtnr=new OnClickListener() {
		@Override
		public void onClick(View v) {
			//发送复位指令
			DevType13 tmpd = (DevType13) SynListDevs.getDevCloneById(devid);
			if (validDevObject(mContext,tmpd)==-1) { return; }
			// Writes the value 100 into envtemp on the looked-up object and sends it; this is the
			// request issued when ivReset is tapped.
			tmpd.setEnvtemp(100);
			sendCtrlCmd(tmpd);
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

	protected OnItemClickListener itemClickLstnr=new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			//判断是否有此设备
			Devices tmpd = SynListDevs.getDevCloneById(devid);
			if (validDevObject(mContext,tmpd)==-1) { return; }
			//判断设备是否可用
			if (tmpd.getPowerways()<1) {
				Utils.showToast(mContext, R.string.devices_tips_state_unavailable);
				return;
			}
			// The cell position is used directly as the way number, so grid order must match the
			// way order 0..n-1 built in updateUI.
			tmpd.updateByWayNo(position);
			//提交控制信息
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
			it.setClass(mContext, ScheduleTaskListActivity.class);
			startActivity(it);
		}
	};

	@Override
	protected void updateUI(Object obj) {
		super.updateUI(obj);
		//判断是否有此设备
		DevType13 tmpd=(DevType13) SynListDevs.getDevCloneById(devid);
		if (validDevObject(mContext,tmpd)==-1) { return; }
		stateList.clear();
		// For example, 1 way gives one column, and 3 ways give two columns with the third cell on
		// a second row.
		if (tmpd.getPowerways() <= 1) {
			gridView.setNumColumns(1);//1个一行
		} else {
			gridView.setNumColumns(2);//2个一行
		}
		// Each way's state is copied in order; with no ways, a single false entry keeps one cell
		// visible.
		if (tmpd.getPowerways() > 0) {
			for (int i = 0; i < tmpd.getPowerways(); i++) {
				stateList.add(tmpd.getPowerByWay(i));
			}
		} else {
			stateList.add(false);
		}
		// Needed because stateList was changed in place rather than replaced.
		adapter.notifyDataSetChanged();
		Lol.d(TAG, tmpd.getTtpower()+"");
		// Values are shown raw through string concatenation, with no units or rounding on this
		// screen.
		tvEnergy.setText(tmpd.getTtpower()+"");
		tvPower.setText(tmpd.getKw()+"");
		tvVoltage.setText(tmpd.getVoltage()+"");;
		tvCurrent.setText(tmpd.getCurrent()+"");;
	}
}
