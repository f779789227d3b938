/*
 * Parses the command 0x3b payload. decomposeOptContent reads OptContent as text, builds an
 * AppCmdJson3B from it and converts any control info into attributes. handleCmd then hands this
 * object to Params.observableAppCmd, whose listeners read it back with getAppCmdJson3B.
 */
package com.soltera.protocol.app;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.soltera.business.ByteUtils;
import com.soltera.business.DeserializerDevices;
import com.soltera.business.Lol;
import com.soltera.devices.Devices;
import com.soltera.params.Params;
import com.soltera.protocol.json.AppCmdJson3B;

public class AppCmd3B extends AppProtocal{
	
	public static final byte CommandCode = 0x3b;
	private static String TAG = "AppCmd3B";
	
	protected AppCmdJson3B appCmdJson3B;
	
	public AppCmd3B(){
		super();
		appCmdJson3B = new AppCmdJson3B();
		// Sets the first byte of the inherited CmdCode array, which marks this command as 0x3b.
		CmdCode[0] = CommandCode;
	}
	
	public AppCmdJson3B getAppCmdJson3B() {
		return appCmdJson3B;
	}

	public void setAppCmdJson3B(AppCmdJson3B appCmdJson3B) {
		this.appCmdJson3B = appCmdJson3B;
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
		appCmdJson3B = gson.fromJson(optJson, AppCmdJson3B.class);
		// The null check lets a payload without ctrlinfo still parse and be published.
		if(appCmdJson3B.getCtrlinfo() != null)
			appCmdJson3B.getCtrlinfo().convertDataToAttr();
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
