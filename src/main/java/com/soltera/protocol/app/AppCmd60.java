/*
 * Sends the request that binds a remote control. send fills the reused AppCmdJson60 with the
 * device id and way mask, then composeProto serializes it through composeOptContent.
 */
package com.soltera.protocol.app;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.soltera.business.ByteUtils;
import com.soltera.business.Lol;
import com.soltera.params.Params;
import com.soltera.protocol.json.AppCmdJson60;

/**
 * 业务命令60【APP->服务器】：匹配遥控器 {sn, mask}，应答是61
 */
public class AppCmd60 extends AppProtocal {
	private static String TAG = "AppCmd60";
	public static final byte CommandCode = 0x60;
	/**
	 * One instance per command object, so a second send overwrites the first one's sn and mask
	 * before composing.
	 */
	private AppCmdJson60 appCmdJson60 = new AppCmdJson60();
	Gson gson = new GsonBuilder()
			.excludeFieldsWithoutExposeAnnotation()//不导出实体中没有用@Expose注解的属性
			.create();

	public AppCmd60() {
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
		// Produces, for example, {"sn":"A1","mask":128} for way 0 alone, since 0x80 is written as
		// 128.
		String jsonStr = gson.toJson(appCmdJson60, AppCmdJson60.class);
		Lol.i(TAG, jsonStr);
		return ByteUtils.putString(jsonStr);
	}

	public void send(String devid, int mask) {
		appCmdJson60.setSn(devid);
		appCmdJson60.setMask(mask);
		Lol.i(TAG, "向服务器发送的指令号：" + Integer.toHexString(CommandCode));
		Params.netServices.sendMsgToServer(composeProto());
	}
}
