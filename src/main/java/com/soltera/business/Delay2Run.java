/*
 * Counts reposts of itself on one handler to act as a timeout. Each run before the limit
 * increments count and schedules the next run delayMs later; the run after times reposts sends the
 * timeout message. From handler.post(task), the timeout therefore fires after about times ×
 * delayMs, e.g. 3 and 1000 give about 3 s.
 */
package com.soltera.business;

import android.os.Handler;
import android.os.Message;

import com.talmelix.activity.R;

/**
 * Operation timeout. handler.post(task) starts it; it re-posts itself every delayMs and, after
 * times delays, sends what 527 with R.string.opt_timeout. handler.removeCallbacks(task) cancels
 * it.
 */
public class Delay2Run implements Runnable {

	private int times;
	private long delayMs;
	private Handler handler;
	/**
	 * volatile, so a reset from sendHandleMsg on another thread is seen by the handler's thread.
	 */
	private volatile int count = 0;

	public Delay2Run(int times, long delayMs, Handler handler) {
		this.times = times;
		this.delayMs = delayMs;
		this.handler = handler;
	}

	@Override
	public void run() {
		if (count < times) {
			count++;
			// Reposting the same instance keeps one pending callback, which removeCallbacks(this)
			// can cancel.
			handler.postDelayed(this, delayMs);
		} else {
			// 527 is the timeout that DevSettingDelDevActivity handles
			sendHandleMsg(handler, 527, R.string.opt_timeout);
		}
	}

	/**
	 * Sends a message with what and obj = resId. The caller sends one before each start and after
	 * each cancel, so this also resets the count: a cancelled cycle never leaves it at its end.
	 */
	public void sendHandleMsg(Handler h, int what, int resId) {
		// Also runs when the timeout fires, since run calls this, so the same task can be posted
		// again from zero.
		count = 0;
		Message msg = new Message();
		// obj holds the resource id boxed as an Integer.
		msg.obj = resId;
		msg.what = what;
		h.sendMessage(msg);
	}
}
