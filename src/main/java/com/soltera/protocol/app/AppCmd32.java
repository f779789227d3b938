/*
 * Creates a scene. send writes name, imageno and order into the JSON object, and composeOptContent
 * logs it and encodes it as the content. No sceneid is sent, because the server assigns one.
 */
package com.soltera.protocol.app;

import com.google.gson.JsonObject;
import com.soltera.business.ByteUtils;
import com.soltera.business.Lol;
import com.soltera.params.Params;

/*
 * 新建情景的指令: adds a scene; the server gives it an id and answers with the scene list
 * (AppCmd31). JSON: {"name":"Home","imageno":3,"order":1}
 */
public class AppCmd32 extends AppProtocal{

	public static final byte CommandCode = 0x32;
	private static String TAG = "AppCmd32";
	private JsonObject scene = new JsonObject();

	public AppCmd32(){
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
		Lol.i(TAG, scene.toString());
		return ByteUtils.putString(scene.toString());
	}

	/**
	 * imageno picks one of the 16 tile pictures (0 to 15), and order picks the grid place; both go
	 * out as given.
	 */
	public void send(String name, int imageno, int order) {
		scene.addProperty("name", name);
		scene.addProperty("imageno", imageno);
		scene.addProperty("order", order);
		Lol.i(TAG, "向服务器发送的指令号：" + Integer.toHexString(CommandCode));
		Params.netServices.sendMsgToServer(composeProto());
	}
}
