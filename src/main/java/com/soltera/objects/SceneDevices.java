/*
 * Links a device to a scene by sceneid and carries whether that action is enabled. AppCmd36 builds
 * one from its arguments and serialises it as the scenedev object of its request.
 */
package com.soltera.objects;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * One device's membership in a scene, with its enabled (armed) flag.
 */
public class SceneDevices implements Serializable {
	private static final long serialVersionUID = 1L;

	@Expose private String sceneid = "";
	@Expose private boolean enabled = false;

	public SceneDevices() {
	}

	public SceneDevices(String sceneid, boolean enabled) {
		this.sceneid = sceneid;
		this.enabled = enabled;
	}

	public String getSceneid() {
		return sceneid;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
