/*
 * Receives command 0x5f. decomposeOptContent reads OptContent as text and parses it into
 * appJson5F. handleCmd then publishes this object through Params.observableAppCmd, where listeners
 * read it with getAppJson5F.
 */
package com.soltera.protocol.app;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.soltera.business.ByteUtils;
import com.soltera.business.DeserializerJson5F;
import com.soltera.business.Lol;
import com.soltera.params.Params;
import com.soltera.protocol.json.AppCmdJson5F;

/*
 * json结构解析见AppCmdJson5F.java
 * 
 */
public class AppCmd5F extends AppProtocal{
	
	public static final byte CommandCode = 0x5f;
	private static String TAG = "AppCmd5F";
	
	private AppCmdJson5F appJson5F;
	/**
	 * DeserializerJson5F is registered for AppCmdJson5F, so the top-level object is parsed by that
	 * deserializer rather than by Gson's field-by-field reflection.
	 */
	Gson gson = new GsonBuilder()
								.registerTypeAdapter(AppCmdJson5F.class,new DeserializerJson5F())
								.excludeFieldsWithoutExposeAnnotation()
								.setPrettyPrinting()
								.create();
	
	public AppCmd5F(){
		super();
		appJson5F = new AppCmdJson5F();
		CmdCode[0] = CommandCode;
	}
	
	public AppCmdJson5F getAppJson5F() {
		return appJson5F;
	}

	public void setAppJson5F(AppCmdJson5F appJson5F) {
		this.appJson5F = appJson5F;
	}

	public void send() {
	}

	@Override
	public void decomposeOptContent() {
		String optJson = ByteUtils.getString(OptContent);
		Lol.i(TAG, optJson);
		// Replaces the constructor's empty object with the parsed one.
		appJson5F = gson.fromJson(optJson, AppCmdJson5F.class);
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
