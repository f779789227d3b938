package com.soltera.devscenes;

import android.widget.CompoundButton;

import com.soltera.business.ByteUtils;

/**
 * Sets or clears bit wayNo of the shared array as the button toggles.
 */
public class OnDevPowerChangeLstnr implements CompoundButton.OnCheckedChangeListener {
	private int wayNo = 0;
	private byte[]bytes;
	public OnDevPowerChangeLstnr(final int c,final byte[]bs){
		wayNo = c;
		// The array reference is kept, so the caller sees the changes.
		bytes = bs;
	}
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			ByteUtils.enBitInByte(wayNo, bytes);
		} else {
			ByteUtils.disBitInByte(wayNo, bytes);
		}
	}
}
