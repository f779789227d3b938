/*
 * One-way type from newWays(1) with the empty icon and general settings screen. getPowerByWay(0)
 * holds its state, and copyTo keeps the DevType0B class.
 */
package com.soltera.devices;

import com.talmelix.activity.R;
import com.soltera.app.App;
import com.soltera.devsactivity.DevTAllSettingActivity;

/**
 * Type 11: on/off of way 0.
 */
public class DevType0B extends DevType00 {
	private static final long serialVersionUID = 1L;

	public static final byte devType = 0x0B;

	public DevType0B() {
		super();
		type = devType;
		typeDes = App.mContext.getString(R.string.devices_type_str_t0b);
		iconID = R.drawable.device_empty;
		itemViewId = 0;
		ctrlClass = DevTAllSettingActivity.class;
		power = newWays(1);
	}

	@Override
	public Devices clone() {
		return copyTo(new DevType0B());
	}
}
