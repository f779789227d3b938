/*
 * Sends command 0x64. send stores a log id, an action and an App65JsonBase body in appCmdJson64.
 * composeOptContent writes that object as JSON bytes, and composeProto's result goes to
 * Params.netServices.sendMsgToServer.
 */
package com.soltera.protocol.app;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.soltera.business.ByteUtils;
import com.soltera.business.Lol;
import com.soltera.objects.App65JsonBase;
import com.soltera.params.Params;
import com.soltera.protocol.json.AppCmdJson64;

/*
 * json结构解析见AppCmdJson64.java
 * 
 */
public class AppCmd64 extends AppProtocal{
	
	public static final byte CommandCode = 0x64;
	private static String TAG = "AppCmd64";
	
	/**
	 * Reused across send calls; each call overwrites all three fields before composing.
	 */
	private AppCmdJson64 appCmdJson64;
	Gson gson = new GsonBuilder()
								.excludeFieldsWithoutExposeAnnotation()
								.setPrettyPrinting()
								.create();
	
	public AppCmd64(){
		super();
		appCmdJson64 = new AppCmdJson64();
		CmdCode[0] = CommandCode;
	}
	
	public AppCmdJson64 getAppCmdJson64() {
		return appCmdJson64;
	}

	public void setAppCmdJson64(AppCmdJson64 appCmdJson64) {
		this.appCmdJson64 = appCmdJson64;
	}

	@Override
	public void decomposeOptContent() {
	}

	@Override
	public int handleCmd() {
		return 0;
	}

	@Override
	public byte[] composeOptContent() {
		// Without a type argument, Gson writes appCmdJson64 by its runtime class and keeps only
		// @Expose fields.
		String optJson = gson.toJson(appCmdJson64);
		Lol.i(TAG, optJson);
		return ByteUtils.putString(optJson);
	}
	
	public void send(String logid,String act,App65JsonBase json)
	{
		appCmdJson64.setLogid(logid);
		appCmdJson64.setAct(act);
		appCmdJson64.setJson(json);
		
		// Logs the command number, "64" in hex, before sending.
		Lol.i(TAG, "向服务器发送的指令号：" + Integer.toHexString(CommandCode));
		Params.netServices.sendMsgToServer(composeProto());
	}

}
