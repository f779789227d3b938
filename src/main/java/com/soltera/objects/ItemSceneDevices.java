/*
 * Pairs a scene membership with the device whose action it holds. Both fields are exposed, so a
 * Gson built with excludeFieldsWithoutExposeAnnotation writes and reads them under the scenedev
 * and ctrlinfo keys.
 */
package com.soltera.objects;

import com.google.gson.annotations.Expose;
import com.soltera.devices.Devices;

import java.io.Serializable;

/**
 * One device action of a scene. ctrlinfo may be null and is declared as Devices so the Devices
 * type adapter picks its class.
 */
public class ItemSceneDevices implements Serializable {
	private static final long serialVersionUID = 1L;

	@Expose private SceneDevices scenedev;
	@Expose private Devices ctrlinfo;

	public ItemSceneDevices() {
	}

	public ItemSceneDevices(SceneDevices scenedev, Devices ctrlinfo) {
		this.scenedev = scenedev;
		this.ctrlinfo = ctrlinfo;
	}

	public SceneDevices getScenedev() {
		return scenedev;
	}

	public Devices getCtrlinfo() {
		return ctrlinfo;
	}
}
