/*
 * Two listener interfaces with no implementation here: row callbacks keyed by list position (plus
 * a way number for onMulPowerClicked), and a visibility report keyed by device id.
 */
package com.soltera.business;

import android.view.View;

/**
 * Holder of the callbacks a device row gives back to its list.
 */
public class CallBackSet {

	public static interface OnWidgetItemClicked {
		public void onMoreClicked(View v, int pos);
		public void onPowerClicked(View v, int pos);
		public void onMulPowerClicked(View v, int pos, int wayNo);
		public void scrollListView(int pos);
	}

	public static interface OnViewVisibility {
		public void onMulPowerVisibility(String devId, int visibility);
	}
}
