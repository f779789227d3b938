/*
 * Shows the camera id from the intent's "cameraid" extra at once, then reads a JSON document from
 * App.url4Update on a background thread and shows its "version" field. The network read and the
 * parse stay off the main thread. The text is built there, either the version or the failure
 * string when any exception occurs, and is posted back with runOnUiThread, since views may only be
 * touched on the UI thread.
 */
package com.example.camcorder2;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.talmelix.activity.R;
import com.soltera.app.App;
import com.soltera.business.Lol;
import com.soltera.business.Utils;

import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 固件升级: shows the camera ("cameraid") and the latest firmware version that the update server
 * lists in its version.json (App.url4Update).
 */
public class FirmwareUpdateActiviy extends Activity {

	private static final String TAG = "FirmwareUpdateActiviy";
	private TextView tv_version;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cam_activity_firmware_update);
		TextView tv_cameraid = (TextView) findViewById(R.id.tv_cameraid);
		tv_cameraid.setText(getString(R.string.cam_firmware_camera, getIntent().getStringExtra("cameraid")));
		tv_version = (TextView) findViewById(R.id.tv_version);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String text;
				try {
					// A failed connect, a timeout, a failed read, bad JSON or a missing "version"
					// key all land in the catch, which shows cam_firmware_fail.
					text = getString(R.string.cam_firmware_latest, new JSONObject(read(App.url4Update)).getString("version"));
				} catch (Exception e) {
					Lol.e(TAG, e.toString());
					text = getString(R.string.cam_firmware_fail);
				}
				// Copied into a final local so the anonymous Runnable below can capture it.
				final String shown = text;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						tv_version.setText(shown);
					}
				});
			}
		}).start();
	}

	private static String read(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// Both limits are 10 s, so a server that does not answer or stalls reaches the catch
		// instead of holding the thread indefinitely.
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		try {
			return Utils.readData(conn.getInputStream(), "UTF-8");
		} finally {
			// Runs whether reading succeeded or threw.
			conn.disconnect();
		}
	}
}
