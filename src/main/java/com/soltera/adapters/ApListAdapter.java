/*
 * Binds a list of scanned access points to rows showing SSID, BSSID and signal level. The adapter
 * reads straight from the list it was given, so changes to that list appear after the owner calls
 * notifyDataSetChanged.
 */
package com.soltera.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talmelix.activity.R;
import com.soltera.objects.ItemApInfo;

import java.util.ArrayList;

public class ApListAdapter extends BaseAdapter {
	private String TAG = "ApListAdapter";

	private Context context;

	private ArrayList<ItemApInfo> apList;

	public ApListAdapter(Context context, ArrayList<ItemApInfo> apList) {
		super();
		this.context = context;
		this.apList = apList;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {

		View view = null;
		LayoutInflater inflater = LayoutInflater.from(context);
		// A new row is inflated on every call and convertView is never reused, so each row always
		// reflects the current item.
		view = inflater.inflate(R.layout.item_wifi_ap_list, null);

		if (view != null) {

			TextView ssid = (TextView) view
					.findViewById(R.id.list_item_entry_setting_wifi_ssid);
			TextView des = (TextView) view
					.findViewById(R.id.list_item_entry_setting_wifi_description);
			TextView level = (TextView) view
					.findViewById(R.id.list_item_entry_setting_wifi_level);

			// Throws if pos is outside the list, so getCount must agree with the same list the row
			// reads from.
			ItemApInfo item = apList.get(pos);

			if (ssid != null) {
				ssid.setText(item.getSsid());
			}

			if (level != null) {
				// A level of 73 is shown as "73%".
				level.setText(String.valueOf(item.getLevel() + "%"));
			}

			if (des != null) {
				des.setText("BSSID: " + item.getBssid());
			}

		}

		return view;
	}

	@Override
	public int getCount() {
		return apList.size();
	}

	@Override
	public Object getItem(int position) {
		return apList.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

}
