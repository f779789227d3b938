/*
 * Adapter over the screen's own list of record rows that sorts that list each time it is told of a
 * change, then draws each row's key as its time. Callers never sort: notifyDataSetChanged does it
 * before the views refresh. getView reuses a recycled row and only sets its text.
 */
package com.soltera.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talmelix.activity.R;
import com.soltera.objects.App5FRowBase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Records of a device (rows of a 5F reply), newest first; each row shows its time. The list is the
 * screen's own, refilled in place before notifyDataSetChanged.
 */
public class ShowRecordsT15Adapter extends BaseAdapter {
	private ArrayList<App5FRowBase> rows;
	private LayoutInflater inflater;

	public ShowRecordsT15Adapter(Context context, ArrayList<App5FRowBase> rows) {
		this.rows = rows;
		inflater = LayoutInflater.from(context);
	}

	/** The keys are times ("yyyy-MM-dd HH:mm:ss"), so the greater key is the newer row. */
	@Override
	public void notifyDataSetChanged() {
		// Sorts the caller's list in place; the screen's list therefore ends up newest first as
		// well.
		Collections.sort(rows, new Comparator<App5FRowBase>() {
			@Override
			public int compare(App5FRowBase r1, App5FRowBase r2) {
				// Arguments are reversed to get descending order. Keys must be non-null. With
				// fixed-width zero-padded fields, text order is time order, e.g. "… 09:05:00"
				// sorts above "… 08:59:59".
				return r2.getKey().compareTo(r1.getKey());
			}
		});
		// Called after sorting, so the rows redraw in the new order.
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so getItem and getView are never asked for a row.
		return rows != null ? rows.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return rows.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated against the parent for its layout params, but not attached; the list view
			// attaches it.
			convertView = inflater.inflate(R.layout.item_show_records, parent, false);
		}
		TextView tvTime = (TextView) convertView.findViewById(R.id.tvRecordTime);
		tvTime.setText(rows.get(position).getKey());
		return convertView;
	}
}
