/*
 * Shows SceneMode items in a GridViewSceneAdapter backed by sceneList, which is replaced whole
 * from every AppCmd31 reply on the UI thread. Requests go out as AppCmd30 on resume, AppCmd32 for
 * a new scene and AppCmd34 for new orders. The grid changes only when the following AppCmd31
 * arrives. pickedPos holds the first tap of a reorder pair and is reset whenever the mode toggles
 * or the list is replaced, so a stale position never pairs with a new list.
 */
package com.soltera.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ToggleButton;

import com.talmelix.activity.R;
import com.soltera.adapters.GalleryAdapter;
import com.soltera.adapters.GridViewSceneAdapter;
import com.soltera.app.App;
import com.soltera.business.ObserverAppCmd;
import com.soltera.business.Utils;
import com.soltera.objects.SceneMode;
import com.soltera.params.Params;
import com.soltera.protocol.app.AppCmd30;
import com.soltera.protocol.app.AppCmd31;
import com.soltera.protocol.app.AppCmd32;
import com.soltera.protocol.app.AppCmd34;
import com.soltera.protocol.app.AppProtocal;

import java.util.ArrayList;

/**
 * The user's scenes in a grid, in their order. "New scene" opens a panel for the name and the
 * picture (GalleryAdapter); in reorder mode a tap picks a scene and a second tap swaps the two
 * (GridViewSceneAdapter.exchange), and the new orders go to the server. Otherwise a tap opens the
 * scene's device actions. Every scene request is answered by the scene list (AppCmd31).
 */
public class SceneListActivity extends Activity implements ObserverAppCmd.OnAppCmdRecieved {

	private String TAG = "SceneListActivity";
	private static final int TASK_UPDATE_LIST = 1;
	private Context mContext;
	private ObserverAppCmd observerAppCmd;
	private ArrayList<SceneMode> sceneList = new ArrayList<SceneMode>();
	private GridViewSceneAdapter adapter;
	/**
	 * -1 means no scene has been picked yet.
	 */
	private int pickedPos = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_scene_list);
		setTitle(R.string.scene_list_title);
		mContext = this;
		App.addActivity(this);
		observerAppCmd = new ObserverAppCmd(Params.observableAppCmd, this);

		GridView gvScenes = (GridView) findViewById(R.id.gvScenes);
		adapter = new GridViewSceneAdapter(this, sceneList);
		gvScenes.setAdapter(adapter);
		gvScenes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Outside reorder mode, a tap opens the scene with the two extras
				// SceneDevListActivity reads.
				if (!adapter.isReordering()) {
					SceneMode sm = sceneList.get(position);
					Intent it = new Intent(mContext, SceneDevListActivity.class);
					it.putExtra("sceneid", sm.getSceneid());
					it.putExtra("sceneName", sm.getName());
					startActivity(it);
				} else if (pickedPos < 0) {
					pickedPos = position;
				} else {
					// The second tap swaps and sends. Tapping the same scene twice still calls
					// exchange and sends.
					adapter.exchange(pickedPos, position);
					pickedPos = -1;
					sendOrders();
				}
			}
		});
		((ToggleButton) findViewById(R.id.tbReorder)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				adapter.setReordering(isChecked);
				// Toggling drops a half-made pick, and the grid is redrawn for the new mode.
				pickedPos = -1;
				adapter.notifyDataSetChanged();
			}
		});

		final View llAddScene = findViewById(R.id.llAddScene);
		final EditText etSceneName = (EditText) findViewById(R.id.etSceneName);
		final Gallery gallery = (Gallery) findViewById(R.id.gallerySceneImg);
		gallery.setAdapter(new GalleryAdapter(this));
		findViewById(R.id.btnAddScene).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				llAddScene.setVisibility(llAddScene.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			}
		});
		findViewById(R.id.btnSceneOk).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String name = etSceneName.getText().toString().trim();
				if (name.length() < 1) {
					Utils.showToast(mContext, R.string.scene_tips_name_empty);
					return;
				}
				if (!Params.netServices.isServerReachable()) {
					Utils.showToast(mContext, R.string.net_server_unreachable);
					return;
				}
				// The new scene goes last; its picture is the gallery's position.
				int order = 0;
				for (SceneMode sm : sceneList) {
					order = Math.max(order, sm.getOrder());
				}
				new AppCmd32().send(name, gallery.getSelectedItemPosition(), order + 1);
				// The form is cleared and hidden at once; the new scene appears only when the
				// AppCmd31 reply arrives.
				etSceneName.setText("");
				llAddScene.setVisibility(View.GONE);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		observerAppCmd.addToObservable();
		// When the server is unreachable, the grid keeps its last list.
		if (!Params.netServices.isServerReachable()) {
			Utils.showToast(mContext, R.string.net_server_unreachable);
		} else {
			new AppCmd30().send();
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

	/** Sends every scene's order as the grid now holds them. */
	private void sendOrders() {
		ArrayList<String> ids = new ArrayList<String>();
		ArrayList<Integer> orders = new ArrayList<Integer>();
		// Every scene is sent, not just the swapped two, in grid order with each scene's current
		// order value.
		for (SceneMode sm : sceneList) {
			ids.add(sm.getSceneid());
			orders.add(sm.getOrder());
		}
		new AppCmd34().send(ids, orders);
	}

	/** Runs on the network thread: the list goes to the UI thread through the handler. */
	@Override
	public void handleAppCmd(AppProtocal appProtocal) {
		if (appProtocal.getCmdCodeInt() == AppCmd31.CommandCode) {
			Message msg = new Message();
			msg.what = TASK_UPDATE_LIST;
			// The whole reply is passed, so getScenes is read on the UI thread.
			msg.obj = appProtocal;
			handler.sendMessage(msg);
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == TASK_UPDATE_LIST) {
				AppCmd31 cmd = (AppCmd31) msg.obj;
				sceneList.clear();
				sceneList.addAll(cmd.getScenes());
				// A new list invalidates any half-made pick.
				pickedPos = -1;
				adapter.notifyDataSetChanged();
			}
		}
	};
}
