/*
 * Sends a device control command. send pushes the device's attributes into its data, then turns
 * the device into a JSON tree with a Gson that keeps only @Expose fields. composeOptContent
 * encodes that tree as the content.
 */
package com.soltera.protocol.app;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.soltera.business.ByteUtils;
import com.soltera.business.Lol;
import com.soltera.devices.Devices;
import com.soltera.params.Params;

/**
 * 业务命令08【APP->服务器】：控制设备，内容是带新状态的设备，应答是09
 */
public class AppCmd08 extends AppProtocal {
	private static String TAG = "AppCmd08";
	public static final byte CommandCode = 0x08;
	/**
	 * Null until send runs. composeOptContent dereferences it, so composeOptContent must not be
	 * called before send.
	 */
	private JsonElement json;
	Gson gson = new GsonBuilder()
			.excludeFieldsWithoutExposeAnnotation()//不导出实体中没有用@Expose注解的属性
			.create();

	public AppCmd08() {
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

	public void send(Devices dev) {
		// The attributes go into devdata first, or stale data is sent.
		dev.convertAttrToData();
		// The tree is a snapshot of the device at this moment; later changes to dev go out only if
		// send runs again.
		json = gson.toJsonTree(dev);
		Lol.i(TAG, "向服务器发送的指令号：" + Integer.toHexString(CommandCode));
		Params.netServices.sendMsgToServer(composeProto());
	}
}
