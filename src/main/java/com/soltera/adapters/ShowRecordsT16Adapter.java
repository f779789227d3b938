/*
 * Gives the gas-sensor and alarm-host records their own adapter type, with sorting and row drawing
 * inherited unchanged.
 */
package com.soltera.adapters;

import android.content.Context;

import com.soltera.objects.App5FRowBase;

import java.util.ArrayList;

/**
 * Records of a gas sensor or an alarm host: rows as the T15 records show them.
 */
public class ShowRecordsT16Adapter extends ShowRecordsT15Adapter {

	public ShowRecordsT16Adapter(Context context, ArrayList<App5FRowBase> rows) {
		super(context, rows);
	}
}
