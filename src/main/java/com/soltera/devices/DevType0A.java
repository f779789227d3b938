/*
 * Uses the same row id as DevType05 and keeps the DevType00 8-byte layout, which lets the picker
 * edit it. The ways start as DevType00 leaves them.
 */
package com.soltera.devices;

import com.talmelix.activity.R;
import com.soltera.app.App;
import com.soltera.devsactivity.DevTAllSettingActivity;

/**
 * Type 10: edited in scenes through the status picker, like DevType05.
 */
public class DevType0A extends DevType00 {
	private static final long serialVersionUID = 1L;

	public static final byte devType = 0x0A;

	public DevType0A() {
		super();
		type = devType;
		typeDes = App.mContext.getString(R.string.devices_type_str_t0a);
		iconID = R.drawable.device_empty;
		itemViewId = 3;
		ctrlClass = DevTAllSettingActivity.class;
	}

	@Override
	public Devices clone() {
		return copyTo(new DevType0A());
	}
}
