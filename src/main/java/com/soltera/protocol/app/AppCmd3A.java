/*
 * Builds the request that changes one device action of a scene. send packs a scene reference and
 * the device's exposed fields into a two-key JSON object and keeps it in json. It then has
 * composeProto encrypt and frame the request, with composeOptContent supplying the JSON text.
 */
package com.soltera.protocol.app;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.soltera.business.ByteUtils;
import com.soltera.business.Lol;
import com.soltera.devices.Devices;
import com.soltera.objects.SceneDevices;
import com.soltera.params.Params;

/**
 * 业务命令3A【APP->服务器】：修改情景中的设备动作 {scenedev{sceneid, enabled}, ctrlinfo}，应答是3B
 */
public class AppCmd3A extends AppProtocal {
	private static String TAG = "AppCmd3A";
	public static final byte CommandCode = 0x3A;
	/**
	 * Null until send sets it, so composeOptContent must not run before send; a later send
	 * replaces the whole object.
	 */
	private JsonElement json;
	Gson gson = new GsonBuilder()
			.excludeFieldsWithoutExposeAnnotation()//不导出实体中没有用@Expose注解的属性
			.create();

	public AppCmd3A() {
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

	public void send(String sceneid, boolean enabled, Devices dev) {
		// The attributes go into devdata first, or stale data is sent.
		dev.convertAttrToData();
		JsonObject jo = new JsonObject();
		jo.add("scenedev", gson.toJsonTree(new SceneDevices(sceneid, enabled)));
		jo.add("ctrlinfo", gson.toJsonTree(dev));
		json = jo;
		Lol.i(TAG, "向服务器发送的指令号：" + Integer.toHexString(CommandCode));
		// composeProto takes the current login key and the next shared serial, so every send is a
		// new frame.
		Params.netServices.sendMsgToServer(composeProto());
	}
}
