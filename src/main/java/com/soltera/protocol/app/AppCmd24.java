/*
 * Asks for one device's timer tasks. send stores the device id in a field, and composeOptContent
 * builds a fresh {"id": ...} object from it each time, logs it and encodes it as the content.
 */
package com.soltera.protocol.app;

import com.google.gson.JsonObject;
import com.soltera.business.ByteUtils;
import com.soltera.business.Lol;
import com.soltera.params.Params;

/*
 * 获取定时任务的指令: asks for one device's timer tasks, answered by AppCmd25.
 * JSON: {"id":"<device id>"}
 */
public class AppCmd24 extends AppProtocal{

	public static final byte CommandCode = 0x24;
	private static String TAG = "AppCmd24";
	private String devId = "";

	public AppCmd24(){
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
		jo.addProperty("id", devId);
		Lol.i(TAG, jo.toString());
		return ByteUtils.putString(jo.toString());
	}

	public void send(String devId) {
		this.devId = devId;
		Lol.i(TAG, "向服务器发送的指令号：" + Integer.toHexString(CommandCode));
		Params.netServices.sendMsgToServer(composeProto());
	}
}
