/*
 * Pairs a timer's time settings with the device action it fires. Gson maps the exposed fields to
 * the schedinfo and ctrlinfo keys, the same layout that AppCmd18 and AppCmd20 build by hand when
 * sending.
 */
package com.soltera.objects;

import com.google.gson.annotations.Expose;
import com.soltera.devices.Devices;

import java.io.Serializable;

/**
 * One timer task: when (schedinfo) and the device action (ctrlinfo). ctrlinfo is declared as
 * Devices so the Devices type adapter picks its class.
 */
public class ItemScheduleTask implements Serializable {
	private static final long serialVersionUID = 1L;

	@Expose private ScheduleTask schedinfo;
	@Expose private Devices ctrlinfo;

	public ItemScheduleTask() {
	}

	public ItemScheduleTask(ScheduleTask schedinfo, Devices ctrlinfo) {
		this.schedinfo = schedinfo;
		this.ctrlinfo = ctrlinfo;
	}

	public ScheduleTask getSchedinfo() {
		return schedinfo;
	}

	public Devices getCtrlinfo() {
		return ctrlinfo;
	}
}
