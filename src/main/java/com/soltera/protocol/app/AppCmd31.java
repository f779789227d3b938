/*
 * Receives the scene list. decomposeOptContent parses the content as a JSON array and appends one
 * SceneMode per element to scenes. handleCmd then hands this command to the app-command
 * observable, whose observers read the list through getScenes.
 */
package com.soltera.protocol.app;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.soltera.business.ByteUtils;
import com.soltera.business.Lol;
import com.soltera.objects.SceneMode;
import com.soltera.params.Params;

import java.util.ArrayList;

/*
 * 情景列表: the user's scenes in their order, the answer to AppCmd30, AppCmd32 and AppCmd34.
 * JSON: [{"sceneid":"1","name":"Home","imageno":3,"order":1}, ...]
 */
public class AppCmd31 extends AppProtocal{

	public static final byte CommandCode = 0x31;
	private static String TAG = "AppCmd31";
	private ArrayList<SceneMode> scenes = new ArrayList<SceneMode>();

	public AppCmd31(){
		super();
		CmdCode[0] = CommandCode;
	}

	public ArrayList<SceneMode> getScenes() {
		return scenes;
	}

	public void send() {
	}

	@Override
	public void decomposeOptContent() {
		String optJson = ByteUtils.getString(OptContent);
		Lol.i(TAG, "反序列化前：" + optJson);
		for (JsonElement je : JsonParser.parseString(optJson).getAsJsonArray()) {
			JsonObject jo = je.getAsJsonObject();
			// Each element needs all four keys. A missing key makes get return null, so the getAs
			// call throws NullPointerException. Content that is not an array makes getAsJsonArray
			// throw IllegalStateException.
			scenes.add(new SceneMode(jo.get("sceneid").getAsString(), jo.get("name").getAsString(), jo.get("imageno").getAsInt(), jo.get("order").getAsInt()));
		}
	}

	@Override
	public int handleCmd() {
		Params.observableAppCmd.setAppCmd(this);
		return 0;
	}

	@Override
	public byte[] composeOptContent() {
		return null;
	}
}
