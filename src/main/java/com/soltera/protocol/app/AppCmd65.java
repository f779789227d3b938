/*
 * Receives command 0x65. decomposeOptContent parses OptContent into an AppCmdJson65 through the
 * DeserializerJson65 adapter. handleCmd then publishes this object via Params.observableAppCmd,
 * where listeners read it with getAppCmdJson65.
 */
package com.soltera.protocol.app;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.soltera.business.ByteUtils;
import com.soltera.business.DeserializerJson65;
import com.soltera.business.Lol;
import com.soltera.params.Params;
import com.soltera.protocol.json.AppCmdJson65;

/*
 * json结构解析见AppCmdJson65.java
 * 
 */
public class AppCmd65 extends AppProtocal{
	
	public static final byte CommandCode = 0x65;
	private static String TAG = "AppCmd65";
	
	private AppCmdJson65 appCmdJson65;
	/**
	 * Registering DeserializerJson65 for AppCmdJson65 makes fromJson on that class use it for the
	 * whole top-level object.
	 */
	Gson gson = new GsonBuilder()
								.registerTypeAdapter(AppCmdJson65.class,new DeserializerJson65())
								.excludeFieldsWithoutExposeAnnotation()
								.setPrettyPrinting()
								.create();
	
	public AppCmd65(){
		super();
		appCmdJson65 = new AppCmdJson65();
		CmdCode[0] = CommandCode;
	}
	
	public AppCmdJson65 getAppCmdJson65() {
		return appCmdJson65;
	}

	public void setAppCmdJson65(AppCmdJson65 appCmdJson65) {
		this.appCmdJson65 = appCmdJson65;
	}

	public void send() {
	}

	@Override
	public void decomposeOptContent() {
		String optJson = ByteUtils.getString(OptContent);
		Lol.i(TAG, optJson);
		// The parsed object replaces the field; until then, getAppCmdJson65 returns the empty
		// instance made in the constructor.
		appCmdJson65 = gson.fromJson(optJson, AppCmdJson65.class);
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
