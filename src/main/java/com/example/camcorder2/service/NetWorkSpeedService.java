/*
 * Samples the device-wide received-byte counter every second and posts the difference as a rate.
 * The Handler is built with the service on the main thread. onCreate seeds lastRx and schedules
 * the first tick; each tick then reschedules itself until onDestroy removes it.
 */
package com.example.camcorder2.service;

import android.app.Service;
import android.content.Intent;
import android.net.TrafficStats;
import android.os.Handler;
import android.os.IBinder;

import com.example.camcorder2.event.NetWordSpeedEvent;

import de.greenrobot.event.EventBus;

import java.util.Locale;

/**
 * Posts the download rate of the device once a second as a NetWordSpeedEvent, e.g. "12.3KB/s".
 */
public class NetWorkSpeedService extends Service {

	private final Handler handler = new Handler();
	private long lastRx;

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			// getTotalRxBytes can report an unsupported value below zero, which is clamped to 0.
			// The difference is clamped as well, so a counter reset shows 0.0. For example, 51200
			// more bytes than the last tick gives 50.0KB/s.
			long rx = Math.max(TrafficStats.getTotalRxBytes(), 0);
			EventBus.getDefault().post(new NetWordSpeedEvent(String.format(Locale.US, "%.1fKB/s", Math.max(rx - lastRx, 0) / 1024f)));
			lastRx = rx;
			handler.postDelayed(this, 1000);
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		lastRx = Math.max(TrafficStats.getTotalRxBytes(), 0);
		handler.postDelayed(tick, 1000);
	}

	@Override
	public void onDestroy() {
		handler.removeCallbacks(tick);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
