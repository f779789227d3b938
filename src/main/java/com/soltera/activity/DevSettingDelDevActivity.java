/*
 * Confirmation screen for deleting the device whose id comes in the intent's "devId" extra. Commit
 * checks that the server is reachable, sends AppCmd10 with that id, disables the button and starts
 * the Delay2Run timeout task. Replies reach handleAppCmd through ObserverAppCmd, which is
 * registered only between onResume and onPause. An AppCmd11 reply ends the screen with RESULT_OK
 * on success or shows a failure toast; an AppCmdFF reply shows the message mapped from its code.
 * All UI changes go through the handler's message codes.
 */
package com.soltera.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.talmelix.activity.R;
import com.soltera.app.App;
import com.soltera.business.CvMapping;
import com.soltera.business.Delay2Run;
import com.soltera.business.Lol;
import com.soltera.business.ObserverAppCmd;
import com.soltera.business.Utils;
import com.soltera.params.Params;
import com.soltera.protocol.app.AppCmd10;
import com.soltera.protocol.app.AppCmd11;
import com.soltera.protocol.app.AppCmdFF;
import com.soltera.protocol.app.AppProtocal;

public class DevSettingDelDevActivity extends Activity implements
		ObserverAppCmd.OnAppCmdRecieved {
	private String TAG = DevSettingDelDevActivity.class.getSimpleName();
	private Context mContext = DevSettingDelDevActivity.this;

	private ObserverAppCmd observerAppCmd;
	private Delay2Run timeoutTask;
	private Button btnCommit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Lol.i(TAG, TAG + ".onCreate");
		requestWindowFeature(Window.FEATURE_LEFT_ICON);
		setContentView(R.layout.layout_dev_setting_deldev);
		setTitle(R.string.utils_tips_title);
		getWindow().setFeatureDrawableResource(Window.FEATURE_LEFT_ICON,
				android.R.drawable.ic_dialog_alert);
		App.addActivity(this);
		observerAppCmd = new ObserverAppCmd(Params.observableAppCmd, this);
		timeoutTask = new Delay2Run(1, 3000, handler);
		Bundle bundle = getIntent().getExtras();
		// getExtras() is read without a null check, so the starting intent must carry extras with
		// a "devId" string.
		final String devId = bundle.getString("devId");
		btnCommit = (Button) findViewById(R.id.btnCommit);
		Button btnCancel = (Button) findViewById(R.id.btnCancel);
		btnCommit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean isReachable = Params.netServices.isServerReachable();
				if (!isReachable) {
					Utils.showToast(mContext, R.string.net_server_unreachable);
					return;
				}

				AppCmd10 appCmd10 = new AppCmd10();
				appCmd10.send(devId);
				// The handler's EVENT_DEVSETTING_BTN_CLICKED case disables btnCommit, so no second
				// request goes out while one is pending.
				timeoutTask.sendHandleMsg(handler, EVENT_DEVSETTING_BTN_CLICKED,
						R.string.opt_empty);
				// The timeout task runs on the handler's thread; a reply or the cancel button
				// removes it with removeCallbacks.
				handler.post(timeoutTask);
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handler.removeCallbacks(timeoutTask);
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The observer is added here and removed in onPause, so replies are handled only while the
		// screen is in the foreground.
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

	@Override
	public void handleAppCmd(AppProtocal appProtocal) {
		// Every reply, whatever its code, first cancels the pending timeout and re-enables the
		// button, so the timeout branch does not also fire.
		handler.removeCallbacks(timeoutTask);
		timeoutTask.sendHandleMsg(handler, EVENT_SHOW_BTN_CLICKABLE, R.string.opt_empty);
		int cmdCode = appProtocal.getCmdCodeInt();
		if (cmdCode == AppCmd11.CommandCode) {
			Lol.i(TAG, "Activity 收到AppCmd11!");
			AppCmd11 appCmd11 = (AppCmd11) appProtocal;
			boolean result = appCmd11.getAppCmdJson11().isResult();
			if (result) {
				timeoutTask.sendHandleMsg(handler, EVENT_SHOW_TOAST,
						R.string.devices_t0_tips_del_dev_success);
				Intent it = new Intent();
				setResult(RESULT_OK, it);
				finish();
			} else {
				timeoutTask.sendHandleMsg(handler, EVENT_SHOW_TOAST,
						R.string.devices_t0_tips_del_dev_fail);
			}
		}
		// This is checked separately, not as an else; any other code gets only the cancel and
		// re-enable above.
		if (cmdCode == AppCmdFF.CommandCode) {
			AppCmdFF cmdFF = (AppCmdFF) appProtocal;
			int code = cmdFF.getAppCmdJsonFF().getCode();
			timeoutTask.sendHandleMsg(handler, EVENT_SHOW_TOAST,
					CvMapping.getResIdByIdx(code));
		}
	}

	private final static int EVENT_DEVSETTING_BTN_CLICKED = 526;
	private final static int EVENT_SHOW_BTN_CLICKABLE = 528;
	private final static int EVENT_SHOW_TOAST = 525;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case EVENT_DEVSETTING_BTN_CLICKED:
				btnCommit.setEnabled(false);
				break;
			case EVENT_SHOW_BTN_CLICKABLE:
				btnCommit.setEnabled(true);
				break;
			case EVENT_SHOW_TOAST:
				// msg.obj is cast to Integer and shown as a string resource id.
				Utils.showToast(mContext, (Integer) msg.obj);
				break;
			// 操作超时
			case 527:
				// Restores the button that the commit click disabled.
				btnCommit.setEnabled(true);
				Utils.showToast(mContext, R.string.opt_timeout);
			}
		}
	};
}
