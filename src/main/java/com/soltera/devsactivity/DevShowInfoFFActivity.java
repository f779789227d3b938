/*
 * Keeps the parent's screen and refresh path and replaces only the text. getInfoText casts to
 * DevTypeFF, so opening it for any other device throws ClassCastException.
 */
package com.soltera.devsactivity;

import com.talmelix.activity.R;
import com.soltera.devices.DevTypeFF;
import com.soltera.devices.Devices;

/**
 * Shows a camera's details: serial number, user, name, place and its P2P state. Started with a
 * "devId" extra by the info button of the camera live view (CameraVideoActivity).
 */
public class DevShowInfoFFActivity extends DevShowInfoActivity {

	@Override
	protected String getInfoText(Devices dev) {
		DevTypeFF cam = (DevTypeFF) dev;
		// The P2P state is kept as a string resource id.
		return getString(R.string.screens_info_cam, cam.getSn(), cam.getUsr(), cam.getName(),
				cam.getPlace(), getString(cam.getPppStat()));
	}
}
