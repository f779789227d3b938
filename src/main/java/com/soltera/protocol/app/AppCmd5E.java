/*
 * Builds and sends command 0x5e. send copies an id, start and end times, a group and a time zone
 * into appJson5E, then passes composeProto's result to Params.netServices.sendMsgToServer.
 * composeOptContent writes appJson5E out as JSON bytes.
 */
package com.soltera.protocol.app;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.soltera.business.ByteUtils;
import com.soltera.business.Lol;
import com.soltera.params.Params;
import com.soltera.protocol.json.AppCmdJson5E;

/*
 * json结构解析见AppCmdJson5E.java
 * 
 */
public class AppCmd5E extends AppProtocal{
	
	public static final byte CommandCode = 0x5e;
	private static String TAG = "AppCmd5E";
	
	private AppCmdJson5E appJson5E;
	Gson gson = new GsonBuilder()
								.excludeFieldsWithoutExposeAnnotation()
								.setPrettyPrinting()
								.create();
	
	public AppCmd5E(){
		super();
		appJson5E = new AppCmdJson5E();
		CmdCode[0] = CommandCode;
	}
	
	public AppCmdJson5E getAppJson5E() {
		return appJson5E;
	}

	public void setAppJson5E(AppCmdJson5E appJson5E) {
		this.appJson5E = appJson5E;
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
		// Passing AppCmdJson5E.class makes Gson write the fields of that declared class.
		String optJson = gson.toJson(appJson5E,AppCmdJson5E.class);
		Lol.i(TAG, optJson);
		return ByteUtils.putString(optJson);
	}
	
	public void send(String id,String stime,String etime,String group,int tzone)
	{
		appJson5E.setId(id);
		appJson5E.setStart(stime);
		appJson5E.setEnd(etime);
		appJson5E.setGroup(group);
		appJson5E.setTzone(tzone);
		// For this command, Integer.toHexString gives "5e".
		Lol.i(TAG, "向服务器发送的指令号：" + Integer.toHexString(CommandCode));
		Params.netServices.sendMsgToServer(composeProto());
	}

}
