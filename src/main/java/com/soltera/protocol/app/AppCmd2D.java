/*
 * Receives the favourites list. decomposeOptContent reads the content as a string, and Gson turns
 * its array into Favor objects. handleCmd then stores them in SynListFavor and passes this command
 * to the app-command observable.
 */
package com.soltera.protocol.app;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.soltera.appvars.SynListFavor;
import com.soltera.business.ByteUtils;
import com.soltera.business.Lol;
import com.soltera.params.Params;

import java.util.ArrayList;

/**
 * 业务命令2D【APP<-服务器】：收藏夹列表, the reply to 2C and to a change of the favourites. The
 * body is an array of {id, order}; it replaces SynListFavor.
 */
public class AppCmd2D extends AppProtocal{
	private static String TAG = "AppCmd2D";
	public static final byte CommandCode = 0x2d;
	/**
	 * Null until decomposeOptContent runs, so handleCmd must come after it. A content of JSON null
	 * also leaves it null.
	 */
	private ArrayList<SynListFavor.Favor> favors;

	public AppCmd2D() {
		CmdCode[0] = CommandCode;
	}

	@Override
	public void decomposeOptContent() {
		Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
		String jsonStr = ByteUtils.getString(OptContent);
		Lol.i(TAG, jsonStr);
		favors = gson.fromJson(jsonStr, new TypeToken<ArrayList<SynListFavor.Favor>>(){}.getType());
	}

	@Override
	public int handleCmd() {
		// The list is replaced before observers are notified, so they read the new one.
		SynListFavor.setFavors(favors);
		Params.observableAppCmd.setAppCmd(this);
		return 0;
	}

	@Override
	public byte[] composeOptContent() {
		return null;
	}

	/**
	 * Empty, because this command only arrives from the server.
	 */
	public void send() {
	}
}
