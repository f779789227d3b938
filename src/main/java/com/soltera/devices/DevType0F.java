/*
 * Inherits DevType06's single way, colour fields and 14-byte layout. copyTo with a DevType0F runs
 * DevType06's updateStatsByDev, so copies keep the colours.
 */
package com.soltera.devices;

import com.talmelix.activity.R;
import com.soltera.app.App;
import com.soltera.devschedule.Dev0FScheduleActivity;

/**
 * Type 15: RGB lamp with a schedule editor (Dev0FScheduleActivity, which works on DevType06).
 */
public class DevType0F extends DevType06 {
	private static final long serialVersionUID = 1L;

	public static final byte devType = 0x0F;

	public DevType0F() {
		super();
		type = devType;
		typeDes = App.mContext.getString(R.string.devices_type_str_t0f);
		scheClass = Dev0FScheduleActivity.class;
	}

	@Override
	public Devices clone() {
		return copyTo(new DevType0F());
	}
}
