/*
 * Shows a grid of on/off switches, one cell per entry in a list of booleans, each labelled with
 * its 1-based number. The layout set depends on how many entries there are, and the on or off
 * layout is chosen from each entry's value. The list is read directly, so the owner must notify
 * the adapter after changing it.
 */
package com.soltera.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.talmelix.activity.R;

import java.util.ArrayList;

public class GridViewBooleanListAdapter extends BaseAdapter {
	private static final String TAG = "GridViewBooleanListAdapter";
	/**
	 * Held for callers through isReordering and setReordering; getView does not read it.
	 */
	private boolean isReordering = false;
	private ArrayList<Boolean> stateList = null;
	private LayoutInflater inflater;

	public GridViewBooleanListAdapter(Context context,
			ArrayList<Boolean> stateList) {
		this.stateList = stateList;
		inflater = LayoutInflater.from(context);
	}

	public boolean isReordering() {
		return isReordering;
	}

	public void setReordering(boolean isReordering) {
		this.isReordering = isReordering;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, but getItem and getView still read the list directly.
		return stateList != null ? stateList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return stateList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		// With fewer than five entries the "01" layouts are used, otherwise the "s" layouts; four
		// entries use the "01" layouts, five use the "s" layouts.
		if (getCount() < 5) {
			view = inflater.inflate(R.layout.item_grid_power_unit_off01, null);
			// The off layout is inflated first and replaced with the on layout when the entry is
			// true.
			if (stateList.get(position))
				view = inflater.inflate(R.layout.item_grid_power_unit_on01,
						null);
		} else {
			view = inflater.inflate(R.layout.item_grid_power_unit_offs, null);
			if (stateList.get(position))
				view = inflater.inflate(R.layout.item_grid_power_unit_ons,
						null);
		}
		// Position 0 is labelled "No.1".
		int wayNo = position + 1;
		Button title = (Button) view.findViewById(R.id.btnSwitch);
		title.setText("No." + wayNo);
		if(wayNo == 0){
			title.setText(R.string.devices_state_unavailable);
			view.setEnabled(false);
		}
		return view;
	}

}
