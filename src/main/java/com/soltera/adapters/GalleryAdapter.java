/*
 * Supplies a fixed set of sixteen scene images to a Gallery, each in its own framed cell. The
 * constructor reads an item background resource id from the gallery style attributes, and each
 * call to getView builds a new bordered image view for the requested position.
 */
package com.soltera.adapters;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.talmelix.activity.R;

public class GalleryAdapter extends BaseAdapter {

	private Context context;
	private Integer[] imgRes = { R.drawable.ic_scene0, R.drawable.ic_scene1,
			R.drawable.ic_scene2, R.drawable.ic_scene3, R.drawable.ic_scene4,
			R.drawable.ic_scene5, R.drawable.ic_scene6, R.drawable.ic_scene7,
			R.drawable.ic_scene8, R.drawable.ic_scene9, R.drawable.ic_scene10,
			R.drawable.ic_scene11, R.drawable.ic_scene12, R.drawable.ic_scene13,
			R.drawable.ic_scene14, R.drawable.ic_scene15, };

	int mGalleryItemBackground;

	public GalleryAdapter(Context c) {
		context = c;

		// The attribute array must be recycled after reading; index 0 falls back to 0 if the style
		// does not set it.
		TypedArray attr = context
				.obtainStyledAttributes(R.styleable.HelloGallery);
		mGalleryItemBackground = attr.getResourceId(0, 0);
		attr.recycle();
	}

	@Override
	public int getCount() {
		return imgRes.length;
	}

	@Override
	public Object getItem(int position) {
		// The item is just its position, since the images live in imgRes.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ImageView imageView = new ImageView(context);

		// The modulo keeps the index inside the sixteen images; position 17 would show the image
		// at index 1.
		imageView.setImageResource(imgRes[position % imgRes.length]);
		// Gallery.LayoutParams sizes are in pixels, so each image is 120 by 105 pixels whatever
		// the screen density.
		imageView.setLayoutParams(new Gallery.LayoutParams(
				120, 105));
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);

		imageView.setBackgroundResource(R.drawable.ff_itemunselect);

		// Wrapping the image in a layout with 4 pixels of padding on an opaque gray background
		// draws a gray frame around it.
		RelativeLayout borderImg = new RelativeLayout(context);
		borderImg.setPadding(4, 4, 4, 4);
		borderImg.setBackgroundColor(0xFF696969);
		borderImg.addView(imageView);


		return borderImg;
	}

}
