/*
 * Sets only type, text, icon, row and settings screen over DevType00 and keeps its ways and byte
 * layout. Without newWays, the ways start as DevType00 leaves them.
 */
package com.soltera.devices;

import com.talmelix.activity.R;
import com.soltera.app.App;
import com.soltera.devsactivity.DevTAllSettingActivity;

/**
 * Type 9: shown in the list only, not controlled (CvMapping.isNotCtrledDev).
 */
public class DevType09 extends DevType00 {
	private static final long serialVersionUID = 1L;

	public static final byte devType = 0x09;

	public DevType09() {
		super();
		type = devType;
		typeDes = App.mContext.getString(R.string.devices_type_str_t09);
		iconID = R.drawable.device_empty;
		itemViewId = 0;
		ctrlClass = DevTAllSettingActivity.class;
	}

	@Override
	public Devices clone() {
		return copyTo(new DevType09());
	}
}
