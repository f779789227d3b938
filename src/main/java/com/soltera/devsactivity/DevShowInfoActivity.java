/*
 * Reuses DevTAllSettingActivity's life cycle: onCreate sets the layout before the super call, and
 * setupViews finds the text view. Each updateUI re-reads the device from SynListDevs and formats
 * every field into one resource string. Subclasses change only getInfoText.
 */
package com.soltera.devsactivity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talmelix.activity.R;
import com.soltera.appvars.SynListDevs;
import com.soltera.devices.Devices;
import com.soltera.objects.DevExtraInfo;

/**
 * Shows a device's details: id, type, firmware, subtype, parent, name, place, online and LAN
 * state, and where it sits in its AP. Started with a "devId" extra.
 */
public class DevShowInfoActivity extends DevTAllSettingActivity {
	protected TextView tvDevInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mContext = this;
		layoutResId = R.layout.layout_dev_show_info;
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void setupViews() {
		tvDevInfo = (TextView) findViewById(R.id.tvDevInfo);
		super.setupViews();
		// This is the info screen itself.
		findViewById(R.id.ivInfo).setVisibility(View.GONE);
	}

	@Override
	protected void updateUI(Object obj) {
		super.updateUI(obj);
		Devices dev = SynListDevs.getDevCloneById(devid);
		// When validDevObject gives -1, the text stays as it was.
		if (validDevObject(mContext, dev) == -1) { return; }
		tvDevInfo.setText(getInfoText(dev));
	}

	protected String getInfoText(Devices dev) {
		DevExtraInfo ni = dev.getNetinfo();
		String none = getString(R.string.screens_info_none);
		// Argument order must match the placeholders of screens_info_dev. A missing netinfo or a
		// blank pid shows the none text instead.
		return getString(R.string.screens_info_dev, dev.getId(), dev.getTypeDes(), dev.getFirmver(),
				dev.getSubtype(), isBlank(dev.getPid()) ? none : dev.getPid(), dev.getName(),
				dev.getPlace(), yesNo(dev.isOnline()), yesNo(dev.isLanReachable()),
				ni == null ? none : ni.getApmac(), ni == null ? none : ni.getDevip(),
				ni == null ? none : yesNo(ni.isIscenter()));
	}

	protected String yesNo(boolean b) {
		return getString(b ? R.string.screens_info_yes : R.string.screens_info_no);
	}

	private boolean isBlank(String s) {
		// Whitespace-only counts as blank, so a pid of spaces shows as none.
		return s == null || s.trim().length() < 1;
	}
}
