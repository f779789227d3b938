/*
 * Callback type through which ColorPickerView reports each colour it picks.
 */
package com.soltera.widget.colorpicker;

public interface ColorPickerListener {

	public static interface OnColorChangedListener {
		public void colorChanged(int color);
	}
}
