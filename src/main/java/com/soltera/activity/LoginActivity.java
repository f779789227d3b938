/*
 * Fills the form from the stored default user and sends the credentials when the login button is
 * pressed. The server's answer comes through an ObserverAppCmd that is registered only while the
 * screen is resumed. handleAppCmd sets Params.isLogin on 03 and hands the UI work to the handler.
 * On success, loginUser is stored as a saved and default user, the device list opens and this
 * screen closes. On FF, the mapped error appears in tvMsg. The drop-down list fills the form from
 * a saved user or deletes one.
 */
package com.soltera.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talmelix.activity.R;
import com.soltera.adapters.UserDropListAdapter;
import com.soltera.app.App;
import com.soltera.business.CvMapping;
import com.soltera.business.Lol;
import com.soltera.business.MyPreference;
import com.soltera.business.ObserverAppCmd;
import com.soltera.objects.ItemUserDropDown;
import com.soltera.params.Params;
import com.soltera.protocol.app.AppCmd02;
import com.soltera.protocol.app.AppCmd03;
import com.soltera.protocol.app.AppCmdFF;
import com.soltera.protocol.app.AppProtocal;

import java.util.ArrayList;

/**
 * The launcher: logs in to the server (AppCmd02, answered by 03 or FF) and keeps the users that
 * logged in before in a drop-down list.
 */
public class LoginActivity extends Activity implements ObserverAppCmd.OnAppCmdRecieved,
		UserDropListAdapter.OnWidgetItemClicked {
	private static final int TASK_LOGIN_OK = 1;
	private static final int TASK_SHOW_MSG = 2;

	private String TAG = "LoginActivity";
	private Context mContext = this;
	private EditText etUser, etPass;
	private ListView lvUsers;
	private TextView tvMsg;
	private ArrayList<ItemUserDropDown> users;
	private UserDropListAdapter userAdapter;
	private ObserverAppCmd observerAppCmd;
	/**
	 * The user sent with the last AppCmd02. It stays null when AppCmd01 logs the default user in
	 * again by itself, which is already stored.
	 */
	private ItemUserDropDown loginUser;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case TASK_LOGIN_OK:
				// Once finish has been called, a later 03 does nothing, so the device list is
				// opened only once.
				if (isFinishing()) break;
				if (loginUser != null) {
					// Users are stored only after the server accepted them, so a failed attempt
					// never enters the drop-down list.
					MyPreference.saveUser(mContext, loginUser);
					MyPreference.setDefUser(mContext, loginUser);
				}
				startActivity(new Intent(mContext, DevListActivity.class));
				finish();
				break;
			case TASK_SHOW_MSG:
				tvMsg.setText((Integer) msg.obj);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_login);
		setTitle(R.string.login_title);
		App.addActivity(this);
		observerAppCmd = new ObserverAppCmd(Params.observableAppCmd, this);

		etUser = (EditText) findViewById(R.id.etUser);
		etPass = (EditText) findViewById(R.id.etPass);
		tvMsg = (TextView) findViewById(R.id.tvMsg);
		lvUsers = (ListView) findViewById(R.id.lvUsers);

		users = MyPreference.getUsers(mContext);
		userAdapter = new UserDropListAdapter(mContext, users);
		userAdapter.setListener(this);
		lvUsers.setAdapter(userAdapter);
		ItemUserDropDown defUser = MyPreference.getDefUser(mContext);
		// With no default user, the fields stay empty.
		if (defUser != null) fillUser(defUser);

		findViewById(R.id.ivDrop).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The arrow toggles the saved-user list between shown and gone.
				lvUsers.setVisibility(lvUsers.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			}
		});
		findViewById(R.id.btnLogin).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				login();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		observerAppCmd.addToObservable();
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

	private void fillUser(ItemUserDropDown udd) {
		etUser.setText(udd.getUser());
		etPass.setText(udd.getPass());
	}

	/**
	 * Sends the user in the form AppCmd01 uses for the default user: the name with App.oemNo.
	 */
	private void login() {
		// The user name is trimmed, but the password is sent exactly as typed.
		String user = etUser.getText().toString().trim();
		String pass = etPass.getText().toString();
		// If either field is empty, a hint is shown and nothing is sent.
		if (user.length() < 1 || pass.length() < 1) {
			tvMsg.setText(R.string.login_tips_notempty);
			return;
		}
		// Clears an earlier error before the new attempt.
		tvMsg.setText("");
		// Kept so the handler can store exactly the credentials that were sent once 03 arrives.
		loginUser = new ItemUserDropDown(user, pass);
		Lol.i(TAG, "登录: " + user);
		new AppCmd02().send(user + App.oemNo, pass);
	}

	@Override
	public void handleAppCmd(AppProtocal appProtocal) {
		int cmdCode = appProtocal.getCmdCodeInt();
		if (cmdCode == AppCmd03.CommandCode) {
			// Set on the receiving thread before the UI message is queued, so it is already true
			// when the device list opens.
			Params.isLogin = true;
			sendHandleMsg(TASK_LOGIN_OK, R.string.opt_empty);
		}
		if (cmdCode == AppCmdFF.CommandCode) {
			int code = ((AppCmdFF) appProtocal).getAppCmdJsonFF().getCode();
			sendHandleMsg(TASK_SHOW_MSG, CvMapping.getResIdByIdx(code));
		}
	}

	@Override
	public void onDropItemClicked(View view, int pos) {
		fillUser(users.get(pos));
		lvUsers.setVisibility(View.GONE);
	}

	@Override
	public void onDropDelClicked(View view, int pos) {
		// The user is removed from the in-memory list and from storage by name. The adapter was
		// built on this same list, so notifying redraws it without the user.
		MyPreference.delUser(mContext, users.remove(pos).getUser());
		userAdapter.notifyDataSetChanged();
	}

	private void sendHandleMsg(int what, int resId) {
		Message msg = new Message();
		msg.what = what;
		msg.obj = resId;
		handler.sendMessage(msg);
	}
}
