/*
 * Changes only type, text, icon, row and control screen, so its attribute bytes stay in the
 * DevType00 8-byte layout. That is why the picker can decode and re-encode them with a plain
 * DevType00.
 */
package com.soltera.devices;

import com.talmelix.activity.R;
import com.soltera.app.App;
import com.soltera.devsactivity.DevTAllSettingActivity;

/**
 * Type 5: the state is its raw attribute bytes, which the scene editor's status picker
 * (DevT05StatusPicker) edits in the DevType00 layout.
 */
public class DevType05 extends DevType00 {
	private static final long serialVersionUID = 1L;

	public static final byte devType = 0x05;

	public DevType05() {
		super();
		type = devType;
		typeDes = App.mContext.getString(R.string.devices_type_str_t05);
		iconID = R.drawable.device_empty;
		itemViewId = 3;
		ctrlClass = DevTAllSettingActivity.class;
	}

	@Override
	public Devices clone() {
		return copyTo(new DevType05());
	}
}
