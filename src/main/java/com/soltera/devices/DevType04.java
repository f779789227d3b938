/*
 * Starts with way 0 off from newWays(1) and uses the general settings screen. With one way,
 * setupItemIcons shows the plain power icon and no fold-out buttons.
 */
package com.soltera.devices;

import com.talmelix.activity.R;
import com.soltera.app.App;
import com.soltera.devsactivity.DevTAllSettingActivity;

/**
 * Type 4: one way, switched from the row's power button (the _t04 row).
 */
public class DevType04 extends DevType00 {
	private static final long serialVersionUID = 1L;

	public static final byte devType = 0x04;

	public DevType04() {
		super();
		type = devType;
		typeDes = App.mContext.getString(R.string.devices_type_str_t04);
		iconID = R.drawable.device_switch;
		itemViewId = 1;
		ctrlClass = DevTAllSettingActivity.class;
		// Replaced by the mask's ways once decomposeRealAttr reads a full report.
		power = newWays(1);
	}

	@Override
	public Devices clone() {
		return copyTo(new DevType04());
	}
}
