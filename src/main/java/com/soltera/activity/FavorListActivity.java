/*
 * Shows SynListFavor on screen and edits it. favList is refilled from getOrderedDevs on resume,
 * and also through the handler whenever handleAppCmd sees one of its list codes. Each refill also
 * redraws the selected favourite's power grid from the ListView's checked position. A local edit
 * moves or drops a row, then sendFavors writes the whole renumbered list back to SynListFavor and
 * to the server. Row power buttons and "more" reuse DevListActivity's static helpers.
 */
package com.soltera.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.talmelix.activity.R;
import com.soltera.adapters.FavorListAdapter;
import com.soltera.adapters.GridViewPowerListAdapter;
import com.soltera.app.App;
import com.soltera.appvars.SynListFavor;
import com.soltera.business.CallBackSet;
import com.soltera.business.CvMapping;
import com.soltera.business.ObserverAppCmd;
import com.soltera.business.Utils;
import com.soltera.devices.Devices;
import com.soltera.objects.Power;
import com.soltera.params.Params;
import com.soltera.protocol.app.AppCmd2A;
import com.soltera.protocol.app.AppCmd2C;
import com.soltera.protocol.app.AppCmdFF;
import com.soltera.protocol.app.AppProtocal;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The favourites in their stored order. Rows are controlled as on the device list; the selected
 * favourite shows its ways in a grid and can be moved or removed, and the new list goes to the
 * server (AppCmd2A, answered by 2D).
 */
public class FavorListActivity extends Activity implements ObserverAppCmd.OnAppCmdRecieved,
		CallBackSet.OnWidgetItemClicked, View.OnClickListener {
	private static final int TASK_UPDATE_UI = 1;
	private static final int TASK_SHOW_MSG = 2;

	private Context mContext = this;
	private ListView lvFavors;
	private ArrayList<Devices> favList = new ArrayList<Devices>();
	private FavorListAdapter adapter;
	private ArrayList<Power> powers = new ArrayList<Power>();
	private GridViewPowerListAdapter gridAdapter;
	private ObserverAppCmd observerAppCmd;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case TASK_UPDATE_UI:
				updateList();
				break;
			case TASK_SHOW_MSG:
				Utils.showToast(mContext, (Integer) msg.obj);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_favor_list);
		setTitle(R.string.favor_title);
		App.addActivity(this);
		observerAppCmd = new ObserverAppCmd(Params.observableAppCmd, this);

		lvFavors = (ListView) findViewById(R.id.lvFavors);
		adapter = new FavorListAdapter(mContext, favList);
		adapter.setListener(this);
		lvFavors.setAdapter(adapter);
		lvFavors.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				// showPowers reads the ListView's checked position, so a row counts as selected
				// only if the ListView keeps a checked item. Otherwise the position is -1 and the
				// grid is cleared.
				showPowers();
			}
		});
		gridAdapter = new GridViewPowerListAdapter(mContext, powers);
		((GridView) findViewById(R.id.gvPowers)).setAdapter(gridAdapter);
		for (int id : new int[] { R.id.btnUp, R.id.btnDown, R.id.btnRemove }) {
			findViewById(id).setOnClickListener(this);
		}
		// The list is shown as last received and asked for again.
		new AppCmd2C().send();
	}

	@Override
	protected void onResume() {
		super.onResume();
		observerAppCmd.addToObservable();
		updateList();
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

	private void updateList() {
		favList.clear();
		favList.addAll(SynListFavor.getOrderedDevs());
		adapter.notifyDataSetChanged();
		showPowers();
	}

	/**
	 * The selected favourite's name and ways.
	 */
	private void showPowers() {
		powers.clear();
		String name = "";
		int pos = lvFavors.getCheckedItemPosition();
		// The range check also covers a checked position left over after the list shrank, which
		// would otherwise index past the end.
		if (pos >= 0 && pos < favList.size()) {
			name = favList.get(pos).getName();
			// getPower gives an array; Arrays.asList wraps it so addAll can copy its entries into
			// the grid's list.
			powers.addAll(Arrays.asList(favList.get(pos).getPower()));
		}
		((TextView) findViewById(R.id.tvSelected)).setText(name);
		gridAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		// The buttons act only on the checked row; with none checked, nothing happens and nothing
		// is sent.
		int pos = lvFavors.getCheckedItemPosition();
		if (pos < 0 || pos >= favList.size()) return;
		int dst = pos;
		switch (v.getId()) {
		case R.id.btnUp:
			dst = pos - 1;
			break;
		case R.id.btnDown:
			dst = pos + 1;
			break;
		case R.id.btnRemove:
			adapter.remove(pos);
			// Clearing the choice stops the checked position from pointing at the row that slid
			// into the removed row's place.
			lvFavors.clearChoices();
			sendFavors();
			return;
		}
		// Moving the first row up or the last row down lands outside the list and is ignored. With
		// 3 rows, moving row 2 down gives dst 3, which equals the size.
		if (dst < 0 || dst >= favList.size()) return;
		Devices dev = favList.get(pos);
		adapter.remove(pos);
		// Remove then insert at dst swaps the row with its neighbour: A, B, C with B moved up
		// becomes A, C, then B, A, C. The check then follows the row to dst.
		adapter.insert(dev, dst);
		lvFavors.setItemChecked(dst, true);
		// sendFavors numbers whatever favList holds, so the adapter's remove and insert must act
		// on that same list for the change to reach the server.
		sendFavors();
	}

	/**
	 * The list as shown becomes the favourites, numbered from 1.
	 */
	private void sendFavors() {
		ArrayList<SynListFavor.Favor> favors = new ArrayList<SynListFavor.Favor>();
		for (Devices dev : favList) {
			// Numbering by favors.size() + 1 gives orders 1, 2, 3 in list order and drops any gaps
			// in the old orders.
			favors.add(new SynListFavor.Favor(dev.getId(), favors.size() + 1));
		}
		SynListFavor.setFavors(favors);
		new AppCmd2A().send(favors);
		showPowers();
	}

	@Override
	public void handleAppCmd(AppProtocal appProtocal) {
		int cmdCode = appProtocal.getCmdCodeInt();
		// 0x2D, the answer to AppCmd2A, is added to the device list's codes, so the order is
		// reloaded from SynListFavor once the server has answered.
		if (Utils.isInIntArray(cmdCode, new int[] { 0x05, 0x07, 0x09, 0x2D, 0x43 })) {
			sendHandleMsg(TASK_UPDATE_UI, R.string.opt_empty);
		}
		if (cmdCode == AppCmdFF.CommandCode) {
			int code = ((AppCmdFF) appProtocal).getAppCmdJsonFF().getCode();
			sendHandleMsg(TASK_SHOW_MSG, CvMapping.getResIdByIdx(code));
		}
	}

	@Override
	public void onPowerClicked(View v, int pos) {
		// -1 selects the single power button, as on the device list.
		DevListActivity.powerClicked(mContext, favList.get(pos), -1);
	}

	@Override
	public void onMulPowerClicked(View v, int pos, int wayNo) {
		DevListActivity.powerClicked(mContext, favList.get(pos), wayNo);
	}

	@Override
	public void scrollListView(int pos) {
		lvFavors.smoothScrollToPosition(pos);
	}

	@Override
	public void onMoreClicked(View v, int pos) {
		DevListActivity.openCtrlScreen(mContext, favList.get(pos));
	}

	private void sendHandleMsg(int what, int resId) {
		Message msg = new Message();
		msg.what = what;
		msg.obj = resId;
		handler.sendMessage(msg);
	}
}
