/*
 * Takes the camera's password, sends AppCmd0C to add the camera, and waits for the reply.
 * handleAppCmd runs off the UI thread while the screen is resumed. It turns an AppCmd0D result or
 * an AppCmdFF error into a Message whose what is the command code and whose arg1 is a string
 * resource. The handler re-enables the button, shows that string and closes the screen only after
 * a successful 0D reply. From sending until one of those replies arrives, the add button stays
 * disabled.
 */
package com.soltera.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.soltera.business.CvMapping;
import com.soltera.business.ObserverAppCmd;
import com.soltera.business.Utils;
import com.soltera.params.Params;
import com.soltera.protocol.app.AppCmd0C;
import com.soltera.protocol.app.AppCmd0D;
import com.soltera.protocol.app.AppCmdFF;
import com.soltera.protocol.app.AppProtocal;
import com.talmelix.activity.R;

/**
 * Adds a scanned camera ("devid", its P2P id) to the user's devices with the camera's password, so
 * CameraServices finds it in the device list and links to it.
 */
public class SettingWiFiCamActivity extends Activity implements ObserverAppCmd.OnAppCmdRecieved {

	private ObserverAppCmd observerAppCmd;
	/**
	 * The camera's id from the "devid" extra (lowercase key); it is shown on screen and sent with
	 * the add command.
	 */
	private String did;
	private EditText etCamPass;
	private Button btnCamAdd;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Re-enabled on every reply, success or error, so a failed add can be retried.
			btnCamAdd.setEnabled(true);
			Utils.showToast(SettingWiFiCamActivity.this, msg.arg1);
			// Only a 0x0D reply carrying the success text closes the screen; any other reply
			// leaves it open for another try.
			if (msg.what == 0x0D && msg.arg1 == R.string.devices_add_tips_success)
				finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_cam_add);
		observerAppCmd = new ObserverAppCmd(Params.observableAppCmd, this);
		did = getIntent().getExtras().getString("devid");
		((TextView) findViewById(R.id.tvCamAddId)).setText(did);
		etCamPass = (EditText) findViewById(R.id.etCamAddPass);
		btnCamAdd = (Button) findViewById(R.id.btnCamAdd);
		btnCamAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimmed, so a password made only of spaces counts as empty and is refused.
				String pass = etCamPass.getText().toString().trim();
				if (pass.length() < 1) {
					Utils.showTips(SettingWiFiCamActivity.this, R.string.camadd_tips_pass_notempty);
					return;
				}
				if (!Params.netServices.isServerReachable()) {
					Utils.showToast(SettingWiFiCamActivity.this, R.string.net_server_unreachable);
					return;
				}
				// Disabled so a second tap cannot send another add while the first is waiting for
				// its reply.
				btnCamAdd.setEnabled(false);
				// Along with the id and password, the type string devices_type_str_tff and the
				// first entry of R.array.places are sent.
				new AppCmd0C().send(did, pass, getString(R.string.devices_type_str_tff),
						getResources().getStringArray(R.array.places)[0], true);
			}
		});
		findViewById(R.id.btnCamAddBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Replies are handled only between onResume and onPause; one that arrives while paused
		// leaves the button disabled.
		observerAppCmd.addToObservable();
	}

	@Override
	protected void onPause() {
		super.onPause();
		observerAppCmd.delFromObservable();
	}

	@Override
	public void handleAppCmd(AppProtocal appProtocal) {
		int code = appProtocal.getCmdCodeInt();
		if (code == AppCmd0D.CommandCode) {
			boolean ok = ((AppCmd0D) appProtocal).getAppCmdJson0D().isResult();
			// obtainMessage(what, arg1, arg2): arg1 carries the string resource that the handler
			// shows.
			handler.obtainMessage(code, ok ? R.string.devices_add_tips_success : R.string.devices_add_tips_fail, 0).sendToTarget();
		}
		if (code == AppCmdFF.CommandCode) {
			int err = ((AppCmdFF) appProtocal).getAppCmdJsonFF().getCode();
			// CvMapping turns the server's error code into the string resource that is shown.
			handler.obtainMessage(code, CvMapping.getResIdByIdx(err), 0).sendToTarget();
		}
	}
}
