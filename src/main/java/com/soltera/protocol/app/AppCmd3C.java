/*
 * Sends the request for one scene's device actions. send stores the scene id and composes the
 * frame at once, and composeOptContent wraps that id in a one-field JSON object.
 */
package com.soltera.protocol.app;

import com.google.gson.JsonObject;
import com.soltera.business.ByteUtils;
import com.soltera.business.Lol;
import com.soltera.params.Params;

/*
 * 获取情景设备信息的指令: asks for one scene's device actions, answered by AppCmd3D.
 * JSON: {"sceneid":"1"}
 */
public class AppCmd3C extends AppProtocal{

	public static final byte CommandCode = 0x3c;
	private static String TAG = "AppCmd3C";
	/**
	 * Starts empty, so a frame composed without send asks for scene id "".
	 */
	private String sceneid = "";

	public AppCmd3C(){
		super();
		CmdCode[0] = CommandCode;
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
		JsonObject jo = new JsonObject();
		jo.addProperty("sceneid", sceneid);
		Lol.i(TAG, jo.toString());
		return ByteUtils.putString(jo.toString());
	}

	public void send(String sceneid) {
		this.sceneid = sceneid;
		Lol.i(TAG, "向服务器发送的指令号：" + Integer.toHexString(CommandCode));
		Params.netServices.sendMsgToServer(composeProto());
	}
}
