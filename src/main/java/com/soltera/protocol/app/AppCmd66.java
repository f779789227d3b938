/*
 * Sends command 0x66. send puts an id, an action and a free-form info object into appCmdJson66.
 * composeOptContent serializes that object to JSON bytes for the message handed to
 * Params.netServices.sendMsgToServer.
 */
package com.soltera.protocol.app;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.soltera.business.ByteUtils;
import com.soltera.business.Lol;
import com.soltera.params.Params;
import com.soltera.protocol.json.AppCmdJson66;

/*
 * json结构解析见AppCmdJson66.java
 * 
 */
public class AppCmd66 extends AppProtocal{
	
	public static final byte CommandCode = 0x66;
	private static String TAG = "AppCmd66";
	
	private AppCmdJson66 appCmdJson66;
	Gson gson = new GsonBuilder()
								.excludeFieldsWithoutExposeAnnotation()
								.setPrettyPrinting()
								.create();
	
	public AppCmd66(){
		super();
		appCmdJson66 = new AppCmdJson66();
		CmdCode[0] = CommandCode;
	}
	
	public AppCmdJson66 getAppCmdJson66() {
		return appCmdJson66;
	}

	public void setAppCmdJson66(AppCmdJson66 appCmdJson66) {
		this.appCmdJson66 = appCmdJson66;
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
		// info is declared as Object, so Gson writes it by its runtime class; fields of that class
		// appear only if marked @Expose, since this builder excludes the rest.
		String optJson = gson.toJson(appCmdJson66);
		Lol.i(TAG, optJson);
		return ByteUtils.putString(optJson);
	}
	
	public void send(String id,String act,Object info)
	{
		appCmdJson66.setId(id);
		appCmdJson66.setAct(act);
		appCmdJson66.setInfo(info);
		
		// Integer.toHexString turns 0x66 into "66" for the log line.
		Lol.i(TAG, "向服务器发送的指令号：" + Integer.toHexString(CommandCode));
		Params.netServices.sendMsgToServer(composeProto());
	}

}
