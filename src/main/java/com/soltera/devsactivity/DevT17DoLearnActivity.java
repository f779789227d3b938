/*
 * Runs a dialog-style screen that asks a type-17 device to learn one button, chosen by the "tag"
 * extra, and lets the user name the button and pick its icon. Submit takes a copy of the device,
 * sets the tag bit in its learn and stat byte arrays and sends a control command. While resumed,
 * the activity observes app commands. An AppCmd09 reply reads the tag bit back from stat, and when
 * it is set the activity returns tag, icon and the edited name with result code 1701. Replies go
 * through a Handler so that toasts and finish() run on the thread that created it.
 */
package com.soltera.devsactivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talmelix.activity.R;
import com.soltera.app.App;
import com.soltera.appvars.SynListDevs;
import com.soltera.business.ByteUtils;
import com.soltera.business.CvMapping;
import com.soltera.business.Lol;
import com.soltera.business.ObserverAppCmd;
import com.soltera.business.Utils;
import com.soltera.devices.DevType17;
import com.soltera.devices.Devices;
import com.soltera.params.Params;
import com.soltera.protocol.app.AppCmd08;
import com.soltera.protocol.app.AppCmd09;
import com.soltera.protocol.app.AppCmdFF;
import com.soltera.protocol.app.AppProtocal;
import com.soltera.protocol.dev.DevCmdNo09;

public class DevT17DoLearnActivity extends Activity implements ObserverAppCmd.OnAppCmdRecieved {

	private static final int TASK_EXIT = 1;
	private static final int TASK_SHOW_MSG = 2;

	private String TAG = getClass().getSimpleName();

	private Context mContext = null;
	private ObserverAppCmd observerAppCmd;

	private int tag = -1;
	private int icon = -1;
	private String name = "";
	private String devid = "";

	private EditText etBtnName;
	private LinearLayout llIcons;
	private ImageButton[] ibArray;

	private int[] disIcons;
	private int[] enIcons;

	protected View.OnClickListener ibBtnLtnr = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The view tag is the button's index in ibArray, set in setupViews. Every image is
			// reset to disabled before only the chosen index is enabled.
			icon = (Integer) v.getTag();
			for (int i = 0; i < ibArray.length; i++) {
				ibArray[i].setImageResource(disIcons[i]);
			}
			ibArray[icon].setImageResource(enIcons[icon]);
		}
	};

	protected View.OnClickListener submitTvLtnr = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			DevType17 clone = (DevType17) SynListDevs.getDevCloneById(devid);

			if (validDevObject(mContext, clone) == -1) {
				finish();
			} else {
				// The first learn byte is cleared before enBitInByte is applied with the tag, so
				// only what enBitInByte then writes remains there.
				byte[] b_learn = clone.getLearn();
				b_learn[0] = 0;
				ByteUtils.enBitInByte(tag, b_learn);
				clone.setLearn(b_learn);

				clone.setEnvtemp(105);

				// The same tag is applied to stat, and handleAppCmd later reads it back with
				// getBitInByte to judge whether learning succeeded.
				byte[] b_stat = clone.getStat();
				ByteUtils.enBitInByte(tag, b_stat);
				clone.setStat(b_stat);

				sendCtrlCmd(clone);
			}
		}
	};

	protected View.OnClickListener cancelTvLtnr = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent it = new Intent();
			// 1700 tells the caller the dialog was cancelled, while handleSrvMessage uses 1701 for
			// success.
			setResult(1700, it);
			finish();
		}
	};

	protected Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			handleSrvMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_type17_learn_dialog);
		if (mContext == null) {
			mContext = this;
		}
		// The observer is created here but registered only in onResume and removed in onPause, so
		// replies that arrive while the activity is paused are not handled.
		observerAppCmd = new ObserverAppCmd(Params.observableAppCmd, this);
		App.addActivity(this);

		disIcons = new int[] { R.drawable.btn_t17_on_dis, R.drawable.btn_t17_off_dis, R.drawable.btn_t17_plus_dis,
				R.drawable.btn_t17_minus_dis, R.drawable.btn_t17_mode_dis, R.drawable.btn_t17_set_dis };
		enIcons = new int[] { R.drawable.btn_t17_on_en, R.drawable.btn_t17_off_en, R.drawable.btn_t17_plus_en,
				R.drawable.btn_t17_minus_en, R.drawable.btn_t17_mode_en, R.drawable.btn_t17_set_en };

		Bundle bundle = getIntent().getExtras();
		// The tag decides which bit is written and read back, and whether the icon row is shown.
		tag = bundle.getInt("tag");
		icon = bundle.getInt("icon");
		name = bundle.getString("name");
		devid = bundle.getString("devid");

		setupViews();
	}

	protected void setupViews() {

		etBtnName = (EditText) findViewById(R.id.etBtnName);
		if (null != name) {
			etBtnName.setText(name);
		}
		TextView tvCancel = (TextView) findViewById(R.id.tvCancel);
		TextView tvSubmit = (TextView) findViewById(R.id.tvSubmit);

		llIcons = (LinearLayout) findViewById(R.id.llIcons);
		ImageButton ib2 = (ImageButton) findViewById(R.id.ib2);
		ImageButton ib3 = (ImageButton) findViewById(R.id.ib3);
		ImageButton ib4 = (ImageButton) findViewById(R.id.ib4);
		ImageButton ib5 = (ImageButton) findViewById(R.id.ib5);

		// ib2 fills indices 0 to 2, so setTag runs on it three times and its final tag is 2;
		// clicking it selects index 2.
		ibArray = new ImageButton[] { ib2, ib2, ib2, ib3, ib4, ib5 };
		for (int i = 0; i < ibArray.length; i++) {
			ibArray[i].setTag(i);
			ibArray[i].setOnClickListener(ibBtnLtnr);
		}

		tvCancel.setOnClickListener(cancelTvLtnr);
		tvSubmit.setOnClickListener(submitTvLtnr);

		updateUI();
	}

	protected void updateUI() {

		// For tags 0 and 1 the icon row is hidden.
		if (tag < 2) {
			llIcons.setVisibility(View.GONE);
		}
		// An icon is highlighted at start only for indices 2 to 5; for example, icon 0 leaves the
		// layout's images unchanged.
		if (icon > 1 && icon < 6) {
			ibArray[icon].setImageResource(enIcons[icon]);
		}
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

	protected void sendCtrlCmd(Devices dev) {
		// A device with an empty pid must itself be online, and one with a pid needs an online
		// parent; otherwise the toast is shown and nothing is sent.
		if (dev.getPid() == null || dev.getPid().trim().length() < 1) {
			if (!dev.isOnline()) {
				Utils.showToast(mContext, R.string.net_offline);
				return;
			}
		} else {
			Devices pDev = dev.getParent();
			if (pDev == null || !pDev.isOnline()) {
				Utils.showToast(mContext, R.string.net_offline);
				return;
			}
		}

		// A LAN-reachable device gets DevCmdNo09 directly; any other device gets AppCmd08.
		if (dev.isLanReachable()) {
			new DevCmdNo09().send(dev);
		} else {
			new AppCmd08().send(dev);
		}
	}

	@Override
	public void handleAppCmd(AppProtocal appProtocal) {

		int cmdCode = appProtocal.getCmdCodeInt();
		Lol.i(TAG, "Activity 收到AppCmd指令：" + cmdCode);
		if (cmdCode == AppCmd09.CommandCode) {

			// A fresh copy is read after the reply, so stat holds the updated state; with tag 3,
			// for example, learnRes is bit 3 of stat.
			DevType17 clone = (DevType17) SynListDevs.getDevCloneById(devid);
			if (validDevObject(mContext, clone) == -1) {
				finish();
				return;
			}
			byte[] b_stat = clone.getStat();
			int learnRes = ByteUtils.getBitInByte(tag, b_stat);
			if (1 == learnRes) {
				// The toast message is queued before the exit message, so the handler shows it
				// before finishing.
				sendHandleMsg(handler, TASK_SHOW_MSG, R.string.dev_t17_tips_learn_ok);
				sendHandleMsg(handler, TASK_EXIT, R.string.opt_empty);
			} else {
				sendHandleMsg(handler, TASK_SHOW_MSG, R.string.dev_t17_tips_learn_failed);
			}
		}

		if (cmdCode == AppCmdFF.CommandCode) {

			int code = ((AppCmdFF) appProtocal).getAppCmdJsonFF().getCode();
			// The code from the AppCmdFF reply is mapped to a string resource, which is shown as a
			// toast.
			int resid = CvMapping.getResIdByIdx(code);
			sendHandleMsg(handler, TASK_SHOW_MSG, resid);
		}
	}

	protected void handleSrvMessage(Message msg) {
		switch (msg.what) {
		case TASK_EXIT: {

			// The returned name is the current text of the field, not the "name" extra that was
			// passed in.
			String etString = etBtnName.getText().toString();
			Intent it = new Intent();
			Bundle mBundle = new Bundle();
			mBundle.putInt("tag", tag);
			mBundle.putInt("icon", icon);
			mBundle.putString("name", etString);
			it.putExtras(mBundle);
			setResult(1701, it);
			finish();
			break;
		}
		case TASK_SHOW_MSG:
			Utils.showToast(mContext, (Integer) msg.obj);
			break;
		default:
			break;
		}
	}

	protected void sendHandleMsg(Handler target, int what, Object obj) {
		Message msg = new Message();
		msg.obj = obj;
		msg.what = what;
		target.sendMessage(msg);

	}

	/**
	 * Returns 0 or -1. A null device makes getId throw, and that exception is caught here, as is
	 * an id shorter than 14 characters; either case shows a toast and gives -1.
	 */
	protected int validDevObject(Context context, Devices dev) {
		int r = 0;
		try {
			dev.getId();
			if (dev.getId().length() < 14) {
				throw new Exception();
			}
		} catch (Exception e) {
			Utils.showToast(context, R.string.devices_tips_show_dev_exception);
			r = -1;
		}
		return r;
	}
}
