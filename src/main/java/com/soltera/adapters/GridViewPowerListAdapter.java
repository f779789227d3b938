/*
 * Shows a grid of power outputs, each with an on or off icon and a label made from its way number
 * plus one. Every cell is inflated fresh from the same layout and filled straight from the list,
 * so the owner must notify the adapter after changing that list.
 */
package com.soltera.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talmelix.activity.R;
import com.soltera.objects.Power;

import java.util.ArrayList;

public class GridViewPowerListAdapter extends BaseAdapter{
	private static final String TAG = "GridViewPowerListAdapter";
	private ArrayList<Power> powerList = null;
	private LayoutInflater inflater;

	public GridViewPowerListAdapter(Context context,
			ArrayList<Power> powerList) {
		this.powerList = powerList;
		inflater = LayoutInflater.from(context);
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
		view = inflater.inflate(R.layout.item_grid_power_list, null);

		ImageView image = (ImageView) view.findViewById(R.id.iv_favor_unit_power);
		TextView title = (TextView) view.findViewById(R.id.tv_favor_unit_wayno);
		// Only the icon changes with the power state; the layout is the same for both states.
		if (powerList.get(position).isOn()) {
			image.setImageResource(R.drawable.ic_blue_power_more_on);
		}else{
			image.setImageResource(R.drawable.ic_blue_power_off);
		}
		
		// Ways count from 0, so way 0 is labelled "1" followed by a fixed suffix character.
		int wayNo = powerList.get(position).getWay()+1;
		title.setText(wayNo+"\u8def");
		
		return view;
	}

}
