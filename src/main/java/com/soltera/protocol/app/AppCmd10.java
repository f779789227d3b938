/*
 * Sends a request to delete one device. send writes the device id into the JSON object before
 * calling composeProto, and composeOptContent logs and encodes that object as the content.
 */
package com.soltera.protocol.app;

import com.google.gson.JsonObject;
import com.soltera.business.ByteUtils;
import com.soltera.business.Lol;
import com.soltera.params.Params;

/**
 * 业务命令10【APP->服务器】：删除设备 {id}
 */
public class AppCmd10 extends AppProtocal {
	private static String TAG = "AppCmd10";
	public static final byte CommandCode = 0x10;
	private JsonObject json = new JsonObject();

	public AppCmd10() {
		CmdCode[0] = CommandCode;
	}

	/**
	 * Request only: nothing is decoded, and handleCmd does nothing.
	 */
	@Override
	public void decomposeOptContent() {
	}

	@Override
	public int handleCmd() {
		return 0;
	}

	@Override
	public byte[] composeOptContent() {
		String jsonStr = json.toString();
		Lol.i(TAG, jsonStr);
		return ByteUtils.putString(jsonStr);
	}

	/**
	 * The id key is replaced on each call, so one instance can delete devices one after another.
	 */
	public void send(String devId) {
		json.addProperty("id", devId);
		Lol.i(TAG, "向服务器发送的指令号：" + Integer.toHexString(CommandCode));
		Params.netServices.sendMsgToServer(composeProto());
	}
}
