/*
 * Shows a placeholder panel for a device type with no scene controls. It clears the shared parent,
 * inflates the placeholder layout and adds its command-list container. It attaches no listeners
 * and keeps no state, so nothing can be saved from this panel.
 */
package com.soltera.devscenes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.talmelix.activity.R;
import com.soltera.devices.Devices;
import com.soltera.objects.ItemSceneDevices;

public class DevNoScenario {
	private String TAG = "DevNoScenario";

	public static void makeDevicesView(Context ct, boolean isAddSceneDev,
			LinearLayout parentLayout, Devices spDev, ItemSceneDevices sceneDev) {
		parentLayout.removeViews(0, parentLayout.getChildCount());
		LayoutInflater inflater = LayoutInflater.from(ct);

		View layout = inflater.inflate(R.layout.layout_scenario_dev_add_include_dev_unkonw, null);
		LinearLayout childLayout = (LinearLayout) layout
				.findViewById(R.id.linearLayoutSceneEditAddDevCmdList);
		parentLayout.addView(childLayout);
		
	}

}
