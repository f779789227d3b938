/*
 * A variant of the type-14 temperature device with its own upper and lower temperature limits,
 * default mode and three-entry mode table, plus status copying and cloning tied to this variant.
 */
package com.soltera.devices;

import com.talmelix.activity.R;
import com.ds.remote.AcImgs;

public class DevType14S2 extends DevType14 {
	private static final long serialVersionUID = 1L;
	
	public DevType14S2() {
		super();
		Htemp = 35;
		Ltemp = 5;
		windMode = 180;
	}
	@Override
	public void updateStatsByDev(Devices curDev) {
		try {
			// A curDev of any other class fails this cast, and the empty catch leaves every field
			// unchanged.
			DevType14S2 newinfo = (DevType14S2) curDev;
			this.envtemp = newinfo.getEnvtemp();
			this.settemp = newinfo.getSettemp();
			this.mode = newinfo.getMode();
			this.on = newinfo.isOn();
			this.fan = newinfo.getFan();
		} catch (Exception e) {
		}
	}

	@Override
	public Devices clone() {
		DevType14 dev = new DevType14S2();
		cloneBasicInfo(this, dev);
		dev.setEnvtemp(this.envtemp);
		dev.setSettemp(this.settemp);
		dev.setMode(this.mode);
		dev.setOn(this.on);
		dev.setFan(this.fan);
		return dev;
	}
	
	@Override
	protected void initModes() {
		// Each entry's second argument is another key of the table, so the keys cycle 177, 178,
		// 180 and back to 177.
		modes.put(177, new AcImgs(R.id.s2,
				178, R.string.t14_mode_heat));
		modes.put(178, new AcImgs(R.id.s3,
				180, R.string.t14_mode_cool));
		modes.put(180, new AcImgs(R.id.s5,
				177, R.string.t14_mode_wind));
	}
}
