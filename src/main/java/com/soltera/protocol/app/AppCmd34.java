/*
 * Reorders scenes. send turns the two parallel lists into an array of {sceneid, order} objects in
 * the orders field, and composeOptContent logs that array and encodes it as the content.
 */
package com.soltera.protocol.app;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.soltera.business.ByteUtils;
import com.soltera.business.Lol;
import com.soltera.params.Params;

import java.util.ArrayList;

/*
 * 情景排序的指令: gives scenes new orders; the server answers with the scene list (AppCmd31).
 * JSON: [{"sceneid":"1","order":2}, ...]
 */
public class AppCmd34 extends AppProtocal{

	public static final byte CommandCode = 0x34;
	private static String TAG = "AppCmd34";
	private JsonArray orders = new JsonArray();

	public AppCmd34(){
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
		Lol.i(TAG, orders.toString());
		return ByteUtils.putString(orders.toString());
	}

	/** sceneIds.get(i) gets order orderList.get(i). */
	public void send(ArrayList<String> sceneIds, ArrayList<Integer> orderList) {
		// The loop runs over sceneIds, so orderList needs at least as many entries, or get throws
		// IndexOutOfBoundsException. New entries join any already in orders. For example,
		// ["1","2"] with [2,1] gives [{"sceneid":"1","order":2},{"sceneid":"2","order":1}].
		for (int i = 0; i < sceneIds.size(); i++) {
			JsonObject jo = new JsonObject();
			jo.addProperty("sceneid", sceneIds.get(i));
			jo.addProperty("order", orderList.get(i));
			orders.add(jo);
		}
		Lol.i(TAG, "向服务器发送的指令号：" + Integer.toHexString(CommandCode));
		Params.netServices.sendMsgToServer(composeProto());
	}
}
