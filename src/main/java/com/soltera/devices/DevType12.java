/*
 * Sets type, text, sensor icon, row and settings screen over DevType00 and keeps its ways and byte
 * layout. It also names its history row class, and clone keeps the DevType12 class.
 */
package com.soltera.devices;

import com.talmelix.activity.R;
import com.soltera.app.App;
import com.soltera.devsactivity.DevTAllSettingActivity;
import com.soltera.objects.App5FRowT12;

/**
 * Type 18: air-quality sensor. Its history rows (command 5F) are App5FRowT12.
 */
public class DevType12 extends DevType00 {
	private static final long serialVersionUID = 1L;

	public static final byte devType = 0x12;

	public DevType12() {
		super();
		type = devType;
		typeDes = App.mContext.getString(R.string.devices_type_str_t12);
		iconID = R.drawable.device_air_sensor;
		itemViewId = 0;
		ctrlClass = DevTAllSettingActivity.class;
		hisDataClass = App5FRowT12.class;
	}

	@Override
	public Devices clone() {
		return copyTo(new DevType12());
	}
}
