/*
 * Sends the whole new favourites list. send stores the caller's list, and composeOptContent
 * serialises it to a JSON array with a Gson that keeps only the @Expose fields of Favor, logs it
 * and encodes it.
 */
package com.soltera.protocol.app;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.soltera.appvars.SynListFavor;
import com.soltera.business.ByteUtils;
import com.soltera.business.Lol;
import com.soltera.params.Params;

import java.util.ArrayList;

/**
 * 业务命令2A【APP->服务器】：修改收藏夹. The body is the whole new list of favourites, an array of
 * {id, order}: a favourite left out is removed, the orders give the new places. The server
 * answers with 2D.
 */
public class AppCmd2A extends AppProtocal{
	private static String TAG = "AppCmd2A";
	public static final byte CommandCode = 0x2a;
	private ArrayList<SynListFavor.Favor> favors = new ArrayList<SynListFavor.Favor>();

	public AppCmd2A() {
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
		Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
		String jsonStr = gson.toJson(favors);
		Lol.i(TAG, jsonStr);
		return ByteUtils.putString(jsonStr);
	}

	/**
	 * The list is held by reference, so changes the caller makes before composeProto runs are
	 * sent. An empty list sends [], which removes every favourite.
	 */
	public void send(ArrayList<SynListFavor.Favor> favors) {
		this.favors = favors;
		Lol.i(TAG, "向服务器发送的指令号：" + Integer.toHexString(CommandCode));
		Params.netServices.sendMsgToServer(composeProto());
	}
}
