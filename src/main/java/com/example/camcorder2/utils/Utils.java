/*
 * Reads the screen size in pixels from the activity's display metrics, and sets or clears the
 * window's fullscreen flag to hide or show the status bar.
 */
package com.example.camcorder2.utils;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Screen helpers of the camera screens.
 */
public class Utils {

	public static int getScreenWidth(Activity activity) {
		// The value follows the current orientation, so width and height swap on rotation, which
		// PresetView's portrait and landscape sizing depends on.
		return activity.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Activity activity) {
		return activity.getResources().getDisplayMetrics().heightPixels;
	}

	public static void setShowStatusBar(Activity activity) {
		activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	public static void setHideStatusBar(Activity activity) {
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}
}
