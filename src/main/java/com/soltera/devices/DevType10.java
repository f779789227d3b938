/*
 * Keeps DevType00's ways, control screen and icon and changes only type, text, row and schedule
 * screen. How many ways it has comes from the decoded mask byte.
 */
package com.soltera.devices;

import com.talmelix.activity.R;
import com.soltera.app.App;
import com.soltera.devschedule.Dev10ScheduleActivity;

/**
 * Type 16: multi-way switch with a schedule editor (Dev10ScheduleActivity, two or four ways).
 */
public class DevType10 extends DevType00 {
	private static final long serialVersionUID = 1L;

	public static final byte devType = 0x10;

	public DevType10() {
		super();
		type = devType;
		typeDes = App.mContext.getString(R.string.devices_type_str_t10);
		itemViewId = 4;
		scheClass = Dev10ScheduleActivity.class;
	}

	@Override
	public Devices clone() {
		return copyTo(new DevType10());
	}
}
