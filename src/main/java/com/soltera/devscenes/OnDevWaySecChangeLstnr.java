package com.soltera.devscenes;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

import com.soltera.business.ByteUtils;

/**
 * Shows the RadioGroup only while checked, and sets or clears bit wayNo in the shared array.
 */
public class OnDevWaySecChangeLstnr implements CompoundButton.OnCheckedChangeListener {
	private int wayNo = 0;
	private RadioGroup group;
	private byte[]bytes;
	public OnDevWaySecChangeLstnr(final int c,RadioGroup g , final byte[]bs){
		wayNo = c;
		group = g;
		// The reference is stored, not copied, so every bit change is visible to the array's
		// owner.
		bytes = bs;
	}
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		if (isChecked) {
			group.setVisibility(View.VISIBLE);
			ByteUtils.enBitInByte(wayNo, bytes);
		} else {
			group.setVisibility(View.GONE);
			ByteUtils.disBitInByte(wayNo, bytes);
		}
	}
}
