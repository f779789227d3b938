/*
 * Shows a grid of power outputs as switch buttons labelled "No." with the way number plus one. The
 * button layout depends on how many outputs there are and on whether each one is on. An output
 * whose way is -1 gets a label saying the device is unavailable and its cell is disabled.
 */
package com.soltera.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.talmelix.activity.R;
import com.soltera.objects.Power;

import java.util.ArrayList;

public class GridViewPowers01Adapter extends BaseAdapter{
	private static final String TAG = "GridViewPowers01Adapter";
	/**
	 * Held for callers through isReordering and setReordering; getView does not read it.
	 */
	private boolean isReordering = false;
	private ArrayList<Power> powerList = null;
	private LayoutInflater inflater;

	public GridViewPowers01Adapter(Context context,
			ArrayList<Power> powerList) {
		this.powerList = powerList;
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
		return powerList != null ? powerList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return powerList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		// With fewer than five outputs the "01" layouts are used, otherwise the "s" layouts.
		if (getCount() < 5) {
			view = inflater.inflate(R.layout.item_grid_power_unit_off01, null);
			// The off layout is inflated first and replaced with the on layout when the output is
			// on.
			if (powerList.get(position).isOn())
				view = inflater.inflate(R.layout.item_grid_power_unit_on01,
						null);
		} else {
			view = inflater.inflate(R.layout.item_grid_power_unit_offs, null);
			if (powerList.get(position).isOn())
				view = inflater.inflate(R.layout.item_grid_power_unit_ons,
						null);
		}
		// Way 0 is labelled "No.1"; a way of -1 gives 0, which the check below turns into the
		// unavailable label.
		int wayNo = powerList.get(position).getWay() + 1;
		Button title = (Button) view.findViewById(R.id.btnSwitch);
		title.setText("No." + wayNo);
		if(wayNo == 0){
			title.setText(R.string.devices_state_unavailable);
			// Disabling the view marks the cell as not enabled; the label set just above already
			// replaced "No.0".
			view.setEnabled(false);
		}
		return view;
	}

}
