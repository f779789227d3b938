/*
 * Only the type byte and text differ from DevType00, so its ways, bytes and row apply; clone
 * passes a new DevType02 to copyTo so copies keep this class.
 */
package com.soltera.devices;

import com.talmelix.activity.R;
import com.soltera.app.App;

/**
 * Type 2: a multi-way switch like DevType00, with its own type and text.
 */
public class DevType02 extends DevType00 {
	private static final long serialVersionUID = 1L;

	public static final byte devType = 0x02;

	public DevType02() {
		super();
		type = devType;
		typeDes = App.mContext.getString(R.string.devices_type_str_t02);
	}

	@Override
	public Devices clone() {
		return copyTo(new DevType02());
	}
}
