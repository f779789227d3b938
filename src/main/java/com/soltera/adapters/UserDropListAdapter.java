/*
 * Shows each saved user entry as a row with its user text and a delete icon, and reports taps on
 * the row or the icon to one listener together with the row position. The adapter keeps the
 * caller's list itself rather than a copy of it.
 */
package com.soltera.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talmelix.activity.R;
import com.soltera.objects.ItemUserDropDown;

import java.util.ArrayList;

public class UserDropListAdapter extends BaseAdapter {
	
	private ArrayList<ItemUserDropDown>		userList;
	private Context 							context;
	private LayoutInflater 					inflater;
	private OnWidgetItemClicked 			listener;
	
	public static interface OnWidgetItemClicked{
		public void onDropDelClicked(View view, int pos);
		public void onDropItemClicked(View view, int pos);
	}

	public UserDropListAdapter(Context context, ArrayList<ItemUserDropDown> usersList) {
		this.context = context;
		this.userList = usersList;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setListener(OnWidgetItemClicked listener) {
		this.listener = listener;
	}
	
	@Override
	public View getView(final int pos, View convertView, ViewGroup parent) {
		
		// convertView is not used: each call builds a new container, and the click handlers
		// capture this call's pos.
		LinearLayout v = new LinearLayout(context);
		ItemUserDropDown item = userList.get(pos);
		// A null entry yields an empty container with no text and no click handlers.
		if(item != null){
			inflater.inflate(R.layout.item_login_dropdown, v, true);
			TextView tvName	= (TextView) v.findViewById(R.id.textview);
			ImageView del	= (ImageView) v.findViewById(R.id.delete);
			tvName.setText(item.getUser());
			del.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The listener is read at click time, so calling setListener after rows exist
					// still takes effect.
					if(listener != null){
						// The view passed here is the delete icon, not the row.
						listener.onDropDelClicked(v, pos);
					}

				}
			});
			
			v.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(listener != null){
						listener.onDropItemClicked(v, pos);
					}

				}
			});
		}
		
		return v;
	}

	@Override
	public int getCount() {
		// A null list is reported as empty, so no rows are requested.
		return userList == null ? 0 : userList.size();
	}

	@Override
	public Object getItem(int position) {
		return userList == null ? null : userList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions.
		return userList == null ? 0 :  position;
	}
}
