/*
 * Single way 0 from newWays(1), empty icon and general settings screen. The bytes stay in the
 * DevType00 layout, and clone keeps the DevType0C class.
 */
package com.soltera.devices;

import com.talmelix.activity.R;
import com.soltera.app.App;
import com.soltera.devsactivity.DevTAllSettingActivity;

/**
 * Type 12: on/off of way 0.
 */
public class DevType0C extends DevType00 {
	private static final long serialVersionUID = 1L;

	public static final byte devType = 0x0C;

	public DevType0C() {
		super();
		type = devType;
		typeDes = App.mContext.getString(R.string.devices_type_str_t0c);
		iconID = R.drawable.device_empty;
		itemViewId = 0;
		ctrlClass = DevTAllSettingActivity.class;
		power = newWays(1);
	}

	@Override
	public Devices clone() {
		return copyTo(new DevType0C());
	}
}
