/*
 * Shows a device's history records, refreshed by polling. While the screen is in front, a Runnable
 * on the handler sends a 5E query every 5000 ms. A 5F reply reaching handleAppCmd has its JSON
 * posted to the handler as TASK_UPDATE_HIS. handleSrvMessage then passes it to showHisData, which
 * replaces mArray's contents and refreshes the list adapter.
 */
package com.soltera.devsactivity;

import android.os.Bundle;
import android.os.Message;
import android.widget.ListView;

import com.talmelix.activity.R;
import com.soltera.adapters.ShowRecordsT15Adapter;
import com.soltera.appvars.SynListDevs;
import com.soltera.business.Utils;
import com.soltera.devices.DevType15;
import com.soltera.objects.App5FRowBase;
import com.soltera.protocol.app.AppCmd5E;
import com.soltera.protocol.app.AppCmd5F;
import com.soltera.protocol.app.AppProtocal;
import com.soltera.protocol.json.AppCmdJson5E;
import com.soltera.protocol.json.AppCmdJson5F;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.TimeZone;

public class DevT15RecordsActivity extends DevTAllSettingActivity {
	private static final int TASK_UPDATE_HIS = 101;
	private ShowRecordsT15Adapter mAdapter;
	private ArrayList<App5FRowBase> mArray;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mContext = this;
		layoutResId = R.layout.layout_type15_show_records;
		// The launching intent must carry a devId extra; it is read before super.onCreate.
		devid = getIntent().getExtras().getString("devId");
		mArray=new ArrayList<App5FRowBase>    ();      			
		// mAdapter wraps this same mArray, so later clear and addAll calls appear once the adapter
		// is notified.
		mAdapter = new ShowRecordsT15Adapter (mContext, mArray);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void setupViews() {
		ListView lvMsg = (ListView) findViewById(R.id.lv_msg);
		lvMsg.setAdapter(mAdapter);

		super.setupViews();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The first query goes out at once rather than after the first 5000 ms delay.
		handler.post(task);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Removing the task stops polling while paused; onResume starts it again.
		handler.removeCallbacks(task);
	}
	
	protected void showHisData(Object obj) {
		super.updateUI(obj);
		//判断是否有此设备
		DevType15 tmpd=(DevType15) SynListDevs.getDevCloneById(devid);
		if (validDevObject(mContext,tmpd)==-1) { return; }
		AppCmdJson5F app5F = (AppCmdJson5F) obj;
		mArray.clear();//只显示每次收到的最新记录
		ArrayList<App5FRowBase> rows = app5F.getRows();			
		// A reply with no rows leaves the list empty.
		if (rows != null) mArray.addAll(rows);
		mAdapter.notifyDataSetChanged();
	}
	
	// 每隔unitTime毫秒发送一次查询
	private Runnable task = new Runnable() {
		int unitTime = 5000;
		
		@Override
		public void run() {
			 sendQueryCmd();
			// The task reschedules itself on every run, giving one query every 5000 ms until it is
			// removed.
			handler.postDelayed(task, unitTime);
		}
	};
	
	private void sendQueryCmd() {
		TimeZone tz = TimeZone.getDefault();
		Calendar cal = Calendar.getInstance(tz);
		// The offset is in minutes for the current instant, daylight saving included; UTC+8 gives
		// 28800000 / 60000 = 480.
		int offset = tz.getOffset(cal.getTimeInMillis())/60000;
		// The first two entries are passed to send as the start and end of the queried range.
		String[] tRange = Utils.getTimeRangeByType(0);
		//发送所有类型的查询指令
		//当有新的查询类型时要在此处添加发送指令
		AppCmd5E app5E = new AppCmd5E();// 初始化要发送的命令
		AppCmdJson5E json5E = app5E.getAppJson5E();
		json5E.setFunc("none");
		json5E.setDatatype("");
		app5E.send(devid, tRange[0], tRange[1], "none", offset);
	}
	
	/**
	 * 处理应用指令，一般是子类继承使用
	 * 
	 * @param appProtocal
	 */
	@Override
	public void handleAppCmd(AppProtocal appProtocal) {
		super.handleAppCmd(appProtocal);
		int cmdCode = appProtocal.getCmdCodeInt();
		// 处理5F指令
		if (cmdCode == AppCmd5F.CommandCode) {
			AppCmd5F app5F = (AppCmd5F) appProtocal;
			AppCmdJson5F json5F = app5F.getAppJson5F();
			// Routed through the handler so that showHisData runs from handleSrvMessage rather
			// than directly here.
			sendHandleMsg(handler, TASK_UPDATE_HIS, json5F);
		}
	}
	
	@Override
	protected void handleSrvMessage(Message msg) {
		super.handleSrvMessage(msg);
		switch (msg.what) {
			case TASK_UPDATE_HIS: {
				showHisData(msg.obj);
				break;
			}
		}
	}
	
	public Comparator compByTime=new Comparator() {
		@Override
		public int compare(Object o1, Object o2) {
			App5FRowBase d1=(App5FRowBase) o1;
			App5FRowBase d2=(App5FRowBase) o2;
			int i=0;
			// Orders by key, descending: a larger key returns -1 and sorts first, so keys "b" and
			// "a" put "b" before "a".
			if (d1.getKey().compareTo(d2.getKey())>0) {
				i=-1;
			}else if (d1.getKey().compareTo(d2.getKey())==0) {
				i=0;
			}else if (d1.getKey().compareTo(d2.getKey())<0) {
				i=1;
			}
			return i;
		}
	};
}
