/*
 * Uses the gateway icon and otherwise DevType00's ways and bytes. Without newWays, the ways start
 * as DevType00 leaves them, and clone keeps the DevType0E class through copyTo.
 */
package com.soltera.devices;

import com.talmelix.activity.R;
import com.soltera.app.App;
import com.soltera.devsactivity.DevTAllSettingActivity;

/**
 * Type 14: the gateway (a 14-character id starting "0E" in DevicesAddActivity). Shown
 * in the list only.
 */
public class DevType0E extends DevType00 {
	private static final long serialVersionUID = 1L;

	public static final byte devType = 0x0E;

	public DevType0E() {
		super();
		type = devType;
		typeDes = App.mContext.getString(R.string.devices_type_str_t0e);
		iconID = R.drawable.device_gateway;
		itemViewId = 0;
		ctrlClass = DevTAllSettingActivity.class;
	}

	@Override
	public Devices clone() {
		return copyTo(new DevType0E());
	}
}
