/*
 * Removes a device's action from a scene. send builds scenedev holding only sceneid and ctrlinfo
 * holding only the device id, then puts both into item. composeOptContent logs item and encodes it
 * as the content.
 */
package com.soltera.protocol.app;

import com.google.gson.JsonObject;
import com.soltera.business.ByteUtils;
import com.soltera.business.Lol;
import com.soltera.params.Params;

/*
 * 删除情景设备的指令: removes a device's action from a scene, answered by AppCmd39.
 * JSON: {"scenedev":{"sceneid":"1"},"ctrlinfo":{"id":"<device id>"}}
 */
public class AppCmd38 extends AppProtocal{

	public static final byte CommandCode = 0x38;
	private static String TAG = "AppCmd38";
	private JsonObject item = new JsonObject();

	public AppCmd38(){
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
		Lol.i(TAG, item.toString());
		return ByteUtils.putString(item.toString());
	}

	/**
	 * Unlike AppCmd36, only the two ids go out, not the whole device. add replaces both keys, so a
	 * reused instance sends its latest pair.
	 */
	public void send(String sceneid, String devId) {
		JsonObject scenedev = new JsonObject();
		scenedev.addProperty("sceneid", sceneid);
		JsonObject ctrlinfo = new JsonObject();
		ctrlinfo.addProperty("id", devId);
		item.add("scenedev", scenedev);
		item.add("ctrlinfo", ctrlinfo);
		Lol.i(TAG, "向服务器发送的指令号：" + Integer.toHexString(CommandCode));
		Params.netServices.sendMsgToServer(composeProto());
	}
}
