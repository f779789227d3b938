/*
 * Sends a request to add a wireless device. send puts mac, pass, name, place and flag into the
 * JSON object, and composeOptContent logs it and encodes it as the content string.
 */
package com.soltera.protocol.app;

import com.google.gson.JsonObject;
import com.soltera.business.ByteUtils;
import com.soltera.business.Lol;
import com.soltera.params.Params;

/**
 * 业务命令0C【APP->服务器】：增加无线设备 {mac, pass, name, place, flag}；flag为true时pass是验证码，
 * 为false时设备已在局域网内配置。
 */
public class AppCmd0C extends AppProtocal {
	private static String TAG = "AppCmd0C";
	public static final byte CommandCode = 0x0C;
	private JsonObject json = new JsonObject();

	public AppCmd0C() {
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
	 * flag decides how pass is read: as a verification code when true. Each call overwrites the
	 * same five keys, so one instance sends the last values it was given.
	 */
	public void send(String mac, String pass, String name, String place, boolean flag) {
		json.addProperty("mac", mac);
		json.addProperty("pass", pass);
		json.addProperty("name", name);
		json.addProperty("place", place);
		json.addProperty("flag", flag);
		Lol.i(TAG, "向服务器发送的指令号：" + Integer.toHexString(CommandCode));
		Params.netServices.sendMsgToServer(composeProto());
	}
}
