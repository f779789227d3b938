/*
 * Keeps the scene's actions in two parallel lists. sceneDevList holds the items and rows holds
 * their display strings for the ArrayAdapter, so one row position indexes both. Both lists are
 * rebuilt only on the UI thread from an AppCmd3D reply. A removal does not touch them: it waits
 * for AppCmd39 and then requests the list again, so the screen always shows the server's list. The
 * observer is registered only between onResume and onPause; the request made in onResume covers
 * replies missed while the editor was open.
 */
package com.soltera.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.talmelix.activity.R;
import com.soltera.app.App;
import com.soltera.business.ObserverAppCmd;
import com.soltera.business.Utils;
import com.soltera.devscenes.DevScenarioActivity;
import com.soltera.objects.ItemSceneDevices;
import com.soltera.objects.SceneDevices;
import com.soltera.params.Params;
import com.soltera.protocol.app.AppCmd38;
import com.soltera.protocol.app.AppCmd39;
import com.soltera.protocol.app.AppCmd3C;
import com.soltera.protocol.app.AppCmd3D;
import com.soltera.protocol.app.AppProtocal;

import java.util.ArrayList;

/**
 * One scene's device actions, started with "sceneid" and "sceneName". The list is asked for
 * (AppCmd3C) on every resume and after a removal (AppCmd38, answered by AppCmd39). A tap edits an
 * action and "Add action" adds one, both in DevScenarioActivity; a long press removes one.
 */
public class SceneDevListActivity extends Activity implements ObserverAppCmd.OnAppCmdRecieved {

	private String TAG = "SceneDevListActivity";
	private static final int TASK_UPDATE_LIST = 1;
	private Context mContext;
	private String sceneid;
	private ObserverAppCmd observerAppCmd;
	private ArrayList<ItemSceneDevices> sceneDevList = new ArrayList<ItemSceneDevices>();
	private ArrayList<String> rows = new ArrayList<String>();
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_scene_dev_list);
		mContext = this;
		App.addActivity(this);
		observerAppCmd = new ObserverAppCmd(Params.observableAppCmd, this);
		sceneid = getIntent().getStringExtra("sceneid");
		setTitle(getIntent().getStringExtra("sceneName"));

		ListView lv = (ListView) findViewById(R.id.lvSceneDevs);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes sceneDevList because rows and sceneDevList are filled in
				// the same pass.
				openEditor(false, sceneDevList.get(position));
			}
		});
		lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// The item is captured before the dialog opens, so the action removed is the one
				// pressed even if the list is rebuilt while the dialog is showing.
				final ItemSceneDevices item = sceneDevList.get(position);
				new AlertDialog.Builder(mContext)
						.setMessage(R.string.scene_dev_tips_del)
						.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Reachability is checked when the user confirms, not at the long
								// press, since it may have changed in between.
								if (!Params.netServices.isServerReachable()) {
									Utils.showToast(mContext, R.string.net_server_unreachable);
								} else {
									// The row disappears only after the AppCmd39 reply triggers a
									// new request.
									new AppCmd38().send(sceneid, item.getCtrlinfo().getId());
								}
							}
						})
						.setNegativeButton(R.string.utils_tips_cancel, null)
						.show();
				return true;
			}
		});
		findViewById(R.id.btnAddSceneDev).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// In add mode only the scene id of "sceneDev" is read.
				openEditor(true, new ItemSceneDevices(new SceneDevices(sceneid, true), null));
			}
		});
	}

	private void openEditor(boolean isAdd, ItemSceneDevices sceneDev) {
		Intent it = new Intent(mContext, DevScenarioActivity.class);
		Bundle bundle = new Bundle();
		bundle.putBoolean("isAddSceneDev", isAdd);
		bundle.putSerializable("sceneDev", sceneDev);
		if (isAdd) {
			bundle.putSerializable("currentList", sceneDevList);
		}
		it.putExtras(bundle);
		startActivity(it);
	}

	@Override
	protected void onResume() {
		super.onResume();
		observerAppCmd.addToObservable();
		// Requesting on every resume also refreshes the list after returning from
		// DevScenarioActivity.
		requestList();
	}

	private void requestList() {
		// When the server is unreachable, the list keeps its last contents.
		if (!Params.netServices.isServerReachable()) {
			Utils.showToast(mContext, R.string.net_server_unreachable);
		} else {
			new AppCmd3C().send(sceneid);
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

	/** Runs on the network thread: the list goes to the UI thread through the handler. */
	@Override
	public void handleAppCmd(AppProtocal appProtocal) {
		int cmdCode = appProtocal.getCmdCodeInt();
		if (cmdCode == AppCmd3D.CommandCode) {
			Message msg = new Message();
			msg.what = TASK_UPDATE_LIST;
			msg.obj = ((AppCmd3D) appProtocal).getSceneDevList();
			handler.sendMessage(msg);
		}
		if (cmdCode == AppCmd39.CommandCode) {
			// Posted rather than called here, so requestList and its possible toast run on the UI
			// thread.
			handler.post(new Runnable() {
				@Override
				public void run() {
					requestList();
				}
			});
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == TASK_UPDATE_LIST) {
				sceneDevList.clear();
				rows.clear();
				// msg.obj is set only from getSceneDevList in handleAppCmd. Entries with no
				// ctrlinfo are dropped from both lists, which keeps positions aligned and keeps
				// the tap and long-press handlers from seeing null.
				for (ItemSceneDevices isd : (ArrayList<ItemSceneDevices>) msg.obj) {
					if (isd.getCtrlinfo() != null) {
						sceneDevList.add(isd);
						rows.add(isd.getCtrlinfo().getName() + "  " + isd.getCtrlinfo().toStatusString());
					}
				}
				adapter.notifyDataSetChanged();
			}
		}
	};
}
