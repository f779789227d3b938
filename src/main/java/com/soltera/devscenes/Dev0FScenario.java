/*
 * Delegates wholly to Dev06Scenario, which casts the clone to DevType06; that cast works here only
 * because DevType0F extends it.
 */
package com.soltera.devscenes;

import android.content.Context;
import android.widget.LinearLayout;

import com.soltera.devices.Devices;
import com.soltera.objects.ItemSceneDevices;

/**
 * Scene-action editor of type 15, an RGB lamp like type 6 (DevType0F extends DevType06).
 */
public class Dev0FScenario {
	public static void makeDevicesView(Context ct, boolean isAddSceneDev,
			LinearLayout parentLayout, Devices spDev, ItemSceneDevices sceneDev) {
		Dev06Scenario.makeDevicesView(ct, isAddSceneDev, parentLayout, spDev, sceneDev);
	}
}
