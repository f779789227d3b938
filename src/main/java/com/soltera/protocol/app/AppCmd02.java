/*
 * Sends the login request. send writes user and pass into the JSON object and then calls
 * composeProto. composeOptContent, which supplies the content, logs that object and encodes it
 * through ByteUtils.putString.
 */
package com.soltera.protocol.app;

import com.google.gson.JsonObject;
import com.soltera.business.ByteUtils;
import com.soltera.business.Lol;
import com.soltera.params.Params;

/**
 * 业务命令2【APP->服务器】：登录 {user, pass}
 */
public class AppCmd02 extends AppProtocal {
	private static String TAG = "AppCmd02";
	public static final byte CommandCode = 0x02;
	private JsonObject json = new JsonObject();

	public AppCmd02() {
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
	 * addProperty replaces an existing key, so calling send twice on one instance sends only the
	 * latest user and pass.
	 */
	public void send(String user, String pass) {
		json.addProperty("user", user);
		json.addProperty("pass", pass);
		Lol.i(TAG, "向服务器发送的指令号：" + Integer.toHexString(CommandCode));
		Params.netServices.sendMsgToServer(composeProto());
	}
}
