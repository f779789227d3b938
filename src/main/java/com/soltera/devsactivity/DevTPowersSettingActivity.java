/*
 * Grid screen over DevTAllSettingActivity: setupViews binds the adapter to powerList, and each
 * updateUI refills that list from the device held by SynListDevs. A cell tap toggles the tapped
 * way on a freshly read device and passes it to sendCtrlCmd. The tap does not change powerList, so
 * the cells change only when updateUI next runs.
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
import android.widget.Button;
import android.widget.GridView;

import com.talmelix.activity.R;
import com.soltera.activity.MatchRemoteActivity;
import com.soltera.adapters.GridViewPowersAdapter;
import com.soltera.appvars.SynListDevs;
import com.soltera.business.Utils;
import com.soltera.devices.Devices;
import com.soltera.objects.Power;

import java.util.ArrayList;

/**
 * Settings screen for the multi-way types that keep their state in Power[]: one on/off cell per
 * way, and the entry to bind a remote to a way.
 */
public class DevTPowersSettingActivity extends DevTAllSettingActivity {
	private GridView gridView;
	private GridViewPowersAdapter adapter;
	/** The adapter keeps this list, so it is refilled in place. */
	private ArrayList<Power> powerList = new ArrayList<Power>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mContext = this;
		layoutResId = R.layout.layout_dev_setting_powers;
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void setupViews() {
		gridView = (GridView) findViewById(R.id.gvDevSetting);
		// A transparent selector removes the grid's default press highlight.
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		adapter = new GridViewPowersAdapter(this, powerList);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(itemClickLstnr);

		Button btnMatchRemote = (Button) findViewById(R.id.btnMatchRemote);
		btnMatchRemote.setOnClickListener(matchRemoteLstnr);
		super.setupViews();
	}

	protected OnItemClickListener itemClickLstnr = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			Devices tmpd = SynListDevs.getDevCloneById(devid);
			if (validDevObject(mContext, tmpd) == -1) { return; }
			// position indexes powerList, whose entries need not be in way order, so the way comes
			// from the Power and not from position.
			int way = powerList.get(position).getWay();
			// A way of -1 is the placeholder cell of a device without ways.
			if (way < 0) {
				Utils.showToast(mContext, R.string.devices_tips_state_unavailable);
				return;
			}
			// updateByWayNo flips just that way, e.g. way 1 off becomes on, and the changed device
			// goes to sendCtrlCmd.
			tmpd.updateByWayNo(way);
			sendCtrlCmd(tmpd);
		}
	};

	protected OnClickListener matchRemoteLstnr = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent it = new Intent();
			Bundle mBundle = new Bundle();
			mBundle.putString("devId", devid);
			it.putExtras(mBundle);
			it.setClass(mContext, MatchRemoteActivity.class);
			startActivity(it);
		}
	};

	@Override
	protected void updateUI(Object obj) {
		super.updateUI(obj);
		Devices tmpd = SynListDevs.getDevCloneById(devid);
		if (validDevObject(mContext, tmpd) == -1) { return; }
		powerList.clear();
		Power[] powers = tmpd.getPower();
		// A null array counts as no ways.
		if (powers != null) {
			for (Power p : powers) {
				powerList.add(p);
			}
		}
		// Keeps at least one cell in the grid; its way of -1 is what the tap handler turns into
		// the unavailable toast.
		if (powerList.isEmpty()) {
			Power p = new Power();
			p.setWay(-1);
			powerList.add(p);
		}
		// One column for a single cell, two otherwise: 3 ways give two columns over two rows.
		gridView.setNumColumns(powerList.size() <= 1 ? 1 : 2);
		adapter.notifyDataSetChanged();
	}
}
