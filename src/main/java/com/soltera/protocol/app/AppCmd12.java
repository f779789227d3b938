/*
 * Sends a device's edited name, place and alarm settings. send copies the attributes into the
 * device data and serialises the whole device with a Gson limited to @Expose fields.
 * composeOptContent encodes that tree as the content.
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
 * 业务命令12【APP->服务器】：修改设备信息（名称、位置、报警设置），内容是整个设备，应答是13
 */
public class AppCmd12 extends AppProtocal {
	private static String TAG = "AppCmd12";
	public static final byte CommandCode = 0x12;
	/**
	 * Set only in send. composeOptContent reads it, so calling composeOptContent before send
	 * throws NullPointerException.
	 */
	private JsonElement json;
	Gson gson = new GsonBuilder()
			.excludeFieldsWithoutExposeAnnotation()//不导出实体中没有用@Expose注解的属性
			.create();

	public AppCmd12() {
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
		json = gson.toJsonTree(dev);
		Lol.i(TAG, "向服务器发送的指令号：" + Integer.toHexString(CommandCode));
		Params.netServices.sendMsgToServer(composeProto());
	}
}
