/*
 * Maps the cooker's two modes onto ways 0 and 1, so the mode getters and setters are thin calls
 * into getPowerByWay and setPowerByWay. Its bytes stay in the DevType00 layout.
 */
package com.soltera.devices;

import com.talmelix.activity.R;
import com.soltera.app.App;
import com.soltera.devsactivity.DevTAllSettingActivity;
import com.soltera.devschedule.Dev11ScheduleActivity;

/**
 * Type 17: cooker. Way 0 is cooking and way 1 keep warm; both off is off.
 */
public class DevType11 extends DevType00 {
	private static final long serialVersionUID = 1L;

	public static final byte devType = 0x11;

	public DevType11() {
		super();
		type = devType;
		typeDes = App.mContext.getString(R.string.devices_type_str_t11);
		iconID = R.drawable.device_cooker;
		itemViewId = 5;
		ctrlClass = DevTAllSettingActivity.class;
		scheClass = Dev11ScheduleActivity.class;
		// Both ways exist from the start, so the setters update entries instead of appending them.
		power = newWays(2);
	}

	public boolean isCooking() {
		return getPowerByWay(0);
	}

	public void setCooking(boolean cooking) {
		setPowerByWay(0, cooking);
	}

	public boolean isKeepwarm() {
		return getPowerByWay(1);
	}

	public void setKeepwarm(boolean keepwarm) {
		setPowerByWay(1, keepwarm);
	}

	@Override
	public String toStatusString() {
		// Cooking wins when both ways are on: ways 0 and 1 both on show only the cooking text.
		if (isCooking()) return App.mContext.getString(R.string.devices_t11_cooking);
		if (isKeepwarm()) return App.mContext.getString(R.string.devices_t11_keepwarm);
		return App.mContext.getString(R.string.devices_cls_t_off);
	}

	@Override
	public Devices clone() {
		return copyTo(new DevType11());
	}
}
