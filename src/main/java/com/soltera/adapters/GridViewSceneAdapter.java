/*
 * Shows scene modes in a grid with name, picture, 1-based place and a drag handle shown only while
 * reordering is on. Rows reuse views through a holder stored in each view's tag. Scenes can be
 * removed, inserted or swapped; only exchange refreshes the grid itself, and it also swaps the two
 * scenes' order values so they follow their new places.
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
import com.soltera.business.Lol;
import com.soltera.objects.SceneMode;

import java.util.ArrayList;

public class GridViewSceneAdapter extends BaseAdapter {
	private static final String TAG = "AdapterGridViewScene";
	private boolean isReordering = false;
	private ArrayList<SceneMode> sceneList = null;
	private LayoutInflater inflater;

	public GridViewSceneAdapter(Context context,
			ArrayList<SceneMode> sceneList) {
		this.sceneList = sceneList;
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
		// A null list counts as empty, but the other methods read the list directly.
		return sceneList != null ? sceneList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return sceneList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Removes by equality and does not notify, so the grid shows the change only after a later
	 * notifyDataSetChanged.
	 */
	public void remove(SceneMode sm){
		sceneList.remove(sm);
		Lol.i(TAG,"SceneMode name: " + sm.getName());
	}
	
	public void insert(SceneMode sm, int dstPos){
		// Does not notify either; dstPos may equal the list size to append, and larger values
		// throw.
		sceneList.add(dstPos,sm);
		Lol.i(TAG,"SceneMode name: " + sm.getName() + ", SceneMode dstPos:" + dstPos);
	}
	
	/**
	 * Sixteen scene pictures, indexed by each scene's image number.
	 */
	private int[] imagesMap = { R.drawable.scene00, R.drawable.scene01,
			R.drawable.scene02, R.drawable.scene03, R.drawable.scene04,
			R.drawable.scene05, R.drawable.scene06, R.drawable.scene07,
			R.drawable.scene08, R.drawable.scene09, R.drawable.scene10,
			R.drawable.scene11, R.drawable.scene12, R.drawable.scene13,
			R.drawable.scene14, R.drawable.scene15 };

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		ViewHolder viewHolder = null;
		// A new view gets its children looked up once and kept in the tag; a recycled view reads
		// them back from the tag.
		if (convertView == null) {
			view = inflater.inflate(R.layout.item_grid_unit, null);
			viewHolder = new ViewHolder();
			viewHolder.title = (TextView) view.findViewById(R.id.title);
			viewHolder.image = (ImageView) view.findViewById(R.id.image);
			viewHolder.dragbar = (ImageView) view.findViewById(R.id.dragbar);
			viewHolder.order = (TextView) view.findViewById(R.id.order);
			view.setTag(viewHolder);
		} else {
			view = convertView;
			viewHolder = (ViewHolder) view.getTag();
		}
		viewHolder.title.setText(sceneList.get(position).getName());
		// The drag handle must be set both ways because recycled views keep the visibility of
		// their earlier row.
		if (this.isReordering) {
			viewHolder.dragbar.setVisibility(View.VISIBLE);
		} else {
			viewHolder.dragbar.setVisibility(View.GONE);
		}
		// Out-of-range image numbers fall back to the last image
		if (sceneList.get(position).getImageno() < imagesMap.length)
			viewHolder.image.setImageResource(imagesMap[sceneList.get(position)
					.getImageno()]);
		else
			viewHolder.image.setImageResource(imagesMap[imagesMap.length - 1]);
		// Position 0 shows "1".
		viewHolder.order.setText(position + 1 + "");
		return view;
	}


	/**
	 * Swaps two scenes in the list and swaps their order values as well. For exchange(5, 2) the
	 * positions become 2 and 5, the scene at 5 moves to 2 and the one at 2 moves to 5, and if
	 * their orders were 9 and 3 the scene now at 2 gets 3 and the one now at 5 gets 9. Throws if
	 * either position is outside the list.
	 */
	public void exchange(int startPosition, int endPosition) {
		if(startPosition>endPosition){
			int temp=endPosition;
			endPosition=startPosition;
			startPosition=temp;
		}
		SceneMode endObject = (SceneMode) getItem(endPosition);
		SceneMode startObject = (SceneMode) getItem(startPosition);
		int tmp=endObject.getOrder();
		endObject.setOrder(startObject.getOrder());
		startObject.setOrder(tmp);
		Lol.i(TAG,startPosition+"========" + endPosition);
		sceneList.set(startPosition, endObject);
		sceneList.set(endPosition, startObject);
		notifyDataSetChanged();
		
	}

}
