/*
 * Command 0x39 is received and parsed the same way as 0x37. decomposeOptContent turns OptContent
 * into an AppCmdJson39 through a Gson that reads only @Expose fields and routes Devices values to
 * DeserializerDevices. handleCmd then passes this object to Params.observableAppCmd for listeners.
 */
package com.soltera.protocol.app;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.soltera.business.ByteUtils;
import com.soltera.business.DeserializerDevices;
import com.soltera.business.Lol;
import com.soltera.devices.Devices;
import com.soltera.params.Params;
import com.soltera.protocol.json.AppCmdJson39;

public class AppCmd39 extends AppProtocal{
	
	public static final byte CommandCode = 0x39;
	private static String TAG = "AppCmd39";
	
	/**
	 * Protected, so subclasses can reach it; each decomposeOptContent call replaces it.
	 */
	protected AppCmdJson39 appCmdJson39;
	
	public AppCmd39(){
		super();
		appCmdJson39 = new AppCmdJson39();
		CmdCode[0] = CommandCode;
	}
	
	public AppCmdJson39 getAppCmdJson39() {
		return appCmdJson39;
	}

	public void setAppCmdJson39(AppCmdJson39 appCmdJson39) {
		this.appCmdJson39 = appCmdJson39;
	}

	public void send() {}

	@Override
	public void decomposeOptContent() {
		Gson gson = new GsonBuilder()
	    .registerTypeAdapter(Devices.class, new DeserializerDevices())
	    .excludeFieldsWithoutExposeAnnotation()
	    .setPrettyPrinting()
	    .create();
		String optJson = ByteUtils.getString(OptContent);
		Lol.i(TAG, "反序列化前：" + optJson);
		appCmdJson39 = gson.fromJson(optJson, AppCmdJson39.class);
		// A missing ctrlinfo leaves the parsed object as Gson built it, without the attribute
		// conversion.
		if(appCmdJson39.getCtrlinfo() != null)
			appCmdJson39.getCtrlinfo().convertDataToAttr();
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
