/*
 * Delegates wholly to Dev04Scenario, so the type-12 editor shares its static state, layout and
 * save path; any change there also changes this editor.
 */
package com.soltera.devscenes;

import android.content.Context;
import android.widget.LinearLayout;

import com.soltera.devices.Devices;
import com.soltera.objects.ItemSceneDevices;

/**
 * Scene-action editor of type 12. Nothing states more about this type than one way switched on
 * or off, so it is the type-4 editor.
 */
public class Dev0CScenario {
	public static void makeDevicesView(Context ct, boolean isAddSceneDev,
			LinearLayout parentLayout, Devices spDev, ItemSceneDevices sceneDev) {
		Dev04Scenario.makeDevicesView(ct, isAddSceneDev, parentLayout, spDev, sceneDev);
	}
}
