/*
 * Runs one broadcast loop at a time on a thread of its own. startConfig first closes any earlier
 * socket through stopConfig, then opens a new one. Each thread keeps looping only while the shared
 * socket field still holds the socket it started with. stopConfig can be called from any thread:
 * it nulls that field and closes the socket, which also wakes a blocked receive. getMac and getIp
 * return "" until a run has seen a full answer.
 */
package com.prirolia.config.oneshotconfig;

import android.content.Context;
import android.os.Handler;

import com.soltera.business.ByteUtils;
import com.soltera.business.Lol;
import com.talmelix.activity.R;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;

/**
 * One-shot setup: sends the Wi-Fi credentials ("ssid\npassword", UTF-8) as UDP broadcasts until a
 * device in setup mode answers with its MAC (6 bytes) and IP (4 bytes), then posts 1000 to the
 * handler; a send that fails posts 1001 with a string id.
 */
public class SmartConfig {
	private static final String TAG = "SmartConfig";
	/** Where the credentials go; a run on one machine points it at loopback. */
	public static String bcastHost = "255.255.255.255";
	public static int bcastPort = 50007;
	private static final int SEND_MS = 200;

	private Handler handler;
	private volatile DatagramSocket socket;
	private String ip = "";
	private String mac = "";

	public SmartConfig(Context context, Handler handler) {
		this.handler = handler;
	}

	public void startConfig(String ssid, String password) {
		stopConfig();
		final byte[] data = (ssid + "\n" + password).getBytes(StandardCharsets.UTF_8);
		final DatagramSocket s;
		try {
			s = new DatagramSocket();
			s.setBroadcast(true);
			// The 200 ms receive timeout sets the resend pace, since each timeout falls through to
			// another send.
			s.setSoTimeout(SEND_MS);
		} catch (IOException e) {
			handler.obtainMessage(1001, R.string.settings_wifi_tips_send_fail).sendToTarget();
			return;
		}
		socket = s;
		new Thread(new Runnable() {
			@Override
			public void run() {
				byte[] buf = new byte[10];
				// The identity check ends this thread once stopConfig or a newer startConfig has
				// replaced the field, so an old thread never keeps sending beside a new run.
				while (socket == s) {
					try {
						s.send(new DatagramPacket(data, data.length, InetAddress.getByName(bcastHost), bcastPort));
						DatagramPacket p = new DatagramPacket(buf, buf.length);
						s.receive(p);
						// Shorter answers are ignored and the broadcast repeats. Of the 10 bytes,
						// the first 6 become the hex MAC and the next 4 the dotted IP address.
						if (p.getLength() < buf.length)
							continue;
						mac = ByteUtils.getHexString(ByteUtils.getSubArray(buf, 0, 6));
						ip = InetAddress.getByAddress(ByteUtils.getSubArray(buf, 6, 4)).getHostAddress();
						Lol.i(TAG, "Device answered: " + mac + " " + ip);
						// Stopping before the message means the loop exits after this pass, so a
						// device is reported once.
						stopConfig();
						handler.sendEmptyMessage(1000);
					} catch (SocketTimeoutException e) {
						// no answer yet: send again
					} catch (IOException e) {
						// Closing the socket in stopConfig makes a blocked send or receive throw;
						// this check keeps that expected close from being reported as a failure.
						if (socket == s) {
							Lol.e(TAG, "Send failed: " + e);
							stopConfig();
							handler.obtainMessage(1001, R.string.settings_wifi_tips_send_fail).sendToTarget();
						}
					}
				}
			}
		}).start();
	}

	public void stopConfig() {
		DatagramSocket s = socket;
		socket = null;
		if (s != null)
			s.close();
	}

	public String getIp() {
		return ip;
	}

	public String getMac() {
		return mac;
	}
}
