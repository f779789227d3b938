/*
 * Sends a request to add a child device under the parent pid. send fills pass, pid, mac, name and
 * place into the JSON object, and composeOptContent logs it and encodes it as the content.
 */
package com.soltera.protocol.app;

import com.google.gson.JsonObject;
import com.soltera.business.ByteUtils;
import com.soltera.business.Lol;
import com.soltera.params.Params;

/**
 * 业务命令0E【APP->服务器】：在父设备pid下增加子设备 {pass, pid, mac, name, place}，mac是14位的设备id
 */
public class AppCmd0E extends AppProtocal {
	private static String TAG = "AppCmd0E";
	public static final byte CommandCode = 0x0E;
	private JsonObject json = new JsonObject();

	public AppCmd0E() {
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
	 * Arguments go out as given, so callers supply mac as the 14-character device id. A second
	 * call overwrites the same keys.
	 */
	public void send(String pass, String pid, String mac, String name, String place) {
		json.addProperty("pass", pass);
		json.addProperty("pid", pid);
		json.addProperty("mac", mac);
		json.addProperty("name", name);
		json.addProperty("place", place);
		Lol.i(TAG, "向服务器发送的指令号：" + Integer.toHexString(CommandCode));
		Params.netServices.sendMsgToServer(composeProto());
	}
}
