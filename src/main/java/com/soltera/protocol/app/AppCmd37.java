/*
 * Handles command 0x37. decomposeOptContent parses the received OptContent JSON into an
 * AppCmdJson37 and converts its control info when present. handleCmd then publishes this object
 * through Params.observableAppCmd, where listeners fetch the parsed data with getAppCmdJson37.
 */
package com.soltera.protocol.app;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.soltera.business.ByteUtils;
import com.soltera.business.DeserializerDevices;
import com.soltera.business.Lol;
import com.soltera.devices.Devices;
import com.soltera.params.Params;
import com.soltera.protocol.json.AppCmdJson37;

public class AppCmd37 extends AppProtocal{
	
	public static final byte CommandCode = 0x37;
	private static String TAG = "AppCmd37";
	
	/**
	 * Starts as an empty AppCmdJson37, and each decomposeOptContent call replaces it rather than
	 * filling it in.
	 */
	protected AppCmdJson37 appCmdJson37;
	
	public AppCmd37(){
		super();
		appCmdJson37 = new AppCmdJson37();
		CmdCode[0] = CommandCode;
	}
	
	public AppCmdJson37 getAppCmdJson37() {
		return appCmdJson37;
	}

	public void setAppCmdJson37(AppCmdJson37 appCmdJson37) {
		this.appCmdJson37 = appCmdJson37;
	}

	public void send() {
	}

	@Override
	public void decomposeOptContent() {
		Gson gson = new GsonBuilder()
	    .registerTypeAdapter(Devices.class, new DeserializerDevices())
	    .excludeFieldsWithoutExposeAnnotation()
	    .setPrettyPrinting()
	    .create();
		String optJson = ByteUtils.getString(OptContent);
		Lol.i(TAG, "反序列化前：" + optJson);
		appCmdJson37 = gson.fromJson(optJson, AppCmdJson37.class);
		// Conversion runs only when the JSON carried a ctrlinfo object.
		if(appCmdJson37.getCtrlinfo() != null)
			appCmdJson37.getCtrlinfo().convertDataToAttr();
	}

	@Override
	public int handleCmd() {
		Params.observableAppCmd.setAppCmd(this);
		return 0;
	}

	@Override
	public byte[] composeOptContent() {
		return null;
	}

}
