/*
 * Binds the favourite devices to numbered rows whose layout depends on each device's item view id,
 * mapped through CvMapping. Binding works the same way as the device list: each device fills its
 * own icons and reports panel changes through onMulPowerVisibility, and only the row matching the
 * remembered id shows its rlMulPower panel. Rows can also be removed or inserted by position,
 * which edits devList and refreshes the list right away. Each row shows its 1-based place in the
 * list.
 */
package com.soltera.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talmelix.activity.R;
import com.soltera.business.CallBackSet;
import com.soltera.business.CvMapping;
import com.soltera.business.Lol;
import com.soltera.devices.Devices;

import java.util.ArrayList;

/**
 * The superclass gets layout resource 0 because getView builds every row itself.
 */
public class FavorListAdapter extends ArrayAdapter<Devices> implements
		CallBackSet.OnViewVisibility {

	private String TAG = "FavorListAdapter";

	private CallBackSet.OnWidgetItemClicked listener;
	private Context context;
	private ArrayList<Devices> devList = null;

	private int lastVisibility;
	/**
	 * Set only by onMulPowerVisibility; null means no row has its panel unfolded.
	 */
	private String lastUnfoldId = null;

	public FavorListAdapter(Context con, ArrayList<Devices> list) {
		super(con, 0, list);
		context = con;
		this.devList = list;
	}

	public void setListener(CallBackSet.OnWidgetItemClicked listener) {
		this.listener = listener;
	}

	public void setLastVisibility(int lastVisibility) {
		this.lastVisibility = lastVisibility;
	}

	@Override
	public View getView(final int pos, View convertView, ViewGroup parent) {
		Devices dev = devList.get(pos);

		LayoutInflater inflater = LayoutInflater.from(context);
		if (convertView == null) {
			convertView = inflater.inflate(
					CvMapping.getItemResById(dev.getItemViewId()), null);
		}

		TextView order = (TextView) convertView.findViewById(R.id.tvOrder);

		// Position 0 shows "1", position 4 shows "5".
		order.setText(String.valueOf(pos + 1));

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

		// The listener field is read at click time, so a listener set later through setListener
		// still receives clicks.
		more.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (null != listener) {
					listener.onMoreClicked(v, pos);
				}
			}
		});

		// Passing this lets the device report its panel changes back to onMulPowerVisibility.
		dev.setupItemIcons(convertView, listener, pos, this);

		if (lastUnfoldId != null
				&& lastUnfoldId.equalsIgnoreCase(dev.getId())) {
			if (rlMulPower != null) {
				rlMulPower.setVisibility(lastVisibility);
			}
		} else {
			// Rows that do not match are forced to GONE, since a recycled view may still show
			// another device's panel.
			if (rlMulPower != null) {
				rlMulPower.setVisibility(View.GONE);
			}
		}

		return convertView;
	}

	@Override
	public void setNotifyOnChange(boolean notifyOnChange) {

		super.setNotifyOnChange(notifyOnChange);

		// After the superclass call, logs the call through Lol.i under this adapter's tag.
		Lol.i(TAG, ".setNotifyOnChange");
	}

	@Override
	public void onMulPowerVisibility(String devId, int visibility) {
		lastUnfoldId = devId;
		lastVisibility = visibility;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {

		return devList.size();
	}

	@Override
	public Devices getItem(int position) {

		return devList.get(position);
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	/**
	 * Overloads the superclass remove(Object) with a position; throws if position is outside
	 * devList.
	 */
	public void remove(int position) {
		devList.remove(position);
		notifyDataSetChanged();
	}

	@Override
	public void insert(Devices item, int position) {
		// Position may equal the list size to append; larger values throw.
		devList.add(position, item);
		notifyDataSetChanged();
	}

	@Override
	public int getItemViewType(int position) {

		// Must be at least 0 and below getViewTypeCount, so item view ids must index within
		// CvMapping.resArray.
		return devList.get(position).getItemViewId();
	}

	@Override
	public int getViewTypeCount() {

		return CvMapping.resArray.length;
	}

}
