/*
 * Package-private holder that lets a recycled scene cell skip looking up its four views again.
 */
package com.soltera.adapters;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views of one scene cell, kept in the cell's tag by GridViewSceneAdapter.
 */
class ViewHolder {
	TextView title;
	ImageView image;
	ImageView dragbar;
	TextView order;
}
