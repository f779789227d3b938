/*
 * Receives the result of binding a remote control. decomposeOptContent turns the decrypted content
 * into AppCmdJson61, and handleCmd hands the whole command to the shared observer, whose listeners
 * read the result through getAppCmdJson61.
 */
package com.soltera.protocol.app;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.soltera.business.ByteUtils;
import com.soltera.business.Lol;
import com.soltera.params.Params;
import com.soltera.protocol.json.AppCmdJson61;

/**
 * 业务命令61【APP<-服务器】：匹配遥控器的结果。DevCmdNo12 also makes one from the LAN reply.
 */
public class AppCmd61 extends AppProtocal {
	private static String TAG = "AppCmd61";
	public static final byte CommandCode = 0x61;
	private AppCmdJson61 appCmdJson61 = new AppCmdJson61();
	Gson gson = new GsonBuilder()
			.excludeFieldsWithoutExposeAnnotation()//不导出实体中没有用@Expose注解的属性
			.create();

	public AppCmd61() {
		CmdCode[0] = CommandCode;
	}

	public AppCmdJson61 getAppCmdJson61() {
		return appCmdJson61;
	}

	/**
	 * Lets the result be set directly without decoding any content.
	 */
	public void setAppCmdJson61(AppCmdJson61 appCmdJson61) {
		this.appCmdJson61 = appCmdJson61;
	}

	@Override
	public void decomposeOptContent() {
		String jsonStr = ByteUtils.getString(OptContent);
		Lol.i(TAG, jsonStr);
		// Overwrites the default instance created with the field.
		appCmdJson61 = gson.fromJson(jsonStr, AppCmdJson61.class);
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
