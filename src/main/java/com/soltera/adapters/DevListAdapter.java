/*
 * Binds a list of devices to rows whose layout depends on each device's item view id, mapped
 * through CvMapping. Each device fills in its own icons through setupItemIcons and reports back
 * through onMulPowerVisibility when its power panel is opened or closed. The adapter remembers
 * that one device id and visibility, then rebinds every row so that at most one row shows its
 * rlMulPower panel. Clicks on a row's details icon go to the listener set by setListener, with the
 * row position.
 */
package com.soltera.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talmelix.activity.R;
import com.soltera.business.CallBackSet;
import com.soltera.business.CvMapping;
import com.soltera.devices.Devices;

import java.util.ArrayList;

public class DevListAdapter extends BaseAdapter implements CallBackSet.OnViewVisibility {

	private CallBackSet.OnWidgetItemClicked listener;
	private Context context;
	private ArrayList<Devices> devList = null;

	/**
	 * Visibility applied to rlMulPower in the row whose device id matches lastUnfoldId; every
	 * other row gets GONE.
	 */
	private int lastVisibility;
	/**
	 * Id of the device whose panel takes lastVisibility; null means no row is unfolded.
	 */
	private String lastUnfoldId = null;

	public DevListAdapter(Context context, ArrayList<Devices> devList) {
		super();
		this.context = context;
		this.devList = devList;
	}

	public void setLastUnfoldId(String lastUnfoldId) {
		this.lastUnfoldId = lastUnfoldId;
	}

	public void setLastVisibility(int lastVisibility) {
		this.lastVisibility = lastVisibility;
	}

	@Override
	public View getView(final int pos, View convertView, ViewGroup parent) {
		Devices dev = devList.get(pos);

		LayoutInflater inflater = LayoutInflater.from(context);
		// A recycled view is used as it is, which relies on getItemViewType giving a different
		// type for each item layout so the list hands back a view of the same layout.
		if (convertView == null) {
			convertView = inflater.inflate(
					CvMapping.getItemResById(dev.getItemViewId()), null);
		}


		RelativeLayout rlDrag = (RelativeLayout) convertView
				.findViewById(R.id.rlDrag);

		// The drag handle is hidden in this list.
		rlDrag.setVisibility(View.GONE);
		ImageView devimg = (ImageView) convertView
				.findViewById(R.id.list_item_entry_dev_24g_devimg);

		TextView name = (TextView) convertView
				.findViewById(R.id.list_item_entry_dev_24g_name);

		ImageView netype = (ImageView) convertView
				.findViewById(R.id.list_item_entry_dev_24g_lan);

		TextView tvLocation = (TextView) convertView
				.findViewById(R.id.list_item_entry_dev_24g_location);

		ImageView more = (ImageView) convertView
				.findViewById(R.id.list_item_entry_dev_24g_details);

		LinearLayout rlMulPower = (LinearLayout) convertView
				.findViewById(R.id.rlMulPower);

		devimg.setImageResource(dev.getIconID());

		if (dev.isLanReachable()) {
			netype.setImageResource(R.drawable.ic_net_home);
		} else {
			netype.setImageResource(R.drawable.ic_net_globe);
		}

		name.setText(dev.getName());
		tvLocation.setText(dev.getPlace());

		// The listener field is read when the click happens, so a listener set after the row was
		// bound still gets the click.
		more.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (null != listener) {
					listener.onMoreClicked(v, pos);
				}
			}
		});

		// Passing this lets the device call onMulPowerVisibility when its panel state changes.
		dev.setupItemIcons(convertView, listener, pos, this);

		// Device ids are matched ignoring case.
		if (lastUnfoldId != null
				&& lastUnfoldId.equalsIgnoreCase(dev.getId())) {
			if (rlMulPower != null) {
				rlMulPower.setVisibility(lastVisibility);
			}
		} else {
			// Recycled rows may still carry a visible panel from another device, so every row that
			// does not match is reset to GONE.
			if (rlMulPower != null) {
				rlMulPower.setVisibility(View.GONE);
			}
		}

		return convertView;
	}

	@Override
	public int getCount() {

		return devList.size();
	}

	@Override
	public Object getItem(int position) {
		return devList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getItemViewType(int position) {

		// The list requires each type to be at least 0 and below getViewTypeCount, so item view
		// ids must stay within the size of CvMapping.resArray.
		return devList.get(position).getItemViewId();
	}

	@Override
	public int getViewTypeCount() {

		return CvMapping.resArray.length;
	}

	public void setListener(CallBackSet.OnWidgetItemClicked listener) {
		this.listener = listener;
	}

	@Override
	public void onMulPowerVisibility(String devId, int visibility) {

		lastUnfoldId = devId;
		lastVisibility = visibility;
		// Rebinding all rows collapses the row that was unfolded before, because it no longer
		// matches lastUnfoldId.
		notifyDataSetChanged();
	}

}
