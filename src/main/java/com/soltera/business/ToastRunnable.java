/*
 * Meant to be run on a worker thread, which this run keeps busy in its own message loop while the
 * toast shows.
 */
package com.soltera.business;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Shows a string resource as a toast from a thread that has no Looper: the thread gets its own
 * Looper for as long as the toast shows, so it works even when the main thread is busy or gone.
 */
public class ToastRunnable implements Runnable {

	private static final long TOAST_MS = 4000;

	private Context ctx;
	private int resId;

	public ToastRunnable(Context ctx, int resId) {
		this.ctx = ctx;
		this.resId = resId;
	}

	@Override
	public void run() {
		// Looper.prepare throws if the thread already has a Looper, so the thread must start
		// without one.
		Looper.prepare();
		Utils.showToast(ctx, resId);
		final Looper looper = Looper.myLooper();
		new Handler(looper).postDelayed(new Runnable() {
			@Override
			public void run() {
				// Quitting ends Looper.loop below, so run returns about TOAST_MS after the toast.
				looper.quit();
			}
		}, TOAST_MS);
		Looper.loop();
	}
}
