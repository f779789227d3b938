/*
 * A plain Switch subclass that adds no behaviour; its two constructors let it be built in code or
 * inflated from XML.
 */
package com.example.camcorder2.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * On/off switch of the camera settings screen.
 */
public class SwitchButton extends Switch {

	public SwitchButton(Context context) {
		super(context);
	}

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
