/*
 * Requests the full device and state list. The constructor stores the md5 in the JSON object, so
 * send needs no arguments. composeOptContent logs that object and encodes it as the content
 * string.
 */
package com.soltera.protocol.app;

import com.google.gson.JsonObject;
import com.soltera.business.ByteUtils;
import com.soltera.business.Lol;
import com.soltera.params.Params;

/**
 * 业务命令04【APP->服务器】：获取所有设备和状态列表 {md5}，应答是05
 */
public class AppCmd04 extends AppProtocal {
	private static String TAG = "AppCmd04";
	public static final byte CommandCode = 0x04;
	private JsonObject json = new JsonObject();

	/**
	 * The md5 is fixed for each instance; to ask with another value, build a new AppCmd04.
	 */
	public AppCmd04(String md5) {
		CmdCode[0] = CommandCode;
		json.addProperty("md5", md5);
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

	public void send() {
		Lol.i(TAG, "向服务器发送的指令号：" + Integer.toHexString(CommandCode));
		Params.netServices.sendMsgToServer(composeProto());
	}
}
